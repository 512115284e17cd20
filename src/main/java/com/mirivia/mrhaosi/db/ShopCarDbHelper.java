package com.mirivia.mrhaosi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirivia.mrhaosi.bo.entity.CartEntity;
import com.mirivia.mrhaosi.bo.entity.Product;

/**
 * 购物车：每种商品一行（id, name, img, count, price）。
 * 每次调用都自己打开数据库，调用处close()之后还可以接着用。
 */
public class ShopCarDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "shop_car.db";
	private static final String TABLE_NAME = "shop_car";

	public ShopCarDbHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME
				+ " (id TEXT PRIMARY KEY, name TEXT, img TEXT, count INTEGER, price TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	/** 购物车里所有商品：0 id, 1 name, 2 img, 3 count, 4 price */
	public Cursor selectAll() {
		return getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null);
	}

	/** 购物车里的某个商品，没有则为空 */
	public Cursor select(String productId) {
		return getReadableDatabase().query(TABLE_NAME, null, "id=?", new String[] { productId }, null, null, null);
	}

	/** 商品数量加count（没有就新加一行） */
	public void changeData(Product product, int count) {
		change(product.getId(), product.getName(), product.getHttpMobImg(), product.getFlexiblePrice(), count);
	}

	/** 购物车页面里改数量，减到0就删掉这一行 */
	public void changeDataCart(CartEntity cart, int count) {
		change(cart.getId(), cart.getName(), cart.getImg(), cart.getPrice(), count);
	}

	private void change(String id, String name, String img, String price, int count) {
		Cursor cursor = select(id);
		boolean inCart = cursor.moveToFirst();
		if (inCart) {
			count += cursor.getInt(3);
		}
		cursor.close();
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("count", count);
		if (count <= 0) {
			db.delete(TABLE_NAME, "id=?", new String[] { id });
		} else if (inCart) {
			db.update(TABLE_NAME, values, "id=?", new String[] { id });
		} else {
			values.put("id", id);
			values.put("name", name);
			values.put("img", img);
			values.put("price", price);
			db.insert(TABLE_NAME, null, values);
		}
	}

	/** 购物车里商品的种类数 */
	public int getKindCount() {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_NAME);
	}

	/** 清空购物车 */
	public void clean() {
		getWritableDatabase().delete(TABLE_NAME, null, null);
	}
}
