/*
 * Robolectric tests of the login paths as the engine sees them, read from the GameLib log tag,
 * with the hall's side read from QQGameHall. They count on account 10001 having no earlier login
 * on the device, so its first password login asks for a picture code.
 */
package com.tencent.qqh3g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static String engine() {
		return Start.log("GameLib");
	}

	@Test
	public void passwordLoginPassesThePictureCodeOnce() {
		Start.launch();
		ShadowLog.clear();
		ActivityMain.loginWithPassword("10001", "secret");
		// A first password login stops at the picture step and sends a non-empty PNG.
		assertTrue(engine().matches("setPiccode bytes [1-9][0-9]*\n"));
		ShadowLog.clear();
		ActivityMain.checkPicture("10001", "x7k2");
		// A passing code logs in: auto login is switched on before the success that carries A2 and
		// the QQ number.
		assertTrue(engine().matches("setCanAutoLogin 1\nloginSuccess a2 bytes [1-9][0-9]* uin 10001\n"));
		assertTrue(Start.log("QQGameHall").startsWith("setA2Key "));
		ShadowLog.clear();
		ActivityMain.loginWithPassword("10001", "secret");
		assertTrue(engine().startsWith("setCanAutoLogin 1\nloginSuccess"));
	}

	@Test
	public void refreshPictureSendsANewPicture() {
		Start.launch();
		ActivityMain.loginWithPassword("10001", "secret");
		ShadowLog.clear();
		ActivityMain.refreshPicture("10001");
		assertTrue(engine().matches("setPiccode bytes [1-9][0-9]*\n"));
	}

	@Test
	public void quickLoginUsesA2ThenA1AfterANewStart() {
		Start.launch();
		ActivityMain.login();
		// With nothing held, login sends neither a success nor a failure; both of those messages
		// contain the word login.
		assertFalse(engine().contains("login"));
		ActivityMain.loginWithPassword("10001", "secret");
		ActivityMain.checkPicture("10001", "x7k2");
		ShadowLog.clear();
		ActivityMain.login();
		assertTrue(engine().contains("loginSuccess"));
		ShadowLog.clear();
		// After a new launch, the last account and auto login come back from the device store, and
		// saving the password is off.
		Start.launch();
		assertTrue(engine().contains("setLastAccount 10001\nsetCanAutoLogin 1\nsetSavePassword 0\n"));
		assertTrue(Start.log("WTLogin").contains("can auto login1"));
		ShadowLog.clear();
		ActivityMain.login();
		assertTrue(engine().contains("uin 10001"));
	}

	@Test
	public void hallLaunchWritesTheConfigAndLogsIn() throws Exception {
		File folder = new File(ActivityMain.getSDPath() + "qqh3g");
		folder.mkdirs();
		Properties saved = new Properties();
		saved.put("qqnumsave1", "10009");
		saved.put("guid", "g1");
		saved.put("qqpwdsave1", "b2xk");
		saved.store(new FileOutputStream(new File(folder, GameApplication.CONFIG_FILENAME)), null);
		Start.launch("account=10002", "password=secret", "chid=7", "statchannel=9");
		Properties config = new Properties();
		config.load(new FileInputStream(new File(folder, GameApplication.CONFIG_FILENAME)));
		// Launching from the hall rewrites the config from scratch: the saved guid and password
		// are gone, while the hall's account, both channels and both login flags are kept.
		assertEquals("{autologin=1, chid=7, qqnumsave1=10002, savepassword=1, statchannel=9}",
				new TreeMap<>(config).toString());
		assertTrue(engine().contains("setCanAutoLogin 1\nsetSavePassword 1\nsetLastAccount 10002\n"));
		ShadowLog.clear();
		ActivityMain.loginHall();
		// The hall's password login is new to the device, so it also asks for a picture code.
		assertTrue(engine().contains("setPiccode"));
		ActivityMain.checkPicture("10002", "x7k2");
		assertTrue(engine().contains("uin 10002"));
		ActivityMain.loginSucessNotify();
		assertTrue(Start.log("QQGameHall").contains("game logged in as 10002"));
	}

	@Test
	public void failedLoginsTellTheEngineWhy() {
		Start.launch();
		ShadowLog.clear();
		ActivityMain.loginWithPassword("qq10001", "secret");
		ActivityMain.loginWithPassword("10001", "");
		ActivityMain.checkPicture("10001", "x7k2");
		// Each failure sends loginFailed with its reason: an account that is not numeric, an empty
		// password, and a code with no picture pending.
		assertEquals("loginFailed qq10001 is not a QQ number\nloginFailed the password is empty\n"
				+ "loginFailed no picture code was asked of 10001\n", engine());
		ActivityMain.loginWithPassword("10001", "secret");
		ShadowLog.clear();
		ActivityMain.checkPicture("10001", "");
		Start.launch("account=10002", "a2sig=forged");
		ActivityMain.loginHall();
		// The pattern lets the second launch's own engine calls sit between the two failures.
		assertTrue(engine().matches("loginFailed the picture code is empty\n(.*\n)*loginFailed the A2 signature was not issued here\n"));
	}
}
