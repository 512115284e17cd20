package com.mirivia.mrhaosi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.RunApp;
import com.mirivia.mrhaosi.TestSupport;
import com.mirivia.mrhaosi.activity.user.LoginActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Catalogue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void theHomePageShowsTheStandInsDishesAndGetRaisesTheCartBadge() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> main.findViewById(R.id.errorImage).isClickable());
        List<String> shown = RunApp.texts(main.getWindow().getDecorView());
        for (Catalogue.Dish d : Catalogue.dishes) {
            if (d.todaySpecial) {
                assertTrue(d.name, shown.contains(d.name));
            }
        }
        TextView cartNum = (TextView) main.findViewById(R.id.cartNum);
        assertEquals("0", cartNum.getText().toString());
        main.findViewById(R.id.get).performClick();
        assertEquals("1", cartNum.getText().toString());
    }

    @Test
    public void theThirdTabWhileLoggedOutStartsLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout3).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
