/*
 * Shows a grid of categories built from a JSON array: onCreateView builds the view once, draws the
 * list from the JSON cached in the ApiClient database, and then requests the home URL.
 * fetchCategories stores a random category name in preferences and passes the response to
 * parseCategories when nothing was cached or the list differs for the first time, then saves it as
 * the new cache. parseCategories turns each JSON object into a PackData, chooses the grid shape,
 * inserts ad placeholders at excludedPositions, and attaches a BannerAdapter or shows a
 * no-connection dialog. It also fills MainActivity's category name list and copies favorites
 * between preferences and the database. The fields cachedJson, adapter and dataLoaded, and the
 * static categoriesLoaded, carry state between these steps.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.PackData;
import com.ixnonor.crafts.others.BannerAdapter;

import cz.msebera.android.httpclient.Header;

import focus.pomodoro.timer.technique.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import app.resources.ApiClient;

import org.json.JSONArray;

public class HomeBannerFragment extends Fragment {
    /**
     * Set to true the first time the view is inflated. It is static, so the value is shared by
     * every instance in the process.
     */
    public static boolean homeLoaded = false;
    /**
     * Hidden for package names containing "kids", and hidden or shown by the list's scroll
     * listener. A tap opens SecondMainActivity with the search fragment requested.
     */
    public FloatingActionButton voiceFab;
    /**
     * Static, so once one differing network response has been parsed, later differing responses in
     * non-cache mode are not parsed again by any instance in this process.
     */
    static boolean categoriesLoaded = false;
    LinearLayout slidingLayout;
    ApiClient appHelper;
    PackData placeholderItem = null;
    private View progressView;
    RecyclerView recyclerView;
    int screenHeight;
    int screenWidth;
    boolean adsEnabled;
    View rootView;
    /**
     * Set to true at the end of every parseCategories call, even when parsing threw. onResume
     * hides the progress view only after that.
     */
    boolean dataLoaded = false;
    int memoryClass;
    /**
     * Extra slots added to the category count when parseCategories sizes the merged list.
     * onCreateView resets it to 0, so with no excluded positions the merged list holds the
     * categories unchanged.
     */
    int extraItemCount = 3;
    /**
     * Indexes in the merged list that hold ad placeholders instead of categories. The same list is
     * handed to BannerAdapter.
     */
    ArrayList<Integer> excludedPositions = new ArrayList<>();
    /**
     * Stays null until parseCategories first runs. onFailure reads the null to tell that nothing
     * has been shown yet.
     */
    BannerAdapter adapter = null;
    int selectedIndex = -1;
    /**
     * Read from the "effectObject" argument. If there are no arguments, or the value has the wrong
     * type, the exception is swallowed and the field stays null.
     */
    PackData effectItem = null;
    boolean pendingReload = false;
    boolean isLoading = false;
    /**
     * Mirrors the JSON last stored in the database. fetchCategories compares each network response
     * against it.
     */
    String cachedJson = "";
    private boolean initialized = false;




    /**
     * All setup, the cache read and the network request run only while rootView is null. Later
     * calls return the same view, so a recreated view reuses the list that was already built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            // Needed so onCreateOptionsMenu is called and can hide the activity's menu items on
            // this page.
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sliding_fragemnt_adapter, container, false);
            homeLoaded = true;

            try {
                slidingLayout = rootView.findViewById(R.id.slidingLinear);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Bundle eventBundle = new Bundle();
                // The saved language defaults to "en" and is logged with the homePageLoaded
                // analytics event.
                SharedPreferences mainPref = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                String language = mainPref.getString("languageset","en");
                eventBundle.putString("language", language);
                FirebaseAnalytics mFirebaseAnalytics;
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                mFirebaseAnalytics.logEvent("homePageLoaded", eventBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }



            JSONArray mainArray = null;
            try {
                // Reuses the activity's ApiClient. A new one is created when the field is null, or
                // when the cast fails because the host is not MainActivity.
                appHelper = ((MainActivity)getActivity()).appHelper;
                if(appHelper == null){
                    appHelper = new ApiClient(getActivity(),null,null);
                }
            } catch (Exception e) {
                appHelper = new ApiClient(getActivity(),null,null);
            }

            try {
                // Starts hidden and is shown just before loading begins. Registering a click
                // listener makes the view clickable, so touches on it are consumed instead of
                // reaching the views beneath.
                progressView = rootView.findViewById(R.id.progressView);
                progressView.setVisibility(View.GONE);
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                voiceFab = rootView.findViewById(R.id.main_fab_voice);
                // Package names containing "kids" hide the button, all others show it. The
                // scroll listener in parseCategories calls these same two methods.
                if (getActivity().getPackageName().contains("kids")) {
                    voiceFab.hide();
                } else {
                    voiceFab.show();
                }
                voiceFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                            intent.putExtra("searchFragment", true);
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        try {
            recyclerView = rootView.findViewById(R.id.recyclerView);
            // Two spans, where every position divisible by 3 takes both. Positions 0, 3 and 6 fill
            // a whole row, while 1 and 2, or 4 and 5, share a row. parseCategories may replace
            // this manager.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    try {
                        return (position % 3 == 0) ? 2 : 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 1;
                }
            });

            recyclerView.setLayoutManager(layoutManager);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            effectItem =  (PackData)getArguments()
                    .getSerializable("effectObject");
        } catch (Exception e) {
        }
        try {
            // With extraItemCount set to 0 and excludedPositions empty, parseCategories inserts no
            // ad placeholders.
            adsEnabled = ApiClient.isAdsEnabled(getActivity(),true);
            extraItemCount = 0;
            excludedPositions = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Real metrics include the system bars. screenWidth later sizes the margins and banner
            // height in parseCategories.
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            // The per-app heap limit in megabytes, passed unchanged to BannerAdapter.
            memoryClass = am.getMemoryClass();
        } catch (Exception e) {
            e.printStackTrace();

        }

            try {
                // Stays visible until parseCategories hides it, or until onPause, or a failed
                // request with nothing shown yet.
                progressView.setVisibility(View.VISIBLE);
                String url = getString(R.string.homeurl);


                try {
                    // If the stored text is not a valid JSON array, the constructor throws and
                    // mainArray stays null, so only the network response can fill the list.
                    cachedJson = appHelper.database.getCachedJson();
                    mainArray = new JSONArray(cachedJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }



                if (mainArray != null) {
                    parseCategories(mainArray, "category");
                }

                // Sent with isFromCache false, so the response is parsed only when fetchCategories
                // finds it new or changed.
                url = url + "?versionCode=" + ApiClient.versionCode + appHelper.getQueryParams(getActivity());
                fetchCategories(url, false);


                try {
                    ApiClient.sendEvent("Home page", "Loaded", ApiClient.tracker, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ApiClient.sendEvent("Sliding page","created",ApiClient.tracker,true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No item is handled here. Every selection falls through to the default handling.
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        // Hides the loading overlay and dismisses MainActivity's splash dialog if it is showing.
        // The cast fails under another host activity, and that exception is caught.
        try {
            progressView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (((MainActivity) getActivity()).splashDialog != null) {
                if (((MainActivity) getActivity()).splashDialog.isShowing()) {
                    ((MainActivity) getActivity()).splashDialog.dismiss();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onPause();
    }

    /**
     * Returns null when the asset cannot be loaded. The result is passed straight into
     * BannerAdapter.
     */
    public Typeface loadBoldTypeface(Context context) {

        try {
            return Typeface.createFromAsset(context.getAssets(), "Roboto-Black_2.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    public Typeface loadRegularTypeface(Context context) {

        try {
            return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    public void onResume() {
        try {
            // Until parseCategories has run, the progress view keeps whatever visibility it had.
            if (dataLoaded) {
                progressView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            // Each item must exist in the menu. If one is missing, findItem returns null and the
            // exception skips hiding the items after it.
            menu.findItem(R.id.action_next).setVisible(false);
            menu.findItem(R.id.turn_off).setVisible(false);
            menu.findItem(R.id.share_menu).setVisible(false);
            menu.findItem(R.id.settings_menu).setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }



    /**
     * Builds a dialog that cannot be cancelled. Retry checks the network again and either attaches
     * the adapter or shows a freshly built copy of the dialog. Cancel finishes the activity, so
     * mContext must be an Activity. Returns null if building throws; the caller's show() then
     * throws and is caught there.
     */
    private AlertDialog buildNoInternetDialog(Context mContext, RecyclerView mRecyclerView, BannerAdapter
            adapter) {
        AlertDialog alertDialog = null;

        try {
            alertDialog = new AlertDialog.Builder(mContext).setCancelable(false).
                    setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(mContext)) {
                                    mRecyclerView.setAdapter(adapter);
                                } else {
                                    buildNoInternetDialog(mContext, mRecyclerView, adapter).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity)mContext).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return alertDialog;
    }

    /**
     * Returns true when the check itself throws, for example with no ConnectivityManager, so a
     * failed check still lets the adapter be attached.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Attaches the adapter right away when a connection exists. Otherwise it waits for the
     * dialog's Retry to succeed.
     */
    public void setAdapterOrShowDialog(Context mContext, RecyclerView mRecyclerView, BannerAdapter adapter) {
        try {
            if (isNetworkAvailable(mContext)) {
                mRecyclerView.setAdapter(adapter);
            } else {
                buildNoInternetDialog(mContext, mRecyclerView, adapter).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Serialises the whole list with Gson into the "favslist" preference. apply() writes it in the
     * background.
     */
    public void saveFavorites(ArrayList<PackData> favlist) {
        try {
            SharedPreferences mPrefs = getActivity().getSharedPreferences(
                    getActivity().getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mPrefs.edit();
            Gson gson = new Gson();
            String jsonFavorites = gson.toJson(favlist);
            editor.putString("favslist", jsonFavorites);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when "favslist" was never saved, because Gson yields null for null input. Also
     * returns null when reading or parsing throws.
     */
    public ArrayList<PackData> loadFavorites() {
        try {
            SharedPreferences mPrefs = getActivity().getSharedPreferences(
                    getActivity().getPackageName(), Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = mPrefs.getString("favslist", null);
            Type type = new com.google.gson.reflect.TypeToken<ArrayList<PackData>>() {
            }.getType();
            ArrayList<PackData> favlist = gson.fromJson(json, type);
            return favlist;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Clears MainActivity's category names first, so each call rebuilds that list from this array
     * and does not append to an earlier one.
     */
    void parseCategories(JSONArray mainArray, String key) {
        try {
            ((MainActivity)getActivity()).categoryNames = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {

        ArrayList<PackData> tempList = new ArrayList<>();
        // i and j advance together, so both always index the same JSON object.
        for (int i = 0, j = 0; i < mainArray.length(); i++, j++) {

            PackData packobj = new PackData();

            try {
                // Category and name both come from "category". If that key is missing, the item is
                // still added with both fields unset.
                packobj.setCategory(mainArray.getJSONObject(j).getString("category"));
                packobj.setName(mainArray.getJSONObject(j).getString("category"));
            }catch (Exception e){
                e.printStackTrace();
            }


            try {
                // Index 0, blank names and "premium" are left out of the name list. For example,
                // "all", "Knitting", "premium", " " yields just "Knitting".
                if (i > 0 && !mainArray.getJSONObject(j).getString("category").trim().isEmpty() && !mainArray.getJSONObject(j).getString("category").trim().equals("premium")) {
                    ((MainActivity)getActivity()).categoryNames.add(mainArray.getJSONObject(j).getString("category"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
                try {
                    // Difficulty and duration are both filled from the same "imgurl" value.
                    packobj.setDifficulty(mainArray.getJSONObject(j).getString("imgurl"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    packobj.setDuration(mainArray.getJSONObject(j).getString("imgurl"));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    // The same constant strings go into the image URL and description fields for
                    // every category.
                    packobj.setImageUrl("#24C6DC");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    packobj.setDescription("#514A9D");
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    // A missing "deeplinkurl" leaves an empty subtitle instead of an unset one.
                    packobj.setSubtitle(mainArray.getJSONObject(j).getString("deeplinkurl"));
                } catch (Exception e) {
                    packobj.setSubtitle("");
                }


            try {
                tempList.add(packobj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


            // Layout type "t" always uses the two-span pattern. Otherwise more than 15 categories
            // use that pattern and 15 or fewer get one column, so 12 categories show one per row
            // and 16 use the pattern.
            String lType = ApiClient.layoutType;
            GridLayoutManager layoutManager;
            if (lType != null && lType.equals("t")) {
                layoutManager = new GridLayoutManager(getActivity(), 2);

                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        try {
                            return (position % 3 == 0) ? 2 : 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 1;
                    }
                });

                recyclerView.setLayoutManager(layoutManager);
            } else {

                if (tempList.size() > 15) {
                    layoutManager = new GridLayoutManager(getActivity(), 2);
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            try {
                                return (position % 3 == 0) ? 2 : 1;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return 1;
                        }
                    });
                } else {
                    layoutManager = new GridLayoutManager(getActivity(), 1);

                }

                recyclerView.setLayoutManager(layoutManager);
            }

            // Margins are 4% of the screen width and banner height is half of it. A width of 1080
            // gives margins of 43 and a height of 540.
            int side = (int) (0.04f * screenWidth);
            int side2 = (int) (0.04f * screenWidth);

            int banner_height = (int) (0.5*screenWidth);


            ArrayList<PackData> final_list = new ArrayList<>();

            // Positions listed in excludedPositions get an ad placeholder instead of a category
            for (int i = 0, j=0; i < tempList.size()+extraItemCount; i++) {
                // j counts only category slots, so every excluded index shifts later categories
                // back one place. For example, 4 categories, extraItemCount 1 and
                // excludedPositions [2] give c0, c1, ad, c2, c3.
                PackData tempObj = new PackData();
                if(!excludedPositions.contains(i)) {
                    tempObj = tempList.get(j);
                    j++;
                }else{
                    try {
                        // Ad placeholders carry fixed values in every field, with category and
                        // name both "ad".
                        tempObj.setCategory("ad");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        tempObj.setImageUrl("#606c88");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        tempObj.setDescription("#3f4c6b");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        tempObj.setSubtitle("facebook");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        tempObj.setName("ad");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                try {
                    final_list.add(tempObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Built on every call, so a network parse replaces the adapter built from the cache.
            adapter = new BannerAdapter(final_list, banner_height, screenWidth, side, side2, excludedPositions, loadRegularTypeface(getContext()), loadBoldTypeface(getContext()),adsEnabled,memoryClass,getResources(),getActivity().getPackageName(),getActivity(),null,progressView,true,recyclerView);

            // Runs the same connection check as the dialog's Retry button.
            setAdapterOrShowDialog(getContext(), recyclerView, adapter);

            // Scrolling down (dy > 0) hides the button, scrolling up shows it, and dy == 0
            // does nothing.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    try {
                        if (dy > 0) {
                            try {
                                voiceFab.hide();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else if (dy < 0) {
                            try {
                                voiceFab.show();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // Hidden here whether the adapter was attached or the dialog was shown.
            progressView.setVisibility(View.GONE);

            try {
                // Only these three package names get extra search keywords. The exact match at the
                // outer check already decides the branch below.
                if(getActivity().getPackageName().equals("com.example.hairstyles") || getActivity().getPackageName().equals("com.example.crafts") || getActivity().getPackageName().equals("com.example.beautyvideos")) {
                    int resId = 0;


                    try {
                        if (getActivity().getPackageName().equals("com.example.hairstyles")) {

                            resId = R.string.keywords_hairstyles;
                        } else if (getActivity().getPackageName().contains("com.example.crafts")) {
                            resId = R.string.keywords_crafts;
                        } else if (getActivity().getPackageName().contains("com.example.beautyvideos")) {
                            resId = R.string.keywords_beauty;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Resource ids are nonzero, so 0 means no package branch matched and nothing
                    // is appended.
                    if(resId > 0) {
                        String keywordsString = getString(resId);
                        String[] keywordValues = keywordsString.split(",");

                        ArrayList<String> values = new ArrayList<String>(Arrays.asList(keywordValues));

                        // The category names and keywords are sorted separately, then the keywords
                        // are appended. For example, Paper, Clay plus "wood,beads" gives Clay,
                        // Paper, beads, wood.
                        Collections.sort(((MainActivity)getActivity()).categoryNames);
                        Collections.sort(values);

                        ((MainActivity)getActivity()).categoryNames.addAll(values);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Set even if parsing threw, which lets onResume hide the progress view.
        dataLoaded = true;
        try {
            // Favorites stored in preferences are copied into the database, each keyed by its
            // upper-cased category. An entry is added only when that key is absent, so existing
            // database entries are never overwritten. The contains check depends on PackData's
            // equals.
            ArrayList<PackData> databaseFavorites = appHelper.database.getFavorites();
            ArrayList<PackData> favs = loadFavorites();
            if (favs != null && favs.size() > 0) {
                try {
                    for (int i = 0; i < favs.size(); i++) {
                        if (databaseFavorites.contains(favs.get(i)))
                            favs.remove(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (PackData pobj : favs) {
                    if (!appHelper.database.hasFavorite(pobj.getCategory().toUpperCase())) {
                        appHelper.database.addFavorite(pobj.getCategory().toUpperCase(), pobj);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            // Writing the database list back to preferences makes "favslist" match the database
            // after each parse.
            Log.d("thelistis",  appHelper.database.getFavorites() != null ? "top "+
                     appHelper.database.getFavorites() : "null value ");
            saveFavorites( appHelper.database.getFavorites());
            Log.d("thelistis","bottom ");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * With isFromCache true every successful response is parsed and saved. With false, the
     * cachedJson and categoriesLoaded checks decide. Retry after a failure repeats the same URL
     * and flag.
     */
    void fetchCategories(String url, Boolean isFromCache) {

        try {
            appHelper.getHttpClient().get(getContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                    try {
                        String jsonString = "";
                        SharedPreferences chkPref = getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE);

                        JSONArray mainArray = null;

                        // Decodes the body with the platform's default charset before parsing it
                        // as a JSON array.
                        jsonString = new String(response);
                        mainArray = new JSONArray(jsonString);

                        try {
                            int length = mainArray.length();
                            Random ran = new Random();
                            // Picks an index from 0 to length minus one, so 5 categories give 0 to
                            // 4. An empty array makes nextInt throw, and the fallback's index 0
                            // throws as well, so the outer catch skips parsing entirely.
                            int x = ran.nextInt(length);
                            String randomCategory = mainArray.getJSONObject(x).getString("category");

                            chkPref.edit().putString("randomCategory", randomCategory).apply();
                        }
                        catch(Exception e){
                            String randomCategory = mainArray.getJSONObject(0).getString("category");

                            chkPref.edit().putString("randomCategory", randomCategory).apply();
                            e.printStackTrace();
                        }



                        if (isFromCache) {
                            parseCategories(mainArray, "category");
                            appHelper.database.saveJson(jsonString, "main");
                            cachedJson = appHelper.database.getCachedJson();
                            Log.d("json new","loadfailed");
                        } else {
                            String previousJson = cachedJson;
                            // Parse again only when nothing is cached yet or the list changed for the first time
                            if (previousJson == null || previousJson.isEmpty()
                                    || !jsonString.equals(cachedJson) && !categoriesLoaded) {
                                // Set before parsing, so even a parse that throws blocks later
                                // differing responses.
                                categoriesLoaded = true;
                                parseCategories(mainArray, "category");
                                appHelper.database.saveJson(jsonString, "main");
                                cachedJson = appHelper.database.getCachedJson();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                    // With nothing shown yet (no cache), the progress view gives way to a dialog
                    // whose Retry fetches again; a shown list stays as it is.
                    try {
                        // When a cached list is already attached, the failure is ignored and that
                        // list stays on screen.
                        if (adapter == null) {
                            progressView.setVisibility(View.GONE);
                            new AlertDialog.Builder(getContext()).setCancelable(false)
                                    .setTitle(getString(R.string.no_connection))
                                    .setMessage(getString(R.string.no_internet))
                                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressView.setVisibility(View.VISIBLE);
                                            // Shows the progress view again, then repeats the
                                            // request with the same URL and flag.
                                            fetchCategories(url, isFromCache);
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.cancel), null).show();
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


}
