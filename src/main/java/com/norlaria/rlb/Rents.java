/*
 * Shows a remote web page in a WebView for the language stored under "language" in the "setting"
 * preferences, and records this screen in RLBUtil's current/previous screen markers. onCreate
 * builds the URL, installs clients that swap the progress bar for the page when loading finishes,
 * and checks the network first. If the network is down, either up front or through a WebView load
 * error, showNetworkDialog shows a dialog that cannot be cancelled, and its button returns to
 * LaunchingActivity. The back key walks the WebView history before leaving, and the options menu
 * opens the other screens without finishing this one.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

/**
 * This Class shows a webpage.
 */
public class Rents extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in onCreate and used later by onKeyDown and the timer callback, so those must not
     * run before onCreate.
     */
    private WebView m_webView;
    private SharedPreferences prefs;
    private String m_language;
    /**
     * Static, so it is shared by every instance; it keeps the screen marker RLBUtil held before
     * this activity replaced it with its own.
     */
    private static int PREV_SCREEN;
    private int count;
    /**
     * Most recent dialog built by showNetworkDialog; each call replaces it, onReceivedError reads
     * it to avoid stacking a second dialog on a visible one, and onDestroy dismisses it.
     */
    private AlertDialog networkDialog;
    /**
     * Two-step flag for the timer in ShowInternetSearchDialog: one tick sets it, the next tick
     * acts and clears it again on failure.
     */
    protected boolean isInternetChecked;

    /**
     * Asset path of the light font used for the action bar title and subtitle spans.
     */
    String pathHelv_light = "fonts/HelveticaNeue-Light.otf";

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        //================== saving current and previous screen ==========//
        PREV_SCREEN = RLBUtil.CURRENT_SCREEN;
        RLBUtil.CURRENT_SCREEN = RLBUtil.RENTS_SCREEN;
        //================== saving current and previous screen ==========//

        setContentView(R.layout.home_webview);

        //Show title on action bar.
        ActionBar ab = getSupportActionBar();
        String title = getResources().getString(R.string.rents_title);
        SpannableString span = new SpannableString(title);
        // The span runs from 0 to the full length, and EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge from taking the font.
        span.setSpan(new TypefaceSpan(Typeface.createFromAsset(getAssets(), pathHelv_light)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ab.setSubtitle(span);

        // Declared final so the anonymous WebViewClient below can hide it in onPageFinished.
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);

        //Get the web view.
        m_webView = (WebView) findViewById(R.id.webview);
        m_webView.setVerticalScrollBarEnabled(false);
        m_webView.setHorizontalScrollBarEnabled(false);
        m_webView.requestFocus(View.FOCUS_DOWN);

        //Set touch listener on web view.
        m_webView.setOnTouchListener(new View.OnTouchListener() {

            // On press or release, focus goes back to the WebView if it lost it; returning false
            // leaves the touch unconsumed, so the WebView still scrolls and handles clicks.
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

        // Get the language which is selected by user.
        prefs = getSharedPreferences("setting", MODE_PRIVATE);
        // Only the codes "Cn", "En" and "Es" are matched; a missing key reads as "En".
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

        // Load different page for different language.
        String url = "http://www.rentsyields.example/rents-yields?" + "mode=test" +
                "&language="
                + m_language;
        Log.d("URL",url);
        // Only forwards progress to the default handler; the progress bar is not updated here and
        // is just hidden in onPageFinished.
        m_webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }
        });
        m_webView.setWebViewClient(new WebViewClient() {

            // A dialog is shown only when none exists or the existing one is no longer showing, so
            // repeated errors during one load open just one dialog.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (networkDialog != null) {
                    if (!networkDialog.isShowing()) {
                        showNetworkDialog();
                    }
                } else {
                    showNetworkDialog();
                }
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Hides the soft keyboard, then replaces the progress bar with the now visible
            // WebView.
            public void onPageFinished(WebView view, String url) {

                // Prevent keyboard showing on activity start.
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                progressBar.setVisibility(View.GONE);
                m_webView.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }
        });

        // Enabled before loadUrl, so scripts run from the first load.
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.requestFocus(View.FOCUS_DOWN);

        // Check for network connection.
        if (!RLBUtil.isNetworkAvailable(this)) {
            showNetworkDialog();
        } else {
            // Load data to web view.
            m_webView.loadUrl(url);
        }
    }


    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog cannot outlive its screen's window.
        if (networkDialog != null) {
            networkDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * This method handles the BACK button touch event on activity.
     * If the WebView has a previous url it navigates back to it,
     * otherwise the default handling applies.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed only while the WebView has history; otherwise it, and every other key,
        // goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && m_webView.canGoBack()) {
            m_webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {

        // Sets the action bar title in the light font each time the menu is prepared; the subtitle
        // comes from onCreate.
        String title = "ACME | Acme Building Consultants";
        SpannableString span = new SpannableString(title);
        span.setSpan(new TypefaceSpan(Typeface.createFromAsset(getAssets(), pathHelv_light)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(span);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu pMenu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main, pMenu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known item starts another screen while this one stays on the stack. Settings gets
        // "Rents" under "intent", and after a language change it uses that to restart this screen.
        switch (item.getItemId()) {
            case R.id.SETTINGS:
                Intent settingIntent = new Intent(this, Settings.class);
                settingIntent.putExtra("intent", "Rents");
                startActivity(settingIntent);
                overridePendingTransition(R.anim.fade, 0);
                break;

            case R.id.MENU_DICT:
                Intent defIntent = new Intent(this, DefinitionsActivity.class);
                startActivity(defIntent);
                overridePendingTransition(0, 0);
                break;

            case R.id.MENU_CALC:
                Intent calcIntent = new Intent(this, MenuRLBHome.class);
                startActivity(calcIntent);
                overridePendingTransition(0, 0);
                break;

            case R.id.MENU_ABOUT:
                Intent aboutIntent = new Intent(this, About.class);
                startActivity(aboutIntent);
                overridePendingTransition(0, 0);
                break;

            // The home/up button goes to LaunchingActivity.
            case android.R.id.home:
                Intent homeIntent3 = new Intent(this, LaunchingActivity.class);
                startActivity(homeIntent3);
                overridePendingTransition(R.anim.fade, 0);

                break;
            default:
                break;
        }

        // Every item still reaches the default handling after being processed above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The timer fires at once and then every 10000 ms. With the flag false, the tick at 0 s only
     * sets it and the tick at 10 s does the check; with the flag already true, the check happens
     * at 0 s. The check is posted to the UI thread because views may only be touched there.
     */
    public void ShowInternetSearchDialog(final String url) {

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                if (!isInternetChecked) {
                    isInternetChecked = true;
                } else {
                    // Stops further ticks; a cancelled Timer cannot be reused, so each call
                    // creates its own.
                    timer.cancel();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (!RLBUtil.isNetworkAvailable(Rents.this)) {
                                // Building the dialog
                                showNetworkDialog();

                                // Cleared so the next call waits one more tick before checking.
                                isInternetChecked = false;
                            } else {
                                // Load the page.
                                m_webView.loadUrl(url);
                            }
                        }
                    });

                }
            }
        }, 0, 10000);

    }

    /**
     * Builds a new dialog from the network_dialog layout on every call, with the no-network
     * message. It cannot be cancelled, so back or an outside touch cannot close it and its button
     * is the only exit.
     */
    public void showNetworkDialog() {

        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View dialogLayout = inflater.inflate(R.layout.network_dialog, null);

        Button dismissButton = (Button) dialogLayout.findViewById(R.id.dismiss_button);

        dismissButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // networkDialog already refers to the dialog built below by the time the button
                // can be clicked.
                networkDialog.cancel();

                // Calls the LaunchingActivity.
                Intent intent = new Intent(Rents.this, LaunchingActivity.class);
                // CLEAR_TOP removes the activities above an existing LaunchingActivity in the
                // task; the "endActivity" extra is passed for LaunchingActivity to read.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("endActivity", "true");
                startActivity(intent);
                finish();

            }
        });


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Rents.this);
        dialogBuilder.setView(dialogLayout);
        dialogBuilder.setMessage(getResources().getString(R.string.no_network_text));

        networkDialog = dialogBuilder.create();
        networkDialog.setInverseBackgroundForced(true);
        networkDialog.setCancelable(false);
        networkDialog.show();


    }
}
