/*
 * Declares one callback that receives a NetworkUserInfo and an AddCustomNetworkDialog instance
 * together.
 */
package com.rallanex.android.spectrum.ui.views;

import com.rallanex.android.spectrum.models.NetworkUserInfo;

public interface AddCustomNetworkDialogListner {

    void OnSubmitNetworkInfo(NetworkUserInfo networkUserInfo, AddCustomNetworkDialog dialog);

}
