/*
 * Mutable holder pairing a display name with a profile picture Bitmap; both fields start null, and
 * the setters store the given references without copying them.
 */
package com.selnelio.meetapp.datastruct;

import android.graphics.Bitmap;

public class EventMaybeStruct {
    private String strName;
    private Bitmap bmpProfPic;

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
}
