/*
 * Mutable holder for an event summary: a title, a date string, an icon Bitmap and four integer
 * counts. Each field is exposed through a getter and setter that store values without any checks.
 */
package com.selnelio.meetapp.datastruct;

import android.graphics.Bitmap;

public class MeetUpStruct {

    /**
     * These fields have no access modifier, so other classes in this package can read and write
     * them directly without going through the accessors.
     */
    int eventNotice;
    /**
     * Nothing enforces eventMinCap <= eventMaxCap, or keeps eventAtt inside that range; the ints
     * start at 0, and the String and Bitmap fields start at null.
     */
    int eventMinCap;
    int eventMaxCap;
    int eventAtt;
    String eventTitle;
    /**
     * The date is kept as an unparsed String, so whatever format the caller passes is stored
     * exactly as given.
     */
    String eventDate;
    Bitmap eventIcon;

    public int getEventNotice() {
        return eventNotice;
    }

    public void setEventNotice(int _eventNotice) {
        this.eventNotice = _eventNotice;
    }

    public Bitmap getEventIcon() {
        return eventIcon;
    }

    public void setEventIcon(Bitmap _eventIcon) {
        this.eventIcon = _eventIcon;
    }

    public String getEventTitle() {
        return eventTitle;
    }


    public void setEventTitle(String _eventTitle) {
        this.eventTitle = _eventTitle;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String _eventDate) {
        this.eventDate = _eventDate;
    }

    public int getEventMinCap() {
        return eventMinCap;
    }

    public void setEventMinCap(int _eventMinCap) {
        this.eventMinCap = _eventMinCap;
    }

    public int getEventMaxCap() {
        return eventMaxCap;
    }

    public void setEventMaxCap(int _eventMaxCap) {
        this.eventMaxCap = _eventMaxCap;
    }

    public int getEventAtt() {
        return eventAtt;
    }

    public void setEventAtt(int _eventAtt) {
        this.eventAtt = _eventAtt;
    }
}
