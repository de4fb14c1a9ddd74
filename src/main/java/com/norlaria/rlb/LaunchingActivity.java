/*
 * Builds the home menu of seven tiles, each opening its own section screen, plus an options menu
 * that leads to other screens and to settings. A tile click sets one selection flag, and
 * displayNewScreen starts the screen for the first flag that is set, checked in a fixed order.
 * onPause clears the flags so that returning here does not reopen a section. onCreate also serves
 * as the exit point: an endActivity extra of "true" finishes the activity and exits the process.
 * When offline at start, a timer rechecks after five seconds and, if the device is still offline,
 * shows a blocking dialog whose button closes this screen.
 */
package com.norlaria.rlb;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlaria.rlb.util.RLBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Class LaunchingActivity displays the home menu of the application.
 */
public class LaunchingActivity extends AppCompatActivity implements View.OnClickListener {

	private boolean isHomeDisplayed = false;
	/**
	 * Selection flags, set by onClick and read by displayNewScreen; onPause clears all of them.
	 */
	private boolean isIndicatorSelected = false;
	private boolean isTenderSelected = false;
	private boolean isRentsSelected = false;
	private boolean isOfficeSelected = false;
	private boolean isGalleriesSelected = false;
	private boolean isMarketSectorActivitySelected = false;
	private boolean isPublicationSelected = false;
	private boolean isMainMenuNewsSelected = false;
	LinearLayout constructionCostButton;
	LinearLayout tenderPriceIndexButton;
	LinearLayout marketSectorActivityButton;
	LinearLayout rentsYieldsButton;
	LinearLayout publicationsButton;
	LinearLayout newsButton;
	LinearLayout officeLocButton;
	/**
	 * Set on the first timer run so that the network is checked on the next run; the timer thread
	 * and the UI thread both read and write it.
	 */
	protected boolean isInternetChecked;
	// Network checks still pending, cancelled when the screen is destroyed.
	private final List<Timer> networkTimers = new ArrayList<Timer>();

	TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7;
	/**
	 * Font loaded in displayHomeScreen and reused for the tile labels and the action bar title.
	 */
	Typeface tf;
	private AlertDialog networkDialog;

	String pathHelv_light = "fonts/HelveticaNeue-Light.otf";

