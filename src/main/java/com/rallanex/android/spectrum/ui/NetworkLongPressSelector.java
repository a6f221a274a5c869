package com.rallanex.android.spectrum.ui;

/**
 * Held by the network adapters for a long press on a network.
 */
public interface NetworkLongPressSelector {
}
