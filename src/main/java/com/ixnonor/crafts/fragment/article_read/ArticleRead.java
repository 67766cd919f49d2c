/*
 * Displays a list of articles in a RecyclerView and keeps a copy of the article JSON in
 * preferences so the list can be shown without waiting for the network. onViewCreated parses any
 * cached "jsonval" string right away. It then calls fetchArticles when the cache is empty, or when
 * the date stored under articleDataSeed differs from today's formatted date. fetchArticles builds
 * the request URL and enqueues a FeedClient request. When the cache is empty, the result is stored
 * and parsed under an indefinite snackbar. Otherwise the request runs as a background refresh that
 * re-parses only when the array length changes. parseArticles turns the JSON into Article objects,
 * and setupRecyclerView attaches them through showArticles, which shows a retry dialog when
 * offline.
 */
package com.ixnonor.crafts.fragment.article_read;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.Article;
import app.article.ArticleSectionAdapter;
import app.resources.ApiClient;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.ixnonor.crafts.activity.MainActivity;

import focus.pomodoro.timer.technique.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import client.FeedClient;

import net.ellazo.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callback.ResponseCallback;

public class ArticleRead extends Fragment {

    /**
     * Set in onCreateView. setupRecyclerView uses it to find the list, and fetchArticles anchors
     * its snackbar on it.
     */
    View  rootView;
    /**
     * Filled from the display metrics in onViewCreated. The width is passed to the adapter, so
     * parsing before onViewCreated would give the adapter 0.
     */
    int  screenHeight = 0;
    int  screenWidth =  0;
    // app preferences holding the cached articles

    SharedPreferences  prefs ;

    /** RecyclerView which displays ArticleRead list.*/
    private RecyclerView recyclerView;

