/*
 * Stores cameras, devices and push-alarm records in a local SQLite database through a nested
 * SQLiteOpenHelper. The constructor builds demo insert statements, and the helper runs them when
 * it creates the tables, so a fresh database starts with one device and four cameras. Callers must
 * construct the object and call open() before any query or write, then call close() when done,
 * because every other method uses the handle that open() stores. Cameras refer to their device
 * through the extra3 column, which the same-device delete, fetch and update methods match on. Rows
 * enter and leave as CameraRow, DevRow and AlminfoRow objects.
 */
package com.cms.iermu.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WebCamCamerasDb {
	private static final String TAG = WebCamCamerasDb.class.getSimpleName();
	private static final String DATABASE_NAME = "datadb";
	private static final int DATABASE_VERSION = 1;
	private static String TABLE_CAMERAS = "cameras";
	public static String TABLE_DEVS = "devs";
	public static String TABLE_ALM_INFO = "push_alarm";
	/**
	 * These are static, but only the constructor fills them and DatabaseHelper.onCreate reads
	 * them, so they hold SQL only after an instance exists.
	 */
	private static String DATABASE_ADD_DEMO_CAMERAS;
	private static String DATABASE_ADD_DEMO_DEVS;


	private static final String DATABASE_CREATE_CAMERAS = "create table " + TABLE_CAMERAS + "(_id integer primary key autoincrement, "
			+ "name text not null," + "type text not null," + "url text not null," + "username text," + "password text,"
			+"extra1 text," + "extra2 text," + "extra3 text," + "extra4 text"
			+ ");";
	/**
	 * The nat_* and alarm_on columns have no declared type, so SQLite keeps whatever values are
	 * given; isHaveDevAlmON compares alarm_on against the text 'true'.
	 */
	private static final String DATABASE_CREATE_DEVS = "create table " + TABLE_DEVS + "(_id integer primary key autoincrement, "
			+ "name text not null," + "url text not null," + "type text not null," + "username text," + "password text,"+ "port text,"+ "ch_num text,"+ "nat_id,nat_server,nat_port,nat_on,alarm_on," + "extra1 text," + "extra2 text," + "extra3 text," + "extra4 text"
			+ ");";
	private static final String DATABASE_CREATE_ALARM_INFO = "create table " + TABLE_ALM_INFO + "(_id integer primary key autoincrement, "
			+ "dvr_name text not null,natid text not null,alm_ch text not null,alm_ch_name text not null," + "alm_event text,alm_time text,rec_time text,rec_flag text," + "extra1 text," + "extra2 text," + "extra3 text," + "extra4 text"
			+ ");";
	/**
	 * Column order here fixes the cursor positions the row classes read, and fetchAllRows picks
	 * its sort columns by index into these arrays.
	 */
	private static final String[] DATABASE_COLUMNS_CAMERA = new String[] { "_id", "name", "type", "url", "username", "password", "extra1", "extra2", "extra3", "extra4" };
	private static final String[] DATABASE_COLUMNS_DEV = new String[] { "_id", "name", "url", "type", "username", "password","port","ch_num", "nat_id", "nat_server", "nat_port", "nat_on", "alarm_on", "extra1", "extra2", "extra3", "extra4" };
	private static final String[] DATABASE_COLUMNS_ALM_INFO = new String[] { "_id", "dvr_name", "natid", "alm_ch", "alm_ch_name", "alm_event", "alm_time", "rec_time", "rec_flag", "extra1", "extra2", "extra3", "extra4"};

	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;
	private final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * SQLiteOpenHelper calls this only when the database file is first created. Devices are
		 * inserted before cameras, so in the new autoincrement table the demo device gets _id 1,
		 * which matches the '1' the demo cameras store in extra3.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE_CAMERAS);
			db.execSQL(DATABASE_CREATE_DEVS);
			db.execSQL(DATABASE_CREATE_ALARM_INFO);
			db.execSQL(DATABASE_ADD_DEMO_DEVS);
			db.execSQL(DATABASE_ADD_DEMO_CAMERAS);
		}

		/**
		 * Runs when DATABASE_VERSION is raised above the stored version; it drops all three
		 * tables, losing every stored camera, device and alarm, then rebuilds them with demo data.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + "cameras");
			db.execSQL("DROP TABLE IF EXISTS " + "devs");
			db.execSQL("DROP TABLE IF EXISTS " + "push_alarm");
			onCreate(db);
		}
	}

	/**
	 * Only keeps the context and prepares the demo SQL; nothing is opened until open().
	 */
	public WebCamCamerasDb(Context ctx) {
		mCtx = ctx;
		String strCH = "cam";
		// UNION ALL joins four SELECTs into one insert: cam01 to cam04, with extra1 set to 1
		// through 4, extra2 set to 'true' and extra3 set to '1' on each row.
		DATABASE_ADD_DEMO_CAMERAS = "insert into cameras(name, type, url, username, password, extra1, extra2, extra3, extra4) "
				+ "SELECT '"+strCH+"01', 'CMS DVR', '', '88888888', '88888888', '1', 'true', '1', '0' "
				+ "UNION ALL SELECT '"+strCH+"02', 'CMS DVR', '', '88888888', '88888888', '2', 'true', '1', '0' "
				+ "UNION ALL SELECT '"+strCH+"03', 'CMS DVR', '', '88888888', '88888888', '3', 'true', '1', '0' "
				+ "UNION ALL SELECT '"+strCH+"04', 'CMS DVR', '', '88888888', '88888888', '4', 'true', '1', '0' ";
		DATABASE_ADD_DEMO_DEVS = "insert into "+TABLE_DEVS+"(name,url,type,username,password,port,ch_num,nat_id,nat_server,nat_port,nat_on,alarm_on)"+" VALUES('demo_dvr', '', 'CMS DVR', '88888888', '88888888', '3357', '4', '69174341771', 'relay.example', '3368', 'true', 'true')";
	}

	/**
	 * If open() was never called, mDbHelper is null and nothing happens; exceptions from closing
	 * are printed, not thrown.
	 */
	public void close() {
		if (mDbHelper != null) {
			try {
				mDbHelper.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails. Any table name
	 * other than cameras or devs writes to push_alarm, and row must then be an AlminfoRow or the
	 * cast throws ClassCastException.
	 */
	public long createRow(Object row, String tableName) {
		if(tableName.equals(TABLE_CAMERAS)){
			return mDb.insert(TABLE_CAMERAS, null, ((CameraRow) row).createContentValues());
		}else if(tableName.equals(TABLE_DEVS)){
			return mDb.insert(TABLE_DEVS, null, ((DevRow) row).createContentValues());
		}else{
			return mDb.insert(TABLE_ALM_INFO, null, ((AlminfoRow) row).createContentValues());
		}
	}

	public void deleteAll(String tableName) {
		// With a null where clause, every row of the named table is deleted.
		mDb.delete(tableName, null, null);
	}
	/**
	 * Removes every camera whose extra3 holds devId as decimal text; for example, devId 1 matches
	 * the demo cameras' '1'.
	 */
	public void deleteSameDev(long devId) {
			mDb.delete(TABLE_CAMERAS, "extra3='"+ Long.toString(devId)+"'" , null);
	}
	public void deleteRow(long rowId, String tableName) {
		mDb.delete(tableName, "_id=" + rowId
				, null);
	}
	/**
	 * Returns the _id of the first device with exactly this url, or -1 when none matches or the
	 * database is not open.
	 */
	public Integer fetchIdByUrl(String strUrl){
		Integer ret = -1;
		if(mDb.isOpen()){
			Cursor c = mDb.query(TABLE_DEVS, DATABASE_COLUMNS_DEV, "url=?", new String[] { String.valueOf(strUrl) }, null, null, null);
			if(c.getCount()>0){
				c.moveToFirst();
				DevRow dev = new DevRow();
				dev.setFromCursor(c);
				ret = dev._id;
			}
			c.close();
		}
		return ret;
	}
	/**
	 * Returns null when no device has this NAT id; if several match, the first row of the cursor
	 * wins.
	 */
	public DevRow fetchDevByNatID(String strNatID){
		DevRow dev=null;
		Cursor c = mDb.query(TABLE_DEVS, DATABASE_COLUMNS_DEV, "nat_id=?", new String[] { String.valueOf(strNatID) }, null, null, null);
		if(c.getCount()>0){
			c.moveToFirst();
			dev = new DevRow();
			dev.setFromCursor(c);
		}
		c.close();
		return dev;
	}
	public Integer fetchIdByNatID(String strNatID){
		Integer ret = -1;
		Cursor c = mDb.query(TABLE_DEVS, DATABASE_COLUMNS_DEV, "nat_id=?", new String[] { String.valueOf(strNatID) }, null, null, null);
		if(c.getCount()>0){
			c.moveToFirst();
			DevRow dev = new DevRow();
			dev.setFromCursor(c);
			ret = dev._id;
		}
		c.close();
		return ret;
	}

	public String fetchDevNameByNatID(String strNatID){
		String ret = null;
		Cursor c = mDb.query(TABLE_DEVS, DATABASE_COLUMNS_DEV, "nat_id=?", new String[] { String.valueOf(strNatID) }, null, null, null);
		if(c.getCount()>0){
			c.moveToFirst();
			DevRow dev = new DevRow();
			dev.setFromCursor(c);
			ret = dev.name;
		}
		c.close();
		return ret;
	}
	/**
	 * Reads the name kept on alarm records, not on devs, so it answers whenever an alarm was
	 * stored for the NAT id, even with no matching devs row.
	 */
	public String fetchDevNameByNatIDFromAlmTBL(String strNatID){
		String ret = null;
		Cursor c = mDb.query(TABLE_ALM_INFO, DATABASE_COLUMNS_ALM_INFO, "natid=?", new String[] { String.valueOf(strNatID) }, null, null, null);
		if(c.getCount()>0){
			c.moveToFirst();
			AlminfoRow dev = new AlminfoRow();
			dev.setFromCursor(c);
			ret = dev.dvr_name;
		}
		c.close();
		return ret;
	}

	public Cursor fetchAllCursor(String tableName) {
		// The == tests compare references, so only the TABLE_CAMERAS constant or the interned
		// literal "cameras" selects cameras; any other value reads devs. Rows come ordered by
		// name.
		String s = tableName=="cameras"?TABLE_CAMERAS:TABLE_DEVS;
		Cursor ret = mDb.query(s, s==TABLE_CAMERAS?DATABASE_COLUMNS_CAMERA:DATABASE_COLUMNS_DEV, null, null, null, null,"name");
		return ret;
	}
	/**
	 * For cameras, only rows whose extra2 is null or 'true' are returned; for any other name, all
	 * devs rows come back with no filter or ordering.
	 */
	public Cursor fetchAllEnabledCursor(String tableName) {
		Cursor ret = null;
		if(tableName == TABLE_CAMERAS){
			ret = mDb.query(TABLE_CAMERAS, DATABASE_COLUMNS_CAMERA, "extra2 is null or extra2='true'", null, null, null, null);
		}else{
			ret = mDb.query(TABLE_DEVS, DATABASE_COLUMNS_DEV, null, null, null, null, null);
		}

		return ret;
	}

	/**
	 * devId is matched against the extra3 text of cameras; the result is a list of CameraRow,
	 * empty when none match.
	 */
	public List fetchSameDevCursor(String devId) {
		List ret = new ArrayList();

		Cursor c = mDb.query(TABLE_CAMERAS, DATABASE_COLUMNS_CAMERA, "extra3=?", new String[] { String.valueOf(devId) }, null, null, null);
		int numRows = c.getCount();
		c.moveToFirst();
		for (int i = 0; i < numRows; i++) {
			CameraRow row = new CameraRow();
			row.setFromCursor(c);
			ret.add(row);
			c.moveToNext();
		}
		c.close();
		return ret;
	}

	/**
	 * bEnabledOnly filters only cameras, and devs are always returned in full. A SQLException is
	 * logged, and the list collected so far is returned instead of the exception.
	 */
	public List fetchAllRows(boolean bEnabledOnly,boolean bSort,String tableName) {
		ArrayList ret = new ArrayList();
		try {
			Cursor c;
			if(tableName=="devs"){
				c = mDb.query(TABLE_DEVS, DATABASE_COLUMNS_DEV, null, null, null, null, bSort ? DATABASE_COLUMNS_DEV[1] : null);
			}
			else {
				// Index 8 of DATABASE_COLUMNS_CAMERA is extra3 and index 1 is name, so sorting
				// gives "extra3,name", which groups each device's cameras and orders them by name
				// within the group.
				c = mDb.query(TABLE_CAMERAS, DATABASE_COLUMNS_CAMERA, null, null, null, null, bSort ? DATABASE_COLUMNS_CAMERA[8]+","+DATABASE_COLUMNS_CAMERA[1] : null);
			}

			int numRows = c.getCount();
			c.moveToFirst();
			if(tableName=="devs"){
				for (int i = 0; i < numRows; ++i) {
					DevRow row = new DevRow();
					row.setFromCursor(c);
					ret.add(row);
					c.moveToNext();
				}
			} else {
				for (int i = 0; i < numRows; ++i) {
					CameraRow row = new CameraRow();
					row.setFromCursor(c);
					boolean bEnabled = false;
					if(bEnabledOnly){
						// A null enabled value counts as enabled, as does any text that
						// Boolean.parseBoolean reads as true.
						if (row.enabled == null || Boolean.parseBoolean(row.enabled))
							bEnabled = true;
						if (bEnabled) {
							ret.add(row);
						}
					}else{
						ret.add(row);
					}
					c.moveToNext();
				}
			}

			c.close();
		} catch (SQLException e) {
			Log.e("booga", e.toString());
		}
		return ret;
	}


	/**
	 * Never returns null: if no row has this id, a fresh CameraRow comes back with _id set to -1,
	 * so callers must test _id. fetchDevRow and fetchAlminfoRow follow the same rule.
	 */
	public CameraRow fetchRow(long rowId) {
		CameraRow cameraRow = new CameraRow();
		Cursor c = mDb.query(true, TABLE_CAMERAS, DATABASE_COLUMNS_CAMERA, "_id=" + rowId, null, null, null, null, null);

		if (c.getCount() <= 0) {
			cameraRow._id = -1;
		} else {
			c.moveToFirst();
			cameraRow.setFromCursor(c);
		}
		
		c.close();
		
		return cameraRow;	
	}
	
	public DevRow fetchDevRow(long rowId) {
		DevRow devRow = new DevRow();
		Cursor c = mDb.query(true, TABLE_DEVS, DATABASE_COLUMNS_DEV, "_id=" + rowId, null, null, null, null, null);

		if (c.getCount() <= 0) {
			devRow._id = -1;
		} else {
			c.moveToFirst();
			devRow.setFromCursor(c);
		}

		c.close();

		return devRow;
	}
	public AlminfoRow fetchAlminfoRow(long rowId) {
		AlminfoRow alminfoRow = new AlminfoRow();
		Cursor c = mDb.query(true, TABLE_ALM_INFO, DATABASE_COLUMNS_ALM_INFO, "_id=" + rowId, null, null, null, null, null);

		if (c.getCount() <= 0) {
			alminfoRow._id = -1;
		} else {
			c.moveToFirst();
			alminfoRow.setFromCursor(c);
		}

		c.close();

		return alminfoRow;
	}
	/**
	 * Rows come newest-inserted first, ordered by _id descending.
	 */
	public List<AlminfoRow> fetchAlminfoRowByNatID(String natId) {
		ArrayList<AlminfoRow> alminfoRows = new ArrayList<AlminfoRow>();
		Cursor c = mDb.query(true, TABLE_ALM_INFO, DATABASE_COLUMNS_ALM_INFO, "natid=?", new String[] { String.valueOf(natId) }, null, null, "_id desc", null);

		int numRows = c.getCount();
		c.moveToFirst();
		for (int i = 0; i < numRows; ++i) {
			AlminfoRow row = new AlminfoRow();
			row.setFromCursor(c);
			alminfoRows.add(row);
			c.moveToNext();
		}
		c.close();

		return alminfoRows;
	}
	/**
	 * Returns true if an alarm with the same NAT id, alarm time and channel is already stored, so
	 * it can serve as a duplicate check before createRow.
	 */
	public boolean fetchAlminfoRowByAlm(String natId,String sAlmTime,String sAlmCH) {
		boolean ret = false;
		Cursor c = mDb.query(true, TABLE_ALM_INFO, DATABASE_COLUMNS_ALM_INFO, "natid=? and alm_time=? and alm_ch=?",
				new String[] { String.valueOf(natId), String.valueOf(sAlmTime), String.valueOf(sAlmCH) }, null, null, "_id desc", null);

		if(c.getCount()>0){
			ret =true;
		}
		c.close();

		return ret;
	}
	public List<AlminfoRow> fetchAllAlminfoRow() {
		ArrayList<AlminfoRow> alminfoRows = new ArrayList<AlminfoRow>();
		// Ordered by the alm_time text in descending order, compared as strings.
		Cursor c = mDb.query(true, TABLE_ALM_INFO, DATABASE_COLUMNS_ALM_INFO, null, null, null, null, "alm_time desc", null);
		int numRows = c.getCount();
		c.moveToFirst();
		for (int i = 0; i < numRows; ++i) {
			AlminfoRow row = new AlminfoRow();
			row.setFromCursor(c);
			alminfoRows.add(row);
			c.moveToNext();
		}
		c.close();

		return alminfoRows;
	}
	/**
	 * Boolean.toString(true) escaped gives 'true', so this is true when at least one device has
	 * alarm_on set to the text 'true'.
	 */
	public boolean isHaveDevAlmON() {
		boolean ret = false;
		DevRow devRow = new DevRow();
		Cursor c = mDb.query(true, TABLE_DEVS, DATABASE_COLUMNS_DEV, "alarm_on="+ DatabaseUtils.sqlEscapeString(Boolean.toString(true))
				, null, null, null, null, null);

		if (c.getCount() > 0) {
			ret = true;
		}

		c.close();

		return ret;
	}

	/**
	 * Needs open() first, because mDb stays null until then.
	 */
	public boolean isOpen() {
		return mDb.isOpen();
	}

	/**
	 * Unlike fetchRow, this returns null when no camera has the name; the name is escaped with
	 * sqlEscapeString before it goes into the where clause.
	 */
	public CameraRow fetchRowByCameraName(String cameraName) {
		CameraRow cameraRow = null;
		Cursor c = mDb.query(true, TABLE_CAMERAS, DATABASE_COLUMNS_CAMERA, "name="+ DatabaseUtils.sqlEscapeString(cameraName), null, null, null, null, null);

		if(c.getCount() > 0)
		{
			c.moveToFirst();

			cameraRow = new CameraRow();
			cameraRow.setFromCursor(c);
		}

		c.close();
		
		return cameraRow;	
	}

	/**
	 * getWritableDatabase creates or upgrades the file through DatabaseHelper as needed and can
	 * throw; returning this lets construction and opening be chained.
	 */
	public WebCamCamerasDb open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;

	}

	/**
	 * The == test matches only the TABLE_CAMERAS constant or the literal "cameras"; any other name
	 * treats row as a DevRow and updates devs. Every column from createContentValues is
	 * overwritten on the row with the matching _id.
	 */
	public void updateRow(Object row, String tableName) {
		ContentValues args;
		if(tableName==TABLE_CAMERAS){
			args = ((CameraRow) row).createContentValues();
			mDb.update(TABLE_CAMERAS, args, "_id=" + ((CameraRow) row)._id, null);
		}else{
			args = ((DevRow) row).createContentValues();
			mDb.update(TABLE_DEVS, args, "_id=" + ((DevRow) row)._id, null);
		}

	}
	/**
	 * Copies url, username and password to every camera whose extra3 equals row._id, so the row
	 * passed in supplies a device id, not a camera id; SQLite table names ignore case, so CAMERAS
	 * refers to cameras.
	 */
	public void updateSameDevRow(CameraRow row){
		mDb.execSQL("UPDATE CAMERAS SET url=?,username=?,password=? WHERE extra3=?",
				new Object[] { String.valueOf(row.url), String.valueOf(row.username), String.valueOf(row.password), String.valueOf(row._id) });
	}
	/**
	 * Changes dvr_name on every alarm stored for this NAT id, which keeps
	 * fetchDevNameByNatIDFromAlmTBL in step with a renamed device.
	 */
	public void updatePushDvrnameByDevID(String strDvrName,String strDevID){
		mDb.execSQL("UPDATE push_alarm SET dvr_name=? WHERE natid=?",
				new Object[] { String.valueOf(strDvrName), String.valueOf(strDevID) });
	}

}
