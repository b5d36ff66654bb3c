package com.selnelio.meetapp.contentprovider;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.selnelio.meetapp.database.NotificationTable;

/**
 * The own user's notifications: requests and messages (NotificationTable), in a database file of
 * its own, served as FriendContentProvider serves the friends (the two tables share their name and
 * _id column). CONTENT_URI + "/" + _id names one row; a query for a missing _id gives an empty cursor.
 */
public class NotificationContentProvider extends FriendContentProvider {

    public static final String AUTHORITY = "com.selnelio.meetapp.contentprovider.NotificationContentProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

    public NotificationContentProvider() {
        super("notification.db");
    }

    @Override
    protected void createTable(SQLiteDatabase db) {
        NotificationTable.onCreate(db);
    }

    @Override
    protected void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        NotificationTable.onUpgrade(db, oldVersion, newVersion);
    }
}
