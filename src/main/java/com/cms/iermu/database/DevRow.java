/*
 * Maps one device entry, including its NAT and playback settings, to and from Android database
 * rows. createContentValues builds the values for a write without _id, and setFromCursor refills
 * every field by column position, so both must agree on the column layout.
 */
package com.cms.iermu.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class DevRow implements Serializable{
	private static final long serialVersionUID = 1L;
	public int _id;
    public String name;
    public String url;
    public String type;
    public String username;
    public String password;
    public String port;
    
    public String ch_num;
    public String nat_id;
    public String nat_server;
    public String nat_port;
    public String nat_on;
    
    public String rec_expire_on;
    public String liveplay_mode;
    
    public String nas_on;

    public static final int MAX_LENGTH_NAME = 25;

    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("url", url);
        values.put("type", type);
        values.put("username", username);
        values.put("password", password);
        values.put("port", port);
        values.put("ch_num", ch_num);
        values.put("nat_id", nat_id);
        values.put("nat_server", nat_server);
        values.put("nat_port", nat_port);
        values.put("nat_on", nat_on);
        // rec_expire_on is kept in the alarm_on column, and the next two fields reuse the generic
        // extra1 and extra2 columns.
        values.put("alarm_on", rec_expire_on);
        values.put("extra1", liveplay_mode);
        values.put("extra2", nas_on);
        return values;
    }

    /**
     * Reads by index, so the query must return _id first and then the fourteen columns in the
     * order createContentValues puts them.
     */
    public void setFromCursor(Cursor c) {
        _id = c.getInt(0);
        name = c.getString(1);
        url = c.getString(2);
        type = c.getString(3);        
        username = c.getString(4);
        password = c.getString(5);
        port = c.getString(6);
        
        ch_num = c.getString(7);
        nat_id = c.getString(8);
        nat_server = c.getString(9);
        nat_port = c.getString(10);
        nat_on = c.getString(11);
        
        rec_expire_on = c.getString(12);
        
        liveplay_mode = c.getString(13);
        
        nas_on = c.getString(14);
    }
}
