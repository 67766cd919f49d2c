/*
 * Shows a list of strings as tappable rows in a RecyclerView. Every even row gets a translucent
 * grey stripe, and a tapped entry is opened through MainActivity. onCreateViewHolder inflates one
 * row layout into an IngredientViewHolder, and onBindViewHolder fills it with the string at that
 * position in Roboto Regular and attaches the click handler. setIngredients can replace the list
 * later, and clicks always read the current list by position. Entries containing '#' are opened
 * with the marker removed and a different flag passed.
 */
package com.ixnonor.crafts.others;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;

import focus.pomodoro.timer.technique.R;

import java.util.ArrayList;

public class ResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<String> ingredients;
    private int  columns, margin, padding, spacing;
    private ArrayList<Integer> tags;
    RecyclerView recyclerView;
    private Typeface typeface, boldTypeface;
    private Boolean darkMode;
    private Resources resources;
    private String label;
    private boolean selected;
    private View itemView;
    private Context context;

    /**
     * Only ingredients and context receive caller values; the other fields keep their defaults
     * (0, null or false).
     */
    public ResultsAdapter(ArrayList<String> ingredients, Context context) {
        this.ingredients = ingredients;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return ingredients.size();
    }

    @Override
    public int getItemViewType(int pos) {
        return pos;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The cast holds because onCreateViewHolder only ever creates IngredientViewHolder
        // instances.
        IngredientViewHolder ingredientHolder = (IngredientViewHolder) holder;
        try {
            ingredientHolder.ingredientText.setTypeface(loadTypeface(context));
            ingredientHolder.ingredientText.setText(ingredients.get(position));
            // Even rows (0, 2, 4...) get the stripe colour; odd rows are never reset to another
            // colour, which relies on the per-position view types above.
            if (position % 2 == 0) {
                ingredientHolder.ingredientLayout.setBackgroundColor(Color.parseColor("#B5474747"));
            }
            ingredientHolder.ingredientLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The list is read again at click time, so the list most recently set by
                        // setIngredients is the one used; e.g. "#Rice" opens as "Rice" with the
                        // third argument true, "Rice" opens with false, and a null entry does
                        // nothing.
                        if (ingredients.get(position) != null && !ingredients.get(position).contains("#")) {
                            ((MainActivity) context).openItemWithAd(ingredients.get(position), ingredients.get(position), false, false);
                        } else if (ingredients.get(position) != null){
                            String ingredient = ingredients.get(position).replace("#","");
                            ((MainActivity) context).openItemWithAd(ingredient, ingredient, true, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ingredient_text_layout, parent, false);
        return new IngredientViewHolder(view);
    }
    /**
     * Only swaps the reference; the RecyclerView is not notified, so a notify call is needed
     * before the rows refresh.
     */
    public void setIngredients(ArrayList<String> itemArray) {
        ingredients = itemArray;
    }

    public static class IngredientViewHolder extends RecyclerView.ViewHolder {
        public ImageView plusImage;
        public RelativeLayout ingredientLayout;
        public TextView ingredientText;

        public IngredientViewHolder(View view) {
            super(view);

            plusImage = view.findViewById(R.id.imagePlus);
            ingredientText = view.findViewById(R.id.ingretextPOP);
            ingredientLayout = view.findViewById(R.id.rel_ingretext);
        }
    }

    /**
     * Loads the typeface from assets again on every call and returns null when loading fails.
     */
    public Typeface loadTypeface(Context context) {

        try {
            return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
