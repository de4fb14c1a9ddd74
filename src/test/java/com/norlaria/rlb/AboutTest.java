/*
 * Robolectric tests of the About screen, which shows either the about-us page or the locations
 * page and swaps between them when the WebView starts the other one. Each test opens the screen
 * through Screens, drives its WebViewClient or menu by hand, and reads back the last loaded
 * address or the next started intent.
 */
package com.norlaria.rlb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void locationsLinkOnAboutUsSwitchesToLocationsAndSettingsPassesOffLocation() {
		About about = Screens.open(About.class);
		WebView page = Screens.webView(about);
		// A page started by a link, not by the screen's own load, triggers the swap; the locations
		// page is then loaded without any language parameter.
		shadowOf(page).getWebViewClient().onPageStarted(page, "https://www.costindex.example/locations/office-locations", null);
		assertEquals("https://www.costindex.example/locations/office-locations", Screens.loaded(about));

		// The extra handed to Settings follows the page now shown: "off_location" for the
		// locations page, "About" for about-us in the next test.
		about.onOptionsItemSelected(new RoboMenuItem(R.id.SETTINGS));
		assertEquals("off_location", Screens.next(about).getStringExtra("intent"));
	}

	@Test
	public void aboutUsLinkOnLocationsSwitchesBackAndSettingsPassesAbout() {
		// Only the about-us address takes the stored language, so storing "Es" makes the expected
		// load end in "?language=Es".
		Screens.prefs().edit().putString("language", "Es").commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), About.class);
		intent.putExtra("locations", true);
		About about = Screens.open(About.class, intent);
		WebView page = Screens.webView(about);
		shadowOf(page).getWebViewClient().onPageStarted(page, "https://www.costindex.example/default/about-us", null);
		assertEquals("https://www.costindex.example/default/about-us?language=Es", Screens.loaded(about));

		about.onOptionsItemSelected(new RoboMenuItem(R.id.SETTINGS));
		Intent settings = Screens.next(about);
		assertEquals(Settings.class.getName(), settings.getComponent().getClassName());
		assertEquals("About", settings.getStringExtra("intent"));
	}

	@Test
	public void backWithPageHistoryStaysOnTheScreen() {
		About about = Screens.open(About.class);
		WebView page = Screens.webView(about);
		// As on a device, goBack leaves the address unchanged until the previous page loads.
		shadowOf(page).setCanGoBack(true);
		// Back goes to the WebView history first: one goBack call and a screen that is not
		// finishing show the key was spent there.
		Screens.pressBack(about);
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(about.isFinishing());
	}
}
