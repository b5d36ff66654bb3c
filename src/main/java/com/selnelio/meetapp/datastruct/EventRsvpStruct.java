/*
 * Mutable holder for one attendee row: a name, a profile picture Bitmap, a host flag and two
 * integer counts. Each field is read and written through a plain getter and setter with no
 * validation.
 */
package com.selnelio.meetapp.datastruct;

import android.graphics.Bitmap;

public class EventRsvpStruct {
    private String strName;
    private Bitmap bmpProfPic;
    private boolean bIsHost;
    /**
     * Both counts default to 0 and accept any int, including negative values.
     */
    private int nAbsent;
    private int nRsvp;

    public Bitmap getProfPic() {
        return bmpProfPic;
    }

    public void setProfPic(Bitmap _bmp) {
        this.bmpProfPic = _bmp;
    }

    public String getName() {
        return strName;
    }

    public void setName(String _strName) {
        this.strName = _strName;
    }

    /**
     * The boolean getter is named isIsHost, not isHost; it returns false until setIsHost(true) is
     * called.
     */
    public boolean isIsHost() {
        return bIsHost;
    }

    public void setIsHost(boolean _b) {
        this.bIsHost = _b;
    }

    public int getAbsent() {
        return nAbsent;
    }

    public void setAbsent(int _n) {
        this.nAbsent = _n;
    }

    public int getRsvp() {
        return nRsvp;
    }

    public void setRsvp(int _n) {
        this.nRsvp = _n;
    }
}
