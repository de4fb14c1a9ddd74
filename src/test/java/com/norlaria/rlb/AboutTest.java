package com.norlaria.rlb;

import static org.junit.Assert.assertEquals;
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
	public void locationsLinkOnAboutUsSwitchesToLocations() {
		About about = Screens.open(About.class);
		WebView page = Screens.webView(about);
		shadowOf(page).getWebViewClient().onPageStarted(page, "https://www.costindex.example/locations/office-locations", null);
		assertEquals("https://www.costindex.example/locations/office-locations", Screens.loaded(about));

		about.onOptionsItemSelected(new RoboMenuItem(R.id.SETTINGS));
		assertEquals("About", Screens.next(about).getStringExtra("intent"));
	}

	@Test
	public void aboutUsLinkOnLocationsSwitchesBackAndSettingsPassesOffLocation() {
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
		assertEquals("off_location", settings.getStringExtra("intent"));
	}
}
