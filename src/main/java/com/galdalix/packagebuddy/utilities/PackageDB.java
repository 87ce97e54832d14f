/*
 * Stores tracked packages in one SQLite table: a nested SQLiteOpenHelper creates the table or
 * migrates older layouts, and the outer methods insert, update, delete and query rows built from
 * or matched against PackageData objects. The writable handle is kept in a static field set by
 * open(), so open() must run before any other call, and every instance uses the handle opened
 * last. The four query methods return raw Cursors selecting the same seventeen columns in the same
 * order. Callers pick a WHERE clause and ORDER BY from the public FILTEROUT_ and SORTBY_ strings.
 * Upgrades copy rows into a temporary table, recreate the main table from DATABASE_CREATE, then
 * copy the rows back with the newer columns filled in.
 */
package com.galdalix.packagebuddy.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galdalix.packagebuddy.Variables;

public class PackageDB {

	/**
	 * Column names of the current schema, from _id through details2.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_CLOUD_ID = "code";
	public static final String KEY_TIMESTAMP = "timestamp";
	public static final String KEY_TRACKNUM = "tracknum";
	public static final String KEY_CARRIER = "carrier";
	public static final String KEY_CARRIER_CODE = "carrier_code";
	public static final String KEY_DESCR = "description";
	public static final String KEY_STATUS = "status";
	public static final String KEY_STATUS_CODE = "status_code";
	public static final String KEY_RECEIVING = "receive"; // was notice
	public static final String KEY_ARCHIVED = "archived"; // was autoupdate
	public static final String KEY_DETAILS = "details"; // was lastinfo
	public static final String KEY_DTTM = "dttm"; // was lasttime

	/**
	 * Second-carrier columns; both upgrade paths fill them with an empty string, -1 and an empty
	 * string.
	 */
	public static final String KEY_CARRIER2 = "carrier2";
	public static final String KEY_CARRIER2_CODE = "carrier2_code";
	public static final String KEY_DETAILS2 = "details2";	
	
	/**
	 * Owner of each row; upgrades set it from the stored user id preference, or -1 when that
	 * preference is unset.
	 */
	public static final String KEY_USER = "user_id";

	/**
	 * Every column is NOT NULL, so each insert must supply all sixteen non-id fields. Booleans end
	 * up as integers, which is why the upgrade code reads them with getInt(...) > 0.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE "
			+ PackageDB.DATABASE_TABLE + " (" + KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ KEY_USER + " INTEGER NOT NULL, "
			+ KEY_CLOUD_ID + "\tSTRING\tNOT NULL, " 
			+ KEY_TIMESTAMP + "\tLONG \tNOT NULL, "
			+ KEY_TRACKNUM + " STRING \tNOT NULL, " 
			+ KEY_CARRIER + "\tSTRING \tNOT NULL, " 
			+ KEY_CARRIER_CODE + " INTEGER\tNOT NULL, " 
			+ KEY_DESCR + "\tSTRING \tNOT NULL, " 
			+ KEY_STATUS + " STRING \tNOT NULL, " 
			+ KEY_STATUS_CODE + "\tINTEGER NOT NULL, " 
			+ KEY_RECEIVING + " BOOLEAN NOT NULL, "
			+ KEY_ARCHIVED + "\tBOOLEAN NOT NULL, " 
			+ KEY_DETAILS + " STRING \tNOT NULL, " 
			+ KEY_DTTM + "\tLONG \tNOT NULL, "
			+ KEY_CARRIER2 + " STRING" + "\tNOT NULL, " 
			+ KEY_CARRIER2_CODE + " INTEGER" + "\tNOT NULL, "
			+ KEY_DETAILS2 + " STRING" + "\tNOT NULL"
			+ ");";

	private final Context context;

	private DatabaseHelper DBHelper;
	/**
	 * Static, so the handle is shared by every PackageDB instance; it stays null until some
	 * instance calls open().
	 */
	private static SQLiteDatabase db;

	private static final String DATABASE_NAME = "packagebuddy_db";
	private static final String DATABASE_TABLE = "tracking_numbers";
	private static final String DATABASE_TABLE_TEMP = "tracking_numbers_temp";
	/**
	 * When this exceeds the version stored on the device, SQLiteOpenHelper calls onUpgrade with
	 * both numbers.
	 */
	private static final int DATABASE_VERSION = 4;

