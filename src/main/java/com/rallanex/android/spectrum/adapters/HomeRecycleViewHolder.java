package com.rallanex.android.spectrum.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseUser;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.android.spectrum.ui.DetailActivity;
import com.rallanex.android.spectrum.ui.HomeSearchActivity;
import com.rallanex.spectrum.R;

/**
 * Holder for one home item. The whole item view is clickable and leads to the user's detail
 * screen.
 */
public class HomeRecycleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView userName;
    public TextView sidTextView;
    public ImageView userProfile;
    private View parentView;
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public CardView cardView;
    private Context context;

    public HomeRecycleViewHolder(View itemView, Context c) {
        super(itemView);
        itemView.setOnClickListener(this);
        parentView = itemView;
        userName = (TextView) itemView.findViewById(R.id.home_item_username);
        sidTextView = (TextView) itemView.findViewById(R.id.home_item_sid);
        userProfile = (ImageView) itemView.findViewById(R.id.home_item_profile);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
        context = c;
    }

    @Override
    public void onClick(View view) {
        // Signed-out users get a snackbar instead of the detail screen.
        if (ParseUser.getCurrentUser() == null) {
            Snackbar.make(parentView, "Please Signup/Login first, to view this user's profile", Snackbar.LENGTH_LONG).show();
        } else {
            Intent i = new Intent(context, DetailActivity.class);
            // User is cast to Parcelable for the extra, so User must implement it. setUser() must
            // have run before the click.
            i.putExtra("user", (Parcelable) user);
            context.startActivity(i);
            // When created from the search screen, that activity finishes after starting the
            // detail screen.
            if (context instanceof HomeSearchActivity) {
                ((HomeSearchActivity) context).finish();
            }
        }
    }
}
