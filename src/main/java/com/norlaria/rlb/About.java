/*
 * Shows one of two pages from the same site in a WebView: the about page in the saved language, or
 * the office locations page. Which one appears depends on whether the starting intent carries
 * extras. The page stays hidden until onPageFinished swaps it in for the progress bar.
 * onPageStarted watches navigation, and showAboutScreen and showLocationsScreen move between the
 * two sections while keeping isLocationsSelected and isAboutSelected in step with what is shown.
 * When offline, ShowInternetSearchDialog polls on a Timer and later either loads the page or shows
 * a blocking no-network dialog.
 */
package com.norlaria.rlb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class About extends AppCompatActivity{
	private WebView m_webView;
	private String m_language;
	private SharedPreferences prefs;
	private ProgressBar progressBar;
	/**
	 * Exactly one of this and isAboutSelected is true once onCreate has run, because every place
	 * that changes one also sets the other. Together they steer link handling, Back and the extra
	 * passed to Settings.
	 */
	private boolean isLocationsSelected;
	private boolean isAboutSelected ;
	private int count;
	private String url = "";
	/**
	 * Shared by every ShowInternetSearchDialog timer: a timer's first tick only sets it, and its
	 * second tick does the network check.
	 */
	private boolean isInternetChecked;
	// Network checks still pending, cancelled when the screen is destroyed.
	private final List<Timer> networkTimers = new ArrayList<Timer>();
	 private AlertDialog networkDialog;
	 SpannableString span;
		String title;
		private static int CURRENT_SCREEN;
		private static int PREV_SCREEN;
		
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        	// Saves the screen that was current in the shared RLBUtil state, then marks About
	        	// as current; PREV_SCREEN is static, so each new instance overwrites it.
	        	PREV_SCREEN = RLBUtil.CURRENT_SCREEN;
	        	RLBUtil.CURRENT_SCREEN = RLBUtil.ABOUT_SCREEN;
	        
	        setContentView(R.layout.about);
	        m_webView = (WebView)findViewById(R.id.webview);
	        // Kept hidden until onPageFinished, so the progress bar shows in place of a half-drawn
	        // page.
	        m_webView.setVisibility(View.GONE);
	        m_webView.requestFocus(View.FOCUS_DOWN);
	        m_webView.setOnTouchListener(new View.OnTouchListener() {
	        	@Override
	        	public boolean onTouch(View v, MotionEvent event) {
	        		// Taking focus on touch down and up lets the page receive key input after a
	        		// tap; returning false leaves the event to the WebView, so scrolling and
	        		// clicks still work.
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
	        progressBar = (ProgressBar)findViewById(R.id.progressBar);
	        ActionBar ab = getSupportActionBar();
	        
	        //-- Setting Background color
	        
	        m_webView.setBackgroundColor(Color.TRANSPARENT);
	        m_webView.setVerticalScrollBarEnabled(false);
	        m_webView.setHorizontalScrollBarEnabled(false);
	        m_webView.clearAnimation();
	        
	        //-- Read language setting
	        
	        prefs = getSharedPreferences("setting",MODE_PRIVATE);
	        // Only Cn, En and Es are copied into m_language, which becomes the language query
	        // parameter of the about page; a missing key reads as En.
	        if (prefs != null) {
	            if (  prefs.getString("language", "En").equals("Cn")) {
	                m_language = "Cn";
	            }else if ( prefs.getString("language", "En").equals("En")) {
	                m_language = "En";
	            }else if ( prefs.getString("language", "En").equals("Es")) {
	                m_language = "Es";
	            }
	        }else {
	            m_language = "En";
	        }
          //-- Now here we check if user came from off location intent of from link
          
	        if(getIntent().getExtras()!=null)
	        {
	        	// Any extras at all, whatever their keys, select the office locations page, and a
	        	// plain start shows the about page; both branches draw the subtitle in the bundled
	        	// light font.
	        	title = getResources().getString(R.string.office_location_title);
	        	span = new SpannableString(title);
	        	span.setSpan(new TypefaceSpan(Typeface.createFromAsset(getAssets(), pathHelv_light)), 0, span.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        	ab.setSubtitle(span);
	        	ab.setDisplayHomeAsUpEnabled(true);
		            url ="https://www.costindex.example/locations/office-locations";
		            // Tells ShowInternetSearchDialog which flags to set if the load has to wait;
		            // the locations address carries no language parameter.
		            valueSelected = "location";
		            isLocationsSelected = true;
	        }
	        else
	        {
	        	title = getResources().getString(R.string.about_title);
	        	span = new SpannableString(title);
	        	span.setSpan(new TypefaceSpan(Typeface.createFromAsset(getAssets(), pathHelv_light)), 0, span.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        	ab.setSubtitle(span);
	        	ab.setDisplayHomeAsUpEnabled(true);
                url ="https://www.costindex.example/default/about-us?language="+m_language;
                isAboutSelected = true;
                valueSelected = "about_us";
	        }
	        //--- Here ends the check for Off location intent
	        
		        m_webView.setWebChromeClient(new WebChromeClient() {
		        	@Override
		        	public void onProgressChanged(WebView view, int newProgress) {
		        		super.onProgressChanged(view, newProgress);
		        		
		            }
		        });
		        m_webView.setWebViewClient(new WebViewClient(){
		           @Override
		           public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		        	   super.onReceivedError(view, errorCode, description, failingUrl);
		        	   // Keeps to one no-network dialog at a time: a new one is built only when
		        	   // none exists yet or the last one is no longer showing.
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
		                return super.shouldOverrideUrlLoading(view, url);
		            }
		            @Override
		            public void onPageFinished(WebView view, String url) {
		            	// Each finished page keeps the soft keyboard hidden and replaces the
		            	// progress bar with the WebView.
		            	getWindow().setSoftInputMode(
		    	                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		            	
		            	progressBar.setVisibility(View.GONE);
		            	m_webView.setVisibility(View.VISIBLE);
		                super.onPageFinished(view, url);
		            }
		        
		            @Override
		        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		        		super.onPageStarted(view, url, favicon);
		        		
		        		Log("onPageStarted " + "url : " + url);
		        		Log("isLocationsSelected   " + isLocationsSelected + "   isAboutSelected   " + isAboutSelected );
		        		
		        		// A link to the other section switches the shown screen
		        		if(isLocationsSelected && url.contains("about-us"))
		        		{
		        			// For example, on the locations page a link containing about-us calls
		        			// showAboutScreen, which loads the about page. That load fires
		        			// onPageStarted again, but the flags now match the address, so neither
		        			// branch runs.
		        			showAboutScreen();
		        		}
		        		else if(isAboutSelected && url.contains("location"))
		        		{
		        			showLocationsScreen();
		        		}
		        	}
		            
		            @Override
		        	public void onLoadResource(WebView view, String url) {
		        		super.onLoadResource(view, url);
		        	}
		        });
		        m_webView.getSettings().setJavaScriptEnabled(true);
		        m_webView.requestFocus(View.FOCUS_DOWN);
		        
		      //-- Checking if network is available or not
		        
		        if(!RLBUtil.isNetworkAvailable(this)){
		        	ShowInternetSearchDialog(url,valueSelected);
				}
		        else{
		        	Log.d("URL in About", url);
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
		// Cancels every poll this screen started, so no timer task posts a load or a dialog after
		// the activity is gone.
		for (Timer timer : networkTimers) {
			timer.cancel();
		}
	}
	        /**
	         * 0 lets Back at the start of WebView history switch to the other section once
	         * isTabManuallyChanged is set; either show method sets it to 1, and then that Back
	         * leaves the activity instead.
	         */
	        private int back_count = 0;
	        /**
	         * Set only when a delayed load from ShowInternetSearchDialog finally runs; until then
	         * Back never switches sections.
	         */
	        private boolean isTabManuallyChanged = false;
	    	String pathHelv_light = "fonts/HelveticaNeue-Light.otf"; 
	    	
	    	private String valueSelected;
		    
	    	private void showAboutScreen()
	    	{
	    			// back_count and the progress bar change before the network check, so when
	    			// offline the screen shows progress while the poll waits, and the section
	    			// flags change only when the page actually loads.
	    			back_count = 1;
	    			m_webView.setVisibility(View.GONE);
	    			progressBar.setVisibility(View.VISIBLE);
					String url = "https://www.costindex.example/default/about-us?language="+m_language;
					if(!RLBUtil.isNetworkAvailable(this)){
			        	ShowInternetSearchDialog(url,"about_us");
					}
			        else{
			        	isLocationsSelected = false;
		    			isAboutSelected = true;
		    			count = 0;
			        	m_webView.loadUrl(url);
			        
			        }
	    	}
	    	
	    	private void showLocationsScreen()
	    	{
	    			back_count = 1;
	    			m_webView.setVisibility(View.GONE);
	    			progressBar.setVisibility(View.VISIBLE);
	    			String url = "https://www.costindex.example/locations/office-locations";
	    			if(!RLBUtil.isNetworkAvailable(this)){
			        	ShowInternetSearchDialog(url,"location");
					}
			        else{
			        	 // Both branches end with locations selected and count at 0; the flags are
			        	 // rewritten only if they pointed at the about page.
			        	 if(isLocationsSelected)
		        		{
		        			count = 0;
		        		}
			        	 else
			        	 {
			    			isLocationsSelected = true;
			    			isAboutSelected = false;
			    			count = 0;
			    		}
			        	m_webView.loadUrl(url);
			        }
	    	}
	    	
	    	
	    	
	        @Override
	        public boolean onCreateOptionsMenu(Menu menu) {
	            getMenuInflater().inflate(R.menu.main, menu);
	            if(menu != null){
	                // The About item is hidden because this screen is About.
	                menu.findItem(R.id.MENU_ABOUT).setVisible(false);
	            }
	            return true;
	        }
	        @Override
	    	public boolean onPrepareOptionsMenu(Menu menu){
		    	// Runs each time the menu is prepared and loads the font asset again to set the
		    	// main title; the subtitle set in onCreate names the open section.
		    	String title = "CIX | Cost Index Partners";
	        	SpannableString span = new SpannableString(title);
	        	span.setSpan(new TypefaceSpan(Typeface.createFromAsset(getAssets(), pathHelv_light)), 0, span.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        	getSupportActionBar().setTitle(span);
	    		return super.onPrepareOptionsMenu(menu);
	    	}
	        @Override
	        public boolean onOptionsItemSelected(final MenuItem item) {
	        	System.out.println();
	            // Each item starts its screen on top of this one with a fade and does not finish
	            // this activity.
	            switch (item.getItemId()) {
	            case android.R.id.home:
		                 Intent intent4 = new Intent(this, LaunchingActivity.class);
		                 startActivity(intent4);
		                 overridePendingTransition(R.anim.fade, 0);
		                 break;
	            case R.id.MENU_CALC:
		                 Intent intent = new Intent(this, MenuRLBHome.class);
		                 startActivity(intent);
		                 overridePendingTransition(R.anim.fade, 0);
		                 break;
	               case R.id.MENU_DICT:
		                 Intent intent1 = new Intent(this, DefinitionsActivity.class);
		                 startActivity(intent1);
		                 overridePendingTransition(R.anim.fade, 0);
	                break;
	               case R.id.SETTINGS:
		                 Intent intent3 = new Intent(this, Settings.class);
		                 // The section shown now, which a link or Back may have switched.
		                 if(isLocationsSelected)
		                 {
		                	 intent3.putExtra("intent", "off_location");
		                 }
		                 else
		                 {
		                	 intent3.putExtra("intent", "About");
		                 }
		                 startActivity(intent3);
		                 overridePendingTransition(R.anim.fade, 0);
	                break;
	            }
	            return super.onOptionsItemSelected(item);
	        }
		    
		    @Override
			public boolean onKeyDown(int p_keyCode, KeyEvent p_msg) {
				if (p_keyCode == KeyEvent.KEYCODE_BACK) {
					Log("key code back");
					if(m_webView.canGoBack())
					{
					Log("webview can go back");
					
					Log("current url ::  "+  m_webView.getUrl());
					// goBack loads the previous page later, so Back is consumed here.
					m_webView.goBack();
					return true;
					}
					else
					{
						// With no history left, Back switches to the other section and is consumed
						// only when back_count is 0 and a delayed load has set
						// isTabManuallyChanged; every other case reaches the default handling.
						if(back_count == 0)
						{
							Log("back_count is 0");
							
							if(isTabManuallyChanged)
							{
								if(isLocationsSelected)
								{
									Log("showing about_us screen");
									
									showAboutScreen();
									return true;
								}
								else if(isAboutSelected)
								{
									Log("showing location screen");
									
									showLocationsScreen();
									return true;
								}
							}
						}
						else
						{
							return super.onKeyDown(p_keyCode, p_msg);
						}
					}
				}
				return super.onKeyDown(p_keyCode, p_msg);
			}
			public void ShowInternetSearchDialog(final String p_url, final String p_value)
			{
				// Each call starts its own Timer and adds it to networkTimers, so onDestroy can
				// cancel it. It runs with no delay and then every 10 s: the first run only marks
				// isInternetChecked, so the real check comes about 10 s later on the second run.
				// That run cancels the timer and moves to the UI thread, where the dialog and the
				// WebView are used.
				final Timer timer = new Timer();
				networkTimers.add(timer);
		        timer.schedule(new TimerTask() {
		         public void run() {
		        	 if(!isInternetChecked)
		             {
		        		 isInternetChecked = true;
		        	 }
		        	 else
		        	 {
		        		// Preventing any further checks
		        		 timer.cancel();
		        		 
		        		 runOnUiThread(new Runnable() {
		                     public void run() {                   
			        			 // Still offline: the dialog shows and the flag is reset. The
			        			 // timer is already cancelled, so it makes no further checks, and
			        			 // the next call to this method again skips its first tick.
			        			 if(!RLBUtil.isNetworkAvailable(About.this)){
			        				 showNetworkDialog();
			        				 isInternetChecked = false;
					        	 }
			        			 else
			        			 {
			        				 
			        					// Back online: back_count 0 and isTabManuallyChanged true
			        					// enable the section switch on Back, and the flags follow
			        					// p_value; any value other than location counts as the
			        					// about page.
			        					back_count = 0;
			    			        	isTabManuallyChanged = true;
			        				 
			        				 
			        				if(p_value.equals("location"))
			        				{
							        			isLocationsSelected = true;
			        			    			isAboutSelected = false;
			        			    			count = 0;
			        				}
			        				else
			        				{
			        					{
				        					back_count = 0;
								        	isTabManuallyChanged = true;
								        	
								        	isLocationsSelected = false;
						    				isAboutSelected = true;
						    				count = 0;
							        	}	        		
					        			 
			        				}
			        				 
			        				m_webView.loadUrl(p_url);
				        		 
			        			 }
		                     } 
		                 });
		        	 }
		         }
		        }, 0, 10000); // check every 10 sec
			}
			
		    
		    
		    /**
		     * Builds a new non-cancelable dialog from the network_dialog layout on each call and
		     * keeps it in networkDialog, which onReceivedError checks before showing another.
		     */
		    public void showNetworkDialog() {
		    	LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        View layout = inflater.inflate(R.layout.network_dialog, null);
		        Button dismissButton = (Button)layout.findViewById(R.id.dismiss_button);
		        // The button is the only way out of the dialog: it cancels the dialog, finishes
		        // this activity and starts LaunchingActivity with FLAG_ACTIVITY_CLEAR_TOP and
		        // endActivity set to true.
		        dismissButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						networkDialog.cancel();
						
						About.this.finish();
						
						Intent i = new Intent(About.this, LaunchingActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("endActivity", "true");
						
						startActivity(i);
				    
					}
				});
		        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
				dialogBuilder.setView(layout);
				dialogBuilder.setMessage(this.getResources().getString(R.string.no_network_text));
		
				networkDialog = dialogBuilder.create();
				networkDialog.setInverseBackgroundForced(true);
				networkDialog.setCancelable(false);
				networkDialog.show();
			
				
		    }
		    /**
		     * Discards its message, so the Log(...) calls in this class print nothing, while the
		     * Log.d calls go to android.util.Log.
		     */
		    public void Log(String p_msg){
		    }
		    
		}
