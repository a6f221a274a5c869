/*
 * Shows users as rows with name, SID, profile picture and an add button, and supports text search
 * over SID, first name and last name. The item list is handed to ArrayAdapter, which edits that
 * same list, so search results are written into it by clearing and re-adding, while the filter
 * works from its own copy taken when getFilter is first called. An optional following list decides
 * whether a row shows as already added. Tapping add calls the server's follow; on success the user
 * joins following, the rows redraw and a local broadcast announces the addition.
 */
package com.rallanex.android.spectrum.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.android.spectrum.services.parseservice.ParseFacade;
import com.rallanex.android.spectrum.services.parseservice.ParseResult;
import com.rallanex.android.spectrum.services.parseservice.impl.ParseFacadeImpl;
import com.rallanex.spectrum.R;

import java.util.ArrayList;
import java.util.List;

public class SyncContactAdapter extends ArrayAdapter<User> {

	private List<User> userList;
    /**
     * Users already followed; stays null with the two-argument constructor, which
     * isUserInMyDirectory treats as following nobody, until the first successful follow creates
     * it.
     */
    private List<User> following;
	private LayoutInflater inflater;
	private Context mContext;
    private Filter filter;

    
    @Override
    public Filter getFilter() {
        if (filter == null){
            // The source snapshot is taken once, here; users put into userList after the first
            // call never reach the filter.
            filter = new AppFilter(userList);
        }
        return filter;
    }


    private class AppFilter extends Filter
    {

        private ArrayList<User> sourceObjects;

