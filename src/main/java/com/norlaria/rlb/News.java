/*
 * Shows a news portal in a WebView with three tabs (commentaries, news and webcasts), starting on
 * commentaries in the language stored under "setting"/"language". Switching tabs is driven by page
 * loads: onPageStarted looks at the URL path and calls the matching show*Screen method, which
 * highlights the tab, shows the progress bar and loads that tab's URL. onPageFinished counts
 * finished loads and reveals the WebView again once the count reaches its threshold. The selection
 * flags, count and back_count are shared by these callbacks, the Back key and the delayed network
 * check. When the device is offline, a timer re-checks the network later and then performs the
 * pending load.
 */
package com.norlaria.rlb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlaria.rlb.util.RLBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class News extends Activity implements View.OnClickListener{

	/**
	 * Each tab switch sets exactly one of these flags and clears the others; onPageStarted only
	 * switches to a tab whose flag is false, so loading the tab's own URL does not switch again.
	 */
	private boolean isNewsSelected;
	private boolean isWebcastsSelected;
	private boolean iscommentariesSelected;
	/**
	 * Every show*Screen sets this to 1, and only the delayed load in ShowInternetSearchDialog sets
	 * it back to 0; while nonzero, the page is revealed on the third finished load and Back leaves
	 * the screen instead of stepping through WebView history.
	 */
	private int back_count = 0;
	
	private String previousSelection = "";
	private TextView commentaries,news,webcasts;
	private ProgressBar progressBar;
	/**
	 * Counts onPageFinished calls since the last reset; reaching 2 (or 3 when back_count is set)
	 * hides the progress bar and resets it to 0.
	 */
	private int count;
	/**
	 * Static, so the screen recorded here is shared by every instance of this activity.
	 */
	private static int PREV_SCREEN;
	private static final int MENU_DICT = 10;
	private static final int MENU_ABOUT = 11;
	private static final int MENU_HOME = 12;
	private AlertDialog networkDialog;
	/**
	 * Shared by every timer started in ShowInternetSearchDialog; true means one tick has already
	 * passed, so the next tick checks the network.
	 */
	private boolean isInternetChecked;
	// Network checks still pending, cancelled when the screen is destroyed.
	private final List<Timer> networkTimers = new ArrayList<Timer>();
	private WebView m_webView;
	private SharedPreferences prefs;
	private String m_language;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// CURRENT_SCREEN must be read before it is overwritten, or the previous screen would be
		// lost.
		PREV_SCREEN = RLBUtil.CURRENT_SCREEN;
		RLBUtil.CURRENT_SCREEN = RLBUtil.NEWS_SCREEN;
		// Window features must be requested before setContentView, which the Android framework
		// enforces.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.webview);
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainRelativeLayout);
		mainLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.about_bg_other));
		m_webView=(WebView)findViewById(R.id.webview);
		m_webView.setBackgroundColor(Color.TRANSPARENT);
		m_webView.setVerticalScrollBarEnabled(false);
		m_webView.setHorizontalScrollBarEnabled(false);
		m_webView.requestFocus(View.FOCUS_DOWN);
		m_webView.setOnTouchListener(new View.OnTouchListener() 
		{
			// Give the WebView focus when it is touched
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if(!v.hasFocus())
					{
						v.requestFocus();
					}
					break;
				}

				// Returning false lets the WebView still handle the touch itself; the listener
				// only adds the focus request.
				return false;
			}
		});
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		findViewById(R.id.newsTabs).setVisibility(View.VISIBLE);
		commentaries = (TextView)findViewById(R.id.commentariesButton);
		news = (TextView)findViewById(R.id.newsButton);
		webcasts = (TextView)findViewById(R.id.webcastsButton);
		prefs = getSharedPreferences("setting", MODE_PRIVATE);
		// A missing key reads as "En", and each of the three known codes maps to itself.
		if(prefs != null)
		{
			if(prefs.getString("language", "En").equals("Cn"))
			{
				m_language = "Cn";
			}
			else if(prefs.getString("language", "En").equals("En"))
			{
				m_language = "En";
			}
			else if(prefs.getString("language", "En").equals("Es"))
			{
				m_language = "Es";
			}
		}
		else
		{
			m_language = "En";		
		}
		final String url ="http://news-portal.example/articles/commentaries?language="+m_language;
		// Set before the first load so that onPageStarted for the commentaries path does not call
		// showCommentariesScreen and reload the same page.
		iscommentariesSelected = true;
		m_webView.setWebChromeClient(new WebChromeClient()
		{
			public void onProgressChanged(WebView view, int progress)
			{
				super.onProgressChanged(view, progress);
			}

		});
		m_webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// A new dialog is built only when none is showing, so repeated errors on one page
				// do not stack dialogs.
				if (networkDialog != null) {
					if (!networkDialog.isShowing()) {
						showNetworkDialog();
					}
				} else {
					showNetworkDialog();
				}
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{

				boolean b =true;
				// Portal links are loaded into this WebView, and the result of the base class is
				// returned for them.
				if(isPortalUrl(url)) 
				{
					view.loadUrl(url);
					b = super.shouldOverrideUrlLoading(view, url);
				}
				else if(url.startsWith("tel")){
					// Phone links open the dialer with the number filled in, and b stays true so
					// the WebView does not try to load the tel URL.
					Intent i = new Intent();
				    i.setAction(Intent.ACTION_DIAL);
				    i.setData(Uri.parse(url));
				    startActivity(i);
				}
				else if(url.startsWith("mailto")){
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
					emailIntent.setData(Uri.parse(url));
					// If no app can handle ACTION_SENDTO, a toast is shown instead of an empty
					// chooser.
					if (RLBUtil.isIntentAvailable(News.this, emailIntent)) {
					    startActivity(Intent.createChooser(emailIntent, "Select Email Client"));
					} else {
					    Toast.makeText(News.this, "Email settings are not configured.", Toast.LENGTH_SHORT).show();
					}
					

				}
				// A URL matching none of the branches also returns true with nothing started, so
				// tapping it has no effect.
				return b;
			}
			public void onPageFinished(WebView view, String url) 
			{
				super.onPageFinished(view, url);
				// For example, after a tab switch (back_count 1, count 0), the first two finished
				// loads only raise count to 2; the third reveals the page and resets count to 0.
				count = count + 1;
				if(url.contains(".mp4"))
				{
					// A finished .mp4 URL is handed to the VideoView activity as "filePath" and is
					// not counted toward revealing the page.
					Intent i = new Intent(News.this,com.norlaria.rlb.VideoView.class);
					i.putExtra("filePath", url);
					startActivity(i);
				}
				else if(back_count != 0)
				{
					if(count==3)
					{
						progressBar.setVisibility(View.GONE);
						m_webView.setVisibility(View.VISIBLE);
						count =0;
					}
				}
				else
				{

					if(count == 2)
					{
						progressBar.setVisibility(View.GONE);
						m_webView.setVisibility(View.VISIBLE);
						count = 0;
					}
				}

			}
			@Override
			public void onPageStarted(WebView webview, String url, Bitmap favicon) {
				super.onPageStarted(webview, url, favicon);
				// Only the path decides the section: every portal host holds "news".
				String path = Uri.parse(url).getPath();
				if(path == null)
				{
					return;
				}
				if(!isWebcastsSelected && path.contains("webcasts"))
				{
					Log("showWebcastsScreen");
					showWebcastsScreen();
				}
				else if(!isNewsSelected && path.contains("news"))
				{
					Log("showNewsScreen");
					showNewsScreen();
				}
				else if(!iscommentariesSelected && path.contains("commentaries"))
				{
					Log("showCommentariesScreen");
					showCommentariesScreen();
				}

			}
		});
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.requestFocus(View.FOCUS_DOWN);
		// While offline, the first load is deferred to the timer check and tagged as commentaries.
		if(!RLBUtil.isNetworkAvailable(News.this)) 
		{

			ShowInternetSearchDialog(url,"commentaries");

		} 
		else 
		{
			m_webView.loadUrl(url);
		}


	}

	/**
	 * Highlights the commentaries tab, hides the WebView behind the progress bar, and loads the
	 * commentaries URL, or defers the load to the network check when offline.
	 */
	protected void showCommentariesScreen() 
	{
		back_count = 1;
		commentaries.setBackgroundDrawable(getResources().getDrawable(R.drawable.commentaries_bt_over));
		news.setBackgroundDrawable(getResources().getDrawable(R.drawable.news_bt));
		webcasts.setBackgroundDrawable(getResources().getDrawable(R.drawable.webcasts_bt));
		m_webView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		final String url ="http://news-portal.example/articles/commentaries?language="+m_language;
		if(!RLBUtil.isNetworkAvailable(News.this)) 
		{

			ShowInternetSearchDialog(url,"commentaries");

		} 
		else 
		{
			// The flags are still the old selection here, so they record which tab is being left.
			if(isNewsSelected)
			{
				previousSelection = "news";
			}
			else if(isWebcastsSelected)
			{
				previousSelection = "webcasts";
			}
			if(iscommentariesSelected)
			{
				// When commentaries is already selected, count starts at 1, so one finished load
				// fewer is needed before the page is shown.
				count = 1;
			}
			else
			{
				iscommentariesSelected = true;
				isNewsSelected = false;
				isWebcastsSelected = false;
				count = 0;
			}

			m_webView.loadUrl(url);
		}


	}

	protected void showWebcastsScreen() 
	{
		back_count = 1;
		webcasts.setBackgroundDrawable(getResources().getDrawable(R.drawable.webcasts_bt_over));
		commentaries.setBackgroundDrawable(getResources().getDrawable(R.drawable.commentaries_bt));
		news.setBackgroundDrawable(getResources().getDrawable(R.drawable.news_bt));
		m_webView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		final String url ="http://news-portal.example/webcast/webcasts?language="+m_language;
		if(!RLBUtil.isNetworkAvailable(News.this)) 
		{

			ShowInternetSearchDialog(url,"webcasts");

		} 
		else 
		{
			if(isNewsSelected)
			{
				previousSelection = "news";
			}
			else if(iscommentariesSelected)
			{
				previousSelection = "commentaries";
			}
			// Unlike the other two tabs, count is reset to 0 even when webcasts is already
			// selected.
			iscommentariesSelected = false;
			isNewsSelected = false;
			isWebcastsSelected = true;
			count = 0;
			m_webView.loadUrl(url);
		}

	}

	protected void showNewsScreen() 
	{
		back_count = 1;
		news.setBackgroundDrawable(getResources().getDrawable(R.drawable.news_bt_over));
		commentaries.setBackgroundDrawable(getResources().getDrawable(R.drawable.commentaries_bt));
		webcasts.setBackgroundDrawable(getResources().getDrawable(R.drawable.webcasts_bt));
		m_webView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		// This URL is on the www host and carries no language parameter, unlike the other two
		// tabs.
		final String url ="http://www.news-portal.example/default/company-news";
		if(!RLBUtil.isNetworkAvailable(News.this)) 
		{

			ShowInternetSearchDialog(url,"news");

		} 
		else 
		{
			if(iscommentariesSelected)
			{
				previousSelection = "commentaries";
			}
			else if(isWebcastsSelected)
			{
				previousSelection = "webcasts";
			}
			
			if(isNewsSelected)
			{
				count = 1;
			}
			else
			{
				iscommentariesSelected = false;
				isNewsSelected = true;
				isWebcastsSelected = false;
				count = 0;
			}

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
		// Cancelling stops any pending check from running UI work after the activity is destroyed;
		// cancelling a timer that already cancelled itself has no effect.
		for (Timer timer : networkTimers) {
			timer.cancel();
		}
	}

	@Override
	public void onClick(View v) 
	{


	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// The menu is cleared and rebuilt each time it is prepared, so the three items never
		// accumulate.
		menu.clear();
		menu.add(0, MENU_HOME, 0, getResources().getString(R.string.home_title)).setIcon(
				R.drawable.home_grey);
		menu.add(0, MENU_ABOUT, 0, getResources().getString(R.string.about_menu)).setIcon(
				R.drawable.about_grey);
		menu.add(0, MENU_DICT, 0,getResources().getString(R.string.glossary_menu)).setIcon(
				R.drawable.dict_grey);
		
		return super.onPrepareOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case MENU_DICT:
			Intent intent = new Intent(News.this,
					DefinitionsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, 0);
			break;
		case MENU_ABOUT:
			Intent intent1 = new Intent(News.this, About.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.fade, 0);

			break;
		case MENU_HOME:
			// The activity finishes first, and CLEAR_TOP brings back an existing launcher activity
			// by removing the activities above it.
			finish();
			Intent intent2 = new Intent(News.this, LaunchingActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			overridePendingTransition(R.anim.fade, 0);
			break;
		case android.R.id.home:
			// The action bar home item starts the launcher without CLEAR_TOP, so this screen stays
			// on the back stack.
			Intent intent4 = new Intent(News.this, LaunchingActivity.class);
			startActivity(intent4);
			overridePendingTransition(R.anim.fade, 0);
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode==KeyEvent.KEYCODE_BACK) 
		{
			// After any tab switch, Back is passed to the default handling; only before one does
			// it walk back through WebView history, consuming the key.
			if(back_count != 0)
			{
				Log("----- back count not 0 -----  ");
			}
			else if(m_webView.canGoBack()) 
			{
				Log("---- webview can go back ----- ");
				m_webView.goBack();
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}



	/**
	 * Checks the network after a delay and, if it is back, sets the tab state for p_value and
	 * loads p_url. The timer fires immediately and then every 10 seconds; the first tick only sets
	 * the flag, and the second cancels the timer and checks on the UI thread.
	 */
	public void ShowInternetSearchDialog(final String p_url,
			final String p_value) {
		final Timer timer = new Timer();
		networkTimers.add(timer);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				if (!isInternetChecked) {
					isInternetChecked = true;
				} else {
					// The timer cancels itself before the check, so each call performs at most one
					// network check.
					timer.cancel();
					runOnUiThread(new Runnable() {
						public void run() {
							if (!RLBUtil.isNetworkAvailable(News.this)) {
								showNetworkDialog();
								// Clearing the flag makes a later call wait one full tick again
								// instead of checking at once.
								isInternetChecked = false;

							} else {
								// "commentaries" is matched exactly and "news" ignoring case; any
								// other value selects webcasts.
								if (p_value.equals("commentaries")) {
									back_count = 0;
									if (isNewsSelected) {
										previousSelection = "news";
									} else if (isWebcastsSelected) {
										previousSelection = "webcasts";
									}

									iscommentariesSelected = true;
									isNewsSelected = false;
									isWebcastsSelected = false;
									count = 0;
								} else if (p_value.equalsIgnoreCase("news")) {
									back_count = 0;
									if (isWebcastsSelected) {
										previousSelection = "webcasts";
									} else if (iscommentariesSelected) {
										previousSelection = "commentaries";
									}

									isNewsSelected = true;
									iscommentariesSelected = false;
									isWebcastsSelected = false;
									count = 0;
								} else {
									back_count = 0;
									if (isNewsSelected) {
										previousSelection = "news";
									} else if (iscommentariesSelected) {
										previousSelection = "commentaries";
									}

									isNewsSelected = false;
									iscommentariesSelected = false;
									isWebcastsSelected = true;
									count = 0;
								}
								m_webView.loadUrl(p_url);
							}
						}
					});
				}
			}
		}, 0, 10000);
	}
	/**
	 * Builds and shows a dialog with the no-network text and a dismiss button, storing it in
	 * networkDialog so error handling can tell whether it is still showing.
	 */
	public void showNetworkDialog() 
	{
		View dialogLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.network_dialog, null);
		Button dismissButton = (Button) dialogLayout
				.findViewById(R.id.dismiss_button);
		dismissButton.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View arg0) 
			{
				// Dismissing ends this screen and returns to the launcher, passing "endActivity"
				// as "true".
				networkDialog.cancel();
				finish();
				Intent i = new Intent(News.this,LaunchingActivity.class);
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
		// Non-cancelable, so Back cannot close the dialog; the dismiss button is the only way out.
		networkDialog.setCancelable(false);
		networkDialog.show();
	}
	public void Log(String p_msg) 
	{
		android.util.Log.d("MARKETS", p_msg);
	}

	private static boolean isPortalUrl(String p_url)
	{
		Uri uri = Uri.parse(p_url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if(scheme == null || host == null)
		{
			return false;
		}
		if(!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https"))
		{
			return false;
		}
		String lowerHost = host.toLowerCase(Locale.ROOT);
		return lowerHost.equals("news-portal.example") || lowerHost.endsWith(".news-portal.example");
	}
}
