/*
 * Binds a list of PackData to fixed-height banner rows of a RecyclerView. onCreateViewHolder sizes
 * and spaces each row from the constructor's values once per inflation, and onBindViewHolder fills
 * the holder's cached views and sets two click listeners on every bind. Both listeners cast the
 * stored activity to MainActivity. The list is held by reference, so getItemCount follows its
 * current size, and the owner has to notify the adapter after changing it.
 */
package com.ixnonor.crafts.others;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;

import app.resources.ApiClient;

import focus.pomodoro.timer.technique.R;

import java.util.ArrayList;

/**
 * The home tab's category banners. Each PackData as HomeBannerFragment fills it: the name over the
 * image from getDifficulty() (the "imgurl"), on a gradient from getImageUrl() to getDescription().
 * A tap opens the category's videos through MainActivity.openItemWithAd; its Favourite button saves it
 * to the favourites.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerHolder> {
    ArrayList<PackData> items;
    /**
     * bannerHeight becomes each row's layout height, and sidePadding and rightPadding become its
     * margins, all in the units that layout params use (pixels).
     */
    int bannerHeight, screenWidth, sidePadding, rightPadding, memoryClass;
    ArrayList<Integer> adPositions;
    Typeface regularTypeface, boldTypeface;
    boolean adsEnabled, showTitles;
    Resources resources;
    String packageName;
    Activity activity;
    Object adHolder;
    View progressView;
    RecyclerView recyclerView;

    public BannerAdapter(ArrayList<PackData> items, int bannerHeight, int screenWidth, int sidePadding, int rightPadding,
                         ArrayList<Integer> adPositions, Typeface regularTypeface, Typeface boldTypeface, boolean adsEnabled,
                         int memoryClass, Resources resources, String packageName, Activity activity, Object adHolder,
                         View progressView, boolean showTitles, RecyclerView recyclerView) {
        this.items = items;
        this.bannerHeight = bannerHeight;
        this.screenWidth = screenWidth;
        this.sidePadding = sidePadding;
        this.rightPadding = rightPadding;
        this.adPositions = adPositions;
        this.regularTypeface = regularTypeface;
        this.boldTypeface = boldTypeface;
        this.adsEnabled = adsEnabled;
        this.memoryClass = memoryClass;
        this.resources = resources;
        this.packageName = packageName;
        this.activity = activity;
        this.adHolder = adHolder;
        this.progressView = progressView;
        this.showTitles = showTitles;
        this.recyclerView = recyclerView;
    }

    @Override
    public BannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_row, parent, false);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.height = bannerHeight;
        // The top and bottom margins are each half of sidePadding, so two neighbouring rows sit a
        // full sidePadding apart. For example, 16 gives 8 above and 8 below, which makes a gap of
        // 16.
        params.setMargins(sidePadding, sidePadding / 2, rightPadding, sidePadding / 2);
        return new BannerHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, int position) {
        final PackData item = items.get(position);
        holder.title.setText(item.getName());
        // With no bold typeface, the title keeps the font from the layout.
        if (boldTypeface != null) {
            holder.title.setTypeface(boldTypeface);
        }
        // An unparseable colour string throws inside parseColor; the catch skips only the
        // gradient, so the image and both listeners are still bound.
        try {
            holder.itemView.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{Color.parseColor(item.getImageUrl()), Color.parseColor(item.getDescription())}));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Glide shows the default tile until the image loads and ties the request to the
        // activity's lifecycle.
        com.bumptech.glide.Glide.with(activity).load(item.getDifficulty())
                .placeholder(ResourcesCompat.getDrawable(resources, R.drawable.tile_default_diet, null))
                .into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs the activity to be a MainActivity; otherwise the cast throws, the catch
                // logs it and the tap does nothing.
                try {
                    ((MainActivity) activity).openItemWithAd(item.getCategory(), item.getName(), false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Keyed by the upper-cased category, as HomeBannerFragment's import does; a saved one stays single.
                    ApiClient.Database database = ((MainActivity) activity).appHelper.database;
                    // The membership check means repeated taps never add a second entry under the
                    // same upper-cased key.
                    if (!database.hasFavorite(item.getCategory().toUpperCase())) {
                        database.addFavorite(item.getCategory().toUpperCase(), item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's image, title and favourite button once per inflated view, so binds reuse
     * them.
     */
    static class BannerHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        View favorite;

        BannerHolder(View view) {
            super(view);
            image = view.findViewById(R.id.bannerImage);
            title = view.findViewById(R.id.bannerTitle);
            favorite = view.findViewById(R.id.bannerFavorite);
        }
    }
}
