/*
 * Hosts a ProfileFragment with isSelf false, so another user's profile is shown without the log-in
 * receiver or the add-network cell.
 */
package com.rallanex.android.spectrum.ui;

import android.os.Bundle;

import com.rallanex.android.spectrum.models.User;
import com.rallanex.android.spectrum.ui.fragments.ProfileFragment;

/**
 * Shows the profile of the User passed under "user".
 */
public class DetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores it and adding again would stack a second copy.
        if (savedInstanceState == null) {
            ProfileFragment profileFragment = new ProfileFragment();
            profileFragment.setIsSelf(false);
            profileFragment.setmUser((User) getIntent().getParcelableExtra("user"));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, profileFragment).commit();
        }
    }
}
