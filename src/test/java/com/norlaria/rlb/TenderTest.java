/*
 * Tests Back on the Tender screen's two tabs: on the location tab Back leaves, while on the date
 * tab it first returns to the location tab.
 */
package com.norlaria.rlb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TenderTest {

	@Test
	public void backOnLocationTabLeaves() {
		Tender tender = Screens.open(Tender.class);
		Screens.pressBack(tender);
		assertTrue(tender.isFinishing());
	}

	@Test
	public void backOnDateTabReturnsToLocationThenLeaves() {
		Tender tender = Screens.open(Tender.class);
		tender.findViewById(R.id.locationsButton).performClick();

		Screens.pressBack(tender);
		assertFalse(tender.isFinishing());
		assertEquals("http://www.costindex.example/indexation?mode=test&tpi_type=location&language=En",
				Screens.loaded(tender));
		assertEquals(R.drawable.about_bt_over,
				shadowOf(tender.findViewById(R.id.aboutButton).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.location_bt,
				shadowOf(tender.findViewById(R.id.locationsButton).getBackground()).getCreatedFromResId());

		// The second Back, now on the location tab, finishes the screen.
		Screens.pressBack(tender);
		assertTrue(tender.isFinishing());
	}
}