    public ArticleRead() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_article_read, container, false);
        return rootView;
    }

    /**
     * Forwards to buildRetryDialog so the Retry listener can open a new dialog for the same
     * fragment.
     */
    static AlertDialog showRetryDialog(ArticleRead fragment, Context context, RecyclerView recyclerView, ArticleSectionAdapter adapterObj) {
        return fragment.buildRetryDialog(context, recyclerView, adapterObj);
    }

    /**
     * Builds a dialog that cannot be cancelled. Retry attaches the adapter if a network is now
     * reported, otherwise it shows a fresh dialog, repeating until online or cancelled. Cancel
     * dismisses the dialog and tries to switch to the home screen. Returns null if building
     * throws.
     */
    private AlertDialog buildRetryDialog(Context context, RecyclerView recyclerView, ArticleSectionAdapter adapterObj) {
        AlertDialog alert = null;
        try {
            alert = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                if (isNetworkAvailable(context))
                                    recyclerView.setAdapter(adapterObj);
                                else
                                    showRetryDialog(ArticleRead.this, context, recyclerView, adapterObj).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dialog.dismiss();
                                try{
                                    //go back to the home screen
                                    ((MainActivity)getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);
                                    //set the bottom navigation menu item selection
                                    BottomNavigationView bottomNavigation = ((MainActivity)getActivity()).findViewById(R.id.nav_view_keto);
                                    // Selecting the matching bottom navigation item keeps the
                                    // highlighted tab in step with the destination just navigated
                                    // to.
                                    bottomNavigation.setSelectedItemId(R.id.newTrackHomeFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alert;
    }

    //used to fetch articles from the api
    public void fetchArticles() {
        try {
            // A MainActivity host lends its appHelper; another host (ArticleListActivity) gets
            // its own client.
            ApiClient  contentApi1 = getActivity() instanceof MainActivity ? ((MainActivity)getActivity()).appHelper : new ApiClient(getActivity(), null, null);
            final String URL_IMAGEDATA = getContext().getString(R.string.app_article_url) + contentApi1.buildQueryString(getActivity());
            String URLForArticle = URL_IMAGEDATA;

            //check the appname and langauge, then prepare url

            if(getContext().getPackageName().equals("com.ixnonor.ketorecipes")){
                if(prefs.getString("languageset", "en").equals("ar")){
                    URLForArticle = URLForArticle+"&appname=com.ixnonor.ketorecipes_ar";
                }else if(prefs.getString("languageset", "en").equals("ru")){
                    URLForArticle = URLForArticle+"&appname=com.ixnonor.ketorecipes_ru";
                }else if(prefs.getString("languageset", "en").equals("fr")){
                    URLForArticle = URLForArticle+"&appname=com.ixnonor.ketorecipes_fr";
                }else if(prefs.getString("languageset", "en").equals("es")){
                    URLForArticle = URLForArticle+"&appname=com.ixnonor.ketorecipes_es";
                }else if(prefs.getString("languageset", "en").equals("pl")){
                    URLForArticle = URLForArticle+"&appname=com.ixnonor.ketorecipes_pl";
                }

            }else if(getContext().getPackageName().equals("learn.all.anime.drawing")){
                if(prefs.getString("languageset", "en").equals("ar")){
                    URLForArticle = URLForArticle+"&appname=learn.all.anime.drawing_ar";
                }else if(prefs.getString("languageset", "en").equals("fr")){
                    URLForArticle = URLForArticle+"&appname=learn.all.anime.drawing_fr";
                }else if(prefs.getString("languageset", "en").equals("th")){
                    URLForArticle = URLForArticle+"&appname=learn.all.anime.drawing_th";
                }
            }

            //kids crafts requests the articles of the crafts app
            try{
                // This package asks for the articles listed under another app name. The appname
                // parameter is appended after any language-specific one added above.
                if(getActivity().getPackageName().equals("com.ixnonor.kidscrafts"))
                    URLForArticle = URLForArticle+"&appname="+"com.ixnonor.crafts";
            }catch (Exception e){
                e.printStackTrace();
            }
            try{
                // Always requests the first page with up to 60 articles.
                URLForArticle = URLForArticle+"&rstream&page=1&num=60";
            }catch (Exception e){
                e.printStackTrace();
            }
            //get string from preferences
            String articleData = prefs.getString("jsonval","");

            try{
               //check if the articleData present in the prefs; if not, show a snackbar and download it
               if(articleData==null || articleData.trim().equals("")){
                   //show a snackbar, saying downloading content..
                   ConnectivityManager conMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                   String message;

                   //if mobile network info is available
                   if (conMgr.getNetworkInfo(0) != null) {
                       if (conMgr.getNetworkInfo(0).getState()==NetworkInfo.State.CONNECTED || conMgr.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                           message = getResources().getString(R.string.downloading_content);
                       } else {
                           message = getResources().getString(R.string.no_internet);
                       }
                   } else {
                       //if wifi is connected
                       if (conMgr.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {

                           message = getResources().getString(R.string.downloading_content);
                       } else {
                           message = getResources().getString(R.string.no_internet);
                       }
                   }

                   // LENGTH_INDEFINITE keeps the bar visible until the callback dismisses it. A
                   // null result turns it into the no-internet message with Retry.
                   Snackbar snackbar = Snackbar.make(rootView, message, BaseTransientBottomBar.LENGTH_INDEFINITE);
                   snackbar.show();
                   //fetch the url and store it into prefs and reload the data
                   ((ApiRequest)FeedClient.getInstance(getContext()).request(URLForArticle))
                           .build().enqueue(new ResponseCallback<JsonArray>() {
                       @Override
                       public void onResponse(Exception ex, JsonArray result) {
                           if(result != null){
                               //if the result is not null.. add the data to the prefs, so that we can add them to the adapter.
                               prefs.edit().putInt("jsonvalLength", result.size()).apply();
                               prefs.edit().putString("jsonval",result+"").apply();
                               //add them to the list
                               parseArticles(result+"");
                               //cancel the snackbar
                               if(snackbar.isShown())
                                   snackbar.dismiss();
                           }else{
                               // The action replaces the message in place. Pressing Retry calls
                               // fetchArticles again, and since the cache is still empty it takes
                               // this same foreground path.
                               snackbar.setText(R.string.no_internet).setAction(R.string.retry, new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       fetchArticles();
                                   }
                               });
                           }
                       }
                   });
               }else{
                   // Background refresh: the cached list is already on screen, so no snackbar is
                   // shown. A null result leaves the display and the stored values untouched.
                   try{
                       ((ApiRequest) FeedClient.getInstance(getContext()).request(URLForArticle))
                               .build().enqueue(new ResponseCallback<JsonArray>() {
                           @Override
                           public void onResponse(Exception ex, JsonArray result) {
                               try {
                                   if (result != null) {
                                       //checking whether it is new day or not
                                       Date c = Calendar.getInstance().getTime();
                                       // The date is formatted as day, abbreviated month and year
                                       // in the default locale, so it changes once per calendar
                                       // day.
                                       String formattedDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(c);

                                       SharedPreferences prefs = getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

                                       // The cached JSON is overwritten only on the first non-null
                                       // result of a new day, tracked by articleSeed. This key is
                                       // separate from the articleDataSeed key that onViewCreated
                                       // uses to decide when to fetch.
                                       if (!prefs.getString("articleSeed", "").equals(formattedDate)) {
                                           getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("articleSeed", formattedDate).apply();
                                           prefs.edit().putString("jsonval", "" + result).apply();
                                       }
                                   }
                               } catch (Exception e) {
                                   e.printStackTrace();
                               }
                               //only when the stored length differs from the result, parse the data
                               if (result != null) {
                                   //now check the length
                                   if (prefs.getInt("jsonvalLength", 0) == result.size()) {
                                       //do nothing, it is already displayed
                                   } else {
                                       parseArticles(result + "");
                                   }
                               }

                               if (result != null) {
                                   //if the result is not null then, update the prefs
                                   prefs.edit().putInt("jsonvalLength", result.size()).apply();
                               }
                           }
                       });
                   }catch (Exception e){
                       e.printStackTrace();
                   }
               }
            }catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when an active network exists and is connected. If the check throws, it
     * returns true so the list is attached rather than the dialog being shown.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();
            return isConnected;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Show ArticleRead to the adapter.
     *
     * @param context      Context used for the network check and the dialog.
     * @param recyclerView RecyclerView that shows the articles.
     * @param adapterObj   adapter to attach.
     */
    public void showArticles(Context context, RecyclerView recyclerView, ArticleSectionAdapter adapterObj) {
        // Attaching is tied to connectivity, so even articles parsed from the cache stay hidden
        // while offline until Retry succeeds.
        try {
            //if network is available load the page
            if (isNetworkAvailable(context))
                recyclerView.setAdapter(adapterObj);
            else {
                //if network is not available show a dialog telling the network is not available
                AlertDialog alert = buildRetryDialog(context, recyclerView, adapterObj);
                // A null dialog from buildRetryDialog makes this call throw, and the catch below
                // absorbs it.
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a JSON array string into Article objects and hands them to setupRecyclerView. Each
     * field falls back to an empty string or 0 when its key is missing or has the wrong type. If
     * the text is not a JSON array, or any element is not an object, the outer catch ends the
     * parse and no list is set up.
     */
    public void parseArticles(String articles){
        try {
            ArrayList<Article> articlesListObject = new ArrayList<>();

            //get the list of items and parse them
            JSONArray json = new JSONArray(articles);

            for (int i = 0; i < json.length(); i++) {
                JSONObject data = json.getJSONObject(i);

                String author = "";
                try {
                    if (data.has("Author"))
                        author = data.getString("Author");
                } catch (JSONException je) {
                    je.printStackTrace();
                }

                // A missing or non-integer id leaves 0, so several articles can share id 0.
                int baseId = 0;
                try {
                    if (data.has("id")) {
                        baseId = data.getInt("id");


                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }


                String baseTitle = "";
                try {
                    if (data.has("Title"))
                        baseTitle = data.getString("Title");
                } catch (JSONException je) {
                    je.printStackTrace();
                }

                String baseImg = "";
                try {
                    // img is read as an array and only its first entry is kept. An empty array
                    // throws here, and the image stays empty.
                    if (data.has("img"))
                        baseImg = data.getJSONArray("img").getString(0);
                } catch (JSONException je) {
                    je.printStackTrace();
                }

                String baseDesc = "";
                try {
                    // The key is spelled "decsription" and read as an array, keeping its first
                    // entry. An article without that exact key gets an empty description.
                    if (data.has("decsription"))
                        baseDesc = data.getJSONArray("decsription").getString(0);
                } catch (JSONException je) {
                    je.printStackTrace();
                }

                // i always equals the current list size at this point, so add(i, ...) appends and
                // the articles keep the JSON order.
                articlesListObject.add(i, new Article(author, baseTitle, baseId, baseImg, baseDesc));

            }
            //set the recyclerview
            setupRecyclerView(articlesListObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Order matters here: prefs and the screen width are set before any parse or fetch, because
     * both parseArticles and fetchArticles use them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try
        {
            // SharedPreferences to read and write the data
            prefs = getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            DisplayMetrics dm = new DisplayMetrics();

            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            screenHeight = dm.heightPixels;
            screenWidth =dm.widthPixels;
            //fetching the data from the prefs
            String articles = prefs.getString("jsonval","");
            // Cached JSON is parsed first so the list can appear before any network response
            // arrives.
            if(articles != null && !articles.trim().equals(""))
                parseArticles(articles);
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            Bundle params = new Bundle();
            params.putString("language",getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en"));
            params.putString("app_id", getActivity().getPackageName());
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.logEvent("ArticleTabClicked", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        //if the articledata in the prefs is empty, fetch from internet
        if(prefs.getString("jsonval","").equals("")){
            fetchArticles();
        }else{
            //check whether the date is changed or not; if it changed, then fetch article
            try{
                //checking whether it is new day or not
                Date c = Calendar.getInstance().getTime();
                String formattedDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(c);

                if(!prefs.getString("articleDataSeed", "").equals(formattedDate)){
                    //update the data seed
                    prefs.edit().putString("articleDataSeed", formattedDate).apply();
                    fetchArticles();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Setup the RecyclerView in which this fragment will display its
     * items, using a linear layout manager and an adapter over the given list.
     *
     * @param articlesListObject the articles to display.
     */
    public void setupRecyclerView(ArrayList<Article> articlesListObject) {
        try {

            // Looked up from rootView on each call, so every parse builds a fresh adapter on the
            // same RecyclerView.
            recyclerView = rootView.findViewById(R.id.articleRecyclerView);


            // improve list scrolling performance
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());


            recyclerView.setLayoutManager(layoutManager);
            // Create an adapter for that list, and then pass the adapter to the RecyclerView.
            ArticleSectionAdapter adapter = new ArticleSectionAdapter(getActivity(), articlesListObject, screenWidth);

            // The adapter is attached through showArticles rather than directly, so a connectivity
            // check runs even for cached data.
            showArticles(getContext(), recyclerView, adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
