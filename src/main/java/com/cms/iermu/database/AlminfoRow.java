/*
 * Maps one alarm record to and from Android database rows: createContentValues builds the column
 * values for a write, and setFromCursor refills the fields from a query result by position.
 */
package com.cms.iermu.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class AlminfoRow implements Serializable{
	private static final long serialVersionUID = 1L;
	public int _id;
    public String dvr_name;
    public String natid;
    public String alm_ch;
    public String alm_ch_name;
    public String alm_event;
    public String alm_time;
    public String rec_time;
    public String rec_flag;
    
    public static final int MAX_LENGTH_NAME = 25;
    
    public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		values.put("dvr_name", dvr_name);
		values.put("natid", natid);
		values.put("alm_ch", alm_ch);
		values.put("alm_ch_name", alm_ch_name);
		values.put("alm_event", alm_event);
		values.put("alm_time", alm_time);
		values.put("rec_time", rec_time);
		values.put("rec_flag", rec_flag);
		return values;
	}
	
	/**
	 * Reads by index, so the query must return _id first and then the other eight columns in the
	 * order createContentValues writes them.
	 */
	public void setFromCursor(Cursor c){
		_id = c.getInt(0);
		dvr_name = c.getString(1);
		natid = c.getString(2);
		alm_ch = c.getString(3);
		alm_ch_name = c.getString(4);
		alm_event = c.getString(5);
		alm_time = c.getString(6);
		rec_time = c.getString(7);
		rec_flag = c.getString(8);
	}
}
