/*
 * Shows a web gallery page inside a WebView in portrait, with the page language taken from the
 * stored "language" setting. onCreate builds the URL and wires a chrome client and a view client.
 * It then either loads the page or, when there is no network, hands the URL to
 * ShowInternetSearchDialog, which checks again on a timer. The view client keeps links to the
 * site's own hosts inside the WebView, sends tel and mailto links to other apps and passes .mp4
 * pages to VideoView. Load errors and a missing network lead to showNetworkDialog, whose button
 * returns to LaunchingActivity, while the options menu and the back key move between screens or
 * back through the page history.
 */
package com.norlaria.rlb;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norlaria.rlb.util.RLBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Gallery extends Activity  implements View.OnClickListener{
	
	private static int CURRENT_SCREEN;
	/**
	 * Screen id that RLBUtil held before onCreate replaced it with the gallery id.
	 */
	private static int PREV_SCREEN;
	private SharedPreferences prefs;

	private String m_language;
	
	/**
	 * Set by the first timer tick in ShowInternetSearchDialog so that a later tick does the check;
	 * set back to false after a failed check.
	 */
	protected boolean isInternetChecked;
	
	// Network checks still pending, cancelled when the screen is destroyed.
	private final List<Timer> networkTimers = new ArrayList<Timer>();
	
	/**
	 * Last dialog built by showNetworkDialog; onReceivedError reads it so it does not open a
	 * second dialog while one is showing.
	 */
	private AlertDialog networkDialog;

	private WebView m_webView;
	
	/**
	 * Item ids for the menu built in onPrepareOptionsMenu and matched in onOptionsItemSelected.
	 */
	private static final int MENU_HOME=12;
	private static final int MENU_CALC=10;
	private static final int MENU_ABOUT=11;
	private static final int MENU_DICT=13;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The previous screen id must be read before RLBUtil.CURRENT_SCREEN is overwritten with
		// the gallery id.
		PREV_SCREEN=RLBUtil.CURRENT_SCREEN;
		RLBUtil.CURRENT_SCREEN=RLBUtil.GALLERY_SCREEN;
		
		// Window features have to be requested before setContentView adds content, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.home_webview);
		
		RelativeLayout mainLayout=(RelativeLayout)findViewById(R.id.mainRelativeLayout);
		mainLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.about_bg_other));
		
		// Final so the anonymous clients below can hide it once the page has loaded.
		final ProgressBar progressBar=(ProgressBar)findViewById(R.id.progressBar);
		
		m_webView = (WebView) findViewById(R.id.webview);
		m_webView.setBackgroundColor(Color.TRANSPARENT);
		m_webView.setVerticalScrollBarEnabled(false);
		m_webView.setHorizontalScrollBarEnabled(false);
		m_webView.requestFocus(View.FOCUS_DOWN);
		
		// Focus is requested on press and release so the WebView keeps input focus, and returning
		// false lets the WebView still handle the touch itself.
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
		
		prefs = this.getSharedPreferences("setting", MODE_PRIVATE);
		
    	 // Only the codes Cn, En and Es are mapped, and a missing key reads as En through the
    	 // default.
    	 if(prefs!=null)
    		{
    		 if(prefs.getString("language", "En").equals("Cn"))
    		  {
    		  	m_language="Cn";
    		  }
    		  else
    		  if (prefs.getString("language", "En").equals("En")) 
     		 {
    			 m_language="En";
     		 } 
    		  else 
    		  if (prefs.getString("language", "En").equals("Es"))
 		 {
    			 m_language="Es";
 		}
    		}
    	 else
    		 m_language="En";
    	 
        // For example, a stored Es gives the query language=Es.
        String url="http://costindex.example/gallery/gallery?language="+m_language;
    	
    	// Reaching 100 percent reveals the page even when onPageFinished takes the video branch
    	// and skips that step.
    	m_webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				if(progress == 100){
					progressBar.setVisibility(View.GONE);
					m_webView.setVisibility(View.VISIBLE);
				}		
				
			}
        });
        m_webView.setWebViewClient(new WebViewClient(){
         	@Override
     		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
     			super.onReceivedError(view, errorCode, description, failingUrl);
     			// A dialog is only opened when none is showing, so several failing resources on
     			// one page produce a single dialog.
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
         		// Starts as true, so any URL that matches none of the cases below is consumed and
         		// nothing is loaded.
         		boolean ret = true;
         		// Site pages load in this WebView. tel links open the dialer with the number.
         		// mailto links open a mail chooser only if some app can take ACTION_SENDTO, and
         		// otherwise show a toast.
         		if (isSiteUrl(url)) {
         			view.loadUrl(url);
         			ret = super.shouldOverrideUrlLoading(view, url);
         		} else if (url.startsWith("tel")) {
         			Intent i = new Intent();
         			i.setAction(Intent.ACTION_DIAL);
         			i.setData(Uri.parse(url));
         			startActivity(i);
         		} else if (url.startsWith("mailto")){
                 	Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                 	emailIntent.setData(Uri.parse(url));
                 	if (RLBUtil.isIntentAvailable(Gallery.this, emailIntent)) {
						startActivity(Intent.createChooser(emailIntent, "Select Email Client"));
	                 } else {
	                 	Toast.makeText(Gallery.this, "Email settings are not configured.", Toast.LENGTH_SHORT).show();
	                 }
         		}
         		return ret;
         	}
         	
        	@Override
            public void onLoadResource(WebView view, String url) {
	           super.onLoadResource(view, url);
        	}

        	@Override
            public void onPageFinished(WebView view, String url) {
        	   super.onPageFinished(view, url);		
        	   // Any finished URL containing .mp4 is passed as filePath to VideoView instead of
        	   // revealing the WebView.
        	   if (url.contains(".mp4")) {
        		   Intent i = new Intent(Gallery.this, VideoView.class);
        		   i.putExtra("filePath", url);
        		   startActivity(i);
        	   } else {
	        	   progressBar.setVisibility(View.GONE);
	        	   m_webView.setVisibility(View.VISIBLE);
        	   }
	        }
       });      
		
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.clearAnimation();
		m_webView.requestFocus(View.FOCUS_DOWN);

		// Without a network, the first load is left to the timer check instead of failing in the
		// WebView.
		if(!RLBUtil.isNetworkAvailable(this)) {
			ShowInternetSearchDialog(url);
		} else {
			m_webView.loadUrl(url);
		}
	}
	
	private static boolean isSiteUrl(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (scheme == null || host == null) {
			return false;
		}
		scheme = scheme.toLowerCase(Locale.US);
		if (!scheme.equals("http") && !scheme.equals("https")) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("costindex.example") || host.endsWith(".costindex.example");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling each timer stops a pending network check from touching the WebView or opening
		// a dialog after the activity is gone.
		for (Timer timer : networkTimers) {
			timer.cancel();
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and rebuilt each time it is prepared, so items never repeat across
		// openings.
		menu.clear();
		menu.add(0, MENU_HOME, 0, getResources().getString(R.string.home_title)).setIcon(R.drawable.home_grey);
		menu.add(0, MENU_CALC, 0, getResources().getString(R.string.markets_menu)).setIcon(R.drawable.calc_grey);
		menu.add(0, MENU_ABOUT, 0, getResources().getString(R.string.about_menu)).setIcon(R.drawable.about_grey);
		menu.add(0, MENU_DICT, 0, getResources().getString(R.string.glossary_menu)).setIcon(R.drawable.dict_grey);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case MENU_HOME:
			// CLEAR_TOP brings an existing LaunchingActivity forward and closes the activities
			// above it; this one is finished first.
			finish();
			Intent gotoHome = new Intent(Gallery.this, LaunchingActivity.class);
			gotoHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(gotoHome);
			overridePendingTransition(R.anim.fade, 0);
			break;
		case MENU_CALC:
			Intent i = new Intent(this, MenuRLBHome.class);
			startActivity(i);
			overridePendingTransition(R.anim.fade, 0);
			break;
		case MENU_ABOUT:
			Intent gotoAbout = new Intent(Gallery.this, About.class);
			startActivity(gotoAbout);
			overridePendingTransition(R.anim.fade, 0);
			break;
		case MENU_DICT:
			Intent gotoDefinition = new Intent(Gallery.this, DefinitionsActivity.class);
			startActivity(gotoDefinition);
			overridePendingTransition(R.anim.fade, 0);
			break;
		}
		return super.onOptionsItemSelected(item);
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
	
	// Waits one 10 second tick, then checks the network once and either loads the page or shows the dialog
	public void ShowInternetSearchDialog(final String p_url)
	{
		
		// Added to networkTimers so onDestroy can cancel it.
		final Timer timer=new Timer();
		networkTimers.add(timer);
   	 
		 // Runs at once and then every 10 seconds. The first tick only sets isInternetChecked, and
		 // the next one cancels the timer and does the check on the UI thread, where the WebView
		 // and dialog calls must run. If isInternetChecked is already true, the first tick checks
		 // straight away.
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
							if(!RLBUtil.isNetworkAvailable(Gallery.this)) {
								showNetworkDialog();
								// Clearing the flag makes a later call to ShowInternetSearchDialog
								// wait a full tick again.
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
	  * Builds a new dialog on each call and makes it non-cancellable, so the back key cannot close
	  * it. Its button cancels the dialog, finishes this activity and starts LaunchingActivity with
	  * CLEAR_TOP and the endActivity extra set to true.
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
							Intent intent=new Intent(Gallery.this, LaunchingActivity.class);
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
