/*
 * Startup screen that sets the light font on its two text views and then decides where to go. If
 * "newInstall" in the "setting" preferences is "yes", which is also the value when the key is
 * missing, it goes straight to Settings marked as an install. Otherwise it waits 2000 ms, applies
 * the locale for the stored language, and opens LaunchingActivity. Back is swallowed while the
 * splash is showing.
 */
package com.norlaria.rlb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import java.util.Locale;

public class SplashScreen extends AppCompatActivity {

    private SharedPreferences prefs;
    /**
     * Asset path of the light font, loaded once into tf in onCreate.
     */
    String pathHelv_light = "fonts/HelveticaNeue-Light.otf";
	
	// Splash display time in milliseconds.
	private static final int SPLASH_DISPLAY_TIME = 2000;
	 /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        // tf is kept because onPrepareOptionsMenu reuses it for the title span.
        tf = Typeface.createFromAsset(getAssets(), pathHelv_light);

        tv1 = (TextView) findViewById(R.id.textView);
        tv2 = (TextView) findViewById(R.id.textView1x);
        tv1.setTypeface(tf);
        tv2.setTypeface(tf);

			prefs = getSharedPreferences("setting", MODE_PRIVATE);

			if (prefs != null) {
				// A missing key defaults to "yes", so a fresh install with no stored value is sent
				// to Settings.
				if (prefs.getString("newInstall", "yes").equals("yes")) {
					finish();
					final Intent homeIntent = new Intent(this, Settings.class);
					homeIntent.putExtra("install", "true");
					startActivity(homeIntent);
					overridePendingTransition(R.anim.fade, 0);

				} else {
					displaySplashScreen();
				}
			} else {
				finish();
				final Intent homeIntent = new Intent(this, Settings.class);
				// Unlike the branch above, this extra is a boolean true rather than the string
				// "true".
				homeIntent.putExtra("install", true);
				startActivity(homeIntent);
				overridePendingTransition(R.anim.fade, 0);

			}


    }  
	    
    /**
     * Assigned in onCreate and read again in onPrepareOptionsMenu.
     */
    Typeface tf;
    TextView tv1;
    TextView tv2;

    /**
     * Displays the splash screen for specific amount of time.
     */
    private void displaySplashScreen() {
        /* New Handler to start the Menu-Activity
         * and close this Splash-Screen after some seconds.*/
        new Handler().postDelayed(new Runnable() {
            // Runs on the main thread, since the Handler was created there. A stored "En", "Cn" or
            // "Es" becomes the locale "en", "cn" or "es"; any other value leaves the configuration
            // unchanged. Either way it then opens LaunchingActivity and finishes.
            public void run() {

                if (prefs != null) {
                    if (prefs.getString("language", "En").equals("En")) {
                        String languageToLoad = "en";

                        Locale locale = new Locale(languageToLoad);
                        Locale.setDefault(locale);
                        Configuration config = new Configuration();
                        config.locale = locale;
                        getBaseContext().getResources().updateConfiguration(
                                config, null);


                    } else if (prefs.getString("language", "En").equals("Cn")) {
                        String languageToLoad = "cn";

                        Locale locale = new Locale(languageToLoad);
                        Locale.setDefault(locale);
                        Configuration config = new Configuration();
                        config.locale = locale;
                        getBaseContext().getResources().updateConfiguration(
                                config, null);

                    }else if(prefs.getString("language", "En").equals("Es")){
                        String languageToLoad = "es";

                        Locale locale = new Locale(languageToLoad);
                        Locale.setDefault(locale);
                        Configuration config = new Configuration();
                        config.locale = locale;
                        getBaseContext().getResources().updateConfiguration(
                                config, null);
                    }
                }

                Intent mainIntent = new Intent(SplashScreen.this,
                        LaunchingActivity.class);
                SplashScreen.this.startActivity(mainIntent);
                SplashScreen.this.finish();
                overridePendingTransition(R.anim.fade, 0);
            }
        }, SPLASH_DISPLAY_TIME);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed, so the splash cannot be closed during the delay; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {

        String title = "ACME | Acme Building Consultants";
        SpannableString span = new SpannableString(title);
        // Uses the typeface loaded in onCreate instead of reading the asset again.
        span.setSpan(new TypefaceSpan(tf), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(span);

        return super.onPrepareOptionsMenu(menu);
    }

}
