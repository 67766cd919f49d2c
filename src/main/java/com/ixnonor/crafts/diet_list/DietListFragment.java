/*
 * Shows a list of diet plans parsed from a JSON payload that is fetched over HTTP and cached in
 * SharedPreferences. The cache key is "dietListJson_" plus the course id when "currentCourseId" is
 * set, and "dietListJson" otherwise. onViewCreated binds prefs and views, logs an analytics event,
 * resolves the ApiClient, starts an interstitial ad load and then calls loadDietList. loadDietList
 * decides between a network fetch and a cache render using a once-per-day stamp stored under
 * "courseDataSeed". fetchDietList starts an async GET and renders any cached copy at once; the
 * response is stored and only rendered when no copy was cached before. Each render turns plans
 * into DietPlanItem objects with a random tagline, and setupRecyclerView hands them to a new
 * DietPlanAdapter.
 */
package com.ixnonor.crafts.diet_list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.resources.ApiClient;

import app.lesson.DietPlanAdapter;
import app.lesson.DietPlanItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import focus.pomodoro.timer.technique.R;

public class DietListFragment extends Fragment {

    /**
     * Its visibility also records whether anything has been rendered: every render path hides it,
     * and onFailure only offers a retry while it is still visible.
     */
    ProgressBar progressBar;
    RecyclerView recyclerView;
    /**
     * Both getCourseNames and getCoursePackageNames assign a fresh list here, so the field holds
     * whichever list was built last. Lists already returned to a caller are separate objects and
     * are not changed by the next call.
     */
    ArrayList<String> courseNames = null;
    DietPlanAdapter adapter;
    ApiClient apiClient;

