/*
 * Lets the user pick one of three languages and stores it as "En", "Cn" or "Es" under "language"
 * in the "setting" preferences, the same key Rents and SplashScreen read. onCreate marks the
 * stored choice with a tick. A click saves the new value and finishes this screen. On a first
 * install it goes on to Disclaimer. When the language actually changed, it resets the default
 * locale and resource configuration and restarts the screen named by the "intent" extra, so that
 * screen reloads in the new language.
 */
package com.norlaria.rlb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.Locale;

/**
 * This Class allow user to select the app language.
 */
public class Settings extends AppCompatActivity implements View.OnClickListener {

    private SharedPreferences prefs;
    private ImageView englishTickMark, chineseTickMark,esTickMark;
    /**
     * True only when the "install" extra is the string "true"; SplashScreen sends that when it
     * sees a first install.
     */
    private boolean isNewInstallation;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Get the language prefrence which is selected by user.
        prefs = getSharedPreferences("setting", MODE_PRIVATE);

        if (getIntent().getExtras() != null) {
            if (getIntent().getStringExtra("install") != null && getIntent().getStringExtra("install").equals("true"))
                isNewInstallation = true;
        }
        setContentView(R.layout.settings);

        Button english = (Button) findViewById(R.id.settingEnglish);
        english.setOnClickListener(this);

        Button other = (Button) findViewById(R.id.settingOther);
        other.setOnClickListener(this);

        Button espanol = (Button) findViewById(R.id.settinges);
        espanol.setOnClickListener(this);

        englishTickMark = (ImageView) findViewById(R.id.englishTick);
        chineseTickMark = (ImageView) findViewById(R.id.chineseTick);
        esTickMark = (ImageView)findViewById(R.id.esTick);