	public static String SORTBY_CARRIER = PackageDB.KEY_CARRIER;
	public static String SORTBY_STATUS = PackageDB.KEY_STATUS_CODE;
	public static String SORTBY_DESCRIPTION = PackageDB.KEY_DESCR;
	public static String SORTBY_TRACK = PackageDB.KEY_TRACKNUM;
	/**
	 * AUTOINCREMENT ids only grow, so descending _id lists the most recently inserted rows first;
	 * SORTBY_NONE passes a null ORDER BY.
	 */
	public static String SORTBY_DATE_NEW = KEY_ROWID + " DESC";
	public static String SORTBY_NONE = null;
    
	/**
	 * Used as WHERE clauses, and each name states what is removed: FILTEROUT_SEND ("receive")
	 * keeps only rows whose receive flag is true, FILTEROUT_ARCHIVE ("NOT archived") keeps only
	 * unarchived rows, and the null values apply no filter.
	 */
	public static String FILTEROUT_SEND = KEY_RECEIVING;
	public static String FILTEROUT_RECEIVE = "NOT " + KEY_RECEIVING;
	public static String FILTEROUT_ACTIVE = KEY_ARCHIVED;
	public static String FILTEROUT_ARCHIVE = "NOT " + KEY_ARCHIVED;
	public static String FILTEROUT_NONE = null;



	/**
	 * Nine entries in three groups of three: sort orders, send/receive filters and archive
	 * filters, each group ending with its null option.
	 */
	public static String[] filterOptions = { SORTBY_CARRIER, SORTBY_STATUS, SORTBY_NONE,
		FILTEROUT_SEND, FILTEROUT_RECEIVE, FILTEROUT_NONE, FILTEROUT_ARCHIVE, FILTEROUT_ACTIVE, FILTEROUT_NONE };
    
	// numbers used for filtering settings
	public static final int SORT_CARRIER = 1;
	public static final int SORT_STATUS = 2;
	public static final int SORT_DESCRIPTION = 3;
	public static final int SORT_TRACK = 4;
	public static final int SORT_DATE_NEW = 0;
	public static final int SORT_NONE = 5;
	public static final int FILTER_SEND = 1;
	public static final int FILTER_RECEIVE = 2;
	public static final int FILTER_NONE = 0;
	/**
	 * These values overlap with the send/receive and sort numbers, so each only has meaning within
	 * its own setting.
	 */
	public static final int FILTER_ARCHIVE = 1;
	public static final int FILTER_ACTIVE = 0;
	public static final int FILTER_AA = 2;

	/**
	 * Column names of the version 2 layout, read only by upgradeFrom2.
	 */
	public static final String KEY_TRACKNUM_OLD = "packageid";
	public static final String KEY_RECEIVING_OLD = "notice";
	public static final String KEY_ARCHIVED_OLD = "autoupdate";
	public static final String KEY_DETAILS_OLD = "lastinfo";
	public static final String KEY_DTTM_OLD = "lasttime";

	private static final String TAG = "DBAdapter";

	/**
	 * Opening is deferred; open() must be called before any query or write.
	 */
	public PackageDB(Context ctx) {
		context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		private Context context;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");

			switch (oldVersion) {
			case 2:
				Log.d("PackageDB", "Upgrading to version 3 from 2");
				upgradeFrom2(db);
				break;
			case 3:
				Log.d("PackageDB", "Upgrading to version 4 from 3");
				upgradeFrom3(db);
				break;
			}
		}

