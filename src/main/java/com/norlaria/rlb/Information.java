/*
 * Shows one of two web pages, acknowledgements or help, in a WebView, with two tab buttons to
 * switch between them and an options menu that leads to other screens. The language stored in the
 * "setting" preferences chooses the page variant through a query parameter. The WebViewClient
 * keeps links to the site's own host inside the view and hands phone and mail links to other apps.
 * It opens video links in a player screen and reveals the page after two finished loads. When the
 * device is offline, either a timer rechecks the network after ten seconds or a blocking dialog
 * appears, and that dialog's button closes the app through the home screen.
 */
package com.norlaria.rlb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norlaria.rlb.util.RLBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Class Information shows the acknowledgement and help pages in a web view.
 */
public class Information extends Activity implements View.OnClickListener {

	/**
	 * Screen that was current before this one opened, copied from the shared RLBUtil value in
	 * onCreate.
	 */
	private static int PREV_SCREEN;
	private WebView m_webView;
	/**
	 * Counts onPageFinished calls since the last load started; the page is revealed when the count
	 * reaches 2.
	 */
	private int count;
	private TextView acknowledgement;
	private TextView help;
	/**
	 * Set by the first timer run in ShowInternetSearchDialog so that the network is checked only
	 * on a later run; the timer thread and the UI thread both read and write it.
	 */
	protected boolean isInternetChecked;
	// Network checks still pending, cancelled when the screen is destroyed.
	private final List<Timer> networkTimers = new ArrayList<Timer>();
	/**
	 * Mark which page is loaded. A tab click is ignored while its own flag is set, and the flags
	 * change only once a load actually starts.
	 */
	private boolean isAckSelected, isHelpSelected;
	private String m_language;
	private String url = "";
	private ProgressBar progressBar;
	private static final int MENU_CALC = Menu.NONE + 10;
	private static final int MENU_DICT = Menu.NONE + 11;
	private static final int MENU_HOME = Menu.NONE + 12;
	private static final int MENU_ABOUT = Menu.NONE + 13;

	private SharedPreferences prefs;

