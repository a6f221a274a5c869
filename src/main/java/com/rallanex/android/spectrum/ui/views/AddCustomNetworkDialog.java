/*
 * Shows a form for one network account. onCreateView inflates the layout, fills the title and the
 * account hint from the Network for networkType, and sets the icon. Pressing submit builds a
 * NetworkUserInfo from the trimmed account and URL texts and hands it, with this dialog, to the
 * listener. setNetworkType must run before the view is created, because onCreateView reads
 * networkType. setListener must run before submit is pressed, because the click reads listener.
 */
package com.rallanex.android.spectrum.ui.views;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallanex.android.spectrum.NetworkType;
import com.rallanex.android.spectrum.models.Network;
import com.rallanex.android.spectrum.models.NetworkUserInfo;
import com.rallanex.spectrum.R;

/**
 * Asks for the account and URL of one network; the dialog form of AddCustomLinkActivity. Submit
 * hands the entered network and this dialog to the listener.
 */
public class AddCustomNetworkDialog extends DialogFragment {

    TextView titleText;
    TextView nameText;
    TextView urlText;
    TextView urlTextTitle;
    ImageView icon;
    Button submitBtn;

    NetworkType networkType;
    /**
     * Receives each submission. Nothing here dismisses the dialog; the listener gets the dialog
     * along with the entered info.
     */
    AddCustomNetworkDialogListner listener;

    public void setListener(AddCustomNetworkDialogListner listener) {
        this.listener = listener;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_add_custom_link, container, false);
        titleText = (TextView) rootView.findViewById(R.id.activity_add_custom_network_title);
        nameText = (TextView) rootView.findViewById(R.id.activity_add_custom_network_name);
        urlText = (TextView) rootView.findViewById(R.id.activity_add_custom_network_url);
        urlTextTitle = (TextView) rootView.findViewById(R.id.activity_add_custom_network_url_title);
        icon = (ImageView) rootView.findViewById(R.id.activity_add_custom_network_icon);
        submitBtn = (Button) rootView.findViewById(R.id.activity_add_custom_network_url_submit_btn);

        // networkFromType can give null. In that case the title and hint keep the layout's own
        // text, while the icon is still set from the type alone.
        Network network = Network.networkFromType(networkType);
        if (network != null) {
            titleText.setText(network.getName());
            nameText.setHint(Network.accountDescForNetwork(network));
        }
        icon.setImageResource(NetworkGrid.networkIconId(networkType));

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The texts are read when the button is pressed, not when the view is created, and
                // they are trimmed, so "  anna " is stored as "anna".
                NetworkUserInfo networkUserInfo = new NetworkUserInfo(networkType);
                networkUserInfo.setNetworkId(nameText.getText().toString().trim());
                networkUserInfo.setWebUrl(urlText.getText().toString().trim());
                listener.OnSubmitNetworkInfo(networkUserInfo, AddCustomNetworkDialog.this);
            }
        });
        return rootView;
    }
}