        // Show the tick mark to show user selected language.
        if (prefs.getString("language", "En").equals("En")) {
            englishTickMark.setVisibility(View.VISIBLE);
        } else if (prefs.getString("language", "En").equals("Cn")) {
            chineseTickMark.setVisibility(View.VISIBLE);
        }else if(prefs.getString("language", "En").equals("Es")){
            esTickMark.setVisibility(View.VISIBLE);
        }
        else{
            englishTickMark.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onStop() {
        // Finishing on stop keeps this screen off the back stack once the user leaves it, for
        // example to Disclaimer.
        super.onStop();
        finish();
    }

    @Override
    public void onClick(View v) {

        // Stays "en" if the click comes from a view id that none of the cases match.
        String languageToLoad = "en";
        // Read before the switch, because each case overwrites the stored value.
        String prev_language=prefs.getString("language","En");

        switch (v.getId()) {
            case R.id.settingEnglish:
                // Save the language in shared prefrence.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("language", "En");
                // commit writes synchronously, so screens started below read the new value.
                editor.commit();

                // Load language.
                languageToLoad = "en";
                break;
            case R.id.settingOther:
                // Save the language in shared prefrence.
                SharedPreferences.Editor editor1 = prefs.edit();
                editor1.putString("language", "Cn");
                editor1.commit();

                languageToLoad = "cn";
                break;

            case R.id.settinges:
                // Save the language in shared prefrence.
                SharedPreferences.Editor editor2 = prefs.edit();
                editor2.putString("language", "Es");
                editor2.commit();

                languageToLoad = "es";
                break;

            default:
                break;
        }

        // finish only marks the activity for closing, so the starts below still run.
        finish();

        // A first install always continues to Disclaimer, whether or not the language changed.
        if (isNewInstallation) {
            Intent homeIntent4 = new Intent(this, Disclaimer.class);
            startActivity(homeIntent4);
            overridePendingTransition(R.anim.fade, 0);
        }

        // The stored code is lowercased to match languageToLoad. If it was "Cn" and English is
        // picked, "en" differs from "cn" and the locale is reset; picking Chinese again gives "cn"
        // equal to "cn", so nothing is restarted.
        if(!languageToLoad.equals(prev_language.toLowerCase())) {
            // Sets the process default locale and the base context's resource configuration, so
            // screens created afterwards resolve strings in the new language.
            Locale locale = new Locale(languageToLoad);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;

            // Update the configuration for language.
            getBaseContext().getResources().updateConfiguration(config, null);

            // Restarts the previous screen only for a screen opened with extras that is not the
            // first-install flow. CLEAR_TOP removes any instance above the existing one; for
            // "Rents", a new Rents builds its URL from the updated preference.
            if (getIntent().getExtras() != null) {
                if (!isNewInstallation) {

                    // Go to landing screen depending upon the prev page.
                    if (getIntent().getStringExtra("intent").equals("Launching")) {
                        Intent homeIntent = new Intent(this, LaunchingActivity.class);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homeIntent);
                        overridePendingTransition(R.anim.fade, 0);
                    } else if (getIntent().getStringExtra("intent").equals("Indicator")) {
                        Intent homeIntent1 = new Intent(this, Indicator.class);
                        homeIntent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homeIntent1);
                        overridePendingTransition(R.anim.fade, 0);
                    } else if (getIntent().getStringExtra("intent").equals("Rents")) {
                        Intent homeIntent2 = new Intent(this, Rents.class);
                        homeIntent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homeIntent2);
                        overridePendingTransition(R.anim.fade, 0);
                    } else if (getIntent().getStringExtra("intent").equals("Tender")) {
                        Intent homeIntent3 = new Intent(this, Tender.class);
                        homeIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homeIntent3);
                        overridePendingTransition(R.anim.fade, 0);
                    } else if (getIntent().getStringExtra("intent").equals("News")) {
                        Intent homeIntent3 = new Intent(this, News.class);
                        homeIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homeIntent3);
                        overridePendingTransition(R.anim.fade, 0);
                    } else if (getIntent().getStringExtra("intent").equals("Definitions")) {
                        Intent homeIntent3 = new Intent(this, DefinitionsActivity.class);
                        homeIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homeIntent3);
                        overridePendingTransition(R.anim.fade, 0);
                    } else if (getIntent().getStringExtra("intent").equals("About")) {
                        Intent homeIntent3 = new Intent(this, About.class);
                        homeIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homeIntent3);
                        overridePendingTransition(R.anim.fade, 0);
                    } else if (getIntent().getStringExtra("intent").equals("Info")) {
                        Intent homeIntent3 = new Intent(this, Information.class);
                        homeIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homeIntent3);
                        overridePendingTransition(R.anim.fade, 0);

                    } else if (getIntent().getStringExtra("intent").equals("Gallery")) {
                        Intent homeIntent3 = new Intent(this, Gallery.class);
                        homeIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homeIntent3);
                        overridePendingTransition(R.anim.fade, 0);
                    } else if (getIntent().getStringExtra("intent").equals("Publications")) {
                        Intent homeIntent3 = new Intent(this, PublicationActivity.class);
                        homeIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homeIntent3);
                        overridePendingTransition(R.anim.fade, 0);
                    } else if (getIntent().getStringExtra("intent").equals("MarketSector")) {
                        Intent homeIntent3 = new Intent(this, MarketSectorActivity.class);
                        homeIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homeIntent3);
                        overridePendingTransition(R.anim.fade, 0);
                    } else if (getIntent().getStringExtra("intent").equals("off_location")) {
                        // The "off_location" case opens About and passes the same value on under
                        // "intent".
                        Intent homeIntent4 = new Intent(this, About.class);
                        homeIntent4.putExtra("intent","off_location");
                        homeIntent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homeIntent4);
                        overridePendingTransition(R.anim.fade, 0);
                    } else if (getIntent().getStringExtra("intent").equals("MainMenuNewsActivity")) {
                        Intent intent = new Intent(this, MainMenuNewsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade, 0);
                    }
                }
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Back closes the screen without saving anything; on a first install, this also skips
        // Disclaimer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
