// Stand-in for the QuickBlox chat SDK's QBPrivateChat (the QuickBlox chat service is not rebuilt):
// a one-to-one chat between the logged-in user and one other chat id.
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatMessage;

public class QBPrivateChat {

    private final QBChatService chatService;
    private final int opponentId;

    QBPrivateChat(QBChatService chatService, int opponentId) {
        this.chatService = chatService;
        this.opponentId = opponentId;
    }

    /** Throws IllegalStateException when the user is not logged in. */
    public void sendMessage(QBChatMessage message) {
        chatService.send(opponentId, message);
    }

    /** Tells the other user that their message was read. */
    public void readMessage(String messageId) {
        chatService.read(opponentId, messageId);
    }
}
