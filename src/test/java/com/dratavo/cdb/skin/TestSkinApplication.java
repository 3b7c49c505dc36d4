/*
 * Empties one fixed external storage folder under target whenever the application is created and
 * points external storage at it. Tests then find only what they write, yet always at the same
 * paths.
 */
package com.dratavo.cdb.skin;

import android.app.Application;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The test host's application. The app fixes its storage paths once per run (Constants, the adapters' DATABASE_NAME),
 * so every test uses one external storage folder, emptied before the test, instead of Robolectric's folder per test.
 */
public class TestSkinApplication extends Application {

	private static final Path STORAGE = Paths.get("target", "test-storage").toAbsolutePath();

	@Override
	public void onCreate() {
		super.onCreate();
		// Cleared before it is recreated, so files and databases left by an earlier test never
		// show up in the next.
		delete(STORAGE.toFile());
		STORAGE.toFile().mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(STORAGE);
	}

	private static void delete(File file) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion.
		// Failed deletes are ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
