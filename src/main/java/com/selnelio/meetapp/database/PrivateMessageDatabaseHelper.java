/*
 * Stores chat messages in one SQLite file, with one table per caller-chosen name created on
 * demand. Only tables whose names start with the tab_ prefix and separator are found by
 * getAllTables. The constructor opens the writable database once, and every query method except
 * update works through that handle. insert writes PrivateMessage objects, getLatestMessages and
 * isEnd page backwards from the end of the cursor, and markAllFailedMessages sweeps every tab_
 * table to change timed-out SD rows to FL. Most methods print exceptions and return an empty list,
 * -1 or true instead of throwing.
 */
package com.selnelio.meetapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnelio.meetapp.util.others.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PrivateMessageDatabaseHelper extends SQLiteOpenHelper{
  
  private static final int DATABASE_VERSION = 1;

  public static final String COLUMN_ID = "_id";
  public static final String COLUMN_DATETIME = "datetime";
  public static final String COLUMN_SELF = "self";
  public static final String COLUMN_DELIVERY_STATUS = "delivery_status";
  public static final String COLUMN_MSG_TYPE = "msg_type";
  public static final String COLUMN_MSG_ID = "msg_id";  
  public static final String COLUMN_IMAGE_ID_ONLINE = "image_id";
  public static final String COLUMN_IMAGE_ID_OFFLINE = "image_id_offline";
  public static final String COLUMN_CONTENT = "content";

  private static final String DATABASE_NAME = "dynamicdbtest.db";

  public static final String TABLE_NAME_PREFIX = "tab";
  public static final String TABLE_NAME_SEPARATOR = "_";
  
  /**
   * Column definitions shared by every message table. content is NOT NULL, so inserting a message
   * whose content is null fails and insert returns -1.
   */
  private static final String TABLE_CREATE_COLUMN_SPECIFY =  
    COLUMN_ID + " integer primary key autoincrement, " +
    COLUMN_DATETIME + " varchar (12), " +
    COLUMN_SELF + " boolean, " +
    COLUMN_DELIVERY_STATUS + " varchar (2), " +
    COLUMN_MSG_TYPE + " varchar (5), " +
    COLUMN_MSG_ID + " varchar (100), " +
    COLUMN_IMAGE_ID_ONLINE + " varchar (50), " +
    COLUMN_IMAGE_ID_OFFLINE + " text, " +
    COLUMN_CONTENT + " text not null";
  
  private SQLiteDatabase myDataBase = null;

  private boolean allTableRead = false;

  public PrivateMessageDatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    
    // Opening the database here runs SQLiteOpenHelper's create or upgrade step during
    // construction, on the calling thread.
    myDataBase = this.getWritableDatabase();
  }

  /**
   * Both hooks are empty, so opening the file creates no tables and a version change alters
   * nothing. Tables come only from createTableIfNotExists.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {

  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  /**
   * Counts rows by loading the whole table into a cursor. There is no try block here, so a missing
   * table makes rawQuery throw to the caller.
   */
  public int getRowCount(String tableName) {
    // Select All Query
    String countQuery = "SELECT  * FROM " + tableName;

    Cursor cursor = myDataBase.rawQuery(countQuery, null);

    // return count
    int cnt = cursor.getCount();
    cursor.close();
    return cnt;
  }

  /**
   * tableName is pasted into the SQL unquoted, so it must be a valid SQLite identifier. IF NOT
   * EXISTS makes repeat calls harmless, but errors are only printed, so a failed creation is
   * invisible to the caller.
   */
  public void createTableIfNotExists(String tableName) {
    try {
      String queryString = "CREATE TABLE IF NOT EXISTS " + tableName 
          + " ("
          + TABLE_CREATE_COLUMN_SPECIFY
          + ");";
  
      myDataBase.execSQL(queryString);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public long insert(String tableName, PrivateMessage message) {
    // Starting at -1 means a thrown exception gives the same -1 that SQLiteDatabase.insert returns
    // on failure. Otherwise the result is the new row id.
    long newId = -1;

    try {
      ContentValues values = new ContentValues();
      values.put(COLUMN_DATETIME, message.getDatetime());
      // The boolean is stored as 1 or 0, and getLatestMessages turns it back into a boolean with >
      // 0.
      values.put(COLUMN_SELF, message.isSelf());
      values.put(COLUMN_DELIVERY_STATUS, message.getMsgDeliveryStatus());
      values.put(COLUMN_MSG_TYPE, message.getMsgType());
      values.put(COLUMN_MSG_ID, message.getMsgId());
      values.put(COLUMN_IMAGE_ID_ONLINE, message.getImageIdOnline());
      values.put(COLUMN_IMAGE_ID_OFFLINE, message.getImageIdOffline());
      values.put(COLUMN_CONTENT, message.getContent());
  
      newId = myDataBase.insert(tableName, null, values);
    } 
    catch (Exception ex) {
      ex.printStackTrace();
    }
    
    return newId;
  }

  /**
   * Reads up to num rows, ending start rows before the last cursor row, walking backwards and
   * prepending so the list comes out in cursor order. For example, with 10 rows, start 2 and num
   * 3, it begins at position 7, reads 7, 6 and 5, and returns [5, 6, 7]. If start is at least the
   * row count, the position is negative, moveToPosition fails and the list is empty.
   */
  public ArrayList<PrivateMessage> getLatestMessages(String tableName, int num, int start) {
    ArrayList<PrivateMessage> listMessage = new ArrayList<PrivateMessage>();

    String selectQuery = "SELECT  * FROM " + tableName;

    try {
      Cursor c = myDataBase.rawQuery(selectQuery, null);

      if (c.moveToPosition(c.getCount() - 1 - start)) {
        do {
          try {
            // This check runs before any read, so num 0 returns an empty list, and the loop stops
            // as soon as num rows are held.
            if(listMessage.size() == num) {
              break;
            }
            
            PrivateMessage mPrivateMessage = new PrivateMessage();
            mPrivateMessage.setSelf(c.getInt(c.getColumnIndex(COLUMN_SELF)) > 0);
            mPrivateMessage.setDatetime(c.getString(c.getColumnIndex(COLUMN_DATETIME)));
            mPrivateMessage
                .setMsgDeliveryStatus(c.getString(c
                    .getColumnIndex(COLUMN_DELIVERY_STATUS)));
            mPrivateMessage.setMsgType(c.getString(c.getColumnIndex(COLUMN_MSG_TYPE)));
            mPrivateMessage.setMsgId(c.getString(c.getColumnIndex(COLUMN_MSG_ID)));
            mPrivateMessage.setImageIdOnline(c.getString(c.getColumnIndex(COLUMN_IMAGE_ID_ONLINE)));          
            mPrivateMessage.setImageIdOffline(c.getString(c.getColumnIndex(COLUMN_IMAGE_ID_OFFLINE)));
            mPrivateMessage.setContent(c.getString(c.getColumnIndex(COLUMN_CONTENT)));

            // Inserting at index 0 keeps earlier cursor rows ahead of later ones in the result.
            listMessage.add(0, mPrivateMessage);
          }
          catch (Exception ex) {
            // A row that fails to read is skipped, and the do-while still steps to the previous
            // row.
            ex.printStackTrace();
          }

        } 
        while (c.moveToPrevious());
      }

      c.close();
    } 
    catch (Exception ex) {
      ex.printStackTrace();
    }

    return listMessage;
  }

  /**
   * where is a column name, not a clause, because " = ?" is appended to it, so whereValue must
   * hold exactly one value. Every row with that value is changed, and the return value is the
   * number of rows changed.
   */
  public int update(String tableName, String colToUpdate, String value,
      String where, String[] whereValue) {
    SQLiteDatabase db = this.getWritableDatabase();

    ContentValues values = new ContentValues();
    values.put(colToUpdate, value);

    return db.update(tableName, values, where + " = ?",
        whereValue);
  }

  public ArrayList<String> getAllTables() {
    ArrayList<String> listTableNames = new ArrayList<String>();

    try {
      // sqlite_master also lists internal tables such as android_metadata and sqlite_sequence, and
      // the prefix check below drops them.
      String queryTables = "SELECT name FROM sqlite_master WHERE type='table'";
      Cursor c = myDataBase.rawQuery(queryTables, null);

      if (c.moveToFirst()) {
        while (c.isAfterLast() == false) {
          try {
            String strName = c.getString(c.getColumnIndex("name"));
            if (strName.startsWith(TABLE_NAME_PREFIX + TABLE_NAME_SEPARATOR)) {
              listTableNames.add(strName);
            }

            c.moveToNext();
          } 
          catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }

      c.close();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }

    return listTableNames;
  }

  // marks messages still in sending state as failed once they are older than the timeout
  public void markAllFailedMessages(long timeout) {
    // Only tables returned by getAllTables are swept. The current time is read once, so every row
    // is measured against the same instant.
    ArrayList<String> listTable = this.getAllTables();
    Calendar calendar = Calendar.getInstance();
    
    for (int i = 0; i < listTable.size(); i++) {
      String selectQuery = "SELECT  * FROM " + listTable.get(i);

      try {
        Cursor c = myDataBase.rawQuery(selectQuery, null);

        // Walks from the last row back through every row, with no limit, unlike getLatestMessages.
        if (c.moveToLast()) {
          do {
            try {
              String strDeliveryStatus = c.getString(c.getColumnIndexOrThrow(PrivateMessageDatabaseHelper.COLUMN_DELIVERY_STATUS));
              if(strDeliveryStatus
                  .equals("SD")) {
                String datetime = c.getString(c.getColumnIndex(PrivateMessageDatabaseHelper.COLUMN_DATETIME));
                // Adds 10000 (one day) to the stored yyyyMMddHHmm value read as a number, e.g.
                // 201410231200 becomes 201410241200; the lenient parse rolls day 32 into the next
                // month. A non-numeric value throws and the row is skipped.
                Date mDate = TimeUtil.stringToDatetime(String.valueOf((Long.parseLong(datetime) + 10000l)));
                
                // A null conversion skips the row. continue inside a do-while still evaluates
                // moveToPrevious, so the scan goes on.
                if(mDate == null) {
                  continue;
                }
                
                // consider failed once the time difference exceeds the timeout
                if(calendar.getTime().getTime() - mDate.getTime() > timeout) {
                  // timeout is in milliseconds. A row counts as failed once the current time
                  // passes its stored time plus one day plus timeout; for example, a timeout of
                  // 300000 adds five more minutes.
                  String msgId = c.getString(c.getColumnIndexOrThrow(PrivateMessageDatabaseHelper.COLUMN_MSG_ID));
  
                  // The update matches on msg_id rather than _id, so every row in this table that
                  // shares the id is set to FL.
                  this.update(listTable.get(i), 
                      PrivateMessageDatabaseHelper.COLUMN_DELIVERY_STATUS, 
                      "FL",
                      PrivateMessageDatabaseHelper.COLUMN_MSG_ID, 
                      new String[] { msgId });
                }
              }
            }
            catch(Exception ex) {
              // A row with a non-numeric datetime or a null delivery status throws here and is
              // skipped.
              ex.printStackTrace();
            }
          } 
          while (c.moveToPrevious());
        }

        c.close();
      } 
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Reports whether position lies outside the table's rows. For example, with 5 rows, positions 0
   * to 4 give false and 5 or -1 give true. A query error also gives true, so a failure reads as
   * the end.
   */
  public boolean isEnd(String tableName, int position) {
    boolean isEnd = true;
    try {
      String selectQuery = "SELECT  * FROM " + tableName;
      Cursor c = myDataBase.rawQuery(selectQuery, null);
      isEnd = !c.moveToPosition(position);
      c.close();
    }
    catch(Exception ex) {
      ex.printStackTrace();
      isEnd = true;
    }
    
    return isEnd;
  }
  
  private void doNothing() {
    
  }

  /**
   * Holds one message row. Every string starts empty and self starts true, so a message whose
   * fields were never set still satisfies the NOT NULL content column.
   */
  public static class PrivateMessage {
    private String datetime = "";
    private boolean self = true;
    private String msgDeliveryStatus = "";
    private String msgType = "";
    private String msgId = "";
    private String imageIdOnline = "";
    private String imageIdOffline = "";
    private String content = "";

    public String getDatetime() {
      return datetime;
    }

    public void setDatetime(String datetime) {
      this.datetime = datetime;
    }

    public boolean isSelf() {
      return self;
    }

    public void setSelf(boolean self) {
      this.self = self;
    }

    public String getMsgDeliveryStatus() {
      return msgDeliveryStatus;
    }

    public void setMsgDeliveryStatus(String msgDeliveryStatus) {
      this.msgDeliveryStatus = msgDeliveryStatus;
    }

    public String getMsgType() {
      return msgType;
    }

    public void setMsgType(String msgType) {
      this.msgType = msgType;
    }

    public String getMsgId() {
      return msgId;
    }

    public void setMsgId(String msgId) {
      this.msgId = msgId;
    }

    public String getImageIdOnline() {
      return imageIdOnline;
    }

    public void setImageIdOnline(String imageIdOnline) {
      this.imageIdOnline = imageIdOnline;
    }
    
    public String getImageIdOffline() {
      return imageIdOffline;
    }

    public void setImageIdOffline(String imageIdOffline) {
      this.imageIdOffline = imageIdOffline;
    }

    public String getContent() {
      return content;
    }

    public void setContent(String content) {
      this.content = content;
    }

  }
}
