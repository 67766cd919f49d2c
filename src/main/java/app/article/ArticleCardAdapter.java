/*
 * Binds one horizontal row of article cards. onCreateViewHolder picks a card layout from the
 * section key and the order in which holders are created. onBindViewHolder loads each card's image
 * with Glide, fills its texts and sets the premium badges. A click sends users without a stored
 * purchase or subscription flag to the onboarding screen and opens the article for everyone else.
 * Opening goes through openArticle, which checks connectivity first and otherwise shows a retry
 * dialog that keeps rebuilding itself until the user is online or cancels. Three SharedPreferences
 * flags stored under the package name decide every premium branch.
 */
package app.article;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import focus.pomodoro.timer.technique.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * One adapter serves one row; the sectionKey passed in by the section adapter selects which card
 * layouts it inflates.
 */
public class ArticleCardAdapter extends RecyclerView.Adapter<ArticleCardHolder> {
    ArrayList<Article> articles;
    Context context;
    int cardCount = 0;
    String title = "", subtitle = "";
    int offset = 0;
    String sectionKey;
    /**
     * Counts the holders created so far. Only the first creation sees 0, so only that holder gets
     * a *_first layout; the counter is only ever incremented, so the choice follows creation order
     * rather than position.
     */
    int firstCardIndex = 0;
    boolean popularMode = false;

    public ArticleCardAdapter(Context context, ArrayList<Article> articles, String sectionKey) {

        this.context = context;
        this.articles = articles;

        this.sectionKey = sectionKey;

    }

