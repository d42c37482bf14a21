/*
 * Robolectric tests that call ActivityMain's static entry points as the engine would, then read
 * what reached the engine from the GameLib log tag. Each test launches a fresh activity through
 * Start.launch. A test clears the log before any part it compares exactly, because launching
 * already logs engine calls. Checks that follow calls which change views first run Start.idle to
 * drain the main looper.
 */
package com.tencent.qqh3g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.io.File;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	/**
	 * Joins every message logged under GameLib so far, one per line, which the tests compare as
	 * the engine's record of calls.
	 */
	private static String engine() {
		return Start.log("GameLib");
	}

	@Test
	public void startShowsTheGameAndHandsTheLoginState() {
		ActivityMain game = Start.launch().get();
		assertTrue(game.mGameView.isShown());
		assertEquals(View.GONE, ActivityMain.s_textField.getVisibility());
		assertTrue(new File(ActivityMain.getSDPath() + "qqh3g", ActivityMain.RESOURCE_FILENAME).exists());
		// With no saved login, launch tells the engine that auto login is off and password saving
		// is on, in that order.
		assertTrue(engine().contains("setCanAutoLogin 0\nsetSavePassword 1\n"));
	}

	@Test
	public void textFieldFollowsTheEngine() {
		ActivityMain game = Start.launch().get();
		// The asserted place shows how the extent maps: 10, 20, 200, 40 become margins 0 and 15
		// with size 210 by 50, so x loses 10, y loses 5 and both sizes gain 10.
		ActivityMain.setEditorExtent(10, 20, 200, 40);
		ActivityMain.setEditorInputMode(1);
		ActivityMain.setEditorPassword(true);
		// Max length 5 cuts the eight letters to abcde, which getEditorText then returns.
		ActivityMain.setEditorMaxLength(5);
		ActivityMain.setEditorText("abcdefgh");
		ActivityMain.setEditorTextColor(0xff00ff00);
		ActivityMain.setEditorVisibility(true);
		Start.idle();
		MyEditText field = ActivityMain.s_textField;
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) field.getLayoutParams();
		assertEquals("0 15 210 50", place.leftMargin + " " + place.topMargin + " " + place.width + " " + place.height);
		// Input mode 1 gives the number class, and the password flag adds the password variation.
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
		assertEquals(0xff00ff00, field.getCurrentTextColor());
		assertEquals("abcde", ActivityMain.getEditorText());
		assertTrue(field.isShown());
		assertTrue(shadowOf((InputMethodManager) game.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		ShadowLog.clear();
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("textChanged abcde\ninputFinished\n", engine());
		ActivityMain.setEditorVisibility(false);
		Start.idle();
		assertEquals(View.GONE, field.getVisibility());
	}

	@Test
	public void touchesBackKeyAndLifeReachTheEngine() {
		ActivityController<ActivityMain> controller = Start.launch();
		ShadowLog.clear();
		// Two pointers, at Start.touch's fixed event time of 5, arrive as time 5, action 2 for
		// move and count 2.
		Start.touch(controller.get().mGameView, MotionEvent.ACTION_MOVE, 10, 20, 30, 40);
		// The back key reaches the engine as a motionEvent with action 12, time 0 and no pointers.
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Only pause, resume and destroy reach the engine; stop sends nothing.
		controller.pause().resume().pause().stop().destroy();
		assertEquals("motionEvent time 5 action 2 x0 10 y0 20 x1 30 y1 40 count 2\n"
				+ "motionEvent time 0 action 12 x0 0 y0 0 x1 0 y1 0 count 0\n"
				+ "gamePause\ngameResume\ngamePause\ngameEnd\n", engine());
	}

	@Test
	public void webPageCoversTheGameUntilClosed() {
		ActivityMain game = Start.launch().get();
		ActivityMain.openWebViewInner("http://127.0.0.1/a");
		Start.idle();
		WebView page = ActivityMain.s_webview;
		assertTrue(page.isShown() && ActivityMain.m_WebButton.isShown() && ActivityMain.m_WebBack.isShown());
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 42);
		assertEquals("42%", ActivityMain.m_WebTitle.getText().toString());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1/b");
		assertEquals("http://127.0.0.1/b", page.getUrl());
		shadowOf(page).setCanGoBack(true);
		// Touching the back button calls goBack once, given history to go back to.
		Start.touch(ActivityMain.m_WebBack, MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		ShadowLog.clear();
		// While the page covers the game, game touches make no engine call.
		Start.touch(game.mGameView, MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals("", engine());
		// The close button takes the page out of the layout and lets touches through again.
		Start.touch(ActivityMain.m_WebButton, MotionEvent.ACTION_DOWN, 1, 1);
		Start.idle();
		assertNull(page.getParent());
		Start.touch(game.mGameView, MotionEvent.ACTION_DOWN, 1, 1);
		assertTrue(engine().startsWith("motionEvent"));
	}

	@Test
	public void musicPlaysPausesAndStops() {
		Start.launch();
		// A missing asset fails quietly and leaves nothing playing.
		ActivityMain.playBackgroundMusic("missing.mp3", true);
		assertFalse(ActivityMain.isBackgroundMusicPlaying());
		ActivityMain.playBackgroundMusic("music.mp3", true);
		assertTrue(ActivityMain.isBackgroundMusicPlaying());
		ActivityMain.pauseBackgroundMusic();
		assertFalse(ActivityMain.isBackgroundMusicPlaying());
		ActivityMain.resumeBackgroundMusic();
		ActivityMain.rewindBackgroundMusic();
		assertTrue(ActivityMain.isBackgroundMusicPlaying());
		ActivityMain.setBackgroundMusicVolume(0.5f);
		assertEquals(0.5f, ActivityMain.getBackgroundMusicVolume(), 0);
		ActivityMain.stopBackgroundMusic();
		assertFalse(ActivityMain.isBackgroundMusicPlaying());
	}

	@Test
	public void soundFilesOpenFromTheAssets() {
		Start.launch();
		assertTrue(ActivityMain.openAssetFileFD("sfx/sound.snd").mFD.valid());
		// A path outside the assets gives null, and the expected log shows the name it was turned
		// into, with /data/ dropped and .snd replaced by .jet.
		assertNull(ActivityMain.openAssetFileFD("/data/download/sound.snd"));
		assertEquals("download/sound.jet", ShadowLog.getLogsForTag("openAssetFileFD error").get(0).msg);
	}

	@Test
	public void smsIsSentAndReported() {
		Start.launch();
		ActivityMain.sendSmsMessage("10086", "first");
		ActivityMain.sendSmsMessage("10086", "second");
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10086 second", sms.getDestinationAddress() + " " + sms.getText());
		assertEquals(MySmsManager.STATUS_SENT, ActivityMain.getSmsStatus());
	}

	@Test
	public void browserPaymentPageAndInstallerStart() {
		ActivityMain game = Start.launch().get();
		ShadowActivity started = shadowOf(game);
		ActivityMain.openUrl("http://127.0.0.1/");
		Start.idle();
		Intent browser = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/", browser.getAction() + " " + browser.getData());
		ActivityMain.openTenpayView("http://127.0.0.1/pay");
		Start.idle();
		Intent tenpay = started.getNextStartedActivity();
		assertEquals(TenpayActivity.class.getName(), tenpay.getComponent().getClassName());
		// The payment activity is built from the very intent the game started, so the loaded page
		// proves that the URL travels in its extra.
		TenpayActivity payment = Robolectric.buildActivity(TenpayActivity.class, tenpay).setup().get();
		WebView page = (WebView) ((ViewGroup) payment.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://127.0.0.1/pay", page.getUrl());
		// installApk ends the process with System.exit, so a security manager turns the exit into
		// an exception; its empty checkPermission allows everything else, including the reset in
		// finally.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			ActivityMain.installApk("h3g.apk");
			Start.idle();
			// Reached only if no exit happened; the AssertionError from fail is not a
			// SecurityException, so it escapes the catch.
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		Intent installer = started.getNextStartedActivity();
		assertEquals("file://" + ActivityMain.getSDPath() + "qqh3g/h3g.apk application/vnd.android.package-archive",
				installer.getData() + " " + installer.getType());
		assertTrue(game.isFinishing());
	}
}
