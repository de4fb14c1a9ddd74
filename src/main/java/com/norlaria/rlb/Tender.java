/*
 * Shows a cost index web page in a WebView and switches between a location view and a date view
 * when the user taps one of two text views used as tabs. Each switch hides the WebView behind a
 * progress bar and loads a URL built with the language code from shared preferences; the
 * page-finished callback swaps them back. When the device is offline, a timer-based retry either
 * reloads the chosen view once the connection returns or shows a blocking network dialog. The
 * selection flags and back_count are shared by onClick, onKeyDown and the retry, and decide which
 * view is current and whether back returns to the location view.
 */
package com.norlaria.rlb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlaria.rlb.util.RLBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Tender extends AppCompatActivity implements
		View.OnClickListener

{

	/**
	 * WebView to show Tender by Location and Tender by Date
	 */
	private WebView m_webView;

	/**
	 * Text View "Tender by Location" 
	 */
	private TextView tpiByLocation; 
	
	/**
	 * Text View "Tender by Date" 
	 */
	private TextView tpiBydate; 

	/**
	 *  Flag to check if user selected Tender by location option
	 */
	private boolean isTpiByLocationSelected;
	
	/**
	 *  Flag to check if user selected Tender by date option
	 */
	private boolean isTpiByDateSelected;

	/**
	 *  Flag set once the user has chosen the Tender by date option
	 */
	private boolean isTpiDateCurrentSelection;
	
	private int count;
	
	/**
	 * Static int to keep track of previous screen
	 */
	private static int PREV_SCREEN;
	
	/** 
	 * Progress bar to show loading screen
	 */
	private ProgressBar progressBar;
	
	/**
	 * Opened in onCreate from the private "setting" file, and only its "language" key is read.
	 */
	private SharedPreferences prefs;
	private String m_language;
	
	/**
	 * Holds the most recently created network dialog. onReceivedError checks it so a second error
	 * does not stack a dialog over one that is showing, and the dismiss button cancels whichever
	 * dialog this field holds when clicked.
	 */
	private AlertDialog networkDialog;
	/**
	 * Set on the first timer tick; the connection is checked on the next one
	 */
	protected boolean isInternetChecked;
	// Network checks still pending, cancelled when the screen is destroyed.
	private final List<Timer> networkTimers = new ArrayList<Timer>();

	/**
	 * 0 means a back press on the date view is consumed by onKeyDown; 1 means back presses go to
	 * the default handling.
	 */
	private int back_count=0;
	
	/**
	 * Asset of the typeface that the action bar title and subtitle spans use.
	 */
	String pathHelv_light = "fonts/HelveticaNeue-Light.otf";
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	/**
	 * Activity onCreate method to override
	 */
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved before the next line overwrites the shared current-screen value with this screen's
		// identifier.
		PREV_SCREEN = RLBUtil.CURRENT_SCREEN;
		
		RLBUtil.CURRENT_SCREEN = RLBUtil.TPI_SCREEN;
		
		// The about_us layout is reused here: its aboutButton view acts as the location tab and
		// locationsButton as the date tab.
		setContentView(R.layout.about_us);
		
		tpiByLocation =  (TextView) findViewById(R.id.aboutButton);
		tpiByLocation.setOnClickListener(this);
		tpiByLocation.setText(getResources().getString(R.string.tpi_by_location)); 
		// The location tab starts highlighted, matching the location page that is loaded below.
		tpiByLocation.setBackgroundDrawable(getResources().getDrawable(R.drawable.about_bt_over));
		
		tpiBydate = (TextView) findViewById(R.id.locationsButton);
		tpiBydate.setOnClickListener(this);
		tpiBydate.setText(getResources().getString(R.string.tpi_by_date));
		
		m_webView = (WebView) findViewById(R.id.webview);
		m_webView.clearAnimation();
		m_webView.setVerticalScrollBarEnabled(false);
		m_webView.setHorizontalScrollBarEnabled(false);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		prefs = getSharedPreferences("setting", Context.MODE_PRIVATE);
	     
	     if(prefs!=null)
	     { 
	     // A missing language key reads as "En"; m_language is assigned only for the codes Cn, En
	     // and Es.
	     if(prefs.getString("language", "En").equals("Cn"))
		 {
	    	 m_language = "Cn";
		 }
		 else  if(prefs.getString("language", "En").equals("En"))
		 {
			 m_language = "En";
		 } 
		 else  if(prefs.getString("language", "En").equals("Es"))
		 {
			 m_language = "Es";
		 }
	     }
	     else
	     {
	    	 m_language = "En";
	     } 
	     
	     // The first load always shows the location view, so the flags below mark location as
	     // current.
	     String url="http://www.costindex.example/indexation?mode=test&tpi_type=location&language="+m_language;
	    isTpiByLocationSelected = true;
		isTpiDateCurrentSelection = false;
		Log.d("url", "Tender -   " + url); 
		 Log.d("URL", url);
		m_webView.setWebChromeClient(new WebChromeClient() {   
			public void onProgressChanged(WebView view, int progress) {
	    		super.onProgressChanged(view, progress);
	    	}
		});
		m_webView.setWebViewClient(new WebViewClient(){
		 
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			
				super.onReceivedError(view, errorCode, description, failingUrl);
							
				// Shows the network dialog unless one is already on screen, so repeated load
				// errors do not stack dialogs.
				if(networkDialog != null)
				{
					if(!networkDialog.isShowing())
					{
						showNetworkDialog();
					}
				}
				else
				{
				showNetworkDialog();
				}
			}
			
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			} 
		
			 // Undoes the GONE/VISIBLE swap made before each load, so the page appears only once
			 // it has finished.
			 public void onPageFinished(WebView view, String url) {
				 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					
					progressBar.setVisibility(View.GONE);
					m_webView.setVisibility(View.VISIBLE);
				  
					super.onPageFinished(view, url);
			 }
		});
	  	 
	    // enable javascript
		m_webView.getSettings().setJavaScriptEnabled(true);  
		m_webView.requestFocus(View.FOCUS_DOWN);
		
		// When offline at start, no retry timer is scheduled; only the dialog is shown, and its
		// button leaves this screen.
		if(!RLBUtil.isNetworkAvailable(this))
		{
			showNetworkDialog();
		}
		else
		{
			m_webView.loadUrl(url);
		} 
		// The subtitle gets the light typeface across its whole length, from 0 to span.length().
		ActionBar ab = getSupportActionBar();
		
		String title = getResources().getString(R.string.tender_title);
		SpannableString span= new SpannableString(title);
		span.setSpan(new TypefaceSpan(Typeface.createFromAsset(getAssets(), pathHelv_light)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ab.setSubtitle(span);
		
	   ab.setHomeButtonEnabled(true);
	 
	}
	/**
	 * Shows location screen
	 */
	protected void showLocationScreen() {
		// Set before loading so that a further back press goes to the default handling; a deferred
		// retry that succeeds resets it to 0.
		back_count=1;
		String url = "http://www.costindex" +".example/indexation?mode=test&tpi_type=location&language="+m_language;
		
		m_webView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		
		tpiByLocation.setBackgroundDrawable(getResources().getDrawable(R.drawable.about_bt_over));
		tpiBydate.setBackgroundDrawable(getResources().getDrawable(R.drawable.location_bt));
		
		// When offline, the selection flags are left unchanged here and are updated only by the
		// retry once the network is back.
		if(!RLBUtil.isNetworkAvailable(this))
		{
			ShowInternetSearchDialog(url,"location");
		}
		else
		{
			count=1;
			isTpiByLocationSelected = true;
			isTpiByDateSelected = false;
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
		// Cancels any retry still waiting, so no check runs against this activity after it is
		// destroyed.
		for (Timer timer : networkTimers) {
			timer.cancel();
		}
	}
	public void onClick(View v) {
		 // Tapping a tab that is already selected does nothing, because each branch is guarded by
		 // that tab's selected flag.
		 if (v.getId() == R.id.aboutButton) {
		        // handle TPI by Location button clicks
			 if(!isTpiByLocationSelected)
			 {
				 String url = "http://www.costindex.example" +"/indexation?mode=test&tpi_type=location&language="+m_language;
				 
				 m_webView.setVisibility(View.GONE);
				 progressBar.setVisibility(View.VISIBLE);
				 tpiByLocation.setBackgroundDrawable(getResources().getDrawable(R.drawable.about_bt_over));
				 tpiBydate.setBackgroundDrawable(getResources().getDrawable(R.drawable.location_bt));
				 
				 // When offline, the selection flags stay unchanged, so tapping this tab again
				 // schedules another retry timer.
				 if(!RLBUtil.isNetworkAvailable(this))
					{
						ShowInternetSearchDialog(url,"location");
					}
					else
					{
						back_count=0;
						count=0;
						isTpiByLocationSelected = true;
						isTpiByDateSelected = false;
						m_webView.loadUrl(url);
						// History, cache and form data are cleared right after loadUrl starts the
						// new page; passing true also deletes the disk cache files.
						m_webView.clearHistory();
						m_webView.clearCache(true); 
						m_webView.clearFormData();
					}
			 }
		 }
		 else if (v.getId() == R.id.locationsButton)
		 {
			 // Set on every date tap, even when the date view is already selected or the load is
			 // deferred.
			 isTpiDateCurrentSelection = true;
			 if(!isTpiByDateSelected)
			 {
				 	m_webView.setVisibility(View.GONE); 
				 	progressBar.setVisibility(View.VISIBLE); 
				 	tpiByLocation.setBackgroundDrawable(getResources().getDrawable(R.drawable.about_bt));
					tpiBydate.setBackgroundDrawable(getResources().getDrawable(R.drawable.location_bt_over));
					
					String url = "http://www.costindex" +".example/indexation?mode=test&tpi_type=date&language="+m_language;
					
					if(!RLBUtil.isNetworkAvailable(this))
					{
						ShowInternetSearchDialog(url,"date");
					}
					else
					{
						back_count=0;
						count=0;
						isTpiByLocationSelected = false;
						isTpiByDateSelected = true;
						 m_webView.loadUrl(url);
						 m_webView.clearHistory();
						 m_webView.clearCache(true);
						 m_webView.clearFormData();
					}
					
					 
			} 
			 
    	} 
	}
	/**
	 * A back press on the date view returns to the location view and is consumed; on the location
	 * view it goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
		Boolean flag = true;
		Log("KeyCode is ::  " + keyCode);
	 if ((keyCode == KeyEvent.KEYCODE_BACK)) { 
		
		 Log(" Back key pressed ");
	
	
	 // Only the date view has somewhere to go back to: press 1 returns to location and press 2
	 // gets the default handling. On the location view, press 1 gets the default handling.
	 if (back_count==0 && isTpiByDateSelected) {
			
			Log("back_count == 0 ");

		if (isTpiByDateSelected) {
		                    Log(" Show Location screen ");
		                    showLocationScreen();
		             }
		       
		       back_count = 1;
		       
		       // Returning true consumes the back event, so the activity stays open.
		       return flag;
	 }
		
	 }
		// Keys other than back, and back presses off the date view, reach the default handling.
		flag = super.onKeyDown(keyCode, event);
		 
		return flag;
	}
    /**
     * Discards its message, so the key logging in onKeyDown produces no output.
     */
    public void Log(String p_msg)
    {
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Reapplied each time the menu is prepared, and the typeface is created from assets on
		// every call.
		String title = "ACME | Acme Cost Consultants";
		SpannableString span= new SpannableString(title);
		span.setSpan(new TypefaceSpan(Typeface.createFromAsset(getAssets(), pathHelv_light)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(span);
		return super.onPrepareOptionsMenu(menu);
	}
	
//For Custom Menu's
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	//For Menu Selection	
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		     switch (item.getItemId()) {
		     	  
		     case android.R.id.home:
		    	   
					   System.out.println("logged in home");	
		    		   // Starts the launcher activity without finishing this one, so this screen
		    		   // stays on the back stack.
		    		   Intent homeIntent = new Intent(this, LaunchingActivity.class);
			           startActivity(homeIntent);
			           overridePendingTransition(R.anim.fade, 0);
					   break;
					   
		      case R.id.MENU_CALC:
		  				  Intent intent = new Intent(this, MenuRLBHome.class);
		  				  startActivity(intent);
		  				  overridePendingTransition(0, 0);
		  				  break;
		  				  
		  			case R.id.MENU_ABOUT:
		  				  Intent aboutIntent = new Intent(this, About.class);
		  				  startActivity(aboutIntent);
		  				  overridePendingTransition(0, 0);
		  				  break;
		  				  
		  				  
		  			case R.id.MENU_DICT:
		  				  Intent dictIntent = new Intent(this, DefinitionsActivity.class);
		  				  startActivity(dictIntent);
		  				  overridePendingTransition(0, 0);
		  				   
		  				   break;
		  				   
		  			case R.id.SETTINGS:
		  			  	Intent settingsIntent = new Intent(this,Settings.class );
		  				// Passes "Tender" under the "intent" key for the Settings screen to read.
		  				settingsIntent.putExtra("intent", "Tender");
		  	  		    startActivity(settingsIntent);		
		  	  		 overridePendingTransition(R.anim.fade, 0);

							   
		  	  		 default:
		  	  		 break;    
		     } 
		 
		     // Every branch, handled or not, still passes the item on to the superclass.
		     return super.onOptionsItemSelected(item);
		     
		}
		
		/**
		 * Waits one timer period, then loads the given page if the network is
		 * back or shows the network dialog otherwise.
		 */
		public void ShowInternetSearchDialog(final String p_url, final String p_value)
		{
			// Creates one Timer per call; all of them are kept in networkTimers so that onDestroy
			// can cancel them.
			final Timer timer = new Timer();
			networkTimers.add(timer);
	    	 
			timer.schedule(new TimerTask() {
				
			
			public void run() {
				
				// isInternetChecked is shared by every retry timer. With a period of 10*1000 =
				// 10000 ms, the tick at 0 ms sets it and the tick at 10000 ms does the check, but
				// a second timer started in between finds it already set and checks at once.
				if(!isInternetChecked)
				{
					isInternetChecked = true;
				}
				else
				{
					// Cancelled after the checking tick, so each timer checks the network only
					// once.
					timer.cancel();
					 
	            	// The timer runs on its own thread, so the WebView and dialog calls are posted
	            	// to the UI thread.
	            	runOnUiThread(new Runnable() {
						
						public void run() { 
							
							if(!RLBUtil.isNetworkAvailable(Tender.this))
				     		{ 
				     			showNetworkDialog();
				     			
				     			// Reset so that a later retry again waits a full period before it
				     			// checks.
				     			isInternetChecked = false;
							}
							else
							{
								// Any p_value other than "location" selects the date view.
								if(p_value.equals("location") )
								{
									back_count=0;
									isTpiByLocationSelected = true;
									isTpiByDateSelected = false;
									count=0;
								}
								else
								{
									back_count=0;
									isTpiByLocationSelected = false;
									isTpiByDateSelected = true;
									count=0;
								}
								m_webView.loadUrl(p_url);
							}
						} 
					});
			    }
				}
			},0,10*1000); 	 
		 }
		
		public void showNetworkDialog()
		{
			LayoutInflater inflater = (LayoutInflater) this.getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
		
			View layout = inflater.inflate(R.layout.network_dialog,
			                               null);
		
			// Because the dialog is made non-cancelable below, back does not close it. This button
			// cancels it, finishes this activity and returns to LaunchingActivity with CLEAR_TOP
			// and the endActivity extra.
			Button dismissButton = (Button)layout.findViewById(R.id.dismiss_button);
			dismissButton.setOnClickListener(new View.OnClickListener(){
		
				public void onClick(View p_view) {
					
					networkDialog.cancel();
					finish();
					Intent i = new Intent(Tender.this, LaunchingActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("endActivity", "true");
					startActivity(i);
				}
			});
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			
			alertbox.setView(layout);
			alertbox.setMessage(getResources().getString(R.string.no_network_text));
		
			// Each call builds a new dialog and replaces the field, which the dismiss handler
			// reads when clicked.
			networkDialog = alertbox.create();
			networkDialog.setInverseBackgroundForced(true);
			networkDialog.setCancelable(false);
		    
		    networkDialog.show(); 
		}
	}
