/*
 * Tests that a video address reaching Gallery's onPageFinished starts VideoView with that address
 * in "filePath", and that VideoView then sets it as the URI and starts playing.
 */
package com.norlaria.rlb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {

	@Test
	public void finishedVideoAddressPlaysInVideoView() throws Exception {
		String video = "http://costindex.example/gallery/video/site-tour.mp4";
		Gallery gallery = Screens.open(Gallery.class);
		WebView page = Screens.webView(gallery);
		shadowOf(page).getWebViewClient().onPageFinished(page, video);

		// peekNextStartedActivity reads the intent without consuming it, so Screens.follow can
		// still take it below.
		Intent started = shadowOf(gallery).peekNextStartedActivity();
		assertEquals(VideoView.class.getName(), started.getComponent().getClassName());
		assertEquals(video, started.getStringExtra("filePath"));

		VideoView screen = (VideoView) Screens.follow(gallery);
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		// VideoView sets the player it creates as its content view, so the player is the first
		// child of the content frame.
		ShadowVideoView player = shadowOf((android.widget.VideoView) content.getChildAt(0));
		assertEquals(video, player.getVideoURIString());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
	}
}
