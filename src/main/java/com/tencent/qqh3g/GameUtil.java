/*
 * Copies the resource pack from the assets into the game folder when it is not there yet, and
 * ActivityMain.instance must already be set. A copy failure is only logged, so the game goes on
 * without the file.
 */
package com.tencent.qqh3g;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class GameUtil {

	// copies the resource pack from the assets into the game folder once
	public static void prepareSDCard() {
		GameApplication application = (GameApplication) ActivityMain.instance.getApplication();
		application.preparePath();
		File file = new File(application.getGamePath(), ActivityMain.RESOURCE_FILENAME);
		if (file.exists()) {
			return;
		}
		try (InputStream in = application.getAssets().open(ActivityMain.RESOURCE_FILENAME)) {
			Files.copy(in, file.toPath());
			Debug.log("prepareSDCard copied " + file);
		} catch (IOException e) {
			Debug.log("prepareSDCard " + e.getMessage());
		}
	}
}
