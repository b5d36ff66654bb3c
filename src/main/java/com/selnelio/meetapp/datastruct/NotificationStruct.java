package com.selnelio.meetapp.datastruct;

import java.util.Date;

/**
 * One row of the notification list: who it came from (id and name), its type (RQRCV, RQACC, MSG,
 * EMO or PIC), when, whether it is still unread, its id in the notification store and, for
 * messages, the text. Fields stay null (isNew false) until set.
 */
public class NotificationStruct {
    private String source;
    private String sourceName;
    private String type;
    private Date datetime;
    private boolean isNew;
    private String notificationId;
    private String content;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The Date is kept by reference, as given.
     */
    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