	/**
	 * Last no-network dialog that was built; it is null until the first one is shown.
	 */
	private android.app.AlertDialog networkDialog;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Save the previous screen before marking this one as current in the shared RLBUtil state.
		PREV_SCREEN = RLBUtil.CURRENT_SCREEN;
		RLBUtil.CURRENT_SCREEN = RLBUtil.INFO_SCREEN;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.about_us);

		acknowledgement = (TextView) findViewById(R.id.aboutButton);
		acknowledgement.setOnClickListener(this);
		acknowledgement.setText(getResources().getString(R.string.ack_title));
		acknowledgement.setBackgroundDrawable(getResources().getDrawable(R.drawable.about_bt_over));

		help = (TextView) findViewById(R.id.locationsButton);
		help.setOnClickListener(this);
		help.setText(getResources().getString(R.string.help_title));

		final LinearLayout t_linearLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
		// The tabs and the web view stay hidden, with the progress bar visible, until
		// onPageFinished has counted two loads.
		t_linearLayout.setVisibility(View.GONE);

		m_webView = (WebView) findViewById(R.id.webview);
		m_webView.setVisibility(View.GONE);
		m_webView.setVerticalScrollBarEnabled(false);
		m_webView.setHorizontalScrollBarEnabled(false);
		m_webView.requestFocus(View.FOCUS_DOWN);
		// Takes focus on touch down and touch up so the web view holds focus after a touch;
		// returning false leaves the event to the WebView itself.
		m_webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		m_webView.setBackgroundColor(Color.TRANSPARENT);

		prefs = getSharedPreferences("setting", MODE_PRIVATE);
		// A missing key reads as En; any stored value other than Cn, En or Es leaves m_language
		// unset.
		if (prefs != null) {
			if (prefs.getString("language", "En").equals("Cn")) {
				m_language = "Cn";
			} else if (prefs.getString("language", "En").equals("En")) {
				m_language = "En";
			} else if (prefs.getString("language", "En").equals("Es")) {
				m_language = "Es";
			}
		} else {
			m_language = "En";
		}

		// The acknowledgement page is shown first, with the language passed as a query parameter.
		url = "http://costinfo.example/default/acknowledgement?language=" + m_language;

		WebChromeClient t_webChromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		};
		m_webView.setWebChromeClient(t_webChromeClient);

		WebViewClient t_webViewClient = new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				// Only one no-network dialog is shown at a time: a new one is built only when none
				// exists yet or the last one is no longer showing.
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
				// Returning true stops the WebView from loading the URL itself, so a URL that is
				// not on the site is never loaded in the view, whether or not another app takes
				// it.
				boolean t_status = true;

				// Site links are loaded into this view, and super decides the return value.
				if (isSiteUrl(url)) {
					view.loadUrl(url);
					t_status = super.shouldOverrideUrlLoading(view, url);
				} else if (url.startsWith("tel")) {
					Intent i = new Intent();
					i.setAction(Intent.ACTION_DIAL);
					i.setData(Uri.parse(url));
					startActivity(i);

				} else if (url.startsWith("mailto")) {
					final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
					emailIntent.setData(Uri.parse(url));
					// When no app handles the mail intent, a toast is shown instead of the
					// chooser.
					if (RLBUtil.isIntentAvailable(Information.this, emailIntent)) {
						startActivity(Intent.createChooser(emailIntent, "Select Email Client"));
					} else {
						Toast.makeText(Information.this,"Email settings are not configured.", Toast.LENGTH_SHORT).show();
					}
				}

				return t_status;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				// A load can finish more than once. For example, the first call gives count 1 and
				// changes nothing; the second gives 2, reveals the page and tabs, and resets the
				// count to 0 for the next load.
				count++;

				// A URL containing .mp4 is handed to the VideoView screen, with the URL passed as
				// filePath, instead of being revealed here.
				if (url.contains(".mp4")) {

					Intent videoIntent = new Intent(Information.this, VideoView.class);
					videoIntent.putExtra("filePath", url);
					startActivity(videoIntent);

				} else {

					if (count == 2) {
						progressBar.setVisibility(View.GONE);
						m_webView.setVisibility(View.VISIBLE);
						t_linearLayout.setVisibility(View.VISIBLE);
						count = 0;

					}
				}
				super.onPageFinished(view, url);
			}
		};
		m_webView.setWebViewClient(t_webViewClient);
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.requestFocus(View.FOCUS_DOWN);

		// When offline at start, the page is not loaded now; the timer-based recheck loads it
		// later if the network returns.
		if (!RLBUtil.isNetworkAvailable(Information.this)) {
			ShowInternetSearchDialog(url, "ack");
		} else {
			m_webView.loadUrl(url);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops every pending network check so that no timer task acts on this destroyed screen.
		for (Timer timer : networkTimers) {
			timer.cancel();
		}
	}

	private static boolean isSiteUrl(String p_url) {
		// getHost returns null for URIs without a host, such as tel: and mailto: links, so those
		// never count as site links.
		String t_host = Uri.parse(p_url).getHost();
		if (t_host == null) {
			return false;
		}
		// The host is lowercased with Locale.ROOT so a mixed-case host still matches. Both the
		// bare domain and any subdomain of it match, but a host that only ends with the same
		// letters, without the dot, does not.
		t_host = t_host.toLowerCase(Locale.ROOT);
		return t_host.equals("costinfo.example") || t_host.endsWith(".costinfo.example");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.aboutButton) {
			// Ignored while the acknowledgement page is already selected.
			if (!isAckSelected) {

				String url = "http://costinfo.example/default/acknowledgement?language=" + m_language;

				// The visuals switch to the chosen tab before the network check, so the tab looks
				// selected even when offline.
				m_webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				acknowledgement.setBackgroundDrawable(getResources().getDrawable(R.drawable.about_bt_over));
				help.setBackgroundDrawable(getResources().getDrawable(R.drawable.location_bt));

				if (!RLBUtil.isNetworkAvailable(Information.this)) {
					ShowInternetSearchDialog(url, "ack");
				} else {
					// The flags and the count change only when the load starts, so after an
					// offline attempt a later tap on the same tab tries again.
					isAckSelected = true;
					isHelpSelected = false;
					count = 0;
					m_webView.loadUrl(url);
				}
			}

		} else if (v.getId() == R.id.locationsButton) {
			if (!isHelpSelected) {

				String url = "http://costinfo.example/default/help?language=" + m_language;
				m_webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				acknowledgement.setBackgroundDrawable(getResources().getDrawable(R.drawable.about_bt));
				help.setBackgroundDrawable(getResources().getDrawable(R.drawable.location_bt_over));

				if (!RLBUtil.isNetworkAvailable(Information.this)) {
					// When offline, the help tab shows the blocking dialog at once instead of
					// starting a retry timer.
					showNetworkDialog();
				} else {
					isAckSelected = false;
					isHelpSelected = true;
					count = 0;
					m_webView.loadUrl(url);
				}
			}
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and rebuilt on every prepare, so items never pile up across calls.
		menu.clear();
		menu.add(0, MENU_HOME, 0, getResources().getString(R.string.home_title)).setIcon(R.drawable.home_grey);
		menu.add(0, MENU_CALC, 0, getResources().getString(R.string.markets_menu)).setIcon(R.drawable.calc_grey);
		menu.add(0, MENU_ABOUT, 0, getResources().getString(R.string.about_menu)).setIcon(R.drawable.about_grey);
		menu.add(0, MENU_DICT, 0, getResources().getString(R.string.glossary_menu)).setIcon(R.drawable.dict_grey);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_CALC:
			Intent intent = new Intent(Information.this, MenuRLBHome.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, 0);
			break;

		case MENU_DICT:
			intent = new Intent(Information.this, DefinitionsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, 0);
			break;

		case MENU_HOME:
			// Finishes this screen and, with FLAG_ACTIVITY_CLEAR_TOP, returns to an existing home
			// screen instead of stacking another one on top.
			finish();
			intent = new Intent(Information.this, LaunchingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, 0);
			break;

		case MENU_ABOUT:
			intent = new Intent(Information.this, About.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, 0);
			break;
		case android.R.id.home:
			intent = new Intent(Information.this, LaunchingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, 0);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean t_status = false;
		// Back first steps through the web view's history; the activity handles the key only when
		// there is no history left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && m_webView.canGoBack()) {
			m_webView.goBack();
			t_status = true;
		} else {
			t_status = super.onKeyDown(keyCode, event);
		}

		return t_status;
	}

	public void ShowInternetSearchDialog(final String p_url, final String p_value) {

		// Each call makes its own timer and records it so onDestroy can cancel it.
		final Timer timer = new Timer();
		networkTimers.add(timer);
		TimerTask showDialog = new TimerTask() {

			@Override
			public void run() {

				// When the flag starts false, the run at 0 s only sets it, and the run at 10 s
				// cancels the timer and rechecks the network once.
				if (!isInternetChecked) {
					isInternetChecked = true;
				} else {
					timer.cancel();
					runOnUiThread(new Runnable() {

						public void run() {

							// Still offline: show the blocking dialog and clear the flag so that a
							// later call starts a fresh wait.
							if (!RLBUtil.isNetworkAvailable(Information.this)) {
								showNetworkDialog();
								isInternetChecked = false;
							} else {

								// Any p_value other than help selects the acknowledgement tab.
								if (p_value.equals("help")) {
									isHelpSelected = true;
									isAckSelected = false;
									count = 0;
								} else {
									isHelpSelected = false;
									isAckSelected = true;
									count = 0;
								}

								m_webView.loadUrl(p_url);
							}
						}
					});
				}

			}
		};
		timer.schedule(showDialog, 0, 10 * 1000);
	}

	/**
	 * Builds a new dialog on each call and stores it in networkDialog, which onReceivedError
	 * checks before showing another.
	 */
	public void showNetworkDialog() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialoglayout = inflater.inflate(R.layout.network_dialog, null);

		Button dismissButton = (Button) dialoglayout.findViewById(R.id.dismiss_button);
		dismissButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing the app goes through the home screen. CLEAR_TOP brings it forward, and
				// the endActivity extra, which LaunchingActivity reads in onCreate, asks it to
				// finish and exit the process.
				networkDialog.cancel();
				finish();
				Intent i = new Intent(Information.this, LaunchingActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("endActivity", "true");
				startActivity(i);
			}
		});

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setView(dialoglayout);
		builder.setMessage(getResources().getString(R.string.no_network_text));
		networkDialog = builder.create();
		networkDialog.setInverseBackgroundForced(true);
		// Back cannot dismiss the dialog; only its button leaves it.
		networkDialog.setCancelable(false);
		networkDialog.show();
	}
}
