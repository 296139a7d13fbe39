/*
 * Reads and writes the deskCode table, storing each row in a DishItem: _id goes to dishId, code to
 * dishName, serviceCost to price, type to quantity and qrCodePath to remark. Every method gets the
 * shared connection from DatabaseHelper.openDatabase and calls closeDatabase in its finally block,
 * so the open count stays balanced even when a query throws. Errors are printed and swallowed, so
 * callers get null, an empty list or no change instead of an exception.
 */
package com.fenvonix.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvonix.app.model.DishItem;

import java.util.ArrayList;

public class DeskCodeDao {

	private Context context;

	public DeskCodeDao(Context context) {
		this.context = context;
	}

	/**
	 * for find DishItem by code.
	 */
	public DishItem findByCode(String code) {

		SQLiteDatabase db = null;
		Cursor c = null;
		DishItem item = null;

		try {
			db = DatabaseHelper.getInstance(context).openDatabase();

			c = db.rawQuery("select * from deskCode where code = ?",
					new String[] { code });

			// If several rows share the code, each one overwrites item and the last row read is
			// returned; with no match item stays null.
			while (c != null && c.moveToNext()) {

				item = new DishItem();
				item.dishId = c.getInt(c.getColumnIndex("_id"));
				item.dishName = c.getString(c.getColumnIndex("code"));
				item.price = c.getDouble(c.getColumnIndex("serviceCost"));
				item.quantity = c.getInt(c.getColumnIndex("type"));
				item.remark = c.getString(c.getColumnIndex("qrCodePath"));

			}

		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			// Runs on every path; openDatabase counts the use before it can fail, so this
			// decrement keeps the count balanced even when db is still null.
			DatabaseHelper.getInstance(context).closeDatabase(db, c);
		}

		return item;
	}

	/**
	 * for get all DeskCode.
	 */
	public ArrayList getAll() {

		SQLiteDatabase db = null;
		Cursor c = null;
		// Created before the try so that a failed query still returns an empty list, never null.
		ArrayList items = new ArrayList();

		try {
			db = DatabaseHelper.getInstance(context).openDatabase();

			c = db.rawQuery("select * from deskCode", null);

			while (c != null && c.moveToNext()) {

				DishItem item = new DishItem();
				item.dishId = c.getInt(c.getColumnIndex("_id"));
				item.dishName = c.getString(c.getColumnIndex("code"));
				item.price = c.getDouble(c.getColumnIndex("serviceCost"));
				item.quantity = c.getInt(c.getColumnIndex("type"));
				item.remark = c.getString(c.getColumnIndex("qrCodePath"));
				items.add(item);
			}

		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			DatabaseHelper.getInstance(context).closeDatabase(db, c);
		}

		return items;
	}

	/**
	 * for insert DeskCode.
	 */
	public void insert(DishItem item) {

		SQLiteDatabase db = null;
		ContentValues cv = null;
		try {
			db = DatabaseHelper.getInstance(context).openDatabase();

			// _id is left out, so its autoincrement key gives each inserted desk a new id.
			cv = new ContentValues();

			cv.put("code", item.dishName);
			cv.put("type", item.quantity);
			cv.put("serviceCost", item.price);
			cv.put("qrCodePath", item.remark);

			// code is the null-column hack: if cv were empty, SQLite would be given an explicit
			// NULL for code so the insert stays valid.
			db.insert("deskCode", "code", cv);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.getInstance(context).closeDatabase(db, null);
		}

	}

	/**
	 * for delete DeskCode by code.
	 */
	public void deleteByCode(String code) {

		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance(context).openDatabase();

			// Removes every row with this code, not just one; code + "" turns a null code into the
			// text "null".
			db.delete("deskCode", "code=?", new String[] { code + "" });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.getInstance(context).closeDatabase(db, null);
		}

	}

}
