/*
 * Maps one camera entry to and from Android database rows, keeping the instance, enabled flag,
 * device ID and option bits in the generic extra1 to extra4 columns; setOption changes the bit
 * field that createContentValues then writes out as text.
 */
package com.cms.iermu.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.cms.iermu.cmsUtils;

import java.io.Serializable;

public class CameraRow implements Serializable {
    public int _id;
    public String name;
    public String type;
    public String url;
    public String username;
    public String password;
    public String camInstance;
    public String enabled;
    public String devId;
    public int bitOptions = 0;

    public static final int MAX_LENGTH_NAME = 25;

    /**
     * Cuts names of 25 or more characters to their first 25, so a 30-character name keeps only its
     * first 25; null and shorter names come back as given.
     */
    public static String filterName(String strName) {
        String ret = strName;
        if (ret != null && ret.length() >= 25) {
            ret = strName.substring(0,25);
        }

        return ret;
    }

    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("type", type);
        values.put("url", url);
        values.put("username", username);
        values.put("password", password);
        values.put("extra1", camInstance);
        values.put("extra2", enabled);
        values.put("extra3", devId);
        values.put("extra4", Integer.toString(bitOptions));
        return values;
    }

    public void setFromCursor(Cursor c) {
        _id = c.getInt(0);
        name = c.getString(1);
        type = c.getString(2);
        url = c.getString(3);
        username = c.getString(4);
        password = c.getString(5);
        camInstance = c.getString(6);
        enabled = c.getString(7);
        devId = c.getString(8);
        // The option bits are stored as text, so they are parsed back here, with 0 passed to
        // cmsUtils.toint as the fallback value.
        bitOptions = cmsUtils.toint(c.getString(9), 0);
    }

	public int setOption(int option, boolean value) {
		bitOptions = com.cms.iermu.cmsUtils.setOption(bitOptions, option, value);
		return bitOptions;
	}
}
