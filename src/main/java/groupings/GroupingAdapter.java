/*
 * Draws one row per entry of titles, and fills each row from the group that indexes maps its
 * position to. The rule is that for every position, indexes holds a valid index into groups.
 * groups starts out empty and setGroups replaces all three lists together. Each bind rebuilds the
 * row's horizontal strip of app tiles, and each tile opens OtherAppsActivity when tapped.
 */
package groupings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ApiClient;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;

import focus.pomodoro.timer.technique.R;

import java.util.ArrayList;

/**
 * One row per title: the group at the row's index, with its name, short description and apps. An
 * app tap opens OtherAppsActivity with the app's package as "appName" and its name as "appTitle".
 */
public class GroupingAdapter extends RecyclerView.Adapter<GroupingAdapter.GroupHolder> {
    Context context;
    Activity activity;
    ArrayList<String> titles;
    ArrayList<Integer> indexes;
    /**
     * Empty until setGroups supplies the data.
     */
    ArrayList<AppGroup> groups = new ArrayList<>();
    int screenWidth;

    public GroupingAdapter(Context context, Activity activity, ApiClient apiClient, ArrayList<String> titles,
                           ArrayList<Integer> indexes, int screenWidth, int screenHeight) {
        this.context = context;
        this.activity = activity;
        this.titles = titles;
        this.indexes = indexes;
        this.screenWidth = screenWidth;
    }

    public void setGroups(ArrayList<AppGroup> groups, ArrayList<String> titles, ArrayList<Integer> indexes) {
        this.groups = groups;
        this.titles = titles;
        this.indexes = indexes;
        // Refreshes every row, because all three lists have been replaced.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.grouping_row, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        // For example, with titles ["A","B"] and indexes [2,0], row 0 shows groups[2] and row 1
        // shows groups[0].
        AppGroup group = groups.get(indexes.get(position));
        holder.name.setText(group.getName());
        holder.description.setText(group.getShortDescription());
        // Holders are recycled, so the previous group's tiles must be cleared, or they would pile
        // up alongside the new ones.
        holder.apps.removeAllViews();
        for (final GroupedApp app : group.getApps()) {
            View appView = LayoutInflater.from(context).inflate(R.layout.grouping_app_item, holder.apps, false);
            // Each tile takes a third of the screen width; on a 1080-pixel screen that is 360.
            appView.getLayoutParams().width = screenWidth / 3;
            ((TextView) appView.findViewById(R.id.groupedAppName)).setText(app.getName());
            // A bad colour string leaves the tile's default background, and the loop goes on to
            // the next app.
            try {
                appView.setBackgroundColor(Color.parseColor(app.getColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Glide.with(context).load(app.getFrontImageUrl()).placeholder(R.drawable.tile_default_diet)
                    .into((ImageView) appView.findViewById(R.id.groupedAppImage));
            appView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, OtherAppsActivity.class);
                    intent.putExtra("appName", app.getPackageName());
                    intent.putExtra("appTitle", app.getName());
                    activity.startActivity(intent);
                }
            });
            // Tiles are added in the order of the group's app list.
            holder.apps.addView(appView);
        }
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView description;
        LinearLayout apps;

        GroupHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.groupName);
            description = itemView.findViewById(R.id.groupDescription);
            apps = itemView.findViewById(R.id.groupApps);
        }
    }
}
