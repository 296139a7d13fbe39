/*
 * Creates and versions the SQLite file fenvonix.db at schema version 10, which holds the menu,
 * menuType, deskCode, menuTaste and overDiscount tables. The DAOs share one instance from
 * getInstance and pair each openDatabase call with one closeDatabase call. A counter of uses still
 * open decides when the connection is really closed. Any version change sets the key_is_app_init
 * preference to false, drops all five tables and recreates them empty.
 */
package com.fenvonix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.SettingsPrefs;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Shared helper, created on the first getInstance call with the context passed at that time.
	 */
	private static DatabaseHelper instance = null;
	/**
	 * Counts openDatabase calls not yet matched by closeDatabase; it is only changed inside
	 * synchronized methods.
	 */
	private int openCount = 0;

	private Context context;

	public DatabaseHelper(Context context) {
		super(context, "fenvonix.db", null, 10);
		this.context = context;
	}

	/*
	 * danli singleton
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	private void resetDatabase(SQLiteDatabase db) {
		
		SettingsPrefs.putBoolean(context, "key_is_app_init", false);

		db.execSQL("drop table if exists menu");

		db.execSQL("drop table if exists menuType");

		db.execSQL("drop table if exists deskCode");

		db.execSQL("drop table if exists menuTaste");
		
		db.execSQL("drop table if exists overDiscount");

		// The drops come first because onCreate uses "create if not exists" and would otherwise
		// keep the old tables and columns.
		onCreate(db);
	}

	/*
	 * for open database.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		// The use is counted before the connection is handed out; getReadableDatabase returns the
		// helper's cached database while it is open, so concurrent callers share one connection.
		openCount++;
		return getReadableDatabase();
	}

	/*
	 * for close database.
	 */
	public synchronized void closeDatabase(SQLiteDatabase db, Cursor c) {
		if (c != null) {
			c.close();
		}
		// Each call must match exactly one openDatabase. Example: two DAOs open (count 2); the
		// first close leaves 1 and the database stays open; the second brings it to 0 and db.close
		// runs.
		openCount--;
		// 如果整个App，只有一个活动的查询，那么关闭该查询，并且，释放底层资源
		if (openCount == 0) {
			if (db != null) {
				db.close();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists menu(_id integer primary key,name text,price double,vip_price double,imageurl text,tid integer,taste integer,reserve text,remark text)");

		// 菜单分类表
		db.execSQL("create table if not exists menuType(_id integer primary key,discount double,mFlag int,enddate text,name text)");

		// 桌号表
		db.execSQL("create table if not exists deskCode(_id integer primary key autoincrement,code text,type integer,qrCodePath text,serviceCost double)");

		// 口味表
		db.execSQL("create table if not exists menuTaste(_id integer primary key,name text)");
		
		// 满减表
		db.execSQL("create table if not exists overDiscount(_id integer primary key,satisfy text,remark text,enddate text,reduce text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		KDLogger.debug("DBHelper onUpgrade() Upgrading fenvonix database from version "
				+ oldVersion + " to " + newVersion);
		resetDatabase(db);
	}
}
