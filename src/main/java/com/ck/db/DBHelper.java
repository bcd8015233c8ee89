/*
 * Opens "miaokele.db" at schema version 1; on first creation it builds the car table without a
 * primary key, and upgrades change nothing.
 */
package com.ck.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	
	private static final int version = 1;

	public DBHelper(Context context) {
		super(context, "miaokele.db", null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table car (name varchar(40), nid int,price double,num int,pid int)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	
}
