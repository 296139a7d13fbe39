/*
 * Reads and writes rows of the menuType table, mapping each row's _id, name, mFlag, discount and
 * enddate columns onto an Order's orderId, orderNo, deskNo, money and remark fields. Every method
 * gets the database from DatabaseHelper.getInstance(context).openDatabase() and passes it, with
 * any cursor, to closeDatabase in a finally block, so each call stands alone and no call order is
 * needed. Exceptions are printed and swallowed: readers return whatever they had built so far, and
 * writers return without a sign of failure.
 */
package com.fenvonix.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvonix.app.model.Order;

import java.util.ArrayList;
import java.util.List;

public class MenuTypeDao {

	/**
	 * Kept only to reach the DatabaseHelper instance on every call.
	 */
	private Context context;

	public MenuTypeDao(Context context) {
		this.context = context;
	}

	public Order findByName(String name) {
		SQLiteDatabase mDb = null;
		Cursor cursor = null;
		Order result = null;
		try {
			mDb = DatabaseHelper.getInstance(context).openDatabase();
			cursor = mDb.rawQuery("select * from menuType where name = ?",
					new String[] { name });
			// When several rows share the name, each pass overwrites result, so the last row the
			// cursor returns wins; null means no match or a failure before the first row.
			while (cursor != null && cursor.moveToNext()) {
				result = new Order();
				result.orderId = cursor.getInt(cursor.getColumnIndex("_id"));
				result.orderNo = cursor.getString(cursor.getColumnIndex("name"));
				result.deskNo = cursor.getInt(cursor.getColumnIndex("mFlag"));
				result.money = cursor.getDouble(cursor.getColumnIndex("discount"));
				result.remark = cursor
						.getString(cursor.getColumnIndex("enddate"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.getInstance(context).closeDatabase(mDb, cursor);
		}
		return result;
	}

	/**
	 * Returns every menuType row; if reading fails midway the rows read so far are still returned,
	 * so an empty list can mean either no rows or an early failure.
	 */
	public ArrayList getAll() {
		SQLiteDatabase mDb = null;
		Cursor cursor = null;
		ArrayList<Order> result = new ArrayList<Order>();
		try {
			mDb = DatabaseHelper.getInstance(context).openDatabase();
			cursor = mDb.rawQuery("select * from menuType",
					null);
			while (cursor != null && cursor.moveToNext()) {
				Order model = new Order();
				model.orderId = cursor.getInt(cursor.getColumnIndex("_id"));
				model.orderNo = cursor.getString(cursor.getColumnIndex("name"));
				model.deskNo = cursor.getInt(cursor.getColumnIndex("mFlag"));
				model.money = cursor.getDouble(cursor.getColumnIndex("discount"));
				model.remark = cursor
						.getString(cursor.getColumnIndex("enddate"));
				result.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.getInstance(context).closeDatabase(mDb, cursor);
		}
		return result;
	}

	public void deleteById(int _id) {
		SQLiteDatabase mDb = null;
		try {
			mDb = DatabaseHelper.getInstance(context).openDatabase();
			// _id is an int and is written straight into the statement text; an id with no row
			// deletes nothing and raises no error.
			mDb.execSQL("delete from menuType where _id=" + _id );
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.getInstance(context).closeDatabase(mDb, null);
		}
	}

	public void updateName(int _id, String name) {
		SQLiteDatabase mDb = null;
		try {
			mDb = DatabaseHelper.getInstance(context).openDatabase();
			ContentValues values = new ContentValues();
			values.put("name", name);
			// _id + "" turns the int into the string form the selection argument needs, e.g. 7
			// becomes "7".
			mDb.update("menuType", values, "_id=?", new String[] { _id + "" });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.getInstance(context).closeDatabase(mDb, null);
		}
	}

	/**
	 * Both columns change in one update statement, so a row never ends up with only one of them
	 * changed.
	 */
	public void updateDiscountAndEndDate(int _id, String discount, String enddate) {
		SQLiteDatabase mDb = null;
		try {
			mDb = DatabaseHelper.getInstance(context).openDatabase();
			ContentValues values = new ContentValues();
			values.put("discount", discount);
			values.put("enddate", enddate);
			mDb.update("menuType", values, "_id=?", new String[] { _id + "" });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.getInstance(context).closeDatabase(mDb, null);
		}
	}
	/**
	 * Unlike the other updates, this takes the id already as a String and binds it as given.
	 */
	public void updateDiscount(String _id, String discount) {
		SQLiteDatabase mDb = null;
		try {
			mDb = DatabaseHelper.getInstance(context).openDatabase();
			ContentValues values = new ContentValues();
			values.put("discount", discount);
			mDb.update("menuType", values, "_id=?", new String[] { _id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.getInstance(context).closeDatabase(mDb, null);
		}
	}

	public void insertAll(List<Order> arr) {
		SQLiteDatabase mDb = null;
		try {
			mDb = DatabaseHelper.getInstance(context).openDatabase();
			// One ContentValues is reused; every pass overwrites all five keys, so nothing from
			// the previous Order carries into the next row.
			ContentValues values = new ContentValues();
			mDb.beginTransaction();
			// A null list skips the loop and commits an empty transaction.
			for (int i = 0; arr != null && i < arr.size(); i++) {
				Order model = arr.get(i);
				values.put("_id", model.orderId);
				values.put("name", model.orderNo);
				values.put("mFlag", model.deskNo);
				values.put("discount", model.money);
				values.put("enddate", model.remark);
				// insert returns -1 instead of throwing when a row fails, e.g. on a constraint
				// conflict, so that row is skipped while the rest still commit; only a thrown
				// exception skips setTransactionSuccessful and rolls back the whole batch.
				mDb.insert("menuType", "name", values);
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

	public ArrayList getDiscounted() {
		SQLiteDatabase mDb = null;
		Cursor cursor = null;
		ArrayList<Order> result = new ArrayList<Order>();
		try {
			mDb = DatabaseHelper.getInstance(context).openDatabase();
			// A discount below 1 marks a reduced type: a row with 0.8 is returned, one with 1 is
			// not.
			cursor = mDb.rawQuery("select * from menuType where discount < 1",
					null);
			while (cursor != null && cursor.moveToNext()) {
				Order model = new Order();
				model.orderId = cursor.getInt(cursor.getColumnIndex("_id"));
				model.orderNo = cursor.getString(cursor.getColumnIndex("name"));
				model.deskNo = cursor.getInt(cursor.getColumnIndex("mFlag"));
				model.money = cursor.getDouble(cursor.getColumnIndex("discount"));
				model.remark = cursor
						.getString(cursor.getColumnIndex("enddate"));
				result.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.getInstance(context).closeDatabase(mDb, cursor);
		}
		return result;
	}

	public void insert(int _id, String name) {
		SQLiteDatabase mDb = null;
		try {
			mDb = DatabaseHelper.getInstance(context).openDatabase();
			ContentValues values = new ContentValues();
			values.put("_id", _id);
			values.put("name", name);
			// New types start with mFlag 1 and discount 1 and leave enddate out, so getDiscounted
			// does not return them.
			values.put("mFlag", 1);
			values.put("discount", 1);
			mDb.insert("menuType", "name", values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.getInstance(context).closeDatabase(mDb, null);
		}
	}
	
	public void deleteAll() {
		SQLiteDatabase mDb = null;
		try {
			mDb = DatabaseHelper.getInstance(context).openDatabase();
			// A null where clause removes every row of menuType.
			mDb.delete("menuType", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.getInstance(context).closeDatabase(mDb, null);
		}
	}
}
