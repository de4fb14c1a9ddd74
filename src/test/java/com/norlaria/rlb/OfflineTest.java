package com.norlaria.rlb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

	@Test
	public void offlineScreenShowsDialogWhoseDismissClosesTheApp() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);

		Rents rents = Screens.open(Rents.class);
		assertNull(Screens.loaded(rents));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(rents.getString(R.string.no_network_text), shadowOf(dialog).getMessage().toString());

		assertTrue(shadowOf(dialog).getView().findViewById(R.id.dismiss_button).performClick());
		assertFalse(dialog.isShowing());
		assertTrue(rents.isFinishing());
		Intent home = Screens.next(rents);
		assertEquals(LaunchingActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("true", home.getStringExtra("endActivity"));
	}
}
