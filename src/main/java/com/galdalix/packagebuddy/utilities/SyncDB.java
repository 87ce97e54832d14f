package com.galdalix.packagebuddy.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Queue of sync commands that could not be sent to the sync server (offline or not answered
 * with SYNC_OK). SyncManager sends them again on the next sync and then deletes them.
 */
public class SyncDB
{
	public static final String KEY_ROWID = "_id";
	public static final String KEY_CMD = "cmd";
	public static final String KEY_TRACKNUM = "tracknum";
	public static final String KEY_CARRIER = "carrier";
	/**
	 * The URL-encoded JSON command, sent as it is stored.
	 */
	public static final String KEY_DATA = "data";

	private static final String DATABASE_NAME = "packagebuddy_sync_db";
	private static final String DATABASE_TABLE = "sync_commands";
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_CREATE = "CREATE TABLE "
			+ DATABASE_TABLE + " (" + KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ KEY_CMD + " INTEGER NOT NULL, "
			+ KEY_TRACKNUM + " STRING NOT NULL, "
			+ KEY_CARRIER + " STRING NOT NULL, "
			+ KEY_DATA + " STRING NOT NULL"
			+ ");";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	public SyncDB(Context ctx)
	{
		DBHelper = new DatabaseHelper(ctx);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper
	{

		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}

	// ---opens the database---
	public SyncDB open() throws SQLException
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}

	// ---closes the database---
	public void close()
	{
		DBHelper.close();
	}

	// ---queues a command---
	public long insertCommand(int cmd, String tracknum, String carrier, String data)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CMD, cmd);
		initialValues.put(KEY_TRACKNUM, tracknum);
		initialValues.put(KEY_CARRIER, carrier);
		initialValues.put(KEY_DATA, data);
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	// ---deletes a queued command---
	public boolean deleteCommand(long rowId)
	{
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=?",
				new String[] { String.valueOf(rowId) }) > 0;
	}

	// ---retrieves all queued commands, oldest first---
	public Cursor getAllCommands()
	{
		return db.query(DATABASE_TABLE, new String[] {
				KEY_ROWID,
				KEY_CMD,
				KEY_TRACKNUM,
				KEY_CARRIER,
				KEY_DATA },
				null, null, null, null, KEY_ROWID);
	}
}
