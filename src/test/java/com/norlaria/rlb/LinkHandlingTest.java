package com.norlaria.rlb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinkHandlingTest {

	@Test
	public void siteLinksStayPhoneDialsMailWithoutAppToastsOtherHostsDrop() {
		Gallery gallery = Screens.open(Gallery.class);
		WebView page = Screens.webView(gallery);
		WebViewClient client = shadowOf(page).getWebViewClient();

		assertFalse(client.shouldOverrideUrlLoading(page, "https://www.costindex.example/gallery/photos"));
		assertEquals("https://www.costindex.example/gallery/photos", Screens.loaded(gallery));

		assertTrue(client.shouldOverrideUrlLoading(page, "tel:5550100"));
		Intent dial = Screens.next(gallery);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());

		assertTrue(client.shouldOverrideUrlLoading(page, "mailto:office@costindex.example"));
		assertEquals("Email settings are not configured.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(gallery).getNextStartedActivity());

		assertTrue(client.shouldOverrideUrlLoading(page, "http://xcostindex.example/elsewhere"));
		assertEquals("https://www.costindex.example/gallery/photos", Screens.loaded(gallery));
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}
}
