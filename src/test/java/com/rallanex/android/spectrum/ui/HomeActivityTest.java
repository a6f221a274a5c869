/*
 * Builds the home screen through its whole Robolectric lifecycle and checks that its tab strip
 * holds exactly four tabs, each with the expected title in that order and an icon.
 */
package com.rallanex.android.spectrum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.design.widget.TabLayout;

import com.rallanex.spectrum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startsWithItsFourTabs() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        // Titles are compared by position, so the same four tabs in another order fail the test.
        String[] titles = {"Explore", "Inbox", "Directory", "Me"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
    }
}
