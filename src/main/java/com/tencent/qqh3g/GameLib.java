/*
 * Loads the native library named game when the class is first used, and declares the entry points
 * that pass the engine its activity and view, text-field events, login results, lifecycle steps
 * and touches. No method has a Java body, and a library that cannot load fails at that first use
 * with UnsatisfiedLinkError.
 */
package com.tencent.qqh3g;

// The Java face of the native game engine: ActivityMain and GameView call it.
public class GameLib {

	static {
		System.loadLibrary("game");
	}

	public native void setGameActivity(ActivityMain activity);

	public native void setGameView(GameView view);

	public native void textChanged();

	public native void inputFinished();

	public native void loginFailed(String msg);

	public native void loginSuccess(String uin, byte[] a2);

	public native void setPiccode(byte[] png);

	public native void setCanAutoLogin(byte canAutoLogin);

	public native void setSavePassword(byte savePassword);

	public native void setLastAccount(String account);

	public native void gamePause();

	public native void gameResume();

	public native void gameEnd();

	public native void motionEvent(long time, int action, float x0, float y0,
			float x1, float y1, int pointerCount);
}
