/*
 * Describes a SQLite table of rows tied to a user that record a source and its name, a type, a
 * notification id, text content, a new flag and a datetime. onCreate builds the table from
 * DATABASE_CREATE. onUpgrade logs a warning, drops the table and calls onCreate, so after an
 * upgrade the table is empty.
 */
package com.selnelio.meetapp.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class NotificationTable {
  
  public static final String TABLE_PRIVATE_MESSAGE = "PrivateMessages";

  public static final String COLUMN_ID = "_id";
  public static final String COLUMN_USER = "user";
  public static final String COLUMN_SOURCE = "source";
  public static final String COLUMN_TYPE = "type";
  public static final String COLUMN_IS_NEW = "is_new";
  public static final String COLUMN_DATETIME = "datetime";
  public static final String COLUMN_NOTIFICATION_ID = "notification_id";
  public static final String COLUMN_NOTIFICATION_CONTENT = "notification_content";
  public static final String COLUMN_SOURCE_NAME = "source_name";

  /**
   * Query column list. It omits _id and puts datetime before is_new, which differs from the column
   * order in the create statement.
   */
  public static String[] projection = { COLUMN_USER, COLUMN_SOURCE, COLUMN_TYPE,
  COLUMN_DATETIME, COLUMN_IS_NEW, COLUMN_NOTIFICATION_ID,
  COLUMN_NOTIFICATION_CONTENT, COLUMN_SOURCE_NAME };

  // Database creation sql statement
  private static final String DATABASE_CREATE = "create table "
      + TABLE_PRIVATE_MESSAGE + "(" + COLUMN_ID
      + " integer primary key autoincrement, " + COLUMN_USER
      + " varchar (50), " + COLUMN_SOURCE
      + " varchar (50), " + COLUMN_TYPE
      + " varchar (20), " + COLUMN_IS_NEW
      + " boolean, " + COLUMN_DATETIME
      + " varchar (12), " + COLUMN_NOTIFICATION_ID
      + " varchar (50), " + COLUMN_NOTIFICATION_CONTENT
      + " text, " + COLUMN_SOURCE_NAME
      + " varchar (50)"
      + ");";

  public static void onCreate(SQLiteDatabase database) {
    // notification_content is unbounded text while the other strings are varchar, but SQLite
    // stores values of any length either way.
    database.execSQL(DATABASE_CREATE);
  }

  public static void onUpgrade(SQLiteDatabase database, int oldVersion,
      int newVersion) {
    Log.w(NotificationTable.class.getName(),
        "Upgrading database from version "
            + oldVersion + " to " + newVersion
            + ", which will destroy all old data");
    // The drop must come before onCreate, because its plain CREATE TABLE would throw if the table
    // still existed.
    database.execSQL("DROP TABLE IF EXISTS " + TABLE_PRIVATE_MESSAGE);
    onCreate(database);
  }
}
