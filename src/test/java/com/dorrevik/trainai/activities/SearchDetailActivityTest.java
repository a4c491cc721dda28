/*
 * Checks that the toolbar back button, system back and the Home menu item each pop one fragment of
 * the booking flow, restoring the earlier screen's toolbar title, and that back with one entry
 * left finishes the activity instead.
 */
package com.dorrevik.trainai.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchDetailActivityTest {

    @Test
    public void toolbarBackSystemBackAndHomeStepBackThenFinish() throws Exception {
        SearchDetailActivity detail = TestSupport.openBooking(true, false);
        // Four entries at the booking screen; three steps back leave one.
        assertEquals(4, detail.getSupportFragmentManager().getBackStackEntryCount());

        detail.findViewById(R.id.backbutton).performClick();
        assertEquals(detail.getString(R.string.chooseTicket), detail.getToolbarTitle());
        detail.onBackPressed();
        assertEquals(detail.getString(R.string.chooseinbound), detail.getToolbarTitle());
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertEquals(detail.getString(R.string.chooseoutbound), detail.getToolbarTitle());
        assertEquals(1, detail.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(detail.isFinishing());

        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // The last entry is not popped; the activity finishes with it still on the stack.
        assertEquals(1, detail.getSupportFragmentManager().getBackStackEntryCount());
    }
}
