package com.mirivia.mrhaosi.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.mirivia.mrhaosi.bo.entity.CartEntity;
import com.mirivia.mrhaosi.bo.entity.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopCarDbHelperTest {
    private final ShopCarDbHelper db = new ShopCarDbHelper(RuntimeEnvironment.getApplication());

    private static Product product(String id) {
        Product p = new Product();
        p.setId(id);
        p.setName("菜" + id);
        p.setHttpMobImg("http://www.shop.example/img/" + id + ".jpg");
        p.setFlexiblePrice("12.5");
        return p;
    }

    private String count(String id) {
        Cursor c = db.select(id);
        String count = c.moveToFirst() ? c.getString(3) : null;
        c.close();
        return count;
    }

    @Test
    public void addingTheSameProductAgainSumsItsCount() {
        db.changeData(product("1"), 1);
        db.changeData(product("1"), 2);
        db.changeData(product("2"), 1);
        assertEquals("3", count("1"));
        assertEquals(2, db.getKindCount());
    }

    @Test
    public void aChangeDownToZeroDeletesTheRowAndCleanEmptiesTheCart() {
        db.changeData(product("1"), 2);
        db.changeData(product("2"), 1);
        db.close();
        Cursor all = db.selectAll();
        all.moveToFirst();
        CartEntity first = new CartEntity();
        first.setId(all.getString(0));
        first.setName(all.getString(1));
        first.setImg(all.getString(2));
        first.setCount(all.getString(3));
        first.setPrice(all.getString(4));
        all.close();

        db.changeDataCart(first, -1);
        assertEquals("1", count("1"));
        db.changeDataCart(first, -1);
        assertEquals(null, count("1"));
        assertEquals(1, db.getKindCount());

        db.clean();
        assertEquals(0, db.getKindCount());
    }
}
