package com.rallanex.android.spectrum.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.spectrum.R;

import java.util.List;

/**
 * Adapter for the home grid of users. Each item is as tall as one third of the screen width.
 */
public class HomeRecycleAdapter extends RecyclerView.Adapter<HomeRecycleViewHolder> {
    private List<User> itemList;
    private Activity context;

    public List<User> getItemList() {
        return itemList;
    }

    /**
     * Swapping the list does not notify; callers must call notifyDataSetChanged() afterwards.
     */
    public void setItemList(List<User> itemList) {
        this.itemList = itemList;
    }

    public HomeRecycleAdapter(Activity context, List<User> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public HomeRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item, null);
        HomeRecycleViewHolder viewHolder = new HomeRecycleViewHolder(layoutView, context);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HomeRecycleViewHolder holder, int position) {



        //Finding width of the device
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Item height in pixels is the screen width divided by 3; a 1080 px wide screen gives 360
        // px tall items.
        int itemHeight = (int) (dm.widthPixels / 3.0);

        //Setting proper height of the the views
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                itemHeight);

        // The item and its image get the same params, so the picture fills the whole item.
        holder.itemView.setLayoutParams(params);
        holder.userProfile.setLayoutParams(params);


        // Names are trimmed only when both are present. Otherwise string concatenation prints
        // "null" for the missing part.
        if(itemList.get(position).getFirstName() != null && itemList.get(position).getLastName() != null){
            holder.userName.setText(itemList.get(position).getFirstName().trim()+" "+itemList.get(position).getLastName().trim());
        }else{
            holder.userName.setText(itemList.get(position).getFirstName()+" "+itemList.get(position).getLastName());
        }
        holder.sidTextView.setText("SID - "+itemList.get(position).getExt().getSid());
        // The default picture is set first, so a recycled holder never shows the previous user's
        // photo while Glide loads or when there is no URL.
        holder.userProfile.setImageResource(R.drawable.icon_default_pic);
        if (itemList.get(position).getProfileUrl() != null && !itemList.get(position).getProfileUrl().equalsIgnoreCase("")) {
            Glide.with(context).load(itemList.get(position).getProfileUrl()).centerCrop().into(holder.userProfile);
        }
        // The holder keeps the user so onClick() can open that user's details.
        holder.setUser(itemList.get(position));

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
