package com.cms.iermu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class cmsUtilsTest {

	@Test
	public void bytesReadInEitherOrder() {
		byte[] b = {0x12, 0x34, 0x56, 0x78};
		assertEquals(0x12345678, cmsUtils.ByteArrayToint(b, 0));
		assertEquals(0x78563412, cmsUtils.ByteArrayToint(b, 0, false));
		assertArrayEquals(b, cmsUtils.htonl(0x12345678));
		assertArrayEquals(b, cmsUtils.getByteFromInt(0x78563412));
		assertEquals((short) 0x3456, cmsUtils.decodeShort(b, 1));
		assertArrayEquals(new byte[] {(byte) 0xab, 0x01}, cmsUtils.hexStringToBytes("AB01"));
		assertEquals("{\"main_cmd\":75,\"sub_cmd\":43,\"param_len\":2,\"params\":\"81ff\"}",
				cmsUtils.getUserCmdJSON(75, (byte) 43, new byte[] {(byte) 0x81, (byte) 0xff}));
	}

	@Test
	public void splitIsLiteralAndKeepsEmptyParts() {
		assertArrayEquals(new String[] {"", "apps", "iermu", "clip", "x"}, cmsUtils.split("/apps/iermu/clip/x", "/"));
		assertArrayEquals(new String[] {"192", "168", "1", ""}, cmsUtils.split("192.168.1.", "."));
		assertArrayEquals(new String[] {"ab"}, cmsUtils.split("ab", ":"));
	}

	@Test
	public void timesPackAndUnpack() {
		assertEquals("08:00:00", cmsUtils.getCmsTaskTime(524288));
		assertArrayEquals(new int[] {18, 5, 9}, cmsUtils.getYMDHmS("18:05:09", false));
		assertEquals("24:30:05", cmsUtils.getNewTime("23:30:00", "01:00:05"));

		int t = ((2015 - 1984) << 26) | (6 << 22) | (1 << 17) | (12 << 12) | (34 << 6) | 56;
		assertEquals(t, cmsUtils.getCmsTime("2015-06-01 12:34:56", 0));
		byte[] b = cmsUtils.getByteFromInt(t);
		assertEquals("2015-06-01", cmsUtils.getDateFromByte(b, 0));
		assertEquals("12:34:56", cmsUtils.getTimeFromByte(b, 0, false));
		assertEquals("01:01:01", cmsUtils.getTimeLen(cmsUtils.getByteFromInt(3661), 0));
	}
}
