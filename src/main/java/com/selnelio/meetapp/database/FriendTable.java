/*
 * Defines the SQLite schema for a table of rows that pair a user with a friend, storing the
 * friend's name, picture, last message, a new flag and a datetime. Callers pass their
 * SQLiteDatabase to onCreate to build the table and to onUpgrade to drop it and rebuild it empty.
 */
package com.selnelio.meetapp.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class FriendTable {
  
  public static final String TABLE_PRIVATE_MESSAGE = "PrivateMessages";

  public static final String COLUMN_ID = "_id";
  public static final String COLUMN_USER = "user";
  public static final String COLUMN_FRIEND = "friend";
  public static final String COLUMN_FRIEND_NAME = "friend_name";
  public static final String COLUMN_PIC = "pic";
  public static final String COLUMN_LAST_MESSAGE = "last_message";
  public static final String COLUMN_IS_NEW = "is_new";
  public static final String COLUMN_DATETIME = "datetime";

  /**
   * Lists every column except _id, for use as a query projection.
   */
  public static String[] projection = { COLUMN_USER, COLUMN_FRIEND, COLUMN_FRIEND_NAME,
  COLUMN_PIC, COLUMN_LAST_MESSAGE, COLUMN_IS_NEW, COLUMN_DATETIME };

  // Database creation sql statement
  private static final String DATABASE_CREATE = "create table "
      + TABLE_PRIVATE_MESSAGE + "(" + COLUMN_ID
      + " integer primary key autoincrement, " + COLUMN_USER
      + " varchar (50), " + COLUMN_FRIEND
      + " varchar (50), " + COLUMN_FRIEND_NAME
      + " varchar (20), " + COLUMN_PIC
      + " varchar (20), " + COLUMN_LAST_MESSAGE
      + " varchar (20), " + COLUMN_IS_NEW
      + " boolean, " + COLUMN_DATETIME
      + " varchar (12)"
      + ");";

  public static void onCreate(SQLiteDatabase database) {
    // This is a plain CREATE TABLE without IF NOT EXISTS, so running it when the table already
    // exists throws. SQLite does not enforce the varchar lengths.
    database.execSQL(DATABASE_CREATE);
  }

  public static void onUpgrade(SQLiteDatabase database, int oldVersion,
      int newVersion) {
    Log.w(FriendTable.class.getName(), "Upgrading database from version "
        + oldVersion + " to " + newVersion
        + ", which will destroy all old data");
    // IF EXISTS keeps the drop from failing when the table is absent. All rows are lost whatever
    // the old and new versions are.
    database.execSQL("DROP TABLE IF EXISTS " + TABLE_PRIVATE_MESSAGE);
    onCreate(database);
  }
}
