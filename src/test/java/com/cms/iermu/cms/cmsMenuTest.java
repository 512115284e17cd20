package com.cms.iermu.cms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the iermu helpers need no app start
public class cmsMenuTest {

	@Test
	public void devIdIsTheMacAsANumber() {
		assertEquals("73588229205", cmsMenu.getDevIDByMac("00:11:22:33:44:55"));
		assertArrayEquals(new byte[] {0x00, 0x11, 0x22, 0x33, 0x44, 0x55}, cmsMenu.getMacByDevID("73588229205"));
		// Wi-Fi Direct MAC: first byte is 2 more
		assertEquals("73588229205", cmsMenu.getDevIDByMac("02:11:22:33:44:55", true));
		assertEquals("281474976710655", cmsMenu.getDevIDByMac(cmsMenu.getMacByDevID("281474976710655")));
	}
}