    /**
     * Assigned in onViewCreated to the activity's private preferences file named after the
     * package. Every loading, caching and parsing method reads it, so none of them may run before
     * that point.
     */
    SharedPreferences prefs;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container; its children are looked up
        // later in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_diet_list, container, false);
        return view;
    }

    /**
     * Reads the "courseVisibility" JSON array of objects and collects each "name" in array order,
     * for example [{"name":"A","package_name":"p.a"}] gives ["A"]. Returns null when the pref is
     * missing, "" or "[]", and also when any parse step throws. An element without "name"
     * therefore discards the whole list rather than skipping that element.
     */
    public ArrayList<String> getCourseNames() {
        try {
            String courseVisibility = prefs.getString("courseVisibility", "");
            if (!courseVisibility.equals("") && !courseVisibility.equals("[]")) {
                JSONArray courses = new JSONArray(courseVisibility);
                courseNames = new ArrayList<>();
                for (int i = 0; i < courses.length(); i++) {
                    String courseName = courses.getJSONObject(i).getString("name");
                    courseNames.add(i, courseName);
                }
                return courseNames;
            } else {
                return null;
            }

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Works like getCourseNames but collects "package_name" from the same array, so index i of
     * both lists refers to the same course object. That alignment lets the adapter pair a name
     * with its package by position; the null and exception rules are the same.
     */
    public ArrayList<String> getCoursePackageNames() {
        try {
            String courseVisibility = prefs.getString("courseVisibility", "");
            if (!courseVisibility.equals("") && !courseVisibility.equals("[]")) {
                JSONArray courses = new JSONArray(courseVisibility);
                courseNames = new ArrayList<>();
                for (int i = 0; i < courses.length(); i++) {
                    String packageName = courses.getJSONObject(i).getString("package_name");
                    courseNames.add(i, packageName);
                }
                return courseNames;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a dialog that cannot be dismissed by back or an outside tap, so the user must choose
     * Retry or Cancel. Retry repeats loadDietList's fetch-or-cache decision against the given
     * context. If the device is still offline, Retry builds and shows a fresh dialog, which loops
     * until there is a connection or the user cancels. Returns null if building throws.
     */
    private AlertDialog createErrorDialog(final Context context) {
        try {
            AlertDialog alertError = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {

                                // The branches below mirror loadDietList: with no cached copy it
                                // fetches, and with a cached copy it fetches only on the first
                                // check of a new day.
                                if (isNetworkAvailable(context)) {


                                    // A non-empty course id selects the per-course cache key
                                    // "dietListJson_<id>"; otherwise the shared "dietListJson" key
                                    // is used.
                                    if (!prefs.getString("currentCourseId", "").equals("")) {
                                        if (prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {
                                            fetchDietList();
                                        } else {
                                            try {
                                                Date date = Calendar.getInstance().getTime();
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                String todaysDate = simpleDateFormat.format(date);
                                                // "courseDataSeed" is a single key for all courses,
                                                // so a refresh done for one course counts as today's
                                                // refresh for every course. The stamp is a
                                                // day-month-year string in the default locale; it
                                                // stops matching after local midnight, or if the
                                                // locale's month names change.
                                                if (!prefs.getString("courseDataSeed", "").equals(todaysDate)) {
                                                    // The stamp is written before the fetch starts, so a
                                                    // fetch that later fails still counts as today's
                                                    // refresh. The next load on the same day then
                                                    // renders the cache.
                                                    prefs.edit().putString("courseDataSeed", todaysDate).apply();
                                                    fetchDietList();
                                                } else {
                                                    populateFromCache();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        if (prefs.getString("dietListJson", "").equals("")) {
                                            fetchDietList();
                                        } else {
                                            try {
                                                Date date = Calendar.getInstance().getTime();
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                String todaysDate = simpleDateFormat.format(date);
                                                if (!prefs.getString("courseDataSeed", "").equals(todaysDate)) {
                                                    prefs.edit().putString("courseDataSeed", todaysDate).apply();
                                                    fetchDietList();
                                                } else {
                                                    populateFromCache();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                } else {
                                    // The positive button has already closed this dialog, so a new
                                    // one is created for the next attempt.
                                    createErrorDialog(context).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // Cancel leaves this screen because nothing can be shown without
                                // data; the casts below need the host activity to be MainActivity.
                                dialogInterface.dismiss();
                                try {
                                    ((MainActivity) getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);
                                    BottomNavigationView btmView = ((MainActivity) getActivity()).findViewById(R.id.nav_view_keto);
                                    // Selecting the bottom navigation item keeps its highlight in
                                    // step with the destination just navigated to; any failure is
                                    // only logged.
                                    btmView.setSelectedItemId(R.id.newTrackHomeFragment);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();

            return alertError;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Holds the rendered plan items and is passed to each new adapter. populateFromCache clears it
     * before rebuilding, while the response path in fetchDietList appends to it without clearing.
     */
    ArrayList<DietPlanItem> items = new ArrayList<>();

    /**
     * Builds the request URL from the fixed endpoint, the ApiClient's parameters and, when a
     * course is selected, an "appname" parameter. It then issues an async GET and calls
     * populateFromCache straight away, so a cached copy appears while the request runs. The
     * response handler stores new content and renders it only when the cache had been empty.
     */
    public void fetchDietList() {
        try {
            String apiLink = "https://learn.example/app-console/get-learn-series-api.php?page=home&type=home";
            apiLink += apiClient.getUrlParams(getActivity());
            if (!prefs.getString("currentCourseId", "").equals("")) {
                // Adding the course id here ties the response to the same per-course cache key
                // that the handler writes to.
                apiLink += "&appname=" + prefs.getString("currentCourseId", "");
            }
            Log.d("newbasevalues", "url: " + apiLink);
            try {
                apiClient.getHttpClient().get(apiLink, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // The body is decoded with the platform default charset and compared
                            // as text with the cached copy.
                            String responseData = new String(responseBody);
                            // The handler splits on whether a course is selected. Each branch
                            // reads and writes its own cache key but parses and renders in the
                            // same way.
                            if (!prefs.getString("currentCourseId", "").equals("")) {
                                // An empty body, "[]", or a body equal to the cached text is
                                // ignored, so an unchanged response causes no storage write and no
                                // re-render.
                                if (!responseData.equals("") && !responseData.equals("[]")) {
                                    if (!responseData.equals(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""))) {

                                        try {
                                            Log.d("afawefaw", "before dietListJson top");
                                            Log.d("afawefaw", "before dietListJson id: " + "dietListJson_" + prefs.getString("currentCourseId", ""));
                                            // A cache that was empty before this response means
                                            // populateFromCache at the end of fetchDietList had
                                            // nothing to show. The response is stored and rendered
                                            // here. Example: the first launch for course X stores
                                            // the body under "dietListJson_X" and shows its plans.
                                            if (prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {
                                                Log.d("afawefaw", "before dietListJson_ item top: " + prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""));

                                                prefs.edit().putString("dietListJson_" + prefs.getString("currentCourseId", ""), responseData).apply();
                                                Log.d("afawefaw", "before dietListJson_ item bottom: " + prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""));


                                                JSONArray allCourses;

                                                // The payload must have the shape
                                                // {"home":{"plans":[...]}}. Any other shape throws a
                                                // JSONException that is caught below, after the body
                                                // has already been stored.
                                                allCourses = new JSONObject(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "")).getJSONObject("home").getJSONArray("plans");


                                                for (int i = 0; i < allCourses.length(); i++) {
                                                    try {
                                                        ArrayList<String> goalsList = new ArrayList<>();
                                                        // Missing keys fall back to "", so a plan with no
                                                        // name still produces an item.
                                                        String title = allCourses.getJSONObject(i).has("name") ? allCourses.getJSONObject(i).getString("name") : "";
                                                        String learnPackageName = allCourses.getJSONObject(i).has("package_name") ? allCourses.getJSONObject(i).getString("package_name") : "";
                                                        String coverImage = allCourses.getJSONObject(i).has("coverImage") ? allCourses.getJSONObject(i).getString("coverImage") : "";
                                                        // Both this value and the description below come
                                                        // from "description"; the adapter receives them in
                                                        // separate constructor positions.
                                                        String eliteCourseId = allCourses.getJSONObject(i).has("description") ? allCourses.getJSONObject(i).getString("description") : "";
                                                        String eliteCourseDescription = allCourses.getJSONObject(i).has("description") ? allCourses.getJSONObject(i).getString("description") : "";
                                                        // The plan's "quote" field becomes the problem
                                                        // description.
                                                        String problemDescription = allCourses.getJSONObject(i).has("quote") ? allCourses.getJSONObject(i).getString("quote") : "";


                                                        if(allCourses.getJSONObject(i).has("goals")){
                                                            JSONArray goals = allCourses.getJSONObject(i).getJSONArray("goals");
                                                            // Goal entries are read in array order and stored as
                                                            // strings; a "goals" value that is not an array
                                                            // throws, and the per-plan catch below handles it.
                                                            for(int j=0;j<goals.length();j++){
                                                                try {
                                                                    goalsList.add(j,goals.getString(j));
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                        // The whole plan object is kept as JSON text so the
                                                        // adapter receives every field, including those not
                                                        // extracted above.
                                                        String planJson = allCourses.getJSONObject(i).toString();

                                                        String tagLine = "";

                                                        try {
                                                            // nextInt(6) yields 0 to 5, and both 0 and 5 map to
                                                            // "trending". Trending therefore gets 2 out of 6
                                                            // chances, one third, and the other four taglines
                                                            // get one sixth each. The tagline is drawn again on
                                                            // every parse, so it can change from one render to
                                                            // the next.
                                                            Random r = new Random();
                                                            int randomTagLine = r.nextInt(6);
                                                            switch (randomTagLine) {
                                                                case 1: {
                                                                    // This path resolves strings through getActivity();
                                                                    // if that throws, the error is logged and the
                                                                    // tagline stays "".
                                                                    tagLine = getActivity().getResources().getString(R.string.featured);
                                                                    break;
                                                                }
                                                                case 2: {
                                                                    tagLine = getActivity().getResources().getString(R.string.our_favorites);
                                                                    break;
                                                                }
                                                                case 3: {
                                                                    tagLine = getActivity().getResources().getString(R.string.try_something_new);
                                                                    break;
                                                                }
                                                                case 4: {
                                                                    tagLine = getActivity().getResources().getString(R.string.newly_added);
                                                                    break;
                                                                }
                                                                case 0:
                                                                case 5: {
                                                                    tagLine = getActivity().getResources().getString(R.string.trending);
                                                                    break;
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            Log.d("grher", "error: " + e.getMessage());
                                                            e.printStackTrace();
                                                        }
                                                        // Each plan has its own try, so a malformed plan is
                                                        // skipped and the remaining plans are still added.
                                                        items.add(new DietPlanItem(title, learnPackageName, coverImage, eliteCourseId, tagLine, eliteCourseDescription, problemDescription, goalsList, planJson));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // Hiding the spinner also tells onFailure that data
                                                // is already on screen.
                                                progressBar.setVisibility(View.GONE);
                                                setupRecyclerView(items);

                                            } else {
                                                // The cache held older content, and that content has
                                                // already been shown. The new body only replaces the
                                                // cache, so it appears at the next cache render.
                                                if (!prefs.getString("currentCourseId", "").equals("")) {
                                                    prefs.edit().putString("dietListJson_" + prefs.getString("currentCourseId", ""), responseData).apply();
                                                } else {
                                                    prefs.edit().putString("dietListJson", responseData).apply();
                                                }

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }


                                }
                            } else {
                                // No course is selected, so this branch works with the shared
                                // "dietListJson" key.
                                if (!responseData.equals("") && !responseData.equals("[]")) {
                                    if (!responseData.equals(prefs.getString("dietListJson", ""))) {
                                        try {

                                            if (prefs.getString("dietListJson", "").equals("")) {
                                                // currentCourseId is read again here. If a course id
                                                // and its cache exist by now, the body goes to the
                                                // per-course key; otherwise it goes to
                                                // "dietListJson".
                                                if (!prefs.getString("currentCourseId", "").equals("") && (!prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals(""))) {
                                                    prefs.edit().putString("dietListJson_" + prefs.getString("currentCourseId", ""), responseData).apply();
                                                } else {
                                                    prefs.edit().putString("dietListJson", responseData).apply();
                                                }


                                                JSONArray allCourses;
                                                // The plans are parsed back from the key the body
                                                // was just written to, so the rendered list matches
                                                // what is now cached.
                                                if (!prefs.getString("currentCourseId", "").equals("")) {
                                                    allCourses = new JSONObject(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "")).getJSONObject("home").getJSONArray("plans");

                                                } else {
                                                    allCourses = new JSONObject(prefs.getString("dietListJson", "")).getJSONObject("home").getJSONArray("plans");
                                                }

                                                // This loop has no per-plan try. A malformed plan
                                                // ends the loop through the JSONException catch
                                                // below, before the spinner is hidden, and items
                                                // added up to that point stay in the list.
                                                for (int i = 0; i < allCourses.length(); i++) {
                                                    ArrayList<String> goalsList = new ArrayList<>();

                                                    String title = allCourses.getJSONObject(i).has("name") ? allCourses.getJSONObject(i).getString("name") : "";
                                                    String learnPackageName = allCourses.getJSONObject(i).has("package_name") ? allCourses.getJSONObject(i).getString("package_name") : "";
                                                    String coverImage = allCourses.getJSONObject(i).has("coverImage") ? allCourses.getJSONObject(i).getString("coverImage") : "";
                                                    String eliteCourseId = allCourses.getJSONObject(i).has("description") ? allCourses.getJSONObject(i).getString("description") : "";
                                                    String eliteCourseDescription = allCourses.getJSONObject(i).has("description") ? allCourses.getJSONObject(i).getString("description") : "";
                                                    String problemDescription = allCourses.getJSONObject(i).has("quote") ? allCourses.getJSONObject(i).getString("quote") : "";


                                                    if(allCourses.getJSONObject(i).has("goals")){
                                                        JSONArray goals = allCourses.getJSONObject(i).getJSONArray("goals");
                                                        for(int j=0;j<goals.length();j++){
                                                            try {
                                                                goalsList.add(j,goals.getString(j));
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }


                                                    String planJson = allCourses.getJSONObject(i).toString();

                                                    String tagLine = "";

                                                    try {
                                                        Random r = new Random();
                                                        int randomTagLine = r.nextInt(6);
                                                        switch (randomTagLine) {
                                                            case 1: {
                                                                // Taglines here are resolved through getContext(); a
                                                                // failure is logged and leaves the tagline as "".
                                                                tagLine = getContext().getResources().getString(R.string.featured);
                                                                break;
                                                            }
                                                            case 2: {
                                                                tagLine = getContext().getResources().getString(R.string.our_favorites);
                                                                break;
                                                            }
                                                            case 3: {
                                                                tagLine = getContext().getResources().getString(R.string.try_something_new);
                                                                break;
                                                            }
                                                            case 4: {
                                                                tagLine = getContext().getResources().getString(R.string.newly_added);
                                                                break;
                                                            }
                                                            case 0:
                                                            case 5: {
                                                                tagLine = getContext().getResources().getString(R.string.trending);
                                                                break;
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    items.add(new DietPlanItem(title, learnPackageName, coverImage, eliteCourseId, tagLine, eliteCourseDescription, problemDescription, goalsList, planJson));
                                                }
                                                // Rendering hides the spinner first, so a later
                                                // onFailure stays silent.
                                                progressBar.setVisibility(View.GONE);
                                                setupRecyclerView(items);

                                            } else {
                                                if (!prefs.getString("currentCourseId", "").equals("")) {
                                                    prefs.edit().putString("dietListJson_" + prefs.getString("currentCourseId", ""), responseData).apply();
                                                } else {
                                                    prefs.edit().putString("dietListJson", responseData).apply();
                                                }

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }


                                }
                            }

                        } catch (Exception e) {
                            // Any other failure in the handler is only logged, which leaves the
                            // screen in its current state.
                            Log.d("artilceitem", "error in async: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        try {
                            // Nothing cached was rendered, so the spinner still turns: offer retry.
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                createErrorDialog(getActivity()).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This runs right after the request is dispatched and usually before the response
            // arrives, so a cached copy is shown first. With no cache nothing renders, and the
            // spinner keeps turning until the response or the failure dialog.
            populateFromCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether an active network exists and is connected. If the lookup itself throws, it
     * returns true, so the fetch is attempted instead of showing the offline dialog.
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
     * Stays null until an ad loads. It reaches the adapter either through the constructor in
     * setupRecyclerView or through setInterstitialAd when the ad arrives after the adapter exists.
     */
    private InterstitialAd interstitialAd;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // prefs must be bound before the calls below, because loadInterstitialAd and loadDietList
        // both read it.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        try {
            Bundle bundle = new Bundle();
            // The analytics event records the language saved under "languageset", defaulting to
            // "en", together with the app's package name.
            bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            bundle.putString("app_id", getActivity().getPackageName());
            FirebaseAnalytics.getInstance(getActivity()).logEvent("CourseFragmentOpened", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        progressBar = view.findViewById(R.id.dietListProgress);
        recyclerView = view.findViewById(R.id.dietListRv);
        try {
            // The activity's appHelper is reused when available. A null value, or a host that is
            // not MainActivity (the cast throws), falls back to a new ApiClient.
            apiClient = ((MainActivity)getActivity()).appHelper;
            if(apiClient == null){
                apiClient = new ApiClient(getActivity(),null,null);
            }
        } catch (Exception e) {
            apiClient = new ApiClient(getActivity(),null,null);
        }

        // The ad load and the list load run independently. Either can finish first, and the ad is
        // wired to the adapter in both orders.
        loadInterstitialAd();
        loadDietList(getActivity());
    }

    /**
     * Stops a second ad request once an ad has arrived. It is reset to false on a load failure, so
     * a later call requests again.
     */
    public boolean adLoaded = false;

    public void loadInterstitialAd() {
        try {
            if (!adLoaded) {
                AdRequest adRequest = new AdRequest.Builder().build();
                String interstitialAdId = getResources().getString(R.string.interstitial_ad_id);
                // The ad unit id comes from a string resource. The callback runs asynchronously
                // after this method returns.
                InterstitialAd.load(getActivity(), interstitialAdId, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("learnads", loadAdError.toString());
                        interstitialAd = null;
                        adLoaded = false;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        // The adapter may not exist yet. In that case setupRecyclerView passes
                        // interstitialAd when it builds the adapter.
                        if (adapter != null) {
                            adapter.setInterstitialAd(ad);
                        }
                        adLoaded = true;
                        Log.i("learnads", "onAdLoaded");
                    }
                });
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Chooses how to show the list. Offline shows the retry dialog; a missing cache fetches. A
     * cache whose stamp differs from today's date writes the stamp and fetches, and a cache
     * stamped today only renders. Example: on a second open on the same day the stamp matches, so
     * populateFromCache runs with no request.
     */
    public void loadDietList(Context context) {
        try {
            if (isNetworkAvailable(context)) {
                // A selected course checks its own cache key, but the daily stamp checked below is
                // shared with the other branch.
                if (!prefs.getString("currentCourseId", "").equals("")) {
                    if (prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {
                        fetchDietList();
                    } else {
                        try {
                            // Cached data is refreshed from the server once per day
                            Date date = Calendar.getInstance().getTime();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                            final String todaysDate = simpleDateFormat.format(date);
                            if (!prefs.getString("courseDataSeed", "").equals(todaysDate)) {
                                prefs.edit().putString("courseDataSeed", todaysDate).apply();
                                fetchDietList();
                            } else {
                                populateFromCache();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // With no course selected, the shared "dietListJson" cache goes through the
                    // same empty check and daily stamp check.
                    if (prefs.getString("dietListJson", "").equals("")) {
                        fetchDietList();
                    } else {
                        try {
                            Date date = Calendar.getInstance().getTime();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                            final String todaysDate = simpleDateFormat.format(date);
                            if (!prefs.getString("courseDataSeed", "").equals(todaysDate)) {
                                prefs.edit().putString("courseDataSeed", todaysDate).apply();
                                fetchDietList();
                            } else {
                                populateFromCache();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            } else {
                // Without a network the dialog's Retry button repeats this decision once the
                // device is connected again.
                createErrorDialog(context).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders whichever cache key the current course id selects. An empty cache only logs, which
     * leaves the spinner visible. Otherwise it parses {"home":{"plans":[...]}}, rebuilds items
     * from scratch, hides the spinner and installs a new adapter. Any parse error is logged and
     * leaves the previous screen in place.
     */
    public void populateFromCache() {
        String cacheKey = prefs.getString("currentCourseId", "").equals("") ? "dietListJson" : "dietListJson_" + prefs.getString("currentCourseId", "");
        if (prefs.getString(cacheKey, "").equals("")) {
            Log.d("dietitem", " empty ");
        } else {
            Log.d("dietitem", " content exists:  " + prefs.getString(cacheKey, ""));
            JSONArray allCourses;
            try {
                if (!prefs.getString("currentCourseId", "").equals("")) {
                    // The per-course key is read again just before parsing; if it is empty by now,
                    // the method returns without touching items or the view.
                    if (!prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {
                        allCourses = new JSONObject(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "")).getJSONObject("home").getJSONArray("plans");
                    } else {
                        return;
                    }
                } else {
                    allCourses = new JSONObject(prefs.getString("dietListJson", "")).getJSONObject("home").getJSONArray("plans");
                }

                // The view is rebuilt on this same fragment when the user comes back from a course.
                items.clear();
                for (int i = 0; i < allCourses.length(); i++) {
                    ArrayList<String> goalsList = new ArrayList<>();

                    String title = allCourses.getJSONObject(i).has("name") ? allCourses.getJSONObject(i).getString("name") : "";
                    String learnPackageName = allCourses.getJSONObject(i).has("package_name") ? allCourses.getJSONObject(i).getString("package_name") : "";
                    String coverImage = allCourses.getJSONObject(i).has("coverImage") ? allCourses.getJSONObject(i).getString("coverImage") : "";
                    String eliteCourseId = allCourses.getJSONObject(i).has("description") ? allCourses.getJSONObject(i).getString("description") : "";
                    String eliteCourseDescription = allCourses.getJSONObject(i).has("description") ? allCourses.getJSONObject(i).getString("description") : "";
                    String problemDescription = allCourses.getJSONObject(i).has("quote") ? allCourses.getJSONObject(i).getString("quote") : "";
                    // Goals are read in order as strings, the same way as in the response path.
                    if(allCourses.getJSONObject(i).has("goals")){
                        JSONArray goals = allCourses.getJSONObject(i).getJSONArray("goals");
                        for(int j=0;j<goals.length();j++){
                            try {
                                goalsList.add(j,goals.getString(j));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    String planJson = allCourses.getJSONObject(i).toString();
                    String tagLine = "";
                    // Only Resources.NotFoundException is handled per plan. Any other exception,
                    // such as one from getContext() while detached, ends the whole render at the
                    // outer catch and leaves the spinner visible.
                    try {
                        Random r = new Random();
                        int randomTagLine = r.nextInt(6);
                        switch (randomTagLine) {
                            case 1: {
                                tagLine = getContext().getResources().getString(R.string.featured);
                                break;
                            }
                            case 2: {
                                tagLine = getContext().getResources().getString(R.string.our_favorites);
                                break;
                            }
                            case 3: {
                                tagLine = getContext().getResources().getString(R.string.try_something_new);
                                break;
                            }
                            case 4: {
                                tagLine = getContext().getResources().getString(R.string.newly_added);
                                break;
                            }
                            case 0:
                            case 5: {
                                tagLine = getContext().getResources().getString(R.string.trending);
                                break;
                            }
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }

                    // items was cleared before this loop, so inserting at index i is the same as
                    // appending in plan order.
                    items.add(i, new DietPlanItem(title, learnPackageName, coverImage, eliteCourseId, tagLine, eliteCourseDescription, problemDescription, goalsList, planJson));
                }
                // The spinner is hidden only after every plan has been parsed, so a partial parse
                // never hides it.
                progressBar.setVisibility(View.GONE);
                setupRecyclerView(items);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Installs a new LinearLayoutManager and a new DietPlanAdapter on every call, replacing any
     * earlier adapter.
     */
    public void setupRecyclerView(ArrayList<DietPlanItem> items) {

        Log.d("afawefaw", "recycler view ");
        // Keeps up to 20 off-screen item views bound, so scrolling back to them does not rebind
        // their data.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives the shared items list, the current interstitialAd (which may still
        // be null), and the index-aligned course name and package name lists (either may be null).
        // It also receives this fragment.
        adapter = new DietPlanAdapter(getActivity(), getActivity(), items, interstitialAd, apiClient, getCourseNames(), getCoursePackageNames(), this);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Only delegates to the superclass; all setup happens in onViewCreated, once the view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }
}
