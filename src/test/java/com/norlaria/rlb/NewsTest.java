/*
 * Tests the News screen's three section tabs: the first load is commentaries, and starting a page
 * from another section moves both the load and the highlighted tab to it. assertSection checks the
 * last loaded address together with the drawable behind each tab, where the "_over" drawable marks
 * the selected one.
 */
package com.norlaria.rlb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	private static final String COMMENTARIES = "http://news-portal.example/articles/commentaries?language=Cn";
	private static final String WEBCASTS = "http://news-portal.example/webcast/webcasts?language=Cn";
	private static final String COMPANY_NEWS = "http://www.news-portal.example/default/company-news";

	/**
	 * The three ids are the expected background drawables for the commentaries, news and webcasts
	 * tabs, in that order.
	 */
	private static void assertSection(News news, String address, int commentaries, int newsTab, int webcasts) {
		assertEquals(address, Screens.loaded(news));
		assertEquals(commentaries, background(news, R.id.commentariesButton));
		assertEquals(newsTab, background(news, R.id.newsButton));
		assertEquals(webcasts, background(news, R.id.webcastsButton));
	}

	private static int background(News news, int tab) {
		// getCreatedFromResId gives the resource id the background was inflated from, which tells
		// a plain tab from a highlighted one.
		return shadowOf(news.findViewById(tab).getBackground()).getCreatedFromResId();
	}

	/** Starts a page, as the WebView does for a link and for each load. */
	private static void start(News news, WebView page, String address) {
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.onPageStarted(page, address, null);
		// The load that the switch made starts too, and must not switch again.
		client.onPageStarted(page, Screens.loaded(news), null);
	}

	@Test
	public void opensOnCommentariesAndLinksSwitchSectionOnce() {
		// With "Cn" stored, the commentaries and webcasts addresses carry "?language=Cn" while the
		// company-news address has none.
		Screens.prefs().edit().putString("language", "Cn").commit();
		News news = Screens.open(News.class);
		WebView page = Screens.webView(news);
		assertSection(news, COMMENTARIES, R.drawable.commentaries_bt_over, R.drawable.news_bt, R.drawable.webcasts_bt);
		// Starting the page already shown must leave the section and the tabs unchanged.
		start(news, page, COMMENTARIES);
		assertSection(news, COMMENTARIES, R.drawable.commentaries_bt_over, R.drawable.news_bt, R.drawable.webcasts_bt);

		start(news, page, WEBCASTS);
		assertSection(news, WEBCASTS, R.drawable.commentaries_bt, R.drawable.news_bt, R.drawable.webcasts_bt_over);
		// The company-news page selects the middle news tab.
		start(news, page, COMPANY_NEWS);
		assertSection(news, COMPANY_NEWS, R.drawable.commentaries_bt, R.drawable.news_bt_over, R.drawable.webcasts_bt);
		// Going back to commentaries shows the switch works from any section, not just from the
		// opening state.
		start(news, page, COMMENTARIES);
		assertSection(news, COMMENTARIES, R.drawable.commentaries_bt_over, R.drawable.news_bt, R.drawable.webcasts_bt);
	}
}
