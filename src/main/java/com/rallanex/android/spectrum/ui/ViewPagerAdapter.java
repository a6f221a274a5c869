/*
 * Supplies the four fragments of a tabbed pager and remembers each fragment it creates in a field,
 * so later getItem calls for a position reuse the same instance. An optional TabContainer is told
 * before every item is handed out, and again whenever the home or directory fragment is returned.
 * Along the way it sets the static HomeActivity.flag: it becomes true only when the profile
 * fragment is first created, and false when the home fragment is requested or the inbox or
 * directory fragment is first created. Titles and the tab count come from the constructor, while
 * the icons are a fixed array.
 */
package com.rallanex.android.spectrum.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.rallanex.android.spectrum.models.AppContext;
import com.rallanex.android.spectrum.ui.fragments.DirectoryFragment;
import com.rallanex.android.spectrum.ui.fragments.HomeFragment;
import com.rallanex.android.spectrum.ui.fragments.InboxFragment;
import com.rallanex.android.spectrum.ui.fragments.ProfileFragment;
import com.rallanex.spectrum.R;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {


    FragmentManager fragmentManager;
    CharSequence Titles[];
    int NumbOfTabs;
    /**
     * Indexed by the same position as getItem, so index 0 is the icon for the HomeFragment tab and
     * index 3 the icon for the ProfileFragment tab.
     */
    private static int[] ICONS = { R.drawable.selector_explore_tab, R.drawable.selector_inbox_tab, R.drawable.selector_directory_tab, R.drawable.selector_me_tab };
    /**
     * Each tab field stays null until getItem first asks for its position, and is reused after
     * that.
     */
    HomeFragment tab1;
    InboxFragment tab2;
    DirectoryFragment tab3;
    ProfileFragment tab4;
    TabContainer tabContainer;


    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setTabContainer(TabContainer tabContainer) {
        this.tabContainer = tabContainer;
    }

    public HomeFragment getTab1(){
        return tab1;
    }

    /**
     * getCount reports mNumbOfTabs, so mTitles needs at least that many entries. ICONS has four
     * entries, so getDrawableId accepts positions 0 to 3 only.
     */
    public ViewPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs) {

        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        if (tabContainer != null) {
            // Fires on every request, before the fragment is chosen, even when a cached fragment
            // is returned.
            tabContainer.WillShowTabItem(position);
        }
        Fragment fe = null;
        if(position == 0){
            // Reset on every request for position 0, whereas positions 1 and 2 reset the flag only
            // when their fragment is first created.
            HomeActivity.flag = false;
            if (tab1 == null ){
                tab1 = new HomeFragment();
            }
            if (tabContainer != null) {
                // Called on every request for position 0, so the container may receive the same
                // HomeFragment instance many times.
                tabContainer.OnHomeFragmentReady(tab1);
            }
            fe = tab1;

        }
        else if (position == 1){

            if (tab2 == null ){
                HomeActivity.flag = false;
                tab2 = new InboxFragment();
            }
            fe = tab2;

        }
        else if (position == 2){
            if (tab3 == null ){
                HomeActivity.flag = false;
                tab3 = new DirectoryFragment();
            }
            if (tabContainer != null) {
                tabContainer.OnDirectoryFragmentReady(tab3);
            }
            fe = tab3;

        }
        else {
            // Every position other than 0, 1 or 2 lands here, including negative positions and
            // positions of 4 or more.
            if (tab4 == null ){
                HomeActivity.flag = true;
                tab4 = new ProfileFragment();
                tab4.setIsSelf(true);
                // The user is read from AppContext only once, when the fragment is first created,
                // and the cached instance keeps that user afterwards.
                tab4.setmUser(AppContext.getInstance().getUser());
            }
            fe = tab4;
        }
        return fe;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position at or past Titles.length throws ArrayIndexOutOfBoundsException.
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    public int getDrawableId(int position){
        return ICONS[position];
    }


    public interface TabContainer {
        public void WillShowTabItem(int position);
        public void OnHomeFragmentReady(HomeFragment homeFragment);
        public void OnDirectoryFragmentReady(DirectoryFragment directoryFragment);
    }
}
