/*
 * Holds app-wide screen identifiers along with mutable static slots for the current and previous
 * screen. It also offers two static checks: whether a connected active network exists, and whether
 * any activity resolves a given intent.
 */
package com.norlaria.rlb.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

public class RLBUtil {
	
	/**
	 * Screen identifiers
	 */
	public static int HOME_SCREEN = 1;
	public static int CCI_SCREEN = 2;
	public static int TPI_SCREEN = 3;
	public static int RENTS_SCREEN = 4;
	public static int NEWS_SCREEN = 5;
	public static int ABOUT_SCREEN = 6;
	public static int GLOSSARY_SCREEN = 7;
	public static int GALLERY_SCREEN = 8;
	public static int INFO_SCREEN = 9;
	public static int SETTING_SCREEN = 10;
	public static int PUBLICATION = 11;
	public static int MARKET_SECTOR_ACTIVITY = 12;
	public static int MAIN_MENU_NEWS_ACTIVITY = 13;
	public static int MENU_RLB_HOME = 14;
	
	
	/**
	 * Written by each screen on entry; Tender copies it into its own PREV_SCREEN before replacing
	 * it. As a static field it is shared across the process and starts at 0, which matches none of
	 * the identifiers above.
	 */
	public static int CURRENT_SCREEN;
	public static int PREV_SCREEN;
	

	
	/**
	 * Method to check if the application has an active Internet connection 
	 */
	public static boolean isNetworkAvailable(Context p_context)
	{
		ConnectivityManager connectivityManager 
        = (ConnectivityManager) p_context.getSystemService
        (Context.CONNECTIVITY_SERVICE);
   
		// No active network gives null, which counts as unavailable; a network that is present
		// must also report isConnected.
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * Checks if any activity can handle the given intent
	 */
	 public static boolean isIntentAvailable(Context context, Intent intent) {
		    final PackageManager packageManager = context.getPackageManager();
		    List<ResolveInfo> list =
		            packageManager.queryIntentActivities(intent,
		                    PackageManager.MATCH_DEFAULT_ONLY);
		    // MATCH_DEFAULT_ONLY limits the results to activities that accept the default
		    // category, so true means at least one such match.
		    return list.size() > 0;
		}
}
