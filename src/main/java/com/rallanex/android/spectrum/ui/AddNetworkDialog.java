/*
 * Dialog showing a grid of networks that the host supplies with setmNetworks. Tapping a cell
 * passes the chosen network and the dialog itself to the selector, which can then dismiss it. The
 * grid adapter and the click handler share one list, so a tapped position maps straight to its
 * entry.
 */
package com.rallanex.android.spectrum.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.rallanex.android.spectrum.models.NetworkUserInfo;
import com.rallanex.android.spectrum.ui.views.ExpandableHeightGridView;
import com.rallanex.android.spectrum.ui.views.NetworkGrid;
import com.rallanex.spectrum.R;

import java.util.ArrayList;

public class AddNetworkDialog extends DialogFragment {

    ExpandableHeightGridView networksView;
    private ArrayList<NetworkUserInfo> mNetworks;
    private NetworkSelector selector;

    public NetworkSelector getSelector() {
        return selector;
    }

    public void setSelector(NetworkSelector selector) {
        this.selector = selector;
    }

    public ArrayList<NetworkUserInfo> getmNetworks() {
        return mNetworks;
    }

    public void setmNetworks(ArrayList<NetworkUserInfo> mNetworks) {
        this.mNetworks = mNetworks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_network, container);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mNetworks must be set before the view is created, because the grid adapter is built from
        // it here.
        NetworkGrid adapter = new NetworkGrid(getActivity(), mNetworks);
        networksView = (ExpandableHeightGridView) view.findViewById(R.id.profile_sns_grid_add);
        // Expanded mode is switched on before the adapter is attached.
        networksView.setExpanded(true);
        networksView.setAdapter(adapter);

        networksView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Precondition: a selector was set, otherwise this throws NullPointerException on
                // the first tap.
                selector.onSelect(mNetworks.get(position), AddNetworkDialog.this);


            }
        });
    }
}
