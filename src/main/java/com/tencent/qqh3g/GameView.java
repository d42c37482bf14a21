/*
 * Touches go to the engine only once setGameLib has run and while s_game2Background is false;
 * otherwise returning false refuses them. Only two pointers are sent, and with one pointer the
 * second pair goes as 0, 0.
 */
package com.tencent.qqh3g;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;

// The view the engine draws the game in; hands each touch to the engine.
public class GameView extends SurfaceView {

	// true while a web page covers the game
	public static boolean s_game2Background = false;

	private GameLib mGameLib = null;

	public GameView(Context context) {
		super(context);
		setFocusable(true);
	}

	public void setGameLib(GameLib gameLib) {
		mGameLib = gameLib;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (s_game2Background || mGameLib == null) {
			return false;
		}
		int count = event.getPointerCount();
		mGameLib.motionEvent(event.getEventTime(), event.getActionMasked(),
				event.getX(0), event.getY(0), count > 1 ? event.getX(1) : 0,
				count > 1 ? event.getY(1) : 0, count);
		return true;
	}
}
