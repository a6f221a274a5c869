/*
 * Shows either a signed-out panel or a user's details, and showUser decides which. showUser is
 * called on view creation, in onResume for the own profile, on the logged-in broadcast and after a
 * network is added. Adding a network takes two dialogs: tapping the trailing AddNetwork cell opens
 * AddNetworkDialog, which lists catalogue networks the user lacks, and a pick there opens
 * AddCustomNetworkDialog. The submitted details are saved through ParseFacadeImpl.addNetwork, and
 * the grid is then rebuilt from AppContext's user. Set isSelf and mUser before the fragment is
 * attached, since onCreate and the first showUser read them.
 */
package com.rallanex.android.spectrum.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.parse.ParseUser;
import com.rallanex.android.spectrum.NetworkType;
import com.rallanex.android.spectrum.models.AppContext;
import com.rallanex.android.spectrum.models.Network;
import com.rallanex.android.spectrum.models.NetworkUserInfo;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.android.spectrum.services.parseservice.ParseResult;
import com.rallanex.android.spectrum.services.parseservice.impl.ParseFacadeImpl;
import com.rallanex.android.spectrum.ui.AddNetworkDialog;
import com.rallanex.android.spectrum.ui.LoginActivityNew;
import com.rallanex.android.spectrum.ui.NetworkSelector;
import com.rallanex.android.spectrum.ui.views.AddCustomNetworkDialog;
import com.rallanex.android.spectrum.ui.views.AddCustomNetworkDialogListner;
import com.rallanex.android.spectrum.ui.views.ExpandableHeightGridView;
import com.rallanex.android.spectrum.ui.views.NetworkGrid;
import com.rallanex.spectrum.R;

import java.util.ArrayList;

/**
 * A user's profile: picture, name, SID, about and networks. As the me tab (isSelf) it offers
 * Log In and Sign Up while nobody is signed in, and ends the network grid with a cell that adds
 * a network.
 */
public class ProfileFragment extends Fragment implements NetworkSelector, AddCustomNetworkDialogListner {

    /**
     * Decides whether the log-in receiver is registered, whether onResume reloads the user and
     * whether the grid gets an add cell.
     */
    private boolean isSelf;
    private User mUser;

    private View signedOutLayout;
    private View profileLayout;
    private ImageView pictureImageView;
    private TextView nameTextView;
    private TextView sidTextView;
    private TextView aboutTextView;
    private ExpandableHeightGridView networksGridView;
    /**
     * Holds the adapter's exact list, including the add cell, so a click position indexes it
     * directly. It is replaced on every showUser.
     */
    private ArrayList<NetworkUserInfo> gridNetworks = new ArrayList<>();

