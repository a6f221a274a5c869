package com.rallanex.android.spectrum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.spectrum.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom adapter for rendering directory listing items
 */

public class DirectoryAdapter extends ArrayAdapter<User> {
    private Filter filter;
    private List<User> objects;
    private Context context;

    /**
     * The same list instance is given to ArrayAdapter and kept here, so clear() and add() in the
     * filter change what getCount() and getItem() read.
     */
    public DirectoryAdapter(Context c, List<User> items) {
        super(c, 0, items);
        context = c;
        objects = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without attaching the row; the ListView attaches it itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.directory_single_item, parent, false);
        }
        User user = getItem(position);

        TextView usernameView = (TextView) convertView.findViewById(R.id.directory_item_username);
        TextView sidView = (TextView) convertView.findViewById(R.id.directory_item_sid);
        ImageView profileView = (ImageView) convertView.findViewById(R.id.directory_item_profile);
        usernameView.setText(user.getFirstName() + " " + user.getLastName());
        sidView.setText("SID: " + user.getExt().getSid());
        // A null or empty URL shows the default picture. Setting it in the else branch also
        // replaces a recycled row's previous photo.
        if (user.getProfileUrl() != null  && !user.getProfileUrl().equalsIgnoreCase("")) {
            Glide.with(context).load(user.getProfileUrl()).centerCrop().into(profileView);
        } else {
            profileView.setImageResource(R.drawable.icon_default_profile_pic);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public User getItem(int position) {
        return objects.get(position);
    }

    @Override
    public Filter getFilter() {
        // The filter is built once, on first use. Its snapshot of the list is taken then, so users
        // added to the adapter later are never searched.
        if (filter == null) {
            filter = new AppFilter(objects);
        }
        return filter;
    }

    private class AppFilter extends Filter {

        /**
         * A copy of objects
         */
        private ArrayList<User> sourceObjects;

        /**
         * The filter works on its own copy because publishResults() clears the adapter's list.
         * Without the copy, the source would be emptied on the first filter.
         */
        public AppFilter(List<User> objects) {
            sourceObjects = new ArrayList<User>();
            synchronized (this) {
                sourceObjects.addAll(objects);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence chars) {
            // Both sides are lowercased, so the match ignores case; "ann" matches "Anna". Because
            // of the else-if, a user matching on both SID and name is added only once.
            String filterSeq = chars.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // An empty constraint restores the full snapshot.
            if (filterSeq != null && filterSeq.length() > 0) {
                ArrayList<User> filter = new ArrayList<User>();

                for (User object : sourceObjects) {
                    // the filtering itself:
                    if (object.getExt().getSid().toString().toLowerCase().contains(filterSeq)) {
                        filter.add(object);
                    } else if ((object.getFirstName() != null && object.getFirstName().toLowerCase().contains(filterSeq))
                            || (object.getLastName() != null && object.getLastName().toLowerCase().contains(filterSeq))) {
                        // Filter for username too!
                        filter.add(object);
                    }

                }
                result.count = filter.size();
                result.values = filter;
            } else {
                // add all objects
                synchronized (this) {
                    result.values = sourceObjects;
                    result.count = sourceObjects.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // NOTE: this function is *always* called from the UI thread.
            ArrayList<User> filtered = (ArrayList<User>) results.values;
            notifyDataSetChanged();
            // The visible rows are replaced with the results. The snapshot is only read, so
            // filtering again still starts from all users.
            clear();
            for (int i = 0, l = filtered.size(); i < l; i++)
                add(filtered.get(i));
            notifyDataSetInvalidated();
        }
    }
}
