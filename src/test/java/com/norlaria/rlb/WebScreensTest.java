/*
 * Tests the address each web screen loads with "Es" stored, the tab loads of Information and
 * Tender, and Back walking WebView history. storeSpanish runs before each test, so every expected
 * address that takes a language ends in "language=Es".
 */
package com.norlaria.rlb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	@Before
	public void storeSpanish() {
		Screens.prefs().edit().putString("language", "Es").commit();
	}

	@Test
	public void eachScreenLoadsItsPageWithStoredLanguage() {
		// Only some screens add the language: publications, company news, the corporate home and
		// the locations page load fixed addresses whatever is stored.
		assertEquals("http://www.costindex.example/construction?mode=test&language=Es",
				Screens.loaded(Screens.open(Indicator.class)));
		assertEquals("http://www.rentsyields.example/rents-yields?mode=test&language=Es",
				Screens.loaded(Screens.open(Rents.class)));
		assertEquals("http://www.costindex.example/market-activity?mode=test&language=Es",
				Screens.loaded(Screens.open(MarketSectorActivity.class)));
		assertEquals("http://www.news-portal.example/default/publications",
				Screens.loaded(Screens.open(PublicationActivity.class)));
		assertEquals("http://www.costindex.example/default/company-news",
				Screens.loaded(Screens.open(MainMenuNewsActivity.class)));
		assertEquals("http://corporate.example", Screens.loaded(Screens.open(MenuRLBHome.class)));
		assertEquals("https://www.costindex.example/articles/definitions?language=Es",
				Screens.loaded(Screens.open(DefinitionsActivity.class)));
		assertEquals("http://costindex.example/gallery/gallery?language=Es",
				Screens.loaded(Screens.open(Gallery.class)));
		assertEquals("https://www.costindex.example/default/about-us?language=Es",
				Screens.loaded(Screens.open(About.class)));
		// The "locations" extra makes About load the locations page instead of about-us.
		Intent locations = new Intent(RuntimeEnvironment.getApplication(), About.class);
		locations.putExtra("locations", true);
		assertEquals("https://www.costindex.example/locations/office-locations",
				Screens.loaded(Screens.open(About.class, locations)));
	}

	@Test
	public void informationTabsLoadAcknowledgementThenHelp() {
		// Information opens on the acknowledgement page; the button with id locationsButton
		// switches it to the help page.
		Information information = Screens.open(Information.class);
		assertEquals("http://costinfo.example/default/acknowledgement?language=Es", Screens.loaded(information));
		information.findViewById(R.id.locationsButton).performClick();
		assertEquals("http://costinfo.example/default/help?language=Es", Screens.loaded(information));
	}

	@Test
	public void tenderTabsLoadLocationThenDate() {
		Tender tender = Screens.open(Tender.class);
		assertEquals("http://www.costindex.example/indexation?mode=test&tpi_type=location&language=Es",
				Screens.loaded(tender));
		// Tapping the tab moves Tender's tpi_type parameter from location to date and gives the
		// tab the location_bt_over background.
		tender.findViewById(R.id.locationsButton).performClick();
		assertEquals("http://www.costindex.example/indexation?mode=test&tpi_type=date&language=Es",
				Screens.loaded(tender));
		assertEquals(R.drawable.location_bt_over,
				shadowOf(tender.findViewById(R.id.locationsButton).getBackground()).getCreatedFromResId());
	}

	@Test
	public void backWalksPageHistoryBeforeLeaving() {
		for (Activity screen : new Activity[] {Screens.open(Indicator.class), Screens.open(Rents.class)}) {
			ShadowWebView page = shadowOf(Screens.webView(screen));
			// Two history entries give the WebView one step back: the first Back is spent on
			// goBack and the screen stays, and the second Back finishes it, for Indicator and
			// Rents alike.
			page.pushEntryToHistory("http://www.costindex.example/first");
			page.pushEntryToHistory("http://www.costindex.example/second");
			Screens.pressBack(screen);
			assertEquals(1, page.getGoBackInvocations());
			assertFalse(screen.isFinishing());
			Screens.pressBack(screen);
			assertTrue(screen.isFinishing());
		}
	}
}