    /**
     * Reads the user from AppContext instead of the intent, and skips the redraw while there is no
     * view, because showUser needs the views that onCreateView sets up.
     */
    private final BroadcastReceiver loggedInReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mUser = AppContext.getInstance().getUser();
            if (getView() != null) {
                showUser();
            }
        }
    };

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public void setmUser(User user) {
        this.mUser = user;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the own profile listens for log-ins; another user's profile stays on the User it
        // was given.
        if (isSelf) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loggedInReceiver,
                    new IntentFilter(getString(R.string.INTENT_USER_LOGGEDIN)));
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loggedInReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        signedOutLayout = rootView.findViewById(R.id.profile_signed_out);
        profileLayout = rootView.findViewById(R.id.profile_content);
        pictureImageView = (ImageView) rootView.findViewById(R.id.profile_picture);
        nameTextView = (TextView) rootView.findViewById(R.id.profile_name);
        sidTextView = (TextView) rootView.findViewById(R.id.profile_sid);
        aboutTextView = (TextView) rootView.findViewById(R.id.profile_about);
        networksGridView = (ExpandableHeightGridView) rootView.findViewById(R.id.profile_sns_grid);
        networksGridView.setExpanded(true);

        rootView.findViewById(R.id.profile_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin(LoginActivityNew.EXTRA_MODE_LOGIN);
            }
        });
        rootView.findViewById(R.id.profile_signup_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin(LoginActivityNew.EXTRA_MODE_SINGUP);
            }
        });
        networksGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the AddNetwork cell reacts, and taps on real networks do nothing;
                // fromInteger maps the stored code 101 back to AddNetwork.
                if (NetworkType.fromInteger(gridNetworks.get(position).getNetworkType()) == NetworkType.AddNetwork) {
                    showAddNetworkDialog();
                }
            }
        });

        // Draws straight away from whatever mUser was set; for the own profile, onResume redraws
        // shortly after with AppContext's user.
        showUser();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // back from LoginActivityNew, AppContext holds the user with the details loaded after the log-in
        if (isSelf) {
            // Replaces any user passed through setmUser, so the own profile always reflects
            // AppContext.
            mUser = AppContext.getInstance().getUser();
            showUser();
        }
    }

    private void startLogin(String mode) {
        Intent intent = new Intent(getActivity(), LoginActivityNew.class);
        intent.putExtra(LoginActivityNew.EXTRA_MODE, mode);
        startActivity(intent);
    }

    private void showUser() {
        // The own profile needs both a user and a Parse session, while another user's profile
        // needs only mUser. For example, isSelf with a cached user but no current Parse user still
        // shows the signed-out panel.
        boolean signedOut = mUser == null || (isSelf && ParseUser.getCurrentUser() == null);
        signedOutLayout.setVisibility(signedOut ? View.VISIBLE : View.GONE);
        profileLayout.setVisibility(signedOut ? View.GONE : View.VISIBLE);
        if (signedOut) {
            return;
        }
        nameTextView.setText(mUser.getName());
        sidTextView.setText("SID: " + mUser.getExt().getSid());
        aboutTextView.setText(mUser.getExt().getAbout());
        // Reset to the default first, so the picture is never left from an earlier draw when the
        // current user has no URL.
        pictureImageView.setImageResource(R.drawable.icon_default_profile_pic);
        if (mUser.getProfileUrl() != null && !mUser.getProfileUrl().isEmpty()) {
            // Glide shows its placeholder while loading and when the load fails
            Glide.with(this).load(mUser.getProfileUrl()).placeholder(R.drawable.icon_default_profile_pic).centerCrop().into(pictureImageView);
        }

        // Copied so that adding the add cell never changes the user's own network list.
        gridNetworks = new ArrayList<>(mUser.getNetworks());
        if (isSelf) {
            // Appended last, so on the own profile the add cell is always the final grid position.
            gridNetworks.add(new NetworkUserInfo(NetworkType.AddNetwork));
        }
        networksGridView.setAdapter(new NetworkGrid(getActivity(), gridNetworks));
    }

    private void showAddNetworkDialog() {
        ArrayList<NetworkUserInfo> missingNetworks = new ArrayList<>();
        // Keeps only catalogue networks whose nId matches none of the user's network types. With
        // Facebook (1) owned, the catalogue entry with nId 1 is left out and nId 2 is offered. A
        // user network with a null type never counts as owned.
        for (Network network : Network.NETWORKS) {
            boolean owned = false;
            for (NetworkUserInfo own : mUser.getNetworks()) {
                owned |= own.getNetworkType() != null && own.getNetworkType().intValue() == network.getnId().intValue();
            }
            if (!owned) {
                NetworkUserInfo networkUserInfo = new NetworkUserInfo(NetworkType.fromInteger(network.getnId()));
                networkUserInfo.setId(network.getName());
                networkUserInfo.setNetworkName(network.getName());
                missingNetworks.add(networkUserInfo);
            }
        }
        AddNetworkDialog dialog = new AddNetworkDialog();
        dialog.setmNetworks(missingNetworks);
        dialog.setSelector(this);
        dialog.show(getFragmentManager(), "addNetwork");
    }

    @Override
    public void onSelect(NetworkUserInfo networkUserInfo, AddNetworkDialog dialog) {
        // The picker closes before the details dialog opens.
        dialog.dismiss();
        AddCustomNetworkDialog customNetworkDialog = new AddCustomNetworkDialog();
        // Only the chosen type is passed on; the id and name set in showAddNetworkDialog are not.
        customNetworkDialog.setNetworkType(NetworkType.fromInteger(networkUserInfo.getNetworkType()));
        customNetworkDialog.setListener(this);
        customNetworkDialog.show(getFragmentManager(), "addCustomNetwork");
    }

    @Override
    public void OnSubmitNetworkInfo(NetworkUserInfo networkUserInfo, final AddCustomNetworkDialog dialog) {
        // The dialog closes only after the save succeeds, so on failure it stays open with the
        // entered details for another try.
        ParseFacadeImpl.getSharedInstance().addNetwork(NetworkType.fromInteger(networkUserInfo.getNetworkType()),
                networkUserInfo.getNetworkId(), networkUserInfo.getWebUrl(), new ParseFacadeImpl.CallbackCommon() {
                    @Override
                    public void onSuccess(ParseResult result) {
                        dialog.dismiss();
                        // Reads the user back from AppContext instead of changing mUser, relying
                        // on the add having already updated the cached user.
                        mUser = AppContext.getInstance().getUser();
                        showUser();
                    }

                    @Override
                    public void onFailure(String error) {
                        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
