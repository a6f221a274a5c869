package com.rallanex.android.spectrum.ui;

import com.rallanex.android.spectrum.models.NetworkUserInfo;

/**
 * Told which network was tapped in an AddNetworkDialog.
 */
public interface NetworkSelector {
    void onSelect(NetworkUserInfo networkUserInfo, AddNetworkDialog dialog);
}