    /**
     * Tests sectionKey with contains in a fixed order, so a key containing several names takes the
     * earliest branch. newlyAdded, trendingCategories, morecategory and any other key use the
     * article_content_new layouts, while discover and popularCategories use the
     * article_trending_now layouts. The != 0 and == 0 tests are mirror forms of the same rule.
     */
    @Override
    public ArticleCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (sectionKey.contains("newlyAdded")) {
            if (firstCardIndex++ != 0) {
                view = LayoutInflater.from(context).inflate(R.layout.article_content_new, parent, false);
                ArticleCardHolder articleCardHolder = new ArticleCardHolder(view);
                return articleCardHolder;
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.article_content_new_first, parent, false);
                ArticleCardHolder articleCardHolder = new ArticleCardHolder(view);
                return articleCardHolder;
            }
        } else if (sectionKey.contains("discover")) {
            if (firstCardIndex++ != 0) {
                view = LayoutInflater.from(context).inflate(R.layout.article_trending_now, parent, false);
                ArticleCardHolder articleCardHolder = new ArticleCardHolder(view);
                return articleCardHolder;
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.article_trending_now_first, parent, false);
                ArticleCardHolder articleCardHolder = new ArticleCardHolder(view);
                return articleCardHolder;
            }
        } else if (sectionKey.contains("trendingCategories")) {
            if (firstCardIndex++ == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.article_content_new_first, parent, false);
                ArticleCardHolder articleCardHolder = new ArticleCardHolder(view);
                return articleCardHolder;
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.article_content_new, parent, false);
                ArticleCardHolder articleCardHolder = new ArticleCardHolder(view);
                return articleCardHolder;
            }
        } else if (sectionKey.contains("popularCategories")) {
            popularMode = true;
            if (firstCardIndex++ != 0) {
                view = LayoutInflater.from(context).inflate(R.layout.article_trending_now, parent, false);
                ArticleCardHolder articleCardHolder = new ArticleCardHolder(view);
                return articleCardHolder;
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.article_trending_now_first, parent, false);
                ArticleCardHolder articleCardHolder = new ArticleCardHolder(view);
                return articleCardHolder;
            }
        } else if (sectionKey.contains("morecategory")) {
            if (firstCardIndex++ == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.article_content_new_first, parent, false);
                ArticleCardHolder articleCardHolder = new ArticleCardHolder(view);
                return articleCardHolder;
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.article_content_new, parent, false);
                ArticleCardHolder articleCardHolder = new ArticleCardHolder(view);
                return articleCardHolder;
            }
        } else {
            if (firstCardIndex++ == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.article_content_new_first, parent, false);
                ArticleCardHolder articleCardHolder = new ArticleCardHolder(view);
                return articleCardHolder;
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.article_content_new, parent, false);
                ArticleCardHolder articleCardHolder = new ArticleCardHolder(view);
                return articleCardHolder;
            }
        }


    }

    /**
     * Image source: a non-empty URL has everything from its first '?' dropped before loading, so
     * 'a.jpg?w=200' loads 'a.jpg'. A null or empty URL loads the default tile drawable itself, and
     * that same tile is the placeholder while any load runs.
     */
    @Override
    public void onBindViewHolder(ArticleCardHolder holder, int position) {
        if (articles.get(position).getImageUrl() != null && !articles.get(position).getImageUrl().equals("")) {

            if (articles.get(position).getImageUrl().contains("?")) {
                try {
                    // split takes a regular expression, so '?' must be escaped to be matched
                    // literally.
                    String split[] = articles.get(position).getImageUrl().split("\\?");
                    com.bumptech.glide.Glide.with(context).load(split[0])
                            .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null))
                            .into(holder.imageView);

                } catch (Resources.NotFoundException nfe) {

                    // Reached only if the placeholder resource lookup throws; the load is then
                    // retried with the unsplit URL.
                    com.bumptech.glide.Glide.with(context).load(articles.get(position).getImageUrl())
                            .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null))
                            .into(holder.imageView);
                }

            } else {
                com.bumptech.glide.Glide.with(context).load(articles.get(position).getImageUrl())
                        .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null))
                        .into(holder.imageView);
            }

        } else {
            com.bumptech.glide.Glide.with(context).load(R.drawable.tile_default_diet)
                    .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null))
                    .into(holder.imageView);
        }

        // Premium means any of purchased, monthlySubscribed or sixMonthSubscribed is true in the
        // package-named preferences. Each read defaults to false, so a fresh install counts as
        // non-premium.
        if (position != articles.size()) {
            // Non-premium users see the purchase badge, premium users get the overlay hidden
            if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) &&
                    !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) &&
                    !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)) {
                holder.subPurchaseImage.setVisibility(View.VISIBLE);
            } else {
                holder.purchaseOverlay.setVisibility(View.INVISIBLE);
            }
        }

        holder.nameView.setText(articles.get(position).getName());
        holder.descriptionView.setText(articles.get(position).getDescription());

        // The listener keeps the position from bind time but re-reads the premium flags at click
        // time, so a purchase made after binding takes effect without a rebind.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Non-premium users are sent to the subscription screen, premium users open the article
                    if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) &&
                            !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) &&
                            !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)) {

                        Random rand = new Random();

                        // Obtain a number between [0 - 2].
                        int n = rand.nextInt(3);

                        // Analytics and navigation each have their own try block, so a logging
                        // failure does not stop the onboarding screen from opening.
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            bundle.putString("app_id", context.getPackageName());
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            mFirebaseAnalytics.logEvent("ArticleCardNonPremiumUserClick", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            Intent subscriptionIntent = new Intent(context, OnBoardingMainActivity.class);
                            subscriptionIntent.putExtra("fromCardView", "fromCardView");
                            context.startActivity(subscriptionIntent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else {
                        String articleUrl = "https://reader.example/articles/readingRoom.html?id=" + articles.get(position).getId();
                        openArticle(context, articleUrl, position);
                        // openArticle catches its own exceptions, so this premium event is logged
                        // even when opening the article fails.
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            bundle.putString("app_id", context.getPackageName());
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            mFirebaseAnalytics.logEvent("ArticleCardPremiumUserClick", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }


    /**
     * One card per article, with no header or footer items.
     */
    @Override
    public int getItemCount() {
        return articles.size();
    }

    // Returns whether a network connection is available; assumes online if the check fails
    public boolean isOnline(Context context) {
        ConnectivityManager cm = null;
        boolean val = true;
        try {
            cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which yields false; a
            // null ConnectivityManager throws here and is caught below.
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return (netInfo != null && netInfo.isConnected());
        } catch (Exception e) {
            e.printStackTrace();
            return val;
        }
    }

    /**
     * The article is opened by its id, and url is only passed on to the retry dialog.
     */
    public void openArticle(Context context, String url, int position) {
        // The retry dialog is shown only when isOnline reports false. If createRetryDialog
        // returned null, show() throws and the catch below absorbs it.
        try {
            //  check for network
            if (isOnline(context)) {
                openInReader(context, position);


            } else {// if network check fails open dialog to check for network
                createRetryDialog(context, url, position).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A MainActivity host opens the article itself; another host (ArticleListActivity,
     * OtherCategoriesActivity) starts the same reader page.
     */
    private void openInReader(Context context, int position) {
        // Inside MainActivity the article opens in place; from any other Context a new
        // MainActivity is started through its articleIntent helper. Both paths pass the id as a
        // String and the same false flag.
        if (context instanceof MainActivity) {
            ((MainActivity) context).openArticle("" + articles.get(position).getId(), false);
        } else {
            context.startActivity(MainActivity.articleIntent(context, "" + articles.get(position).getId(), false));
        }
    }

    /**
     * Builds the dialog but does not show it; callers call show(). Because setCancelable(false) is
     * set, back presses and outside taps leave it open, so only Retry or Cancel close it. Returns
     * null if building throws.
     */
    private AlertDialog createRetryDialog(final Context context, final String url, final int position) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            // Retry re-checks connectivity and, while still offline, shows a fresh
                            // dialog, so the loop ends only when the network is back or the user
                            // cancels.
                            try {
                                // check for network
                                if (isOnline(context)) {
                                    openInReader(context, position);
                                } else {
                                    // ArticleCardAdapter.this is needed because inside this
                                    // listener plain this refers to the anonymous OnClickListener.
                                    buildRetryDialog(ArticleCardAdapter.this, context, url, position).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            try {
                                dialoginterface.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    })
                    .create();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return alertDialog;
    }

    /**
     * Static entry point that delegates to the given adapter's createRetryDialog; the Retry
     * listener uses it to build the next dialog.
     */
    static AlertDialog buildRetryDialog(ArticleCardAdapter adapter, Context context, String url, int position) {
        return adapter.createRetryDialog(context, url, position);
    }
}
