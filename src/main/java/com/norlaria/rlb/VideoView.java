package com.norlaria.rlb;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;

/**
 * Plays the video whose address Gallery, Information and News pass in the extra "filePath".
 * Back leaves it through the default handling.
 */
public class VideoView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		android.widget.VideoView videoView = new android.widget.VideoView(this);
		setContentView(videoView);

		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("filePath")));
		videoView.start();
	}
}
