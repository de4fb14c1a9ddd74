/*
 * Shows the site's definitions page in a WebView, in the language saved in the setting
 * preferences, and onPageFinished replaces the progress bar with the page. If the device is
 * offline at start, or any load reports an error, a blocking no-network dialog appears whose only
 * button leaves for LaunchingActivity. Back steps through WebView history before leaving, and the
 * options menu opens the other screens, with this screen's own item hidden.
 * ShowInternetSearchDialog offers a load that waits on a polling Timer.
 */
package com.norlaria.rlb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class DefinitionsActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView m_webView;

    // Member variables for setting, application properties
    private SharedPreferences prefs;
    private String m_language;
    // Dialog variables
	 private AlertDialog networkDialog;
	 private boolean isInternetChecked;
	 private int count;
	String pathHelv_light = "fonts/HelveticaNeue-Light.otf";
	 private static int CURRENT_SCREEN;
		private static int PREV_SCREEN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Saves the previous screen from the shared RLBUtil state, then marks the glossary screen
        // as current.
        PREV_SCREEN = RLBUtil.CURRENT_SCREEN;
        RLBUtil.CURRENT_SCREEN = RLBUtil.GLOSSARY_SCREEN;
        
        setContentView(R.layout.webview);
        final ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);
        m_webView = (WebView)findViewById(R.id.webview);
        m_webView.setBackgroundColor(Color.TRANSPARENT);
        m_webView.setVerticalScrollBarEnabled(false);
        m_webView.setHorizontalScrollBarEnabled(false);

        m_webView.requestFocus(View.FOCUS_DOWN);
        
        ActionBar ab = getSupportActionBar();
        String title = getResources().getString(R.string.definitions_title);
    	SpannableString span = new SpannableString(title);
    	// Draws the subtitle in the bundled light font across the whole string.
    	span.setSpan(new TypefaceSpan(Typeface.createFromAsset(getAssets(), pathHelv_light)), 0, span.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	ab.setSubtitle(span);
        
        //Read language setting
        prefs = getSharedPreferences("setting", MODE_PRIVATE);
        
        // Only Cn, En and Es are copied into m_language, the language query parameter of the page
        // address; a missing key reads as En.
        if (prefs != null) {
            if (prefs.getString("language", "En").equals("Cn")) {
                m_language = "Cn";
            }else if (prefs.getString("language", "En").equals("En")) {
                m_language = "En";
            }
            else if (prefs.getString("language", "En").equals("Es")) {
                m_language = "Es";
            }
        }else {
            m_language = "En";
        }
        
        String url = "https://www.costindex.example/articles/definitions?language=" + m_language;
        Log.d("URL",url);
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
        	   // Keeps to one no-network dialog at a time: another is built only when none exists
        	   // yet or the last one is no longer showing.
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
        	   // Each finished page keeps the soft keyboard hidden, hides the progress bar and
        	   // shows the WebView.
        	   getWindow().setSoftInputMode(
 	                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	        	   progressBar.setVisibility(View.GONE);
        	   	   m_webView.setVisibility(View.VISIBLE);
	               super.onPageFinished(view, url);
	     }
        });
        
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.requestFocus(View.FOCUS_DOWN);
        // Offline at start: the dialog appears at once and nothing is loaded, unlike About, which
        // waits on a polling timer.
        if(!RLBUtil.isNetworkAvailable(this)){
        	showNetworkDialog();
		}
        else{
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
	public boolean onPrepareOptionsMenu(Menu menu){
    	String title = "CIX | Cost Index Partners";
    	SpannableString span = new SpannableString(title);
    	span.setSpan(new TypefaceSpan(Typeface.createFromAsset(getAssets(), pathHelv_light)), 0, span.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	getSupportActionBar().setTitle(span);
		return super.onPrepareOptionsMenu(menu);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        if(menu != null){
        	// The definitions item is hidden because this screen is the definitions screen.
        	menu.findItem(R.id.MENU_DICT).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item starts its screen on top of this one: calculator, about and definitions open
        // with no animation, while home and settings fade.
        switch (item.getItemId()) {
	        case android.R.id.home:
	             Intent intent4 = new Intent(this, LaunchingActivity.class);
	             startActivity(intent4);
	             overridePendingTransition(R.anim.fade, 0);
	             break;
            case R.id.MENU_CALC:
                Intent intent = new Intent(this, MenuRLBHome.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;
            case R.id.MENU_ABOUT:
                Intent intent1 = new Intent(this, About.class);
                startActivity(intent1);
                overridePendingTransition(0, 0);
                break;
            case R.id.MENU_DICT:
                Intent intent2 = new Intent(this, DefinitionsActivity.class);
                startActivity(intent2);
                overridePendingTransition(0,0);
                break;
              case R.id.SETTINGS:
                Intent intent3 = new Intent(this, Settings.class);
                // Tells Settings which screen opened it.
                intent3.putExtra("intent", "Definitions");
                startActivity(intent3);
                overridePendingTransition(R.anim.fade, 0);
              break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
	public boolean onKeyDown(int p_keyCode, KeyEvent p_msg) {
		boolean flag = false;
		// Back is consumed only while WebView history remains; any other key, or Back on the first
		// page, goes to the default handling, which for Back finishes the activity.
		if (p_keyCode == KeyEvent.KEYCODE_BACK && m_webView.canGoBack()) {
			m_webView.goBack();
			flag = true;
		}else {
			flag = super.onKeyDown(p_keyCode, p_msg);
		}
		return flag;
	}
	public void ShowInternetSearchDialog(final String p_url)
	{
		// Runs with no delay and then every 10 s. The first run only sets isInternetChecked; the
		// second cancels the timer and checks the network on the UI thread, where the dialog and
		// the WebView are used.
		final Timer timer = new Timer();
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
	        			 // Still offline: the dialog shows and the flag is reset, so a later call
	        			 // again waits one extra tick; this timer is already cancelled.
	        			 if(!RLBUtil.isNetworkAvailable(DefinitionsActivity.this)){
	        				 showNetworkDialog();
	        				 isInternetChecked = false;
			        	 }
	        			 else
	        			 {
	        				 m_webView.loadUrl(p_url);
		        		 
	        			 }
                     } 
                 });
        	 }
         }
        }, 0, 10000); // check every 10 sec
	}
	
    
    
    /**
     * Builds a fresh non-cancelable dialog on each call and keeps it in networkDialog for the
     * check in onReceivedError.
     */
    public void showNetworkDialog() {
    	LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.network_dialog, null);
        Button dismissButton = (Button)layout.findViewById(R.id.dismiss_button);
        dismissButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// The button closes the dialog, finishes this screen and starts LaunchingActivity
				// with FLAG_ACTIVITY_CLEAR_TOP and endActivity set to true.
				networkDialog.cancel();
				DefinitionsActivity.this.finish();
				Intent i = new Intent(DefinitionsActivity.this, LaunchingActivity.class);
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
}
