/*
 * Tests the home screen: each of its seven tiles must start its own screen, and the options menu
 * and Back behave as asserted. The tile and screen arrays are matched by index, so they must keep
 * the same length and order.
 */
package com.norlaria.rlb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class LaunchingActivityTest {

	@Test
	public void eachTileOpensItsScreen() {
		LaunchingActivity home = Screens.open(LaunchingActivity.class);
		int[] tiles = {R.id.construction_cost_indicator, R.id.tender_price_index, R.id.market_sector_activity,
				R.id.rents_and_yields, R.id.publications, R.id.news, R.id.office_loc};
		Class<?>[] screens = {Indicator.class, Tender.class, MarketSectorActivity.class, Rents.class,
				PublicationActivity.class, MainMenuNewsActivity.class, About.class};
		for (int i = 0; i < tiles.length; i++) {
			assertTrue(home.findViewById(tiles[i]).performClick());
			Intent started = Screens.next(home);
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Only the office-locations tile must give true for the "locations" extra, which makes
			// About open its locations page; every other tile must read false.
			assertEquals(tiles[i] == R.id.office_loc, started.getBooleanExtra("locations", false));
			// Leaving for the new screen clears the selection, as the device does.
			home.onPause();
		}
	}

	@Test
	public void settingsItemNamesHomeAndBackFinishesHome() {
		LaunchingActivity home = Screens.open(LaunchingActivity.class);
		home.onOptionsItemSelected(new RoboMenuItem(R.id.SETTINGS));
		Intent settings = Screens.next(home);
		assertEquals(Settings.class.getName(), settings.getComponent().getClassName());
		// Settings learns its caller from the "intent" extra, and home passes "Launching".
		assertEquals("Launching", settings.getStringExtra("intent"));

		assertFalse(home.isFinishing());
		// Back on home finishes it instead of leaving it open underneath.
		Screens.pressBack(home);
		assertTrue(home.isFinishing());
	}
}
