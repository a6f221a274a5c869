package com.rallanex.android.spectrum.ui.fragments;

/**
 * Told when a list has been scrolled to its last item.
 */
public interface OnBottomListener {
    void onBottom();
}
