package com.ol.alquran.terbaru;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as the README shows: the launcher activity that the
 * manifest names, opened by its launch intent, and what it lists; with -Dscreen=AudioNNNNNN, that
 * screen too, opened from the launcher, and its playlist.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		AppHost.reset();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println(launcher.getTitle() + " (" + launcher.getClass().getSimpleName() + "): " + AudioScreenTest.screens(((MainActivity) launcher).getListView()));

		String name = System.getProperty("screen");
		if (name != null) {
			Activity screen = AudioScreenTest.open(name);
			System.out.println(name + ": " + AudioScreenTest.screens((ListView) screen.findViewById(R.id.tracks)));
		}
	}
}
