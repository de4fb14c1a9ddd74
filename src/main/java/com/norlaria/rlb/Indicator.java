/*
 * Shows the construction index page in a WebView under an action bar whose subtitle and title are
 * drawn in a font loaded from assets. onCreate reads the stored language and builds the URL. It
 * then loads the page, or opens showNetworkDialog at once when no network is reported. The view
 * client reveals the page when it finishes and opens the same dialog on load errors. The options
 * menu, inflated from a resource, leads to other screens, and the back key first walks the page
 * history. ShowInternetSearchDialog provides a timed single network check that then loads a given
 * URL.
 */
package com.norlaria.rlb;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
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

public class Indicator extends AppCompatActivity implements View.OnClickListener{

	private static int CURRENT_SCREEN;
	/**
	 * Screen id that RLBUtil held before onCreate replaced it with CCI_SCREEN.
	 */
	private static int PREV_SCREEN;
	private SharedPreferences prefs;
	
	/**
	 * Set by the first timer tick in ShowInternetSearchDialog and cleared after a failed check.
	 */
	protected boolean isInternetChecked;
	
	/**
	 * Last dialog shown by showNetworkDialog; onReceivedError reads it to avoid stacking dialogs.
	 */
	private AlertDialog networkDialog;

	private WebView m_webView;
	private String m_language;
	/**
	 * Asset path of the font used for both the action bar subtitle and the title.
	 */
	String pathHelv_light="fonts/HelveticaNeue-Light.otf";

	
	private int count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before overwriting so the prior screen id is kept.
		PREV_SCREEN=RLBUtil.CURRENT_SCREEN;
		RLBUtil.CURRENT_SCREEN=RLBUtil.CCI_SCREEN;
		
	
		setContentView(R.layout.home_webview);
		
