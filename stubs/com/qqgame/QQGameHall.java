/*
 * Stand-in for the game hall app that can launch the game with its login. It reads what the hall
 * put into the launching intent's string extras: account, password, a2sig, chid, statchannel;
 * absent ones read as empty. What the game tells the hall is written to the log, tag QQGameHall.
 */
package com.qqgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class QQGameHall {

	private final Bundle mExtras;

	public QQGameHall(Activity activity, Intent intent) {
		mExtras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
	}

	private String extra(String key) {
		return mExtras.getString(key, "");
	}

	public boolean isEnable() {
		return getAccount().length() > 0;
	}

	public String getAccount() {
		return extra("account");
	}

	public byte[] getPassword() {
		return extra("password").getBytes();
	}

	public byte[] getA2Sig() {
		return extra("a2sig").getBytes();
	}

	public String getChid() {
		return extra("chid");
	}

	public String getStatChannel() {
		return extra("statchannel");
	}

	public void setA2Key(byte[] a2Key) {
		Log.i("QQGameHall", "setA2Key " + a2Key.length + " bytes");
	}

	public void notifyGameLogin() {
		Log.i("QQGameHall", "game logged in as " + getAccount());
	}
}
