package com.rallanex.android.spectrum.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallanex.android.spectrum.models.Conversation;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.spectrum.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Custom adapter for rendering inbox listing items
 */

public class InboxAdapter extends ArrayAdapter<User> {
    private Filter filter;
    private ArrayList<User> userList;
    private Context mContext;

    private HashMap mapConversation2UserIdAdapter;
    private HashMap mapConversation2unReadmsgsAdapter;
    private LayoutInflater inflater;

    /**
     * mapConversation2UserId maps a user id to its Conversation. mapConversation2unReadmsgs maps a
     * conversation id to a list of unread messages. Every user in items needs an entry in the
     * first map, or getView() throws a NullPointerException at cnvstn.getId().
     */
    public InboxAdapter(Context context, ArrayList<User> items,HashMap mapConversation2UserId,HashMap mapConversation2unReadmsgs) {

        super(context, 0, items);
        mContext = context;
        userList = items;

        mapConversation2UserIdAdapter = mapConversation2UserId;
        mapConversation2unReadmsgsAdapter = mapConversation2unReadmsgs;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        User mUser = getItem(position);
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sync_inbox_single_item, null);
            holder = new ViewHolder();
            holder.userNameTextView = (TextView) convertView.findViewById(R.id.sync_item_username);
            holder.lstmsg = (TextView) convertView.findViewById(R.id.lstmsg);
            holder.timeAgo = (TextView) convertView.findViewById(R.id.timeago);
            holder.newMsgNumber = (TextView) convertView.findViewById(R.id.newmsgNumber);
            holder.profileImageView = (ImageView) convertView.findViewById(R.id.sync_item_profile);
            // The holder is stored in the tag, so recycled rows skip the findViewById() lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        Conversation cnvstn = (Conversation) mapConversation2UserIdAdapter.get(mUser.getId());

        // No entry for the conversation means it has no unread messages.
        ArrayList msgs = (ArrayList) mapConversation2unReadmsgsAdapter.get(cnvstn.getId());
        if(msgs != null){
            // The count is shown as "N new", e.g. 3 unread gives "3 new", and the last message
            // turns bold.
            if(msgs.size()>0) {
                holder.newMsgNumber.setText(msgs.size() + " new");
                //There is new message(s), let's make it bold
                holder.lstmsg.setTypeface(null, Typeface.BOLD);
            }
            else {
                holder.newMsgNumber.setText("");
                holder.lstmsg.setTypeface(null, Typeface.NORMAL);


            }
        }else{
            //There is no new message, make the msg normal
            holder.lstmsg.setTypeface(null, Typeface.NORMAL);
            holder.newMsgNumber.setText("");

        }
        Log.e("allen222",msgs + "");
        holder.userNameTextView.setText(mUser.getFirstName()+" "+mUser.getLastName());
        // A null sender name is taken to mean there is no last message; a placeholder is shown and
        // the time is blanked.
        if(cnvstn.getSenderName() == null) {

            holder.lstmsg.setText("The last message doesn't exist or deleted");
            holder.timeAgo.setText("");
        }
        else {
            holder.lstmsg.setText(cnvstn.getLastMsg());
            Date dt = cnvstn.getLastMsgCreatedAt();

            String timespan = calculateDate(dt);
            holder.timeAgo.setText(timespan);
        }

        if (mUser.getProfileUrl() != null  && !mUser.getProfileUrl().equalsIgnoreCase("")) {
            Glide.with(mContext).load(mUser.getProfileUrl()).centerCrop().into(holder.profileImageView);
        } else {
            holder.profileImageView.setImageResource(R.drawable.icon_default_profile_pic);
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // Built once on first use; it searches a snapshot of userList taken at that moment.
            filter = new AppFilter(userList);
        }
        return filter;
    }

    private class AppFilter extends Filter {

        /**
         * A copy of objects
         */
        private ArrayList<User> sourceObjects;

        /**
         * A copy is kept because publishResults() clears the adapter's list, which is userList
         * itself.
         */
        public AppFilter(List<User> objects) {
            sourceObjects = new ArrayList<User>();
            synchronized (this) {
                sourceObjects.addAll(objects);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence chars) {
            // Lowercasing both sides makes the search ignore case. The else-if adds a user
            // matching on SID and name only once.
            String filterSeq = chars.toString().toLowerCase();
            FilterResults result = new FilterResults();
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
            // The rows are replaced with the results; the snapshot stays intact for later
            // searches.
            clear();
            for (int i = 0, l = filtered.size(); i < l; i++)
                add(filtered.get(i));
            notifyDataSetInvalidated();
        }
    }

    /**
     * Row view references cached in the row's tag.
     */
    static class ViewHolder{
        TextView userNameTextView;
        TextView lstmsg;
        TextView timeAgo;
        TextView newMsgNumber;
        ImageView profileImageView;
    }

    /**
     * Returns the age of dt1 in the largest unit that is at least 1, truncated. For example, 90
     * minutes gives "1 hour" and 10 days gives "1 week". A date in the future gives a negative
     * difference, so it falls through to a negative seconds count.
     */
    public String calculateDate(Date dt1){
        String time = "";
        Date dt2 = new Date();

        long httpCalDate = dt1.getTime();
        long deviceCalDate = dt2.getTime();
        long diff = deviceCalDate - httpCalDate;
        Log.e("alee",diff+"");
        long diffSeconds = diff / (1000) ;
        long diffMinutes = diff / (60 * 1000);
        long diffHours = diff / (60 * 60 * 1000);
        int diffInDays = (int) ((diff) / (1000 * 60 * 60 * 24));
        long diffWeeks = diff / (1000 * 60 * 60 * 24 * 7);
        // A month is taken as 30.41666666 days (365 / 12), computed in double arithmetic and then
        // truncated.
        long diffMonths = (long) (diff / (1000*60*60*24*30.41666666));
        // The 1000L forces long arithmetic: a year is 31,536,000,000 ms, which overflows int. The
        // smaller divisors, up to 604,800,000 for a week, still fit in int.
        long diffYears = diff / (1000L*60*60*24*365) ;


        if(diffYears >= 1 ){
            time = diffYears + " years";
        }else if(diffMonths >= 1){
            time = diffMonths + " months";
        }else if(diffWeeks >= 1){
            if(diffWeeks == 1){
                time = diffWeeks + " week";
            }else{
                time = diffWeeks + " weeks";
            }
        }else if(diffInDays >= 1){
            if(diffInDays == 1){
                time = diffInDays + " day";
            }else{
                time = diffInDays + " days";
            }
        }else if(diffHours >= 1){
            if(diffHours == 1){
                time = diffHours + " hour";
            }else{
                time = diffHours + " hours";
            }
        }else if(diffMinutes >= 1){
            if(diffMinutes == 1){
                time = diffMinutes + " minute";
            }else{
                time = diffMinutes + " minutes";
            }
        }else{
            time = diffSeconds + " seconds";
        }

        return time;
    }

}
