/*
 * Tests the options menus: the items Rents handles by resource id, and the menu Gallery builds in
 * code. select feeds one item to onOptionsItemSelected and returns the intent that resulted,
 * failing through Screens.next if none started.
 */
package com.norlaria.rlb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Each call consumes the next started intent, so the assertions read intents in the order the
	 * items are selected.
	 */
	private static Intent select(Activity screen, int item) {
		screen.onOptionsItemSelected(new RoboMenuItem(item));
		return Screens.next(screen);
	}

	@Test
	public void mainMenuItemsOpenTheirScreens() {
		Rents rents = Screens.open(Rents.class);
		assertEquals(DefinitionsActivity.class.getName(), select(rents, R.id.MENU_DICT).getComponent().getClassName());
		assertEquals(About.class.getName(), select(rents, R.id.MENU_ABOUT).getComponent().getClassName());
		assertEquals(MenuRLBHome.class.getName(), select(rents, R.id.MENU_CALC).getComponent().getClassName());
		Intent settings = select(rents, R.id.SETTINGS);
		assertEquals(Settings.class.getName(), settings.getComponent().getClassName());
		assertEquals("Rents", settings.getStringExtra("intent"));
		// android.R.id.home, the action-bar up item, returns to LaunchingActivity.
		assertEquals(LaunchingActivity.class.getName(), select(rents, android.R.id.home).getComponent().getClassName());
	}

	@Test
	public void codeBuiltMenuHasItsItemsAndHomeReturnsToHome() {
		Gallery gallery = Screens.open(Gallery.class);
		Menu menu = new RoboMenu(RuntimeEnvironment.getApplication());
		// Gallery fills the menu in onPrepareOptionsMenu, so an empty RoboMenu is passed in to
		// read back its four items in order.
		gallery.onPrepareOptionsMenu(menu);
		assertEquals(4, menu.size());
		assertEquals(gallery.getString(R.string.home_title), menu.getItem(0).getTitle());
		assertEquals(gallery.getString(R.string.markets_menu), menu.getItem(1).getTitle());
		assertEquals(gallery.getString(R.string.about_menu), menu.getItem(2).getTitle());
		assertEquals(gallery.getString(R.string.glossary_menu), menu.getItem(3).getTitle());

		// Item 0, titled with home_title, finishes Gallery and starts home with
		// FLAG_ACTIVITY_CLEAR_TOP, so the screens above home are dropped.
		gallery.onOptionsItemSelected(menu.getItem(0));
		assertTrue(gallery.isFinishing());
		Intent home = Screens.next(gallery);
		assertEquals(LaunchingActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