		private void upgradeFrom2(SQLiteDatabase db) {
			// Dropping any leftover temp table first keeps the CREATE below from failing.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TEMP);
			db.execSQL("CREATE TABLE "
					+ DATABASE_TABLE_TEMP
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, packageid STRING \tNOT NULL,"
					+ " description\tSTRING \tNOT NULL, carrier\tINTEGER NOT NULL,"
					+ " status STRING \tNOT NULL, status_code\tINTEGER NOT NULL, notice BOOLEAN NOT NULL, autoupdate\tBOOLEAN NOT NULL,"
					+ " lastinfo STRING \tNOT NULL, lasttime\tLONG \tNOT NULL);");

			String[] oldTableColumns = new String[] { KEY_ROWID,
					KEY_TRACKNUM_OLD, KEY_DESCR, KEY_CARRIER,
					KEY_STATUS, KEY_STATUS_CODE, KEY_RECEIVING_OLD,
					KEY_ARCHIVED_OLD, KEY_DETAILS_OLD, KEY_DTTM_OLD };

			Cursor c = db.query(DATABASE_TABLE, oldTableColumns, null, null,
					null, null, null);

			ContentValues args;

			while (c.moveToNext()) {
				args = new ContentValues();
				args.put(KEY_TRACKNUM_OLD, c.getString(1));
				args.put(KEY_DESCR, c.getString(2));
				args.put(KEY_CARRIER, c.getInt(3));
				args.put(KEY_STATUS, c.getString(4));
				args.put(KEY_STATUS_CODE, c.getInt(5));
				// Old booleans come back as integers, so any nonzero value is treated as true.
				args.put(KEY_RECEIVING_OLD, c.getInt(6) > 0);
				args.put(KEY_ARCHIVED_OLD, c.getInt(7) > 0);
				args.put(KEY_DETAILS_OLD, c.getString(8));
				args.put(KEY_DTTM_OLD, c.getLong(9));

				db.insert(DATABASE_TABLE_TEMP, null, args);
			}

			// The old table is dropped and recreated with the current schema before the saved rows
			// are read back.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);

			oldTableColumns = new String[] { KEY_ROWID, KEY_TRACKNUM_OLD,
					KEY_DESCR, KEY_CARRIER, KEY_STATUS,
					KEY_STATUS_CODE, KEY_RECEIVING_OLD, KEY_ARCHIVED_OLD,
					KEY_DETAILS_OLD, KEY_DTTM_OLD };

			Cursor c2 = db.query(DATABASE_TABLE_TEMP, oldTableColumns, null, null,
					null, null, null);
			// Each migrated row is assigned the current user, or -1 if no user id has been stored
			// yet.
			int userID = PreferenceManager.getDefaultSharedPreferences(context).getInt(Variables.USER_ID_PREF, -1);

			while (c2.moveToNext()) {

				String tracknum = c2.getString(1);
				// The cloud id uses the stored number minus its first character when it has more
				// than one, so "x1z9" becomes "1z9"; a single character is kept as is.
				String realTracknum = tracknum;
				if (realTracknum.length() > 1)
					realTracknum = realTracknum.substring(1);
				// The stored tracking number keeps only letters, digits and dashes, uppercased:
				// "1z 99-ab" becomes "1Z99-AB".
				tracknum = tracknum.replaceAll("[^-a-zA-Z0-9]+", "").toUpperCase();
				int carrierIndex = c2.getInt(3);
				// The old integer carrier is mapped through Carrier.getCarrierIndex to an entry of
				// Variables.carrierData, whose code becomes the new string carrier column; the
				// integer itself is kept in carrier_code.
				String carrierCode = Variables.carrierData[Carrier.getCarrierIndex(carrierIndex)].getCode();

				args = new ContentValues();
				args.put(KEY_USER, userID);

				// With carrier code C and stored number "x1z9", the cloud id is "C1Z9".
				args.put(KEY_CLOUD_ID, (carrierCode + realTracknum).toUpperCase());
				// -1 is written as the timestamp, since the old layout had none.
				args.put(KEY_TIMESTAMP, -1);
				args.put(KEY_TRACKNUM, tracknum);
				args.put(KEY_CARRIER, carrierCode);
				args.put(KEY_CARRIER_CODE, carrierIndex);
				args.put(KEY_DESCR, c2.getString(2));
				args.put(KEY_STATUS, c2.getString(4));
				args.put(KEY_STATUS_CODE, c2.getInt(5));
				args.put(KEY_RECEIVING, c2.getInt(6) > 0);
				args.put(KEY_ARCHIVED, c2.getInt(7) > 0);
				args.put(KEY_DETAILS, c2.getString(8));
				args.put(KEY_DTTM, c2.getLong(9));
				args.put(KEY_CARRIER2, "");
				args.put(KEY_CARRIER2_CODE, -1);
				args.put(KEY_DETAILS2, "");

				db.insert(DATABASE_TABLE, null, args);
			}

			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TEMP);		
			if (c != null)
				c.close();
			if (c2 != null)
				c2.close();

		}
		
		/**
		 * Copies the version 3 rows, which lack the user and second-carrier columns, through a
		 * temp table with the same column names, then rebuilds the table and adds those columns.
		 * Values are looked up with getColumnIndex, so the column order of the projection does not
		 * matter.
		 */
		private void upgradeFrom3(SQLiteDatabase db) {
			// this is from the pre user id update, so set the user id to whatever the user has set
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TEMP);
			db.execSQL("CREATE TABLE "
					+ DATABASE_TABLE_TEMP
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_CLOUD_ID + "\tSTRING\tNOT NULL, " 
					+ KEY_TIMESTAMP + "\tLONG \tNOT NULL, "
					+ KEY_TRACKNUM + " STRING \tNOT NULL, " 
					+ KEY_CARRIER + "\tSTRING \tNOT NULL, " 
					+ KEY_CARRIER_CODE + " INTEGER\tNOT NULL, " 
					+ KEY_DESCR + "\tSTRING \tNOT NULL, " 
					+ KEY_STATUS + " STRING \tNOT NULL, " 
					+ KEY_STATUS_CODE + "\tINTEGER NOT NULL, " 
					+ KEY_RECEIVING + " BOOLEAN NOT NULL, "
					+ KEY_ARCHIVED + "\tBOOLEAN NOT NULL, " 
					+ KEY_DETAILS + " STRING \tNOT NULL, " 
					+ KEY_DTTM + "\tLONG \tNOT NULL" + ");");

			String[] oldTableColumns = new String[] { 
					KEY_ROWID, 
					KEY_CLOUD_ID,
					KEY_TIMESTAMP, 
					KEY_TRACKNUM, 
					KEY_CARRIER,
					KEY_CARRIER_CODE, 
					KEY_DESCR, 
					KEY_STATUS, 
					KEY_STATUS_CODE,
					KEY_RECEIVING, 
					KEY_ARCHIVED, 
					KEY_DETAILS, 
					KEY_DTTM
					};

			Cursor c = db.query(DATABASE_TABLE, oldTableColumns, null, null, null, null, null);

			ContentValues args;

			while (c.moveToNext()) {
				args = new ContentValues();
				args.put(KEY_CLOUD_ID,		c.getString(c.getColumnIndex(KEY_CLOUD_ID)));
				args.put(KEY_TIMESTAMP, 	c.getLong(c.getColumnIndex(KEY_TIMESTAMP)));
				args.put(KEY_TRACKNUM, 		c.getString(c.getColumnIndex(KEY_TRACKNUM)));
				args.put(KEY_DESCR, 		c.getString(c.getColumnIndex(KEY_DESCR)));
				args.put(KEY_CARRIER,		c.getString(c.getColumnIndex(KEY_CARRIER)));
				args.put(KEY_CARRIER_CODE,	c.getInt(c.getColumnIndex(KEY_CARRIER_CODE)));
				args.put(KEY_STATUS,		c.getString(c.getColumnIndex(KEY_STATUS)));
				args.put(KEY_STATUS_CODE,	c.getInt(c.getColumnIndex(KEY_STATUS_CODE)));
				args.put(KEY_RECEIVING,		c.getInt(c.getColumnIndex(KEY_RECEIVING)) > 0);
				args.put(KEY_ARCHIVED, 		c.getInt(c.getColumnIndex(KEY_ARCHIVED)) > 0);
				args.put(KEY_DETAILS,		c.getString(c.getColumnIndex(KEY_DETAILS)));
				args.put(KEY_DTTM,			c.getLong(c.getColumnIndex(KEY_DTTM)));
				// _id is not copied, so every row receives a fresh AUTOINCREMENT id, both here and
				// in the final table.
				long tempId = db.insert(DATABASE_TABLE_TEMP, null, args);
				Log.d("PackageDB", "temp id=" + tempId);
			}
			
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			
			onCreate(db);

			// The same projection works on the temp table because it repeats the old column names.
			Cursor c2 = db.query(DATABASE_TABLE_TEMP, oldTableColumns, null, null, null, null, null);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			int userID = prefs.getInt(Variables.USER_ID_PREF, -1);

			while (c2.moveToNext()) {
				args = new ContentValues();
				args.put(KEY_USER, userID);
				args.put(KEY_CLOUD_ID,		c2.getString(c2.getColumnIndex(KEY_CLOUD_ID)));
				args.put(KEY_TIMESTAMP, 	c2.getLong(c2.getColumnIndex(KEY_TIMESTAMP)));
				args.put(KEY_TRACKNUM, 		c2.getString(c2.getColumnIndex(KEY_TRACKNUM)));
				args.put(KEY_DESCR, 		c2.getString(c2.getColumnIndex(KEY_DESCR)));
				args.put(KEY_CARRIER,		c2.getString(c2.getColumnIndex(KEY_CARRIER)));
				args.put(KEY_CARRIER_CODE,	c2.getInt(c2.getColumnIndex(KEY_CARRIER_CODE)));
				args.put(KEY_STATUS,		c2.getString(c2.getColumnIndex(KEY_STATUS)));
				args.put(KEY_STATUS_CODE,	c2.getInt(c2.getColumnIndex(KEY_STATUS_CODE)));
				args.put(KEY_RECEIVING,		c2.getInt(c2.getColumnIndex(KEY_RECEIVING)) > 0);
				args.put(KEY_ARCHIVED, 		c2.getInt(c2.getColumnIndex(KEY_ARCHIVED)) > 0);
				args.put(KEY_DETAILS,		c2.getString(c2.getColumnIndex(KEY_DETAILS)));
				args.put(KEY_DTTM,			c2.getLong(c2.getColumnIndex(KEY_DTTM)));
				args.put(KEY_CARRIER2, 		"");
				args.put(KEY_CARRIER2_CODE,	-1);
				args.put(KEY_DETAILS2,		"");
				
				long newId = db.insert(DATABASE_TABLE, null, args);
				Log.d("PackageDB", "new id=" + newId);
			}

			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TEMP);	
			if (c != null)
				c.close();
			if (c2 != null)
				c2.close();
		}
	}

	// ---opens the database---
	public PackageDB open() throws SQLException {
		// Sets the shared static handle; getWritableDatabase triggers onCreate or onUpgrade on
		// first use after a version change.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	// ---closes the database---
	public void close() {
		// Closes the helper's database, which also closes the shared handle that all instances
		// use.
		DBHelper.close();
	}

	// ---inserts a package into the database---
	public long insertPackage(PackageData p) {
		// Writes every column from p; the returned value is the new row id, or -1 if
		// SQLiteDatabase.insert fails.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_USER, p.getUserID());
		initialValues.put(KEY_CLOUD_ID, p.getCloudID());
		initialValues.put(KEY_TIMESTAMP, p.getTimestamp());
		initialValues.put(KEY_TRACKNUM, p.getTracknum());
		initialValues.put(KEY_CARRIER, p.getCarrier());
		initialValues.put(KEY_CARRIER_CODE, p.getCarrierCode());
		initialValues.put(KEY_DESCR, p.getDescription());
		initialValues.put(KEY_STATUS, p.getStatus());
		initialValues.put(KEY_STATUS_CODE, p.getStatusCode());
		initialValues.put(KEY_RECEIVING, p.isReceiving());
		initialValues.put(KEY_ARCHIVED, p.isArchived());
		initialValues.put(KEY_DETAILS, p.getDetails());
		initialValues.put(KEY_DTTM, p.getDTTM());
		initialValues.put(KEY_CARRIER2, p.getCarrier2());
		initialValues.put(KEY_CARRIER2_CODE, p.getCarrier2Code());
		initialValues.put(KEY_DETAILS2, p.getDetails2());
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	// ---deletes a particular package---
	public boolean deletePackage(long rowId) {
		// True only if a row with this id existed and was removed.
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	// ---retrieves all the packages---
	public Cursor getAllPackages(String filterBy, String sortBy) {
		// filterBy and sortBy go straight into WHERE and ORDER BY; null for either means no filter
		// or the default order.
		return db.query(DATABASE_TABLE, new String[] { 
				KEY_ROWID,
				KEY_USER,
				KEY_CLOUD_ID, 
				KEY_TIMESTAMP, 
				KEY_TRACKNUM,
				KEY_CARRIER, 
				KEY_CARRIER_CODE, 
				KEY_DESCR, 
				KEY_STATUS, 
				KEY_STATUS_CODE, 
				KEY_RECEIVING, 
				KEY_ARCHIVED,
				KEY_DETAILS, 
				KEY_DTTM,
				KEY_CARRIER2,
				KEY_CARRIER2_CODE,
				KEY_DETAILS2 },
				filterBy, null,
				null, null, sortBy);
	}

	/**
	 * DISTINCT query for rows whose status code is below 2, that is 0, 1 or negative values.
	 */
	public Cursor getAllPackagesInTransit() {
		return db.query(true, DATABASE_TABLE, new String[] { 
				KEY_ROWID, 
				KEY_USER,
				KEY_CLOUD_ID, 
				KEY_TIMESTAMP, 
				KEY_TRACKNUM,
				KEY_CARRIER, 
				KEY_CARRIER_CODE, 
				KEY_DESCR, 
				KEY_STATUS, 
				KEY_STATUS_CODE, 
				KEY_RECEIVING, 
				KEY_ARCHIVED,
				KEY_DETAILS, 
				KEY_DTTM,
				KEY_CARRIER2,
				KEY_CARRIER2_CODE,
				KEY_DETAILS2 },
				KEY_STATUS_CODE + "< 2", null, null, null, null, null);
	}

	// ---retrieves a particular package---
	public Cursor getPackage(long rowId) throws SQLException {
		Cursor mCursor = 
				db.query(true, DATABASE_TABLE, new String[] { 
						KEY_ROWID, 
						KEY_USER,
						KEY_CLOUD_ID, 
						KEY_TIMESTAMP, 
						KEY_TRACKNUM,
						KEY_CARRIER, 
						KEY_CARRIER_CODE, 
						KEY_DESCR, 
						KEY_STATUS, 
						KEY_STATUS_CODE, 
						KEY_RECEIVING, 
						KEY_ARCHIVED,
						KEY_DETAILS, 
						KEY_DTTM,
						KEY_CARRIER2,
						KEY_CARRIER2_CODE,
						KEY_DETAILS2 },
						KEY_ROWID
						+ "=" + rowId, null, null, null, null, null);
		// The cursor is positioned on the first row before it is returned; with no match it is
		// empty and getCount() is 0.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---retrieves a particular package by tracking number and carrier---
	public Cursor getPackage(String tracknum, int carrierCode) throws SQLException {
		// Unlike the row-id lookup, this cursor is not moved, so callers must move it before
		// reading. The tracking number is bound as an argument, while the integer carrier code is
		// inlined.
		return db.query(true, DATABASE_TABLE, new String[] { 
						KEY_ROWID,
						KEY_USER,
						KEY_CLOUD_ID, 
						KEY_TIMESTAMP, 
						KEY_TRACKNUM, 
						KEY_CARRIER, 
						KEY_CARRIER_CODE, 
						KEY_DESCR, 
						KEY_STATUS, 
						KEY_STATUS_CODE, 
						KEY_RECEIVING, 
						KEY_ARCHIVED,
						KEY_DETAILS, 
						KEY_DTTM,
						KEY_CARRIER2,
						KEY_CARRIER2_CODE,
						KEY_DETAILS2 },
						KEY_TRACKNUM
						+ "=? AND " + KEY_CARRIER_CODE + "=" + carrierCode,
						new String[] { String.valueOf(tracknum) }, null, null, null, null);
	}
	
	// ---retrieves a particular package by cloud id---
	public Cursor getPackageByCloudID(String cloudID) throws SQLException {
		// Matches the cloud id exactly via a bound argument; the cursor is returned unmoved.
		return db.query(true, DATABASE_TABLE, new String[] { 
						KEY_ROWID,
						KEY_USER,
						KEY_CLOUD_ID, 
						KEY_TIMESTAMP, 
						KEY_TRACKNUM, 
						KEY_CARRIER, 
						KEY_CARRIER_CODE, 
						KEY_DESCR, 
						KEY_STATUS, 
						KEY_STATUS_CODE, 
						KEY_RECEIVING, 
						KEY_ARCHIVED,
						KEY_DETAILS, 
						KEY_DTTM,
						KEY_CARRIER2,
						KEY_CARRIER2_CODE,
						KEY_DETAILS2 },
						KEY_CLOUD_ID
						+ "=?", new String[] { String.valueOf(cloudID) }, null, null, null, null);
	}	

	// ---updates a package---
	public boolean updatePackage(PackageData p) {
		ContentValues args = new ContentValues();
		args.put(KEY_USER, p.getUserID());
		args.put(KEY_CLOUD_ID, p.getCloudID());
		args.put(KEY_TIMESTAMP, p.getTimestamp());
		args.put(KEY_TRACKNUM, p.getTracknum());
		args.put(KEY_CARRIER, p.getCarrier());
		args.put(KEY_CARRIER_CODE, p.getCarrierCode());
		args.put(KEY_DESCR, p.getDescription());
		args.put(KEY_STATUS, p.getStatus());
		args.put(KEY_STATUS_CODE, p.getStatusCode());
		args.put(KEY_RECEIVING, p.isReceiving());
		args.put(KEY_ARCHIVED, p.isArchived());
		args.put(KEY_DETAILS, p.getDetails());
		args.put(KEY_DTTM, p.getDTTM());
		args.put(KEY_CARRIER2, p.getCarrier2());
		args.put(KEY_CARRIER2_CODE, p.getCarrier2Code());
		args.put(KEY_DETAILS2, p.getDetails2());
		// Rewrites every column of the row whose _id equals p.getID(); returns false when no row
		// has that id.
		return db.update(DATABASE_TABLE, args, KEY_ROWID + "=" + p.getID(),
				null) > 0;
	}
}
