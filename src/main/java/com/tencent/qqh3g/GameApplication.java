/*
 * Keeps app-wide state: the hall link, set from outside, and the game folder. The folder's path is
 * getSDPath with qqh3g appended directly, so getSDPath must end in a separator. readConfigFile
 * gives an empty table when config.ini is missing or unreadable. saveConfigFile rewrites the whole
 * file and, if the folder is absent, only logs, so preparePath runs first.
 */
package com.tencent.qqh3g;

import android.app.Application;

import com.qqgame.QQGameHall;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;

public class GameApplication extends Application {

	public static final String CONFIG_FILENAME = "config.ini";

	private QQGameHall mQQGameHall = null;

	public void setQQGameHall(QQGameHall hall) {
		mQQGameHall = hall;
	}

	public QQGameHall getQQGameHall() {
		return mQQGameHall;
	}

	public String getGamePath() {
		return ActivityMain.getSDPath() + "qqh3g";
	}

	public void preparePath() {
		new File(getGamePath()).mkdirs();
	}

	public Hashtable readConfigFile() {
		Properties config = new Properties();
		try (InputStream in = new FileInputStream(new File(getGamePath(), CONFIG_FILENAME))) {
			config.load(in);
		} catch (IOException e) {
			Debug.log("readConfigFile " + e.getMessage());
		}
		return config;
	}

	public void saveConfigFile(Hashtable tb) {
		Properties config = new Properties();
		config.putAll(tb);
		try (OutputStream out = new FileOutputStream(new File(getGamePath(), CONFIG_FILENAME))) {
			config.store(out, null);
		} catch (IOException e) {
			Debug.log("saveConfigFile " + e.getMessage());
		}
	}

	// tells the hall that the game has logged in
	public void loginHall() {
		// Throws NullPointerException until setQQGameHall has given a hall.
		mQQGameHall.notifyGameLogin();
	}
}
