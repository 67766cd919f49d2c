/*
 * Shows one card per PackData in the favourites list; the list is held by reference and its size
 * sets the card count. Each bind sets the label and image and a click listener that starts
 * SecondMainActivity with a boolean "playercategoryfragment" flag and the favourite's category.
 */
package favorites;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.PackData;

import focus.pomodoro.timer.technique.R;

import java.util.ArrayList;

/**
 * One card per saved favourite: its image and name. A tap opens the favourite's category.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteHolder> {
    Context context;
    ArrayList<PackData> favorites;

    public FavoriteAdapter(Context context, ArrayList<PackData> favorites) {
        this.context = context;
        this.favorites = favorites;
    }

    @Override
    public FavoriteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FavoriteHolder(LayoutInflater.from(context).inflate(R.layout.favorite_row, parent, false));
    }

    @Override
    public void onBindViewHolder(FavoriteHolder holder, int position) {
        final PackData favorite = favorites.get(position);
        // An empty name falls back to the category, so a favourite saved with name "" and category
        // "Yoga" shows "Yoga".
        holder.name.setText(favorite.getName().equals("") ? favorite.getCategory() : favorite.getName());
        // Loads the favourite's image URL and shows the default tile until it arrives or if
        // loading fails.
        Glide.with(context).load(favorite.getImageUrl()).placeholder(R.drawable.tile_default_diet).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SecondMainActivity.class);
                intent.putExtra("playercategoryfragment", true);
                // The category string is the only item data the opened screen receives.
                intent.putExtra("category", favorite.getCategory());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    /**
     * Caches the name and image views found once per inflated card.
     */
    static class FavoriteHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;

        FavoriteHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.favoriteName);
            image = itemView.findViewById(R.id.favoriteImage);
        }
    }
}
