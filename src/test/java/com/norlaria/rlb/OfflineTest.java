/*
 * Tests the screens with no active network: goOffline clears the shadow ConnectivityManager's
 * network, a screen opened then loads nothing and shows a dialog, and checks scheduled by screens
 * destroyed before they run must show none.
 */
package com.norlaria.rlb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

	@Test
	public void offlineScreenShowsDialogWhoseDismissClosesTheApp() {
		goOffline();
		Rents rents = Screens.open(Rents.class);
		// Nothing was loaded, so the last loaded address is null.
		assertNull(Screens.loaded(rents));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(rents.getString(R.string.no_network_text), shadowOf(dialog).getMessage().toString());

		// The dismiss button is in the dialog's own view; clicking it closes the dialog, finishes
		// Rents and starts home with CLEAR_TOP and "endActivity" set to the string "true".
		assertTrue(shadowOf(dialog).getView().findViewById(R.id.dismiss_button).performClick());
		assertFalse(dialog.isShowing());
		assertTrue(rents.isFinishing());
		Intent home = Screens.next(rents);
		assertEquals(LaunchingActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("true", home.getStringExtra("endActivity"));
	}

	@Test
	public void screenLeftBeforeItsRetryCheckShowsNoDialogLater() throws InterruptedException {
		// Tender retries only from a tab tapped after the network dropped.
		ActivityController<Tender> tender = Robolectric.buildActivity(Tender.class).setup();
		goOffline();
		assertTrue(tender.get().findViewById(R.id.locationsButton).performClick());
		// Every screen is taken through pause, stop and destroy before its delayed check is due.
		tender.pause().stop().destroy();
		List<Class<? extends Activity>> screens = Arrays.asList(LaunchingActivity.class, About.class,
				Gallery.class, Information.class, News.class);
		for (Class<? extends Activity> screen : screens) {
			Robolectric.buildActivity(screen).setup().pause().stop().destroy();
		}
		// The checks run 5 s (home) or 10 s (the others) after they are scheduled.
		Thread.sleep(11000);
		shadowOf(Looper.getMainLooper()).idle();
		// A null latest dialog shows that none of the six destroyed screens raised the offline
		// dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static void goOffline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info is how the shadow reports no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}
}