        public AppFilter(List<User> objects) {
            // A separate copy is needed because publishResults clears the adapter's list, which is
            // userList itself; without it an empty query could not bring back the full set.
            sourceObjects = new ArrayList<User>();
            synchronized (this) {
                sourceObjects.addAll(objects);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence chars) {
            // Both the query and the fields are lower-cased, so matching ignores case: the query
            // "ann" matches a first name "Anna".
            String filterSeq = chars.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if(filterSeq != null && filterSeq.length() > 0) {
                ArrayList<User> filter = new ArrayList<User>();

                for(User object : sourceObjects){
                    // the filtering itself:
                    if (object.getExt().getSid().toString().toLowerCase().contains(filterSeq)) {
                        filter.add(object);
                    } else if(object.getFirstName().toLowerCase().contains(filterSeq)
                            || object.getLastName().toLowerCase().contains(filterSeq)) {
                        filter.add(object);
                    }
                }
                result.count = filter.size();
                result.values = filter;
            } else {
                // add all objects
                synchronized(this) {
                    // An empty query hands back the whole copy, restoring every user.
                    result.values = sourceObjects;
                    result.count = sourceObjects.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // NOTE: this function is *always* called from the UI thread.
            ArrayList<User> filtered = (ArrayList<User>)results.values;
            notifyDataSetChanged();
            // clear and add rewrite the shared list in place, replacing its contents with the
            // matches.
            clear();
            for(int i = 0, l = filtered.size(); i < l; i++)
                add(filtered.get(i));

            notifyDataSetInvalidated();

        }

    }

	public SyncContactAdapter(Context context, List<User> items) {
		// Layout id 0 is passed because getView inflates its own layout rather than using
		// ArrayAdapter's.
		super(context, 0, items);

		mContext = context;

		userList = items;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public SyncContactAdapter(Context context, List<User> items, List<User> followings) {
		super(context, 0, items);

		mContext = context;

		userList = items;
        following = followings;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		User mUser = getItem(position);

		if (convertView == null) {

			// The row is built detached and its ViewHolder kept as the tag so recycled rows skip
			// the lookups.
			convertView = inflater.inflate(R.layout.sync_single_item, null);
			holder = new ViewHolder();

			holder.userNameTextView = (TextView) convertView
					.findViewById(R.id.sync_item_username);
			holder.sidTextView = (TextView) convertView
					.findViewById(R.id.sync_item_sid);
			holder.profileImageView = (ImageView) convertView
					.findViewById(R.id.sync_item_profile);
			holder.addContactButton = (ImageView) convertView
					.findViewById(R.id.addContectBT);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.userNameTextView.setText(mUser.getFirstName() + " "
				+ mUser.getLastName());
		holder.sidTextView.setText("SID: " + mUser.getExt().getSid());

		// A null URL leaves the image view as it was; otherwise Glide loads the picture
		// center-cropped.
		if (mUser.getProfileUrl() != null) {
			Glide.with(mContext).load(mUser.getProfileUrl()).centerCrop().into(holder.profileImageView);
		}

        final ViewHolder holderRef = holder;
        holder.addContactButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                followUser(position, holderRef);
                // Disabling the button right after the request starts blocks repeat taps while it
                // is pending; onFailure re-enables it.
                holderRef.addContactButton.setClickable(false);
                holderRef.addContactButton.setFocusable(false);
            }

        });

        Log.d("SyncContactAdapter: ", mUser.getFirstName() + " isFollow: " + mUser.getFollows());
        // Followed users get the added background and a disabled button; others get the add
        // background.
        if(isUserInMyDirectory(mUser)) {
            holder.addContactButton.setBackgroundResource(R.drawable.btn_added);
            holder.addContactButton.setClickable(false);
            holder.addContactButton.setFocusable(false);
        } else {
            holder.addContactButton.setBackgroundResource(R.drawable.btn_add);
        }

		return convertView;
	}

    /**
     * Returns true when any followed user has the same id, compared as strings ignoring case; the
     * loop scans the whole list even after a match, and a null following list gives false.
     */
    Boolean isUserInMyDirectory(User user) {
        Boolean isUserInDirectory = false;

        if(following == null) {
            return isUserInDirectory;
        }
        for (User followedUser : following) {
            if (followedUser.getId().toString().equalsIgnoreCase(user.getId().toString())) {
                isUserInDirectory = true;
            }
        }
        return isUserInDirectory;
    }
    /**
     * position indexes userList, the same list the adapter displays; the user there is taken at
     * the tap, since a search may reorder the list before the server answers.
     */
    public void followUser(final int position, final ViewHolder holder) {

        ParseFacade parseFacade = ParseFacadeImpl.getSharedInstance();
        final User user = userList.get(position);
        // The SID is sent as a string alongside the user's id.
        String SID = user.getExt().getSid().toString();
        parseFacade.follow(user.getId(), SID, new ParseFacadeImpl.CallbackCommon(){

            @Override
            public void onSuccess(ParseResult result) {
                String message = "You've added " + user.getName() + " to your directory";
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                // Adding to following and then redrawing makes isUserInMyDirectory true for this
                // user, so the row switches to the added background.
                user.setFollows(true);
                if(following == null) {
                    following = new ArrayList<User>();
                }
                following.add(user);
                notifyDataSetChanged();
                // The broadcast action comes from a string resource, so receivers registered with
                // that same resource pick it up.
                String INTENT_ADD_USER_TO_DIRECTORY = mContext.getString(
                        R.string.INTENT_ADD_USER_TO_DIRECTORY);
                Intent i = new Intent(INTENT_ADD_USER_TO_DIRECTORY);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);

            }

            // On failure the error is shown, and the button can be tapped again.
            @Override
            public void onFailure(String error) {
                Log.e("caseyerror", "caseyerror");
                Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                // The button disabled in the click handler is made tappable again through the
                // holder captured at the tap.
                holder.addContactButton.setClickable(true);
                holder.addContactButton.setFocusable(true);
            }
        });
    }
	/**
	 * Caches a row's picture, name, SID and add-button views; stored as the row's tag.
	 */
	static class ViewHolder {

		ImageView profileImageView;
		TextView userNameTextView;
		TextView sidTextView;
		ImageView addContactButton;
	}
}
