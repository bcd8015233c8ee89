/*
 * Keeps cart rows in the SQLite table "car" that DBHelper creates. Each method opens a writable
 * database, runs one insert, query, update or delete, closes its cursor and the database, and
 * returns the result, so no connection is held between calls. Rows are matched by pid for add,
 * update and delete, and by nid for goods lookups. Both readers map a row to Car the same way,
 * with nid going into goods_id.
 */
package com.ck.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ck.vo.Car;

import java.util.ArrayList;
import java.util.List;

public class CarDao {
	private DBHelper helper;
	private static final String table_NAME = "car";
	
	public CarDao(Context context){
		helper = new DBHelper(context);
	}

	/**
	 * Inserts a new row even when a row with this pid already exists; findByPid can tell whether
	 * one does. The returned value is the new row id from SQLiteDatabase.insert, or -1 if the
	 * insert failed.
	 */
	public long add(String name,int num,int nid,double price,int pid){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("num", num);
		values.put("nid", nid);
		values.put("price", price);
		values.put("pid", pid);
		long id = db.insert(table_NAME, null, values);
		db.close();
		return id;
	}
	
	/**
	 * Returns true when at least one row has this pid; the loop only needs to run once, and later
	 * rows change nothing.
	 */
	public boolean findByPid(String pid){
		boolean s = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query(table_NAME, null, "pid=?", new String[]{pid}, null, null, null);
		while(cursor.moveToNext()){	
			s = true;
		}
		cursor.close();
		db.close();
		return s;
	}
	
	/**
	 * When several rows share the nid, each pass overwrites c, so the last row read wins; with no
	 * match the result stays null.
	 */
	public Car findBynid(String good_id){
		Car c=null;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query(table_NAME, null, "nid=?", new String[]{good_id}, null, null, null);

		while(cursor.moveToNext()){	
			int pid = cursor.getInt(cursor.getColumnIndex("pid"));
			int nid = cursor.getInt(cursor.getColumnIndex("nid"));
			int num = cursor.getInt(cursor.getColumnIndex("num"));
			double price = cursor.getDouble(cursor.getColumnIndex("price"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			
			c = new Car();
			c.setGoods_id(nid);
			c.setName(name);
			c.setNum(num);
			c.setPrice(price);
			c.setPid(pid);
		}
		
		cursor.close();
		db.close();
		return c;
	}
	
	/**
	 * Returns num from the last row with this pid, or 0 when none matches.
	 */
	public int getCarNumBypid(String pid){
		int num = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select num from car where pid=?", new String[]{pid});
		while(cursor.moveToNext()){	
			num = cursor.getInt(cursor.getColumnIndex("num"));
		}
		cursor.close();
		db.close();
		return num;
	}
	
	/**
	 * Overwrites all five columns of every row whose pid equals the int pid, turned into text by
	 * pid+"" for the selection argument, and returns how many rows changed.
	 */
	public int update(String name,int num, int nid,double price,int pid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("num", num);
		values.put("nid", nid);
		values.put("price", price);
		values.put("pid", pid);
		int result = db.update(table_NAME, values, "pid=?", new String[]{pid+""});
		db.close();
		return result;
	}
	
	/**
	 * Returns the number of rows removed, 0 when no row has this pid.
	 */
	public int deleteByPid(String pid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int result = db.delete(table_NAME, "pid=?", new String[]{pid});
		db.close();
		return result;
	}
	
	public int deleteByGoodsId(String nid){
		SQLiteDatabase db = helper.getWritableDatabase();
		int result = db.delete(table_NAME, "nid=?", new String[]{nid});
		db.close();
		return result;
	}
	
	/**
	 * A null where clause removes every row of the table, and the returned count is the number
	 * deleted.
	 */
	public int deleteAll(){
		SQLiteDatabase db = helper.getWritableDatabase();
		int result = db.delete(table_NAME, null, null);
		db.close();
		return result;
	}
	
	/**
	 * Returns an empty list, never null, when the table has no rows.
	 */
	public List<Car> findAll(){
		SQLiteDatabase db = helper.getWritableDatabase();
		List<Car> cars = new ArrayList<Car>();
		Cursor cursor = db.query(table_NAME, new String[]{"name","num","nid","price","pid"}, null, null, null, null, null);
		while(cursor.moveToNext()){	
			int pid = cursor.getInt(cursor.getColumnIndex("pid"));
			int nid = cursor.getInt(cursor.getColumnIndex("nid"));
			int num = cursor.getInt(cursor.getColumnIndex("num"));
			double price = cursor.getDouble(cursor.getColumnIndex("price"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			
			Car c = new Car();
			c.setGoods_id(nid);
			c.setName(name);
			c.setNum(num);
			c.setPrice(price);
			c.setPid(pid);
			cars.add(c);
		}
		
		cursor.close();
		db.close();
		return cars;
	}
	
	public int listSize(){
		SQLiteDatabase db = helper.getWritableDatabase();		
		// Sums quantities rather than counting rows: two rows with num 2 and 3 give 5.
		String sql = "SELECT sum(num) as count from car ";
		Cursor cursor = db.rawQuery(sql, null);	
		int count = 0;
		while(cursor.moveToNext()){	
			count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		cursor.close();
		db.close();
		return count;
	}

}
