// Stand-in for the QuickBlox chat SDK's QBPrivateChatManager (the QuickBlox chat service is not
// rebuilt): gives the one-to-one chat of the logged-in user with another chat id.
package com.quickblox.chat;

public class QBPrivateChatManager {

    private final QBChatService chatService;

    QBPrivateChatManager(QBChatService chatService) {
        this.chatService = chatService;
    }

    public QBPrivateChat createChat(int opponentId) {
        return new QBPrivateChat(chatService, opponentId);
    }
}
