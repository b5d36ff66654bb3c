// Stand-in for the QuickBlox chat SDK's QBChatService (the QuickBlox chat service is not rebuilt).
// It does the chat server's work inside the process: each instance is one user's connection,
// logged in with that user's chat id (the QBId that the app's server gives). A message sent to a
// chat id goes to the listener of the user logged in with it, or waits until that user logs in.
// The sender's listener hears that it was sent, delivered and read. Listeners are called on the
// thread that sends, reads or logs in.
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QBChatService {

    // The router shared by every user in the process, keyed by chat id.
    private static final Map<Integer, QBChatService> online = new HashMap<Integer, QBChatService>();
    private static final Map<Integer, List<QBChatMessage>> waiting = new HashMap<Integer, List<QBChatMessage>>();

    private static QBChatService instance;

    private int userId;
    private QBMessageListener listener;
    private boolean loggedIn = false;

    /** The app's own connection. Another user in the same process makes its own with new. */
    public static synchronized QBChatService getInstance() {
        if (instance == null) {
            instance = new QBChatService();
        }
        return instance;
    }

    /** Logs in as the chat id; the messages that waited for it reach the listener now. */
    public void login(int userId, QBMessageListener listener) {
        List<QBChatMessage> messages;
        synchronized (QBChatService.class) {
            if (loggedIn && online.get(this.userId) == this) {
                online.remove(this.userId);
            }
            this.userId = userId;
            this.listener = listener;
            loggedIn = true;
            online.put(userId, this);
            messages = waiting.remove(userId);
        }
        if (messages != null) {
            for (QBChatMessage message : messages) {
                deliver(this, message);
            }
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void logout() {
        synchronized (QBChatService.class) {
            if (online.get(userId) == this) {
                online.remove(userId);
            }
            loggedIn = false;
        }
    }

    public QBPrivateChatManager getPrivateChatManager() {
        return new QBPrivateChatManager(this);
    }

    void send(int recipientId, QBChatMessage message) {
        QBChatService recipient;
        QBChatMessage copy;
        synchronized (QBChatService.class) {
            if (!loggedIn) {
                throw new IllegalStateException("not logged in to chat");
            }
            message.setSenderId(userId);
            copy = message.copy();
            recipient = online.get(recipientId);
            if (recipient == null) {
                List<QBChatMessage> messages = waiting.get(recipientId);
                if (messages == null) {
                    messages = new ArrayList<QBChatMessage>();
                    waiting.put(recipientId, messages);
                }
                messages.add(copy);
            }
        }
        if (listener != null) {
            listener.processMessageSent(message.getId(), recipientId);
        }
        if (recipient != null) {
            deliver(recipient, copy);
        }
    }

    void read(int senderId, String messageId) {
        QBChatService sender;
        synchronized (QBChatService.class) {
            sender = online.get(senderId);
        }
        if (sender != null && sender.listener != null) {
            sender.listener.processMessageRead(messageId, userId);
        }
    }

    private static void deliver(QBChatService recipient, QBChatMessage message) {
        if (recipient.listener != null) {
            recipient.listener.processMessage(message);
        }
        QBChatService sender;
        synchronized (QBChatService.class) {
            sender = online.get(message.getSenderId());
        }
        if (sender != null && sender.listener != null) {
            sender.listener.processMessageDelivered(message.getId(), recipient.userId);
        }
    }
}
