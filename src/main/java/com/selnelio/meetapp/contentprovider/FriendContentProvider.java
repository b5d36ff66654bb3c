package com.selnelio.meetapp.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.selnelio.meetapp.database.FriendTable;

/**
 * The friends of the own user with their last message (FriendTable), in a database file of its
 * own. CONTENT_URI + "/" + _id names one row; a query for a missing _id gives an empty cursor.
 */
public class FriendContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.selnelio.meetapp.contentprovider.FriendContentProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

    private static final int DATABASE_VERSION = 1;

    private final String databaseName;
    private SQLiteOpenHelper database;

    public FriendContentProvider() {
        this("friend.db");
    }

    /** For a provider of another table of the same form, in the database file named. */
    protected FriendContentProvider(String databaseName) {
        this.databaseName = databaseName;
    }

    protected void createTable(SQLiteDatabase db) {
        FriendTable.onCreate(db);
    }

    protected void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        FriendTable.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public boolean onCreate() {
        database = new SQLiteOpenHelper(getContext(), databaseName, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTable(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                upgradeTable(db, oldVersion, newVersion);
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String id = uri.getLastPathSegment();
        if (id != null) {
            selection = FriendTable.COLUMN_ID + " = ?";
            selectionArgs = new String[] { id };
        }
        return database.getReadableDatabase().query(FriendTable.TABLE_PRIVATE_MESSAGE, projection,
                selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = database.getWritableDatabase().insert(FriendTable.TABLE_PRIVATE_MESSAGE, null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String id = uri.getLastPathSegment();
        if (id != null) {
            selection = FriendTable.COLUMN_ID + " = ?";
            selectionArgs = new String[] { id };
        }
        return database.getWritableDatabase().update(FriendTable.TABLE_PRIVATE_MESSAGE, values,
                selection, selectionArgs);
    }

    /**
     * Rows are never deleted: the tabs read the rows by walking _id from 1 until one is missing.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
