package com.galdalix.packagebuddy.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for the store billing's record of bought products, a table of product ids. The
 * billing stand-in writes nothing here; only updatePurchase records a product.
 */
public class PurchaseDatabase
{
	private final SQLiteOpenHelper m_helper;

	public PurchaseDatabase(Context context)
	{
		m_helper = new SQLiteOpenHelper(context, "purchase.db", null, 1)
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE purchased (_id TEXT PRIMARY KEY)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
	}

	/**
	 * @return a cursor whose _id column holds each bought product id
	 */
	public Cursor queryAllPurchasedItems()
	{
		return m_helper.getReadableDatabase().query("purchased", new String[] { "_id" }, null, null, null, null, null);
	}

	/**
	 * Records productId as bought.
	 */
	public void updatePurchase(String productId)
	{
		ContentValues values = new ContentValues();
		values.put("_id", productId);
		m_helper.getWritableDatabase().insertWithOnConflict("purchased", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void close()
	{
		m_helper.close();
	}
}
