/*
 * Screen for entering a custom link. onCreate sets its layout and then has Butter Knife fill the
 * annotated view fields. Outside code can store a network type and a dialog listener on it through
 * setters.
 */
package com.rallanex.android.spectrum.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rallanex.android.spectrum.NetworkType;
import com.rallanex.android.spectrum.ui.views.AddCustomNetworkDialogListner;
import com.rallanex.spectrum.R;

public class AddCustomLinkActivity extends Activity {

    /**
     * Each annotated id must exist in activity_add_custom_link, because the generated injector
     * requires every view.
     */
    @InjectView(R.id.activity_add_custom_network_title)
    TextView titleText;
    @InjectView(R.id.activity_add_custom_network_name)
    TextView nameText;
    @InjectView(R.id.activity_add_custom_network_url)
    TextView urlText;
    @InjectView(R.id.activity_add_custom_network_url_title)
    TextView urlTextTitle;
    @InjectView(R.id.activity_add_custom_network_icon)
    ImageView icon;
    @InjectView(R.id.activity_add_custom_network_url_submit_btn)
    Button submitBtn;

    NetworkType networkType;
    AddCustomNetworkDialogListner listener;

    public AddCustomNetworkDialogListner getListener() {
        return listener;
    }

    public void setListener(AddCustomNetworkDialogListner listener) {
        this.listener = listener;
    }


    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_custom_link);
        // This must come after setContentView, because injection searches the layout just set.
        // Called earlier, the required lookups would fail.
        ButterKnife.inject(this);
    }
}
