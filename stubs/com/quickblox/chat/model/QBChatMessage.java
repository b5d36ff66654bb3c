// Stand-in for the QuickBlox chat SDK's QBChatMessage (the QuickBlox chat service is not rebuilt):
// a body and string properties, with an id given at creation and the sender's chat id set on
// sending.
package com.quickblox.chat.model;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class QBChatMessage {

    private String id = UUID.randomUUID().toString();
    private Integer senderId;
    private String body;
    private Map<String, String> properties = new HashMap<String, String>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** Null when the property was never set. */
    public String getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    /** What the recipient gets: the same id, sender, body and properties in a separate object. */
    public QBChatMessage copy() {
        QBChatMessage copy = new QBChatMessage();
        copy.id = id;
        copy.senderId = senderId;
        copy.body = body;
        copy.properties.putAll(properties);
        return copy;
    }
}
