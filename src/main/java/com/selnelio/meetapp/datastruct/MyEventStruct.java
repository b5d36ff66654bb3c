package com.selnelio.meetapp.datastruct;

import android.graphics.Bitmap;

/**
 * One of the user's own events: icon, title, date and capacity range. Nothing ties minimum and
 * maximum together, and the date is kept as text and never parsed here.
 */
public class MyEventStruct {
    private Bitmap eventIcon;
    private String eventTitle;
    private String eventDate;
    private int eventMinCap;
    private int eventMaxCap;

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
}