	@Override
	public void onClick(View v) {
		// Sets the flag for the tapped tile; an id not listed sets no flag, and displayNewScreen
		// then starts nothing.
		switch (v.getId()) {
		case R.id.construction_cost_indicator:
			isIndicatorSelected = true;
			break;
		case R.id.tender_price_index:
			isTenderSelected = true;
			break;
		case R.id.market_sector_activity:
			isMarketSectorActivitySelected = true;
			break;
		case R.id.rents_and_yields:
			isRentsSelected = true;
			break;
		case R.id.publications:
			isPublicationSelected = true;
			break;
		case R.id.news:
			isMainMenuNewsSelected = true;
			break;
		case R.id.office_loc:
			isOfficeSelected = true;
			break;
		}
		displayNewScreen();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Records the screen being left before marking home as current in the shared RLBUtil
		// state.
		RLBUtil.PREV_SCREEN = RLBUtil.CURRENT_SCREEN;
		RLBUtil.CURRENT_SCREEN = RLBUtil.HOME_SCREEN;

		displayHomeScreen();

		// "endActivity" is set when another screen asks the app to close
		if (null != getIntent().getExtras()
				&& "true".equalsIgnoreCase(getIntent().getExtras().getString("endActivity"))) {
			// finish followed by System.exit(0) ends the whole process, not only this screen; the
			// no-network dialog in Information sends this extra.
			finish();
			System.exit(0);
		} else if (!RLBUtil.isNetworkAvailable(LaunchingActivity.this)) {
			// Exceptions from starting the check are printed and otherwise ignored.
			try {
				ShowInternetSearchDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (Timer timer : networkTimers) {
			timer.cancel();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		String title = "Cost Index | Example Consultants";
		SpannableString s = new SpannableString(title);
		// The span covers the whole title so it is drawn in the typeface loaded by
		// displayHomeScreen, which must have run before the menu is prepared.
		s.setSpan(new TypefaceSpan(tf), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(s);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.MENU_CALC:
			Intent intent = new Intent(LaunchingActivity.this, MenuRLBHome.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
			break;

		case R.id.MENU_ABOUT:
			intent = new Intent(LaunchingActivity.this, About.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
			break;

		case R.id.MENU_DICT:
			intent = new Intent(LaunchingActivity.this, DefinitionsActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
			break;

		case R.id.SETTINGS:
			// Settings is opened through a helper that also clears the selection flags.
			displaySettingScreen();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void displayHomeScreen() {
		setContentView(R.layout.home_screen);

		tf = Typeface.createFromAsset(getAssets(), pathHelv_light);

		constructionCostButton = (LinearLayout) findViewById(R.id.construction_cost_indicator);
		tenderPriceIndexButton = (LinearLayout) findViewById(R.id.tender_price_index);
		marketSectorActivityButton = (LinearLayout) findViewById(R.id.market_sector_activity);
		rentsYieldsButton = (LinearLayout) findViewById(R.id.rents_and_yields);
		publicationsButton = (LinearLayout) findViewById(R.id.publications);
		newsButton = (LinearLayout) findViewById(R.id.news);
		officeLocButton = (LinearLayout) findViewById(R.id.office_loc);

		tv1 = (TextView) findViewById(R.id.text1);
		tv2 = (TextView) findViewById(R.id.text2);
		tv3 = (TextView) findViewById(R.id.text3);
		tv4 = (TextView) findViewById(R.id.text4);
		tv5 = (TextView) findViewById(R.id.text5);
		tv6 = (TextView) findViewById(R.id.text6);
		tv7 = (TextView) findViewById(R.id.text7);

		tv1.setTypeface(tf);
		tv2.setTypeface(tf);
		tv3.setTypeface(tf);
		tv4.setTypeface(tf);
		tv5.setTypeface(tf);
		tv6.setTypeface(tf);
		tv7.setTypeface(tf);

		constructionCostButton.setOnClickListener(this);
		tenderPriceIndexButton.setOnClickListener(this);
		marketSectorActivityButton.setOnClickListener(this);
		rentsYieldsButton.setOnClickListener(this);
		publicationsButton.setOnClickListener(this);
		newsButton.setOnClickListener(this);
		officeLocButton.setOnClickListener(this);

		isHomeDisplayed = true;
		isTenderSelected = false;
		isRentsSelected = false;
		isOfficeSelected = false;
		isGalleriesSelected = false;
		isIndicatorSelected = false;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing every flag when leaving means a return to this screen starts with no tile
		// selected, so the next click alone decides the target.
		isHomeDisplayed = true;
		isTenderSelected = false;
		isRentsSelected = false;
		isOfficeSelected = false;
		isGalleriesSelected = false;
		isIndicatorSelected = false;
		isPublicationSelected = false;
		isMainMenuNewsSelected = false;
		isMarketSectorActivitySelected = false;
	};

	private void displayNewScreen() {
		// Flags are tested in this order, and only the first true one opens a screen; the office
		// tile opens About with the locations extra set to true.
		if (isIndicatorSelected) {
			Intent intent = new Intent(LaunchingActivity.this, Indicator.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
		} else if (isTenderSelected) {

			Intent intent = new Intent(LaunchingActivity.this, Tender.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
		} else if (isRentsSelected) {
			Intent intent = new Intent(LaunchingActivity.this, Rents.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
		} else if (isOfficeSelected) {
			Intent intent = new Intent(LaunchingActivity.this, About.class);
			intent.putExtra("locations", true);
			startActivity(intent);
			overridePendingTransition(0, 0);
		} else if (isGalleriesSelected) {
			Intent intent = new Intent(LaunchingActivity.this, Gallery.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
		} else if (isMarketSectorActivitySelected) {
			Intent intent = new Intent(LaunchingActivity.this, MarketSectorActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
		} else if (isPublicationSelected) {
			Intent intent = new Intent(LaunchingActivity.this, PublicationActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
		} else if (isMainMenuNewsSelected) {
			Intent intent = new Intent(LaunchingActivity.this, MainMenuNewsActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}

		// Prints every flag to standard output after the navigation.
		System.out.println("isIndicatorSelected: "+isIndicatorSelected+
				"\nisTenderSelected: "+isTenderSelected+
				"\nisRentsSelected: "+isRentsSelected+
				"\nisOfficeSelected: "+isOfficeSelected+
				"\nisGalleriesSelected: "+isGalleriesSelected+
				"\nisMarketSectorActivitySelected: "+isMarketSectorActivitySelected+
				"\nisPublicationSelected: "+isPublicationSelected+
				"\nisMainMenuNewsSelected"+isMainMenuNewsSelected);
		isHomeDisplayed = false;
	}

	private void displaySettingScreen() {
		Intent intent = new Intent(LaunchingActivity.this, Settings.class);
		// Settings receives the value Launching under the extra key intent.
		intent.putExtra("intent", "Launching");
		startActivity(intent);
		overridePendingTransition(0, 0);

		isHomeDisplayed = false;
		isTenderSelected = false;
		isRentsSelected = false;
		isOfficeSelected = false;
		isGalleriesSelected = false;
		isIndicatorSelected = false;
		isMarketSectorActivitySelected = false;
		isPublicationSelected = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean t_status = false;

		// Back always finishes this screen and consumes the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			t_status = true;
		} else {
			t_status = super.onKeyDown(keyCode, event);
		}

		return t_status;
	}

	@Override
	public void onConfigurationChanged(Configuration p_newConfig) {
		super.onConfigurationChanged(p_newConfig);
	}

	public void ShowInternetSearchDialog() {

		// Each call makes a new timer and keeps it in networkTimers so onDestroy can cancel it.
		final Timer timer = new Timer();
		networkTimers.add(timer);
		TimerTask showDialog = new TimerTask() {

			@Override
			public void run() {

				// When the flag starts false, the run at 0 s only sets it, and the run at 5 s
				// cancels the timer and rechecks once; if the device is online by then, nothing
				// more happens.
				if (!isInternetChecked) {
					Log.d("internet", "     " + isInternetChecked);
					isInternetChecked = true;
				} else {
					Log.d("internet", "---- show no connectivity dialog -----   " + isInternetChecked);
					timer.cancel();
					// The network check and the dialog run on the UI thread rather than on the
					// timer's thread.
					runOnUiThread(new Runnable() {

						public void run() {
							if (!RLBUtil.isNetworkAvailable(LaunchingActivity.this)) {
								try {
									showNetworkDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Cleared so that a later call waits a full period again.
								isInternetChecked = false;
							}
						}

					});
				}
			}
		};
		timer.schedule(showDialog, 0, 5 * 1000);
	}

	public void showNetworkDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialoglayout = inflater.inflate(R.layout.network_dialog, null);

		Button dismissButton = (Button) dialoglayout.findViewById(R.id.dismiss_button);
		dismissButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the dialog in Information, this button only closes the dialog and
				// finishes this screen.
				networkDialog.cancel();
				finish();
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialoglayout);
		builder.setMessage(getResources().getString(R.string.no_network_text));
		networkDialog = builder.create();
		networkDialog.setInverseBackgroundForced(true);
		// Non-cancelable, so back does not dismiss it.
		networkDialog.setCancelable(false);
		networkDialog.show();

	}
}
