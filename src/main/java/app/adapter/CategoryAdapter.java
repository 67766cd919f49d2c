/*
 * Builds a mixed list whose row kinds come from the parallel lists rowTypes and rowData. Each
 * row's type picks one of three layouts, and binding fills it from shared preferences, from the
 * article list or from a category. addArticles can swap all three lists later and redraws every
 * row. Tapping a category row starts SecondMainActivity with that category's name.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.Article;
import app.article.ArticleCardAdapter;
import app.category.Category;
import app.resources.ApiClient;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;

import focus.pomodoro.timer.technique.R;

import java.util.ArrayList;

/**
 * Rows of another app's screen, one per entry of rowTypes: "topImage" (the app's header, from the
 * otherCatTop* prefs), "catName" (the category at index rowData), "articles" (one row of article
 * cards). A category tap opens that category's videos.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.RowHolder> {
    Context context;
    ArrayList<Category> categories;
    /**
     * Decides the row count and each row's kind; rowData holds, at the same positions, the
     * category index for category rows.
     */
    ArrayList<String> rowTypes;
    ArrayList<Integer> rowData;
    /**
     * Starts empty, so an articles row bound before addArticles shows no cards.
     */
    ArrayList<Article> articles = new ArrayList<>();

    public CategoryAdapter(Context context, ArrayList<Category> categories, ApiClient apiClient, ArrayList<String> rowTypes,
                           ArrayList<Integer> rowData, int screenWidth) {
        this.context = context;
        this.categories = categories;
        this.rowTypes = rowTypes;
        this.rowData = rowData;
    }

    /**
     * Replaces the articles and both row lists together, since the row layout may change with the
     * new content; notifyDataSetChanged then rebinds every row.
     */
    public void addArticles(ArrayList<Article> articles, ArrayList<String> rowTypes, ArrayList<Integer> rowData) {
        this.articles = articles;
        this.rowTypes = rowTypes;
        this.rowData = rowData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type string other than "topImage" and "articles" falls to view type 1 and is bound
        // as a category row.
        switch (rowTypes.get(position)) {
            case "topImage":
                return 0;
            case "articles":
                return 2;
            default:
                return 1;
        }
    }

    @Override
    public int getItemCount() {
        return rowTypes.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.category_top_row : viewType == 2 ? R.layout.article_recycler_view : R.layout.category_name_row;
        return new RowHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        if (rowTypes.get(position).equals("topImage")) {
            // The header's name, description and image come from the app's own preferences file,
            // with empty strings when a key is unset.
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            holder.name.setText(prefs.getString("otherCatTopName", ""));
            holder.desc.setText(prefs.getString("otherCatTopDesc", ""));
            Glide.with(context).load(prefs.getString("otherCatTopImage", "")).placeholder(R.drawable.tile_default_diet).into(holder.image);
        } else if (rowTypes.get(position).equals("articles")) {
            holder.name.setText(R.string.discover_article);
            holder.list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // A new horizontal card adapter is built on every bind, over whatever article list the
            // adapter holds at that moment.
            holder.list.setAdapter(new ArticleCardAdapter(context, articles, "morecategory"));
        } else {
            // Example: rowTypes ["topImage", "catName", "articles"] with rowData [0, 2, 0] makes
            // position 1 show categories.get(2); the rowData entry must be a valid category index
            // at every category position.
            final Category category = categories.get(rowData.get(position));
            holder.name.setText(category.getCategory());
            Glide.with(context).load(category.getImgurl()).placeholder(R.drawable.tile_default_diet).into(holder.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "playercategoryfragment" flag and the category name are the extras
                    // SecondMainActivity receives.
                    Intent intent = new Intent(context, SecondMainActivity.class);
                    intent.putExtra("playercategoryfragment", true);
                    intent.putExtra("category", category.getCategory());
                    context.startActivity(intent);
                }
            });
        }
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView desc;
        ImageView image;
        RecyclerView list;

        RowHolder(View itemView) {
            super(itemView);
            // All three layouts share this holder: the name view is headText when the layout has
            // one, else catNameText, and any view a layout lacks comes back null.
            name = itemView.findViewById(itemView.findViewById(R.id.headText) != null ? R.id.headText : R.id.catNameText);
            desc = itemView.findViewById(R.id.catTopDesc);
            image = itemView.findViewById(R.id.catImage);
            list = itemView.findViewById(R.id.articleRv);
        }
    }
}
