package com.cms.iermu.baidu.pcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cms.iermu.baidu.pcsErr;
import com.cms.iermu.cms.cmsCmdStruct;
import com.cms.iermu.cms.cmsMenu;
import com.cms.iermu.cms.cmsRecStruct;
import com.cms.iermu.cms.cmsThumbnailStruct;
import com.cms.iermu.cmsUtils;
import com.mirivia.mrhaosi.TestSupport;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.cloud.BaiduCloud;
import standin.cloud.InfoCamera;

/** The Baidu PCS client's jobs, through its public calls, against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class pcsTest {
	final pcsErr err = new pcsErr(-1, "");

	@Before
	public void startCloud() {
		cmsUtils.getRes(RuntimeEnvironment.getApplication(), "app_name", "string");
		TestSupport.startWhenFree(BaiduCloud::start);
		BaiduCloud.addApp(cmsUtils.getMetaValue(""), cmsUtils.getMetaValue("a"), cmsUtils.getMetaValue("s"),
				cmsUtils.getMetaValue("p"), cmsUtils.getMetaValue("w"));
	}

	/** A new Baidu user signed in through OAuth: {access_token, refresh_token}. */
	static String[] signUp(String name) {
		BaiduCloud.addUser(name, "pw");
		return pcs.getAccessToken(BaiduCloud.signIn(name, "pw"), new pcsErr(-1, ""));
	}

	/** A new user with one registered camera that is online: {access_token, stream_id}. */
	static String[] camera(String user, String dev) {
		String tok = signUp(user)[0];
		String sid = pcs.registerDev(dev, tok, user + "的摄像机");
		BaiduCloud.connect(dev, new InfoCamera(dev));
		return new String[] {tok, sid};
	}

	@Test
	public void tokensAndUser() {
		BaiduCloud.addUser("ann", "pw");
		String code = BaiduCloud.signIn("ann", "pw");
		String[] tok = pcs.getAccessToken(code, err);
		assertEquals("ann", pcs.getUserInfo(tok[0]).strUName);
		assertNull(pcs.getAccessToken(code, err)); // a code is good once
		assertEquals(-4, err.getErrCode());
		assertTrue(pcs.getUserInfo("bad").strUName.contains("110"));

		String uid = pcs.getUserInfo(tok[0]).strUID;
		assertNotNull(pcs.getTokenFromIermu(cmsUtils.getMetaValue(""), "ann", "pw", uid, err));
		assertNull(pcs.getTokenFromIermu(cmsUtils.getMetaValue(""), "ann", "wrong", uid, err));
		assertEquals(-1, err.getErrCode());
		String[] pwTok = pcs.getTokenFromIermu(cmsUtils.getMetaValue("a"), cmsUtils.getMetaValue("s"), "ann", "pw", uid, err);
		assertEquals("ann", pcs.getUserInfo(pwTok[0]).strUName);

		// device tokens: the owner leaves his refresh token, then a token is had for his camera
		pcs.registerDev("1001", tok[0], "门口");
		assertNull(pcs.getAccessToken("1001", tok[0], err));
		assertTrue(pcs.addAccessToken(tok[0], tok[1], err));
		String devTok = pcs.getAccessToken("1001", tok[0], err);
		assertEquals("1001", pcs.getMyCamList(devTok, err)[0].devID);
		assertFalse(pcs.addAccessToken("bad", tok[1], err));
		assertEquals(110, err.getErrCode());
	}

	@Test
	public void registerCamera() {
		String tok = signUp("bob")[0];
		String sid = pcs.registerDev("1002", tok, "客厅");
		assertEquals(32, sid.length());
		assertEquals("-1", pcs.registerDev("1002", tok, "客厅"));
		assertEquals("-2", pcs.registerDev("1003", "bad", "客厅"));
		assertTrue(pcs.checkDev("1002", err));
		assertArrayEquals(new String[] {sid, "客厅"}, pcs.getMyCamStreamID(tok, "1002"));
		assertEquals("200", pcs.updateDevDesc("1002", tok, "卧室"));
		assertEquals("卧室", pcs.getMyCamStreamID(tok, "1002")[1]);
		assertEquals("404", pcs.updateDevDesc("1003", tok, "卧室"));
		assertNotNull(pcs.unregisterDev("1002", tok));
		assertFalse(pcs.checkDev("1002", err));
		assertNull(pcs.getMyCamStreamID(tok, "1002"));
	}

	@Test
	public void myCamerasAndState() {
		String tok = signUp("cat")[0];
		pcs.registerDev("1005", tok, "车库"); // never comes online
		String[] cam = {tok, pcs.registerDev("1004", tok, "大门")};
		BaiduCloud.connect("1004", new InfoCamera("1004"));
		cmsUtils.baiduDevStruct[] list = pcs.getMyCamList(tok, err);
		assertEquals(2, list.length);
		assertEquals("1004", list[0].devID); // online cameras first
		assertEquals(cam[1], list[0].devStreamID);
		assertEquals(1, pcs.getDevList(cam[0], new String[] {"1005"}, err).length);
		assertEquals(5, pcs.getDevStatus(cam[0], "1004", cam[1]));
		assertEquals(0, pcs.getDevStatus(cam[0], "1005", null));
		assertEquals(-3, pcs.getDevStatus(cam[0], "9999", null));
		assertEquals("rtmp://live.pcs.baidu.com:1935/live", pcs.getCtrlCHRtmpServer(cam[0], "1004", cam[1]));

		String[] share = pcs.createShareDev(cam[0], "1004", "2");
		cmsUtils.baiduDevStruct[] byShare = pcs.getDevList(new String[][] {{share[0], share[1]}, {"nope", share[1]}}, err);
		assertEquals("1004", byShare[0].devID);
		assertNull(byShare[1]);
		assertNull(pcs.getDevList(new String[][] {{"nope", share[1]}}, err));
		assertEquals(-2, err.getErrCode());

		assertNull(pcs.getMyCamList("bad", err));
		assertEquals(110, err.getErrCode());
	}

	@Test
	public void liveAndRecordedVideo() {
		String[] cam = camera("dan", "1006");
		assertEquals("rtmp://127.0.0.1:1935/live/" + cam[1], pcs.getLivePlayAddr(cam[0], "1006", err));
		assertEquals("5", pcs.getLiveAddr(cam[0], "1006", err).strStatus);
		String[] share = pcs.createShareDev(cam[0], "1006", "1");
		cmsUtils.baiduLiveUrlStruct live = pcs.getLiveAddr(null, share[0] + "," + share[1], err);
		assertEquals("dan的摄像机", live.strDevDesc);
		assertNull(pcs.getLiveAddr(cam[0], "9999", err));
		assertEquals(-1, err.getErrCode());

		BaiduCloud.upload("1006", 1000, 1600, false);
		BaiduCloud.upload("1006", 2000, 2300, true);
		ArrayList<cmsRecStruct> recs = pcs.getPlayList(cam[0], "1006", 0, 5000);
		assertEquals(2, recs.size());
		assertTrue(recs.get(1).rec_alarm);
		assertEquals(2000, pcs.getVodSeek(cam[0], "1006", 1700)); // a gap skips to the next recording
		assertTrue(pcs.getVodUrl(cam[0], "1006", 1000, 1600).contains("method=vod&access_token=" + cam[0]));
		assertNotNull(pcs.dropPlaylist(cam[0], "1006", 1300, 2500, err));
		recs = pcs.getPlayList(cam[0], "1006", 0, 5000);
		assertEquals(1, recs.size());
		assertEquals(1300, recs.get(0).rec_end_time);
		assertNull(pcs.getPlayList(cam[0], "1006", 3000, 5000));
	}

	@Test
	public void thumbnails() {
		String[] cam = camera("eve", "1007");
		BaiduCloud.upload("1007", 1000, 1300, false);
		ArrayList<cmsThumbnailStruct> thumbs = pcs.getThumbnail(cam[0], "1007", 1000, 1200);
		assertEquals(4, thumbs.size());
		cmsThumbnailStruct rec = pcs.getRecThumbnail(cam[0], "1007", 1090);
		assertEquals(1120, rec.thumbnail_time);
		String[] share = pcs.createShareDev(cam[0], "1007", "1");
		assertTrue(pcs.getThumbnailByShare(share[0], share[1]).endsWith("/1007/1240.jpg"));
		assertNull(pcs.getThumbnailByShare("nope", share[1]));
		assertTrue(pcs.getPcsThumbnailUrl(cam[0], "a.mp4").contains("path=./clip/a.mp4&access_token=" + cam[0]));
	}

	@Test
	public void sharingAndSubscriptions() {
		String[] cam = camera("fay", "1008");
		String fan = signUp("gus")[0];
		String[] share = pcs.createShareDev(cam[0], "1008", "1");
		assertTrue(listed(pcs.getShareDevList(RuntimeEnvironment.getApplication(), 0, err), share[0]));
		assertTrue(pcs.getLiveplayByShare(share[0], share[1]).endsWith("shareid=" + share[0] + "&uk=" + share[1]));
		assertTrue(pcs.favoriteCam(fan, share[0], share[1], err, true));
		assertEquals("1008", pcs.getFavDevList(fan, err)[0].devID);
		assertTrue(pcs.updateDevWB(share[1], share, "fay的摄像机", "", err));
		assertTrue(pcs.favoriteCam(fan, share[0], share[1], err, false));
		assertEquals(0, pcs.getFavDevList(fan, err).length);

		assertTrue(pcs.cancelShareDev(cam[0], "1008"));
		assertFalse(listed(pcs.getShareDevList(RuntimeEnvironment.getApplication(), 0, 50, err), share[0]));
		assertFalse(pcs.favoriteCam(fan, share[0], share[1], err, true)); // the share is gone
	}

	static boolean listed(cmsUtils.baiduDevStruct[] list, String shareid) {
		boolean ret = false;
		for (cmsUtils.baiduDevStruct d : list) {
			ret |= d.devShareID.equals(shareid);
		}
		return ret;
	}

	@Test
	public void grants() {
		String[] cam = camera("hal", "1009");
		String guestUk = String.valueOf(BaiduCloud.addUser("ivy", "pw").uk);
		String guest = pcs.getAccessToken(BaiduCloud.signIn("ivy", "pw"), err)[0];
		pcs.grantDevPlay(cam[0], "1009", guestUk, "ivy", err);
		assertEquals(0, err.getErrCode());
		cmsUtils.authUserStruct[] users = pcs.getGrantUser(cam[0], "1009", err);
		assertEquals(guestUk, users[0].strUID);
		assertEquals(5, users[0].iAuthCode);
		assertEquals("1009", pcs.getGrantCam(guest, err)[0].devID);
		assertNotNull(pcs.getLivePlayAddr(guest, "1009", err));
		assertTrue(pcs.dropGrantCam(guest, "1009", err));
		assertEquals(0, pcs.getGrantCam(guest, err).length);
		pcs.grantDevPlay(cam[0], "1009", guestUk, "ivy", err);
		assertTrue(pcs.dropGrantUser(cam[0], "1009", guestUk, "ivy", err));
		assertNull(pcs.getGrantUser(cam[0], "1009", err));
		assertNull(pcs.getLivePlayAddr(guest, "1009", err));
		pcs.grantDevPlay(cam[0], "1009", "1", "nobody", err);
		assertEquals(31361, err.getErrCode());

		pcs.grantDev(RuntimeEnvironment.getApplication(), "1009", err);
		assertEquals(0, err.getErrCode());
	}

	@Test
	public void clipsAndCloudRecording() {
		String[] cam = camera("jon", "1010");
		BaiduCloud.upload("1010", 1000, 1600, false);
		assertTrue(pcs.startClip(cam[0], "1010", 1100, 1200, "jon1", err));
		assertTrue(pcs.getClipStatus(cam[0], "1010", true, err).contains("\"jon1\""));
		assertTrue(pcs.isExistFile(cam[0], "jon1", err));
		assertFalse(pcs.isExistFile(cam[0], "jon2", err));
		cmsUtils.baiduFileStruct[] files = pcs.getMyclip(cam[0], 0, err);
		assertEquals("jon1.mp4", files[0].strName);
		assertEquals("3.12M", files[0].strSize);
		assertFalse(pcs.startClip(cam[0], "1010", 3000, 3100, "jon2", err));
		assertEquals(31358, err.getErrCode());

		BaiduCloud.addCvr("1010", 7, 1000, 2000);
		assertTrue(pcs.getCvrStatus(cam[0], "1010", err).contains("\"cvr_day\":7"));
		assertEquals(7, pcs.getMyCamList(cam[0], err)[0].devRecDay);
	}

	@Test
	public void deviceControl() {
		String[] cam = camera("kim", "73588229205");
		cmsCmdStruct cmd = new cmsCmdStruct();
		cmd.cmsMainCmd = 74;
		cmd.cmsSubCmd = 3;
		assertEquals(0, cmsMenu.getDevData("73588229205", cam[0], cmd));
		assertEquals(122, cmd.bParams.length);
		assertEquals("73588229205", cmsMenu.getDevIDByMac(String.format("%02x:%02x:%02x:%02x:%02x:%02x",
				cmd.bParams[68], cmd.bParams[69], cmd.bParams[70], cmd.bParams[71], cmd.bParams[72], cmd.bParams[73])));

		pcs.registerDev("1011", cam[0], "阳台"); // never came online
		assertNull(pcs.getDevData(cam[0], "1011", cmsUtils.getUserCmdJSON(74, (byte) 3, null), err));
		assertEquals(31356, err.getErrCode());
	}

	@Test
	public void comments() {
		camera("lee", "1012");
		assertTrue(pcs.creatDmfData("1012", "lee", "好看"));
		cmsUtils.cmsDmfStruct[] dmf = pcs.getDmfData("1012", err);
		assertEquals("lee", dmf[0].sUser);
		assertEquals("好看", dmf[0].sData);
		assertFalse(pcs.creatDmfData("9999", "lee", "好看"));
	}
}
