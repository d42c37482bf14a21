/*
 * main passes its arguments to the single test, run, through a system property, since JUnitCore
 * makes the test instance itself. run launches the game with them, then carries out standard input
 * one command per line. A command is one of a few fixed UI actions, or else the name of a public
 * static ActivityMain method called by reflection. After each command the looper is drained, and
 * new activity starts and the visible views are printed.
 */
package com.tencent.qqh3g;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

// The start: runs ActivityMain under Robolectric, its host here, launched with the key=value
// arguments as intent extras, then takes the engine's calls from standard input (see README.md).
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		// Joined with newlines and split back on them in run, so an argument holding a newline
		// becomes two extras.
		System.setProperty("qqh3g.extras", String.join("\n", args));
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	public static ActivityController<ActivityMain> launch(String... extras) {
		// the host's part: Robolectric's MediaPlayer takes any source as a second of sound
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class);
		for (String extra : extras) {
			// Splits at the first =, so a value may contain more; an extra with no = makes
			// substring throw.
			int eq = extra.indexOf('=');
			intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
		}
		// setup runs create, start and resume, so the launch's own engine calls are logged before
		// it returns.
		return Robolectric.buildActivity(ActivityMain.class, intent).setup();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String log(String tag) {
		StringBuilder lines = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.append(item.msg).append('\n');
		return lines.toString();
	}

	// a touch with one pointer at each x y pair
	public static void touch(View view, int action, float... xy) {
		// An odd count drops the last value, so three numbers make one pointer.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The event time is fixed at 5 after a down time of 0, and the action goes as given, so
		// two pointers sent with ACTION_DOWN are not a pointer-down action.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 5, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static void printStarted(ActivityMain activity) {
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;)
			System.out.println("started " + intent.getAction() + " " + intent.toUri(0));
	}

	private static void printScreen(ActivityMain activity) {
		// Lists only the layout's direct visible children, each by class, with the text for text
		// views and the URL for web views.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		StringBuilder screen = new StringBuilder("screen:");
		for (int i = 0; i < layout.getChildCount(); i++) {
			View view = layout.getChildAt(i);
			if (view.getVisibility() != View.VISIBLE)
				continue;
			screen.append(" [").append(view.getClass().getSimpleName());
			if (view instanceof TextView)
				screen.append(" '").append(((TextView) view).getText()).append("'");
			if (view instanceof WebView)
				screen.append(" ").append(((WebView) view).getUrl());
			screen.append("]");
		}
		System.out.println(screen);
	}

	private static Object call(String name, String rest) throws Exception {
		// Takes the first public static method with this name; with overloads, which one comes
		// first is not fixed.
		for (Method method : ActivityMain.class.getMethods()) {
			if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers()))
				continue;
			Class<?>[] types = method.getParameterTypes();
			// The split limit keeps the last argument whole, spaces included: sendSmsMessage 10086
			// hello there gives 10086 and hello there; too few words throws, and run reports it.
			String[] words = rest.split(" ", Math.max(types.length, 1));
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				String word = words[i].equals("\"\"") ? "" : words[i];
				// Long.decode takes hex too, and the cast keeps the low 32 bits, so 0xff00ff00
				// becomes -16711936.
				if (types[i] == int.class)
					args[i] = (int) (long) Long.decode(word);
				else if (types[i] == float.class)
					args[i] = Float.valueOf(word);
				else if (types[i] == boolean.class)
					args[i] = Boolean.valueOf(word);
				else
					args[i] = word;
			}
			Object result = method.invoke(null, args);
			// A descriptor has no readable form, so its place in the file is printed instead.
			if (result instanceof AssetFD)
				return "AssetFD offset " + ((AssetFD) result).mOffset + " length " + ((AssetFD) result).mLength;
			return method.getReturnType() == void.class ? "done" : result;
		}
		return "no public static method " + name + " in ActivityMain";
	}

	@Test
	public void run() throws Exception {
		String extras = System.getProperty("qqh3g.extras", "");
		// An empty property would split into one empty extra, which launch cannot take.
		ActivityController<ActivityMain> game = launch(extras.isEmpty() ? new String[0] : extras.split("\n"));
		ActivityMain activity = game.get();
		printScreen(activity);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split(" ", 2);
			String rest = words.length > 1 ? words[1] : "";
			try {
				switch (words[0]) {
				case "":
					continue;
				case "touch":
					String[] xy = rest.split(" ");
					float[] points = new float[xy.length];
					for (int i = 0; i < xy.length; i++)
						points[i] = Float.parseFloat(xy[i]);
					touch(activity.mGameView, MotionEvent.ACTION_DOWN, points);
					break;
				case "back":
					activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					break;
				case "type":
					ActivityMain.s_textField.setText(rest);
					ActivityMain.s_textField.onEditorAction(EditorInfo.IME_ACTION_DONE);
					break;
				case "close":
					touch(ActivityMain.m_WebButton, MotionEvent.ACTION_DOWN, 1, 1);
					break;
				case "webback":
					touch(ActivityMain.m_WebBack, MotionEvent.ACTION_DOWN, 1, 1);
					break;
				case "pause":
					game.pause();
					break;
				case "resume":
					game.resume();
					break;
				case "destroy":
					game.pause().stop().destroy();
					break;
				case "installApk":
					// the game ends with System.exit: show first what it started
					System.setSecurityManager(new SecurityManager() {
						public void checkPermission(Permission permission) {
						}

						public void checkExit(int status) {
							printStarted(activity);
							System.out.println("the game ends: exit " + status);
						}
					});
				// installApk falls in here with no break, so call runs it with the manager in
				// place; checkExit prints and returns, so the exit then goes ahead.
				default:
					System.out.println("=> " + call(words[0], rest));
				}
				idle();
			} catch (InvocationTargetException e) {
				// Shows the method's own exception, not the reflection wrapper.
				System.out.println("error " + e.getCause());
			} catch (Exception e) {
				System.out.println("error " + e);
			}
			printStarted(activity);
			printScreen(activity);
		}
	}
}
