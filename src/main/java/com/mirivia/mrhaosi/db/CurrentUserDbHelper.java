package com.mirivia.mrhaosi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirivia.mrhaosi.bo.entity.UserInfo;

/** 当前登录用户的本地存储 */
public class CurrentUserDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "current_user.db";
    private static final String TABLE = "current_user";
    /** 列的顺序即MyApplication.getCurrentUser()读取的顺序 */
    private static final String[] COLUMNS = {"userId", "username", "email", "tel", "sex", "photo", "regtime",
            "updateTime", "regip", "islock", "nickname", "growupval", "flag", "payPassword", "payerrorTime",
            "payerrorNum", "sessionId"};

    public CurrentUserDbHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (");
        for (int i = 0; i < COLUMNS.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(COLUMNS[i]).append(i == 0 ? " TEXT PRIMARY KEY" : " TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public Cursor select(String userId) {
        return getReadableDatabase().query(TABLE, COLUMNS, "userId=?", new String[]{userId}, null, null, null);
    }

    public void insert(UserInfo user) {
        getWritableDatabase().insert(TABLE, null, values(user));
    }

    /** 重新登录：覆盖本地保存的用户信息 */
    public void reLoginUpdate(UserInfo user) {
        getWritableDatabase().update(TABLE, values(user), "userId=?", new String[]{user.getUserId()});
    }

    public void update(String payPassword, String userId) {
        ContentValues cv = new ContentValues();
        cv.put("payPassword", payPassword);
        getWritableDatabase().update(TABLE, cv, "userId=?", new String[]{userId});
    }

    private ContentValues values(UserInfo u) {
        String[] v = {u.getUserId(), u.getUsername(), u.getEmail(), u.getTel(), u.getSex(), u.getPhoto(),
                u.getRegtime(), u.getUpdateTime(), u.getRegip(), u.getIslock(), u.getNickname(), u.getGrowupval(),
                u.getFlag(), u.getPayPassword(), u.getPayerrorTime(), u.getPayerrorNum(), u.getSessionId()};
        ContentValues cv = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            cv.put(COLUMNS[i], v[i]);
        }
        return cv;
    }
}
