/*
 * Reads and writes the menuTaste table of taste names. MenuType objects hold each row, with _id in
 * menuTypeId and name in menuTypeName. Like the other DAOs, each method gets the shared connection
 * from DatabaseHelper.openDatabase, releases it in finally through closeDatabase, and prints and
 * swallows any exception. insertAll writes a batch inside one transaction, while insert,
 * updateName, deleteById and deleteAll each act alone. In both insert paths the caller supplies
 * the _id.
 */
package com.fenvonix.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvonix.app.model.MenuType;

import java.util.ArrayList;
import java.util.List;

public class MenuTasteDao {

	private Context context;

	public MenuTasteDao(Context context) {
		this.context = context;
	}

	/**
	 * for find MenuTaste by name.
	 */
	public MenuType findByName(String name) {

		SQLiteDatabase db = null;
		Cursor c = null;
		MenuType item = null;

		try {
			db = DatabaseHelper.getInstance(context).openDatabase();

			c = db.rawQuery("select * from menuTaste where name = ?",
					new String[] { name });

			// With duplicate names the last matching row wins; no match leaves the result null.
			while (c != null && c.moveToNext()) {

				item = new MenuType();
				item.menuTypeId = c.getInt(c.getColumnIndex("_id"));
				item.menuTypeName = c.getString(c.getColumnIndex("name"));

			}

		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			DatabaseHelper.getInstance(context).closeDatabase(db, c);
		}

		return item;
	}

	/**
	 * for get all MenuTaste.
	 */
	public ArrayList getAll() {

		SQLiteDatabase db = null;
		Cursor c = null;
		// Returns an empty list, not null, when the table is empty or the query fails.
		ArrayList items = new ArrayList();

		try {
			db = DatabaseHelper.getInstance(context).openDatabase();

			c = db.rawQuery("select * from menuTaste", null);

			while (c != null && c.moveToNext()) {

				MenuType item = new MenuType();
				item.menuTypeId = c.getInt(c.getColumnIndex("_id"));
				item.menuTypeName = c.getString(c.getColumnIndex("name"));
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
	 * for delete MenuTaste By Id.
	 */
	public void deleteById(int id) {

		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance(context).openDatabase();

			// The id is an int, so the concatenation adds only digits to the SQL; an id with no
			// row deletes nothing.
			db.execSQL("delete from menuTaste where _id=" + id);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.getInstance(context).closeDatabase(db, null);
		}

	}

	public void updateName(int id, String name) {

		SQLiteDatabase db = null;

		try {
			db = DatabaseHelper.getInstance(context).openDatabase();

			ContentValues cv = new ContentValues();
			cv.put("name", name);

			// Renames only the row with this id; if no row matches, update changes 0 rows and
			// nothing is reported.
			db.update("menuTaste", cv, "_id=?", new String[] { id + "" });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.getInstance(context).closeDatabase(db, null);
		}

	}

	public void insertAll(List items) {

		SQLiteDatabase db = null;
		try {

			db = DatabaseHelper.getInstance(context).openDatabase();

			// One ContentValues is reused for the whole batch; each pass overwrites both keys
			// before inserting, so no value carries over from the previous item.
			ContentValues cv = new ContentValues();

			// If the loop throws, for example on an element that is not a MenuType,
			// setTransactionSuccessful is skipped and endTransaction rolls back every row of this
			// call.
			db.beginTransaction();
			// A null or empty list inserts nothing and commits an empty transaction.
			for (int i = 0; items != null && i < items.size(); i++) {

				MenuType item = (MenuType) items.get(i);

				cv.put("_id", item.menuTypeId);
				cv.put("name", item.menuTypeName);
				// insert returns -1 instead of throwing when a row fails, such as on a duplicate
				// _id, so that row is skipped and the others still commit.
				db.insert("menuTaste", "name", cv);
			}

			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Ended here so that a failed insert still ends the transaction before the close.
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
			DatabaseHelper.getInstance(context).closeDatabase(db, null);
		}

	}

	public void deleteAll() {

		SQLiteDatabase db = null;
		try {

			db = DatabaseHelper.getInstance(context).openDatabase();

			// A null where clause deletes every row in the table.
			db.delete("menuTaste", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.getInstance(context).closeDatabase(db, null);
		}

	}

	public void insert(int id, String name) {
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance(context).openDatabase();

			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put("name", name);
			// If the id already exists, insert returns -1 and the stored name is left unchanged.
			db.insert("menuTaste", "name", cv);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.getInstance(context).closeDatabase(db, null);
		}

	}

}
