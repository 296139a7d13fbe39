/*
 * Reads and writes rows of the overDiscount table, each mapped to an OverDiscountInfo whose id,
 * satisfy, remark, endDate and reduce fields match the _id, satisfy, remark, enddate and reduce
 * columns. Each method opens the database through DatabaseHelper, runs one query or write, and
 * passes the database and any cursor to closeDatabase in a finally block. Exceptions are printed
 * and swallowed, so callers see an empty or partial list, a null lookup, or a write that did
 * nothing, with no error raised.
 */
package com.fenvonix.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvonix.app.model.OverDiscountInfo;

import java.util.ArrayList;
import java.util.List;

public class OverDiscountDao {

	private Context context;

	public OverDiscountDao(Context context) {
		this.context = context;
	}

	public ArrayList getAll() {
		SQLiteDatabase mDb = null;
		Cursor cursor = null;
		ArrayList<OverDiscountInfo> result = new ArrayList<OverDiscountInfo>();
		try {
			mDb = DatabaseHelper.getInstance(context).openDatabase();
			cursor = mDb.rawQuery("select * from overDiscount",
					null);
			while (cursor != null && cursor.moveToNext()) {
				OverDiscountInfo model = new OverDiscountInfo();
				// Every column except _id is read with getString, so satisfy and reduce come back
				// as text whatever type they were stored with.
				model.id = cursor.getInt(cursor.getColumnIndex("_id"));
				model.satisfy = cursor.getString(cursor.getColumnIndex("satisfy"));
				model.remark = cursor.getString(cursor.getColumnIndex("remark"));
				model.endDate = cursor.getString(cursor.getColumnIndex("enddate"));
				model.reduce = cursor
						.getString(cursor.getColumnIndex("reduce"));
				result.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.getInstance(context).closeDatabase(mDb, cursor);
		}
		return result;
	}

	public void insert(OverDiscountInfo overDiscount) {
		SQLiteDatabase mDb = null;
		try {
			mDb = DatabaseHelper.getInstance(context).openDatabase();
			ContentValues values = new ContentValues();
			values.put("_id", overDiscount.id);
			values.put("satisfy", overDiscount.satisfy);
			values.put("remark", overDiscount.remark);
			values.put("enddate", overDiscount.endDate);
			values.put("reduce", overDiscount.reduce);
			// remark is the column SQLite would set to null if values were empty; here all five
			// keys are always put, so it never comes into play.
			mDb.insert("overDiscount", "remark", values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.getInstance(context).closeDatabase(mDb, null);
		}
	}

	public void deleteById(String _id) {
		SQLiteDatabase mDb = null;
		try {
			mDb = DatabaseHelper.getInstance(context).openDatabase();
			// The id is bound as an argument rather than joined into the SQL text; an id with no
			// row deletes nothing.
			mDb.execSQL("delete from overDiscount where _id=?", new Object[] { _id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.getInstance(context).closeDatabase(mDb, null);
		}
	}

	public void insertAll(List<OverDiscountInfo> arr) {
		SQLiteDatabase mDb = null;
		try {
			mDb = DatabaseHelper.getInstance(context).openDatabase();
			// One ContentValues is reused; all five keys are overwritten on each pass, so no value
			// from the previous row carries over.
			ContentValues values = new ContentValues();
			mDb.beginTransaction();
			for (int i = 0; arr != null && i < arr.size(); i++) {
				OverDiscountInfo model = arr.get(i);
				values.put("_id", model.id);
				values.put("satisfy", model.satisfy);
				values.put("remark", model.remark);
				values.put("enddate", model.endDate);
				values.put("reduce", model.reduce);
				// A row that fails makes insert return -1 without throwing, so it is skipped and
				// the others still commit; a thrown exception instead skips
				// setTransactionSuccessful and rolls the batch back.
				mDb.insert("overDiscount", "remark", values);
			}
			mDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Ended here so that a failed insert still ends the transaction before the close.
			if (mDb != null && mDb.inTransaction()) {
				mDb.endTransaction();
			}
			DatabaseHelper.getInstance(context).closeDatabase(mDb, null);
		}
	}
	
	public OverDiscountInfo findBySatisfy(String satisfy) {
		SQLiteDatabase mDb = null;
		Cursor cursor = null;
		OverDiscountInfo overDiscount = null;
		try {
			mDb = DatabaseHelper.getInstance(context).openDatabase();
			String sql = "select * from overDiscount where satisfy = ?";
			cursor = mDb
					.rawQuery(sql, new String[] { satisfy });
			// If several rows share the same satisfy value, each pass replaces overDiscount, so
			// the last row read is returned; null means no match or a failure.
			while (cursor != null && cursor.moveToNext()) {
				overDiscount = new OverDiscountInfo();
				overDiscount.id = cursor.getInt(cursor.getColumnIndex("_id"));
				overDiscount.satisfy = cursor.getString(cursor.getColumnIndex("satisfy"));
				overDiscount.remark = cursor.getString(cursor.getColumnIndex("remark"));
				overDiscount.endDate = cursor.getString(cursor.getColumnIndex("enddate"));
				overDiscount.reduce = cursor
						.getString(cursor.getColumnIndex("reduce"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.getInstance(context).closeDatabase(mDb, cursor);
		}
		return overDiscount;
	}
	
	public void deleteAll() {
		SQLiteDatabase mDb = null;
		try {
			mDb = DatabaseHelper.getInstance(context).openDatabase();
			// A null where clause removes every row of overDiscount.
			mDb.delete("overDiscount", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.getInstance(context).closeDatabase(mDb, null);
		}
	}

}
