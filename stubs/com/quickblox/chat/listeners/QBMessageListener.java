// Stand-in for the QuickBlox chat SDK's message listeners (the QuickBlox chat service is not
// rebuilt). One listener is given at login; it hears the messages sent to that chat id and what
// becomes of the messages that this user sends.
package com.quickblox.chat.listeners;

import com.quickblox.chat.model.QBChatMessage;

public interface QBMessageListener {

    /** A message sent to this user. */
    void processMessage(QBChatMessage message);

    /** The chat service took a message of this user (the recipient may still be away). */
    void processMessageSent(String messageId, int recipientId);

    /** A message of this user reached the recipient. */
    void processMessageDelivered(String messageId, int recipientId);

    /** The recipient read a message of this user. */
    void processMessageRead(String messageId, int readerId);
}
