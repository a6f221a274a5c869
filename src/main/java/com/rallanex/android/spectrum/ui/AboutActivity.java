/*
 * Screen that adds nothing to BaseActivity beyond inheriting its REST client field.
 */
package com.rallanex.android.spectrum.ui;

public class AboutActivity extends BaseActivity {
}
