/*
 * Wires a four-page ViewPager to a TabLayout, takes each tab's icon from the adapter, and opens
 * HomeSearchActivity from the search button. The TITLES array sets the page count, the tab titles
 * and the off-screen limit together, so changing its length changes all three. The activity hands
 * itself to the adapter as its TabContainer and implements DirectoryFragment's listener, but its
 * callbacks for both do nothing here.
 */
package com.rallanex.android.spectrum.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.rallanex.android.spectrum.ui.fragments.DirectoryFragment;
import com.rallanex.android.spectrum.ui.fragments.HomeFragment;
import com.rallanex.spectrum.R;

/**
 * The launcher screen: the explore, inbox, directory and me tabs, and the search button.
 */
public class HomeActivity extends BaseActivity implements ViewPagerAdapter.TabContainer, DirectoryFragment.OnFragmentInteractionListener {

    /**
     * True while the profile tab has just been created by ViewPagerAdapter.
     */
    public static boolean flag;

    private static final CharSequence[] TITLES = {"Explore", "Inbox", "Directory", "Me"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), TITLES, TITLES.length);
        adapter.setFragmentManager(getSupportFragmentManager());
        adapter.setTabContainer(this);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // A limit of TITLES.length − 1 = 3 keeps all four tab fragments alive while swiping, so no
        // tab is torn down and rebuilt.
        pager.setOffscreenPageLimit(TITLES.length - 1);
        pager.setAdapter(adapter);

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);
        // Runs after setupWithViewPager because that call rebuilds the tabs from the adapter,
        // which would discard any icons set earlier.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).setIcon(adapter.getDrawableId(i));
        }

        findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, HomeSearchActivity.class));
            }
        });
    }

    @Override
    public void WillShowTabItem(int position) {
    }

    @Override
    public void OnHomeFragmentReady(HomeFragment homeFragment) {
    }

    @Override
    public void OnDirectoryFragmentReady(DirectoryFragment directoryFragment) {
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
