/*
 * Tests the two start paths. With no "newInstall" preference the splash hands straight to Settings
 * marked "install", then to Disclaimer, then to home; once "newInstall" is "no" it shows its text,
 * ignores Back and opens home after a delay. Screens.follow opens each started intent as the next
 * screen.
 */
package com.norlaria.rlb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void firstRunPicksLanguageThenAcceptsDisclaimerThenOpensHome() throws Exception {
		SplashScreen splash = Screens.open(SplashScreen.class);
		// On a first run the splash finishes at once instead of showing itself.
		assertTrue(splash.isFinishing());
		Intent settingsIntent = Screens.next(splash);
		assertEquals(Settings.class.getName(), settingsIntent.getComponent().getClassName());
		assertEquals("true", settingsIntent.getStringExtra("install"));

		Activity settings = Screens.open(Settings.class, settingsIntent);
		settings.findViewById(R.id.settinges).performClick();
		assertEquals("Es", Screens.prefs().getString("language", null));

		Activity disclaimer = Screens.follow(settings);
		assertTrue(disclaimer instanceof Disclaimer);
		// The preference stays unset until the disclaimer is accepted, so leaving before accepting
		// keeps the first-run path for the next start.
		assertNull(Screens.prefs().getString("newInstall", null));
		disclaimer.findViewById(R.id.acceptButton).performClick();
		assertEquals("no", Screens.prefs().getString("newInstall", null));
		assertTrue(Screens.follow(disclaimer) instanceof LaunchingActivity);
	}

	@Test
	public void laterRunShowsSplashThenSetsLocaleAndOpensHome() {
		Screens.prefs().edit().putString("newInstall", "no").putString("language", "Cn").commit();
		SplashScreen splash = Screens.open(SplashScreen.class);
		assertTrue(splash.findViewById(R.id.textView).isShown());
		// onKeyDown returns true for Back, consuming it: the splash neither finishes nor starts
		// anything.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Advancing the main looper by 2000 ms runs the delayed step, which sets the locale from
		// the stored "Cn" and then starts home.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("cn", Locale.getDefault().getLanguage());
		assertEquals(LaunchingActivity.class.getName(), Screens.next(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