		String title=getResources().getString(R.string.indicator_title);
		SpannableString s = new SpannableString(title);
		// The span runs from 0 to the string's length, so every character of the subtitle uses the
		// asset font.
		s.setSpan(new TypefaceSpan(Typeface.createFromAsset(getAssets(), pathHelv_light)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ActionBar ab = getSupportActionBar();
		ab.setSubtitle(s);
		
		m_webView = (WebView) findViewById(R.id.webview);
		m_webView.setVerticalScrollBarEnabled(false);
		m_webView.setHorizontalScrollBarEnabled(false);
		m_webView.clearAnimation();
		m_webView.getSettings().setJavaScriptEnabled(true);
		// Lets the page's scripts use localStorage and sessionStorage.
		m_webView.getSettings().setDomStorageEnabled(true);
		m_webView.requestFocus(View.FOCUS_DOWN);
		// Focus is requested on press and release so the WebView keeps input focus, and returning
		// false leaves the touch for the WebView to handle.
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
		
		final ProgressBar progressBar=(ProgressBar)findViewById(R.id.progressBar);
		prefs = this.getSharedPreferences("setting", MODE_PRIVATE);
		
    	 // Only Cn, En and Es are mapped, and a missing key reads as En through the default.
    	 if(prefs!=null)
    		{ 
    		if(prefs.getString("language", "En").equals("Cn"))
    		  {
    		  	m_language="Cn";
    		  }
    		  else if (prefs.getString("language", "En").equals("En"))
     		 {
    			 m_language="En";
     		 } 
    		  else if (prefs.getString("language", "En").equals("Es"))
     		 {
    			 m_language="Es";
     		 }
    		}
    	 else
    		 m_language="En";
		// For example, a stored Cn gives the query mode=test&language=Cn.
		String url="http://www.costindex.example/construction?mode=test&language="+m_language;
    	Log.d("URL",url);
		
    	
    	m_webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);			
				
			}
        }); 
		
        m_webView.setWebViewClient(new WebViewClient(){
         	@Override
     		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
     			super.onReceivedError(view, errorCode, description, failingUrl);
     			// Opens a dialog only when none is showing, so several failing resources give a
     			// single dialog.
     			if(networkDialog!=null)
     				{
     				if(!networkDialog.isShowing())
     					showNetworkDialog();
     				
     				}
     			else
     		          {
     				  showNetworkDialog();
     		          }
     		}
         	
         	@Override
         	public boolean shouldOverrideUrlLoading(WebView view, String url) {
         		// Defers to the default, which lets the WebView load every link itself.
         		return super.shouldOverrideUrlLoading(view, url);
         	}
         	
        	@Override
            public void onPageFinished(WebView view, String url) {
        		// Keeps the soft keyboard hidden after each page finishes, then shows the WebView
        		// in place of the progress bar.
        		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
          	   progressBar.setVisibility(View.GONE);
          	  m_webView.setVisibility(View.VISIBLE);
          	  super.onPageFinished(view, url);		
	        	  
	        }
        });

        m_webView.getSettings().setJavaScriptEnabled(true);

		m_webView.requestFocus(View.FOCUS_DOWN);
		
		// With no network, the dialog opens immediately and the URL is not loaded; the dialog's
		// button is the only way on.
		if(!RLBUtil.isNetworkAvailable(this)) {
			showNetworkDialog();
		} else {
			m_webView.loadUrl(url);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onClick(View v) {
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		// Back walks the WebView history first and only leaves the screen when there is no earlier
		// page.
		if (keyCode == KeyEvent.KEYCODE_BACK && m_webView.canGoBack()) {
			m_webView.goBack();
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs on each menu preparation, so the action bar title is set again in the asset font
		// every time.
		String title="ECG | Example Consulting Group";
		SpannableString s1 = new SpannableString(title);
		s1.setSpan(new TypefaceSpan(Typeface.createFromAsset(getAssets(), pathHelv_light)), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(s1);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated items show.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
		// android.R.id.home is the action bar's home button; this start sets no intent flags.
		case android.R.id.home:
			Intent home = new Intent(Indicator.this, LaunchingActivity.class);
			startActivity(home);
			overridePendingTransition(R.anim.fade, 0);
			break;
		case R.id.MENU_CALC:
			Intent i = new Intent(this, MenuRLBHome.class);
			startActivity(i);
			// Passing 0 for both turns off the transition animations for this screen and the next
			// two.
			overridePendingTransition(0, 0);

			break;
		case R.id.MENU_ABOUT:
			Intent gotoAbout = new Intent(Indicator.this, About.class);
			startActivity(gotoAbout);
			overridePendingTransition(0, 0);
			break;
		case R.id.MENU_DICT:
			Intent gotoDefinition = new Intent(Indicator.this, DefinitionsActivity.class);
			startActivity(gotoDefinition);
			overridePendingTransition(0, 0);
			break;	
		case R.id.SETTINGS:
			Intent intent=new Intent(Indicator.this, Settings.class);
			// The extra carries the value Indicator, naming the screen that opened Settings.
			intent.putExtra("intent", "Indicator");
			startActivity(intent);
			overridePendingTransition(R.anim.fade, 0);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	// Waits one 10 second tick, then checks the network once and either loads the page or shows the dialog
	public void ShowInternetSearchDialog(final String p_url)
	{
		final Timer timer=new Timer();
   	 
		 // Runs at once and then every 10 seconds. The first tick only sets isInternetChecked, and
		 // the next one cancels the timer and checks on the UI thread, where the WebView and
		 // dialog must be used. If the flag is already true, the first tick checks straight away.
		 timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if(!isInternetChecked)
					isInternetChecked=true;
				else {
					timer.cancel();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(!RLBUtil.isNetworkAvailable(Indicator.this)) {
								showNetworkDialog();
								// Clearing the flag makes a later call wait a full tick again.
								isInternetChecked = false;
							} else {
								m_webView.loadUrl(p_url);
							}
						}
					});
				}
			}
		 
		 }, 0, 10000);
	}

	 /**
	  * Builds a new non-cancellable dialog on each call, so only its button closes it. The button
	  * finishes this activity and starts LaunchingActivity with CLEAR_TOP and the endActivity
	  * extra set to true.
	  */
	 public void showNetworkDialog()
		{
		 	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		    View dialogLayout = inflater.inflate(
		            R.layout.network_dialog, null);
	                Button dismissButton=(Button)dialogLayout.findViewById(R.id.dismiss_button);
	                dismissButton.setOnClickListener(new View.OnClickListener(){


						@Override
						public void onClick(View arg0) {
							
							networkDialog.cancel();
							finish();
							Intent intent=new Intent(Indicator.this, LaunchingActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("endActivity", "true");
							startActivity(intent);
							
						}
                	
                });
		 AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(this);

		  dialogBuilder.setView(dialogLayout);
          dialogBuilder.setMessage(getResources().getString(R.string.no_network_text));

		  networkDialog=  dialogBuilder.create();
		  networkDialog.setInverseBackgroundForced(true);
		  networkDialog.setCancelable(false);
		  networkDialog.show();
		 
		} 
}
