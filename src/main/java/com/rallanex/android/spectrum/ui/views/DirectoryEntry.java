/*
 * Compound row view that shows one directory user. It inflates its own layout into itself when
 * constructed and caches the child views. setUser then fills the first line with the first and
 * last name joined by a space, and the second line with the SID prefixed by "SID: ".
 */
package com.rallanex.android.spectrum.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallanex.android.spectrum.models.User;
import com.rallanex.spectrum.R;

public class DirectoryEntry extends RelativeLayout {

    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private ImageView mImageView;

    public DirectoryEntry(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaching to this view adds the layout's children inside it, which must happen before
        // setupChildren, since findViewById only searches views already present.
        LayoutInflater.from(context).inflate(R.layout.directory_single_item, this, true);
        this.setupChildren();
    }

    private void setupChildren() {

        mTitleTextView = (TextView) findViewById(R.id.directory_item_username);
        mDescriptionTextView = (TextView) findViewById(R.id.directory_item_sid);
        mImageView = (ImageView) findViewById(R.id.directory_item_profile);
    }

    /**
     * The constructor inflates the layout into the new view; attaching to the parent is left to
     * the caller.
     */
    public static DirectoryEntry inflate(ViewGroup parent) {
        DirectoryEntry itemView = new DirectoryEntry(parent.getContext(), null, 0);
        return itemView;
    }

    public void setUser(User user) {
        mTitleTextView.setText(user.getFirstName() + " " + user.getLastName());
        mDescriptionTextView.setText("SID: " + user.getExt().getSid());
    }

}
