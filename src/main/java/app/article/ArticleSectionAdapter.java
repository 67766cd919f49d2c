/*
 * Splits one article list into up to five horizontal rows shown in a vertical list. The
 * constructor copies consecutive slices into four fixed-size groups and puts the remaining tail
 * into moreArticles. getItemCount derives the row count with the same thresholds, and
 * onBindViewHolder gives each row a title and a fresh ArticleCardAdapter over its slice. Each
 * article lands in exactly one row, in order. The slice size is 5, or 10 when there are more than
 * 30 articles.
 */
package app.article;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import focus.pomodoro.timer.technique.R;

import java.util.ArrayList;

public class ArticleSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<Article> articles;
    ArrayList<Article> firstGroup = new ArrayList<Article>();
    ArrayList<Article> secondGroup = new ArrayList<Article>();
    ArrayList<Article> thirdGroup = new ArrayList<Article>();
    ArrayList<Article> fourthGroup = new ArrayList<Article>();
    ArrayList<Article> moreArticles = new ArrayList<Article>();
    Context context;
    int startIndex = 0;
    String titleText = "", headerText = "";
    int selectedIndex = 0;
    /**
     * Cleared by the first size check that fails. Only that check copies the tail, into firstGroup
     * at the first step or into moreArticles later, so the tail is copied exactly once.
     */
    boolean fillPending = true;
    int groupSize = 5;

    public ArticleSectionAdapter(Context context, ArrayList<Article> articles, int selectedTab) {

        this.context = context;
        this.articles = articles;

        try{

            // Example: 31 articles give groupSize 10 and rows of 10, 10, 10 and 1, while 30
            // articles give groupSize 5 and rows of 5, 5, 5, 5 and 10.
            if(articles.size()>30){
                groupSize = 10;
            } else {
                groupSize = 5;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // First Group
        if (articles.size() > groupSize) {
            // The test is a strict >, so a list of exactly groupSize items takes the else branch;
            // it still lands wholly in firstGroup.
            for (int i = 0; i < groupSize; i++) {
                firstGroup.add(i, articles.get(i));
            }
        } else {
            if (fillPending) {
                for (int i = 0, j = 0; i < articles.size(); i++, j++) {
                    firstGroup.add(j, articles.get(i));
                }
            }
            fillPending = false;
        }

        // Second group
        if (articles.size() > groupSize * 2) {
            // Each later step copies the next slice when the list reaches past it. With groupSize
            // 5 and 12 articles, this step copies indices 5 to 9, and the third step fails its
            // check and copies 10 and 11 into moreArticles.
            for (int i = groupSize, j = 0; i < groupSize * 2; i++, j++) {
                secondGroup.add(j, articles.get(i));
            }
        } else {
            if (fillPending) {
                // Inserting at j counting from 0 still appends in order, because moreArticles is
                // empty whenever any tail copy runs.
                for (int i = groupSize, j = 0; i < articles.size(); i++, j++) {
                    moreArticles.add(j, articles.get(i));
                }
            }
            fillPending = false;
        }

        //Third Group
        if (articles.size() > groupSize * 3) {
            for (int i = groupSize * 2, j = 0; i < groupSize * 3; i++, j++) {
                thirdGroup.add(j, articles.get(i));
            }
        } else {
            if (fillPending) {
                for (int i = groupSize * 2, j = 0; i < articles.size(); i++, j++) {
                    moreArticles.add(j, articles.get(i));
                }
            }
            fillPending = false;
        }

        // Fourth Group
        if (articles.size() > groupSize * 4) {
            for (int i = groupSize * 3, j = 0; i < groupSize * 4; i++, j++) {
                fourthGroup.add(j, articles.get(i));
            }
        } else {
            if (fillPending) {
                for (int i = groupSize * 3, j = 0; i < articles.size(); i++, j++) {
                    moreArticles.add(j, articles.get(i));
                }
            }
            fillPending = false;
        }

        // For the remaining articles go to Group 5
        if (articles.size() > groupSize * 5) {


            // With more than five groups' worth of articles, everything from index groupSize*4 on
            // goes to moreArticles. fillPending is still true here because every earlier check
            // passed.
            for (int i = groupSize * 4, j = 0; i < articles.size(); i++, j++) {
                moreArticles.add(j, articles.get(i));
            }
        } else {
            if (fillPending) {
                for (int i = groupSize * 4, j = 0; i < articles.size(); i++, j++) {
                    moreArticles.add(j, articles.get(i));
                }
            }
            fillPending = false;
        }

        selectedIndex = selectedTab;

    }

    @Override
    public int getItemCount() {
        // Counts the rows that hold articles. An empty or short list still yields one row, bound
        // to a possibly empty firstGroup.
        if (articles.size() > groupSize * 4) {
            return 5;
        } else if (articles.size() > groupSize * 3) {
            return 4;
        } else if (articles.size() > groupSize * 2) {
            return 3;
        } else if (articles.size() > groupSize) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Every bind builds a new layout manager and a new ArticleCardAdapter, so after a
            // rebind that adapter's first-created card again gets the *_first layout.
            if (position == 0) {

                ((SectionHolder) holder).titleView.setText(context.getResources().getString(R.string.newly_added));
                Log.d("holdererror","inside 1");
                ((SectionHolder) holder).articleList.setItemViewCacheSize(20);
                // Each row scrolls horizontally. With the item view cache of 20, scrolled-off
                // cards are kept for reuse without a rebind.
                LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                ((SectionHolder) holder).articleList.setLayoutManager(llm);
                ArticleCardAdapter articleCardAdapter = new ArticleCardAdapter(context, firstGroup, "newlyAdded");
                ((SectionHolder) holder).articleList.setAdapter(articleCardAdapter);


            } else if (position == 1) {
                Log.d("holdererror","inside 2");
                ((SectionHolder) holder).titleView.setText(context.getResources().getString(R.string.discover_article));

                ((SectionHolder) holder).articleList.setItemViewCacheSize(20);
                LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                ((SectionHolder) holder).articleList.setLayoutManager(llm);
                // Row 2 shows secondGroup only if the list reaches past two groups. Otherwise it
                // is the last row and shows the moreArticles tail with the morecategory key; rows
                // 3 and 4 follow the same rule with three and four groups.
                ArticleCardAdapter articleCardAdapter = new ArticleCardAdapter(context, articles.size()> groupSize*2 ?secondGroup:moreArticles, articles.size()> groupSize*2 ?"discover": "morecategory");
                ((SectionHolder) holder).articleList.setAdapter(articleCardAdapter);

           } else if (position == 2) {
                Log.d("holdererror","inside 3");
                ((SectionHolder) holder).titleView.setText(context.getResources().getString(R.string.trending_now));

                ((SectionHolder) holder).articleList.setItemViewCacheSize(20);
                LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                ((SectionHolder) holder).articleList.setLayoutManager(llm);
                ArticleCardAdapter articleCardAdapter = new ArticleCardAdapter(context, articles.size()> groupSize*3 ?thirdGroup:moreArticles, articles.size()> groupSize*3 ?"trendingCategories": "morecategory");
                ((SectionHolder) holder).articleList.setAdapter(articleCardAdapter);

            } else if (position == 3) {
                Log.d("holdererror","inside 4");
                ((SectionHolder) holder).titleView.setText(context.getResources().getString(R.string.popular_near_view));

                ((SectionHolder) holder).articleList.setItemViewCacheSize(20);
                LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                ((SectionHolder) holder).articleList.setLayoutManager(llm);
                ArticleCardAdapter articleCardAdapter = new ArticleCardAdapter(context, articles.size()> groupSize*4 ?fourthGroup:moreArticles, articles.size()> groupSize*4 ?"popularCategories": "morecategory");
                ((SectionHolder) holder).articleList.setAdapter(articleCardAdapter);

            } else if (position == 4){
                Log.d("holdererror","inside 5");
                ((SectionHolder) holder).titleView.setText(context.getResources().getString(R.string.more_button));

                ((SectionHolder) holder).articleList.setItemViewCacheSize(20);
                LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                ((SectionHolder) holder).articleList.setLayoutManager(llm);
                // The fifth row exists only when the list reaches past four groups, and it shows
                // the tail.
                ArticleCardAdapter articleCardAdapter = new ArticleCardAdapter(context, moreArticles, "morecategory");
                ((SectionHolder) holder).articleList.setAdapter(articleCardAdapter);

            } else {
                // getItemCount never exceeds 5, so this branch only mirrors the fifth row.
                Log.d("holdererror","inside 6");
                ((SectionHolder) holder).titleView.setText(context.getResources().getString(R.string.more_button));

                ((SectionHolder) holder).articleList.setItemViewCacheSize(20);
                LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                ((SectionHolder) holder).articleList.setLayoutManager(llm);
                ArticleCardAdapter articleCardAdapter = new ArticleCardAdapter(context, moreArticles, "morecategory");
                ((SectionHolder) holder).articleList.setAdapter(articleCardAdapter);
            }

            try{
                ((SectionHolder) holder).containerLayout.setVisibility(View.VISIBLE);
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }catch (Exception ex){
            // Any exception in the bind above, such as a holder that is not a SectionHolder, hides
            // this row instead of failing the whole list.
            try{
                ((SectionHolder) holder).containerLayout.setVisibility(View.GONE);
                ex.printStackTrace();
            }catch (Exception ex1){
                ex1.printStackTrace();
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; there is a single view type.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.article_recycler_view, parent, false);
        return new SectionHolder(view);
    }

    /**
     * Views of one row: its title, the nested card list, and the container that is hidden when a
     * bind fails.
     */
    public static class SectionHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        RecyclerView articleList;
        RelativeLayout containerLayout;


        public SectionHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.headText);
            articleList = itemView.findViewById(R.id.articleRv);
            containerLayout = itemView.findViewById(R.id.articleLayout);

        }
    }


}
