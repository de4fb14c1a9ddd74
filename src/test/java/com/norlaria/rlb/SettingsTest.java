/*
 * Tests the language screen: the tick follows the stored "language" preference, and picking a new
 * language stores it, sets the default locale and restarts the screen named in the "intent" extra.
 * Picking the stored language, or pressing Back, only finishes. openFrom builds that extra.
 */
package com.norlaria.rlb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static Settings openFrom(String screen) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Settings.class);
		intent.putExtra("intent", screen);
		return Screens.open(Settings.class, intent);
	}

	@Test
	public void tickShowsOnStoredLanguage() {
		Screens.prefs().edit().putString("language", "Cn").commit();
		Settings settings = openFrom("Indicator");
		assertEquals(View.VISIBLE, settings.findViewById(R.id.chineseTick).getVisibility());
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.englishTick).getVisibility());
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.esTick).getVisibility());
	}

	@Test
	public void newLanguageIsStoredAndReopensCallingScreen() {
		Settings settings = openFrom("Indicator");
		// No language is stored beforehand, so choosing settingOther counts as a change: it stores
		// "Cn" and sets the default locale language to "cn".
		settings.findViewById(R.id.settingOther).performClick();
		assertEquals("Cn", Screens.prefs().getString("language", null));
		assertEquals("cn", Locale.getDefault().getLanguage());
		Intent reopened = Screens.next(settings);
		assertEquals(Indicator.class.getName(), reopened.getComponent().getClassName());
		// The calling screen named "Indicator" is started again with CLEAR_TOP set.
		assertTrue((reopened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void storedLanguageOrBackReopensNothing() {
		Screens.prefs().edit().putString("language", "Es").commit();
		Settings settings = openFrom("Rents");
		// settinges matches the stored "Es", so the screen finishes without starting anything.
		settings.findViewById(R.id.settinges).performClick();
		assertTrue(settings.isFinishing());
		assertNull(shadowOf(settings).getNextStartedActivity());

		settings = openFrom("Rents");
		// Back leaves the stored value as it was and starts nothing.
		Screens.pressBack(settings);
		assertTrue(settings.isFinishing());
		assertEquals("Es", Screens.prefs().getString("language", null));
		assertNull(shadowOf(settings).getNextStartedActivity());
	}
}
