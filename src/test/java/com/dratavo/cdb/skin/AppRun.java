/*
 * Drives the app one activity at a time. It starts StartActivity, then repeatedly idles the main
 * looper and starts whatever activity was asked for next, stopping when none was asked for or
 * after twenty steps. Each reached screen's visible texts are printed through show. The final
 * screen, or a dialog still showing over it, is drawn into a PNG.
 */
package com.dratavo.cdb.skin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavo.devicestub.HandsetStub;
import com.dratavo.vendorstub.VendorServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The program's start (README): runs the app from StartActivity under Robolectric, with the handset and vendor-server
 * stand-ins on this machine. It plays only the host's part: grants the permissions, starts each activity the app
 * starts, lets the app's handlers run, and prints each screen it reaches with the texts shown there. The last screen
 * is saved as target/app-run.png.
 * Run with: mvn -B -q test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	@Test
	public void run() throws Exception {
		StartTest.host();
		// Both servers are created with port 0 and their actual ports are read back afterwards, so
		// the app reaches them through the properties set below.
		HandsetStub handset = new HandsetStub(0);
		VendorServerStub vendor = new VendorServerStub(0, new File("target/vendor-files"), new File("target/vendor-uploads"));
		System.setProperty("device.port", String.valueOf(handset.getPort()));
		// http.proxyHost and http.proxyPort are the standard Java proxy properties for plain HTTP,
		// so the app's HTTP requests go to the vendor server on this machine.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(vendor.getPort()));
		Activity current = Robolectric.buildActivity(StartActivity.class).setup().get();
		View last = show(current.getClass().getSimpleName(), current.getWindow().getDecorView());
		for (int i = 0; i < 20; i++) {
			// Idling for 6 seconds of looper time runs posted and delayed messages, which lets the
			// app's handlers reach the point where they start the next activity.
			ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next == null) {
				break;
			}
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(type, next).setup().get();
			last = show(type.getSimpleName(), current.getWindow().getDecorView());
		}
		// One more idle lets a dialog opened by the last activity appear before it is looked up.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			last = show("dialog on " + current.getClass().getSimpleName(), dialog.getWindow().getDecorView());
		}
		// Math.max(1, ...) stops createBitmap from throwing when the view has zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, last.getWidth()), Math.max(1, last.getHeight()), Bitmap.Config.ARGB_8888);
		last.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/app-run.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("last screen saved as target/app-run.png");
		handset.close();
		vendor.close();
	}

	private static View show(String title, View root) {
		System.out.println("== " + title);
		printTexts(root);
		return root;
	}

	private static void printTexts(View view) {
		// A view that is not visible hides its whole subtree, so returning here skips all its
		// children too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
