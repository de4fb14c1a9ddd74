package com.norlaria.rlb;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on a fresh install, with Robolectric as the host: launches SplashScreen as the
 * launcher does, then follows the screens the app itself starts, printing each one.
 * Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Screens.open(SplashScreen.class, launch);
		System.out.println("Screen: SplashScreen");

		screen = Screens.follow(screen);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		screen.findViewById(R.id.settinges).performClick();
		System.out.println("Language stored: " + Screens.prefs().getString("language", null));

		screen = Screens.follow(screen);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		screen.findViewById(R.id.acceptButton).performClick();

		screen = Screens.follow(screen);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
	}
}
