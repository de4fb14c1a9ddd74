/*
 * Shows the publications page in a WebView under an action bar whose title and subtitle are set in
 * a light Helvetica typeface from the assets. onCreate configures the WebView and loads the page,
 * or shows the no-network dialog when offline. A load error shows the same dialog, and each
 * finished page hides the progress bar and the soft keyboard. The options menu comes from a menu
 * resource, and its items open other screens.
 */
package com.norlaria.rlb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.norlaria.rlb.util.RLBUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PublicationActivity extends AppCompatActivity  {

	private WebView m_webView;
	private ProgressBar progressBar;
	private SharedPreferences prefs;
	private String m_language;
	private AlertDialog networkDialog;
	protected boolean isInternetChecked;
	/**
	 * Asset path for the typeface applied to both the subtitle and the title spans.
	 */
	String pathHelv_light ="fonts/HelveticaNeue-Light.otf";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_sector);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		m_webView = (WebView) findViewById(R.id.webview);
		m_webView.clearAnimation();
		m_webView.setVerticalScrollBarEnabled(false);
		m_webView.setHorizontalScrollBarEnabled(false);
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.getSettings().setDomStorageEnabled(true);
		String title = getString(R.string.publication);
		SpannableString span = new SpannableString(title);
		// The span covers the whole string, from 0 to its length.
		span.setSpan(new TypefaceSpan(Typeface.createFromAsset(getAssets(), pathHelv_light)), 0, span.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ActionBar ab = getSupportActionBar();
		ab.setSubtitle(span);
	
		prefs = getSharedPreferences("setting", MODE_PRIVATE);
		// A missing key reads as "En", and each of the three known codes maps to itself.
		if (prefs != null) {
			if (prefs.getString("language", "En").equals(
					"Cn")) {
				m_language = "Cn";
			} else if (prefs.getString("language", "En").equals(
					"En")) {
				m_language = "En";
			} else if (prefs.getString("language", "En").equals(
					"Es")) {
				m_language = "Es";
			}
		} else {
			m_language = "En";
		}
		final String url = "http://www.news-portal.example/default/publications";

		Log.d("URL",url);

		m_webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}

		});
		m_webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// A new dialog is built only when none is showing, so repeated errors do not stack
				// dialogs.
				if (networkDialog != null) {
					if (!networkDialog.isShowing()) {
						showNetworkDialog();
					}
				} else {
					showNetworkDialog();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The base class result is returned, which leaves link handling to the WebView
				// itself.
				boolean b = super.shouldOverrideUrlLoading(view, url);
				return b;
			}

			public void onPageFinished(WebView view, String url) {
				// Every finished load reveals the page directly, with no counting of loads.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				progressBar.setVisibility(View.GONE);
				m_webView.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}
		});
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.requestFocus(View.FOCUS_DOWN);
		// Offline at start, the dialog is shown at once rather than waiting for a delayed check.
		if (!RLBUtil.isNetworkAvailable(this)) {

			showNetworkDialog();
		} else 
		{
			m_webView.loadUrl(url);
		}
	}
	public void showNetworkDialog() {
		View dialogLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.network_dialog, null);
		Button dismissButton = (Button) dialogLayout
				.findViewById(R.id.dismiss_button);
		dismissButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dismissing ends this screen and returns to the launcher, passing "endActivity"
				// as "true".
				networkDialog.cancel();
				finish();
				Intent i = new Intent(PublicationActivity.this,
						LaunchingActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("endActivity", "true");
				startActivity(i);
			}
		});
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setView(dialogLayout);
		dialogBuilder.setMessage(getResources().getString(
				R.string.no_network_text));
		networkDialog = dialogBuilder.create();
		networkDialog.setInverseBackgroundForced(true);
		networkDialog.setCancelable(false);
		networkDialog.show();
	}

	public void ShowInternetSearchDialog(final String p_url,
			final String p_value) {
		// Same two-tick pattern as in News: the first tick sets the flag, and the next, 10 seconds
		// later, cancels the timer and checks the network on the UI thread. This timer is not kept
		// anywhere else.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				if (!isInternetChecked) {
					isInternetChecked = true;
				} else {
					timer.cancel();
					runOnUiThread(new Runnable() {
						public void run() {
							if (!RLBUtil.isNetworkAvailable(PublicationActivity.this)) {
								showNetworkDialog();
								// Clearing the flag makes a later call wait one full tick again.
								isInternetChecked = false;
							} else {
								if (p_value.equals("location")) {

								}
								m_webView.loadUrl(p_url);
							}
						}
					});
				}
			}
		}, 0, 10000);
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The title span is rebuilt, with a new typeface, each time the menu is prepared.
		String title = "ACME | Acme Cost Consultants";
		SpannableString span = new SpannableString(title);
		span.setSpan(new TypefaceSpan(Typeface.createFromAsset(getAssets(), pathHelv_light)), 0, span.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(span);
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu show.
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) 
		{
		case R.id.MENU_CALC:
			Intent i = new Intent(PublicationActivity.this,
					MenuRLBHome.class);
			startActivity(i);
			overridePendingTransition(0, 0);
			break;
		case R.id.MENU_ABOUT:
			Intent intent1 = new Intent(PublicationActivity.this,
					About.class);
			startActivity(intent1);
			overridePendingTransition(0, 0);

			break;
		case R.id.MENU_DICT:
			Intent intent2 = new Intent(PublicationActivity.this,
					DefinitionsActivity.class);
			startActivity(intent2);
			overridePendingTransition(0, 0);
			break;
		case android.R.id.home:
			Intent intent4 = new Intent(PublicationActivity.this,
					LaunchingActivity.class);
			startActivity(intent4);
			overridePendingTransition(R.anim.fade, 0);
			break;
		case R.id.SETTINGS:
			Intent intent3 = new Intent(PublicationActivity.this,
					Settings.class);
			// Tells the Settings screen that it was opened from publications.
			intent3.putExtra("intent", "Publications");
			startActivity(intent3);
			overridePendingTransition(R.anim.fade, 0);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
