/*
 * Tests how the web screens route links through their WebViewClient: links on the site's own host
 * load in place, tel: opens the dialer, mailto: opens a chooser or shows a toast when nothing
 * handles it, and other hosts are swallowed. shouldOverrideUrlLoading returning false means the
 * link loads in the WebView; true means the screen dealt with it.
 */
package com.norlaria.rlb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinkHandlingTest {

	@Test
	public void siteLinksStayPhoneDialsMailWithoutAppToastsOtherHostsDrop() {
		Gallery gallery = Screens.open(Gallery.class);
		WebView page = Screens.webView(gallery);
		WebViewClient client = shadowOf(page).getWebViewClient();

		// The site link is not overridden and also becomes the last recorded load.
		assertFalse(client.shouldOverrideUrlLoading(page, "https://www.costindex.example/gallery/photos"));
		assertEquals("https://www.costindex.example/gallery/photos", Screens.loaded(gallery));

		// A tel: link goes to ACTION_DIAL with the number unchanged in the data, so the user still
		// places the call.
		assertTrue(client.shouldOverrideUrlLoading(page, "tel:5550100"));
		Intent dial = Screens.next(gallery);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());

		// No activity handles mailto here, so the screen shows the toast and starts nothing.
		assertTrue(client.shouldOverrideUrlLoading(page, "mailto:office@costindex.example"));
		assertEquals("Email settings are not configured.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(gallery).getNextStartedActivity());

		// This host differs only by the text before the domain; the link is consumed, the last
		// load stays the gallery page and nothing starts, so the host check is stricter than a
		// suffix match on the domain.
		assertTrue(client.shouldOverrideUrlLoading(page, "http://xcostindex.example/elsewhere"));
		assertEquals("https://www.costindex.example/gallery/photos", Screens.loaded(gallery));
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}

	@Test
	public void mailLinkOpensChooserWhenAMailAppIsInstalled() throws Exception {
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Registering a compose activity with an ACTION_SENDTO filter for mailto lets the package
		// manager resolve mail links, which turns the toast into a chooser.
		packages.addActivityIfNotPresent(mail);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("mailto");
		packages.addIntentFilterForActivity(mail, filter);

		// Gallery, Information and News must each wrap the mail intent in ACTION_CHOOSER, with the
		// original address kept in EXTRA_INTENT.
		for (Activity screen : new Activity[] {Screens.open(Gallery.class), Screens.open(Information.class),
				Screens.open(News.class)}) {
			WebView page = Screens.webView(screen);
			assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:office@costindex.example"));
			Intent chooser = Screens.next(screen);
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("mailto:office@costindex.example", email.getDataString());
		}
	}
}
