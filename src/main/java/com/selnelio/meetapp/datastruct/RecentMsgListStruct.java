/*
 * Mutable holder for one entry in a recent-messages list: a picture, a name, the last message
 * text, a timestamp, a new-message flag and two identifier strings. All of them are exposed
 * through plain getters and setters that store values unchecked.
 */
package com.selnelio.meetapp.datastruct;

import android.graphics.Bitmap;

import java.util.Date;

public class RecentMsgListStruct {
    private Bitmap profPic;
    private String strName;
    private String strLastMsg;
    /**
     * The setter stores the Date reference itself, so if the caller later changes that Date
     * object, this entry's timestamp changes too.
     */
    private Date datetime;
    /**
     * Starts false, so a freshly built entry reports no new message until setHasNewMessage(true)
     * is called.
     */
    private boolean hasNewMessage = false;
    /**
     * The two identifier strings are independent and both null until set; nothing here ties one to
     * the other.
     */
    private String strId;
    private String strQBId;

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrLastMsg() {
        return strLastMsg;
    }

    public void setStrLastMsg(String strLastMsg) {
        this.strLastMsg = strLastMsg;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public boolean isHasNewMessage() {
        return hasNewMessage;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public String getStrQBId() {
        return strQBId;
    }

    public void setStrQBId(String strQBId) {
        this.strQBId = strQBId;
    }

    public Bitmap getProfPic() {
        return profPic;
    }

    public void setProfPic(Bitmap profPic) {
        this.profPic = profPic;
    }
}
