/*
 * Shows app groups, each with its apps, in a RecyclerView backed by a GroupingAdapter. On view
 * creation it first renders any JSON cached in preferences under "groupingDatas", then fetches
 * fresh JSON from a remote endpoint. The response is parsed only when no cache existed, but it is
 * always stored, so a later visit renders the data fetched on the visit before. parseGroupings
 * turns the JSON into AppGroup and GroupedApp objects. It hands them to the adapter together with
 * the title and index lists that the adapter shares with this fragment.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ApiClient;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import focus.pomodoro.timer.technique.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import groupings.AppGroup;
import groupings.GroupedApp;
import groupings.GroupingAdapter;

public class GroupingFragment extends Fragment {
    ApiClient dataManager;
    /**
     * These are the same list objects given to the adapter's constructor. They are created fresh
     * in onViewCreated, and parseGroupings appends one entry to each per group.
     */
    ArrayList<String> groupingTitles;
    ArrayList<Integer> groupingIndexes;
    RecyclerView recyclerView;
    SharedPreferences prefs = null;
    GroupingAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grouping, container, false);
    }

    /**
     * Expects {"home":{"groups":[...]}}, where each group may carry id, name, shortDescription,
     * imageUrl and an apps array. Each app may carry id, name, packageName, frontImageUrl,
     * backImageUrl and color. A missing key becomes an empty string and a missing apps array
     * becomes an empty list. A missing home or groups key skips setGroups entirely.
     */
    public void parseGroupings(String groupingsJson) {
        try {
            // A parse error anywhere is only logged by the catch, and setGroups is then not
            // reached.
            if (!groupingsJson.equals("")) {
                JSONObject jsonobject = new JSONObject(groupingsJson);
                if (jsonobject.has("home")){
                    JSONObject home = jsonobject.getJSONObject("home");
                    if (home.has("groups")){
                        JSONArray groupsJsonArray=home.getJSONArray("groups");
                        ArrayList<AppGroup> groups = new ArrayList<AppGroup>();
                        ArrayList<GroupedApp> apps =null;

                        for (int i=0;i<groupsJsonArray.length();i++){
                            // Each group adds the fixed title "groupings" and its own position.
                            // Three groups therefore give three "groupings" titles and the indexes
                            // 0, 1, 2.
                            groupingTitles.add("groupings");
                            groupingIndexes.add(i);
                            String id = "";
                            if (groupsJsonArray.getJSONObject(i).has("id")) {
                                id = groupsJsonArray.getJSONObject(i).getString("id");
                            }
                            String name = "";
                            if (groupsJsonArray.getJSONObject(i).has("name")) {
                                name = groupsJsonArray.getJSONObject(i).getString("name");
                            }
                            String shortDescription = "";
                            if (groupsJsonArray.getJSONObject(i).has("shortDescription")) {
                                shortDescription = groupsJsonArray.getJSONObject(i).getString("shortDescription");
                            }
                            String imageUrl="";
                            if (groupsJsonArray.getJSONObject(i).has("imageUrl")) {
                                imageUrl = groupsJsonArray.getJSONObject(i).getString("imageUrl");
                            }
                            // A fresh list per group, so apps never carry over from one group to
                            // the next.
                            apps = new ArrayList<GroupedApp>();
                            if (groupsJsonArray.getJSONObject(i).has("apps")){
                                JSONArray appsJsonArray = groupsJsonArray.getJSONObject(i).getJSONArray("apps");
                                for (int j=0;j<appsJsonArray.length();j++){
                                    String appid = "";
                                    if (appsJsonArray.getJSONObject(j).has("id")) {
                                        appid = appsJsonArray.getJSONObject(j).getString("id");
                                    }
                                    String appname = "";
                                    if (appsJsonArray.getJSONObject(j).has("name")) {
                                        appname = appsJsonArray.getJSONObject(j).getString("name");
                                    }
                                    String packageName = "";
                                    if (appsJsonArray.getJSONObject(j).has("packageName")) {
                                        packageName = appsJsonArray.getJSONObject(j).getString("packageName");
                                    }
                                    String frontImageUrl="";
                                    if (appsJsonArray.getJSONObject(j).has("frontImageUrl")) {
                                        frontImageUrl = appsJsonArray.getJSONObject(j).getString("frontImageUrl");
                                    }
                                    String backImageUrl="";
                                    if (appsJsonArray.getJSONObject(j).has("backImageUrl")) {
                                        backImageUrl = appsJsonArray.getJSONObject(j).getString("backImageUrl");
                                    }
                                    String appColor="";
                                    if (appsJsonArray.getJSONObject(j).has("color")) {
                                        appColor = appsJsonArray.getJSONObject(j).getString("color");
                                    }
                                    // Inserting at j is the same as appending, because j always
                                    // equals the list's current size. The order therefore follows
                                    // the JSON array, and the same holds for groups at i.
                                    apps.add(j,new GroupedApp(appid,appname,packageName,frontImageUrl,backImageUrl,appColor));
                                }
                            }
                            groups.add(i,new AppGroup(id,name,shortDescription,imageUrl,apps));
                        }
                        // Called once per successful parse with the complete group list and the
                        // fragment's own shared title and index lists.
                        adapter.setGroups(groups,groupingTitles, groupingIndexes);
                    }

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void fetchGroupings() {
        try {
            String groupingURL = "https://groupings.example/apps-grouping-console/get-apps-api.php";
            // The helper's query string is appended as it is, right after the .php path, with no
            // separator added here.
            groupingURL += dataManager.getQueryString(getActivity());
            // The request runs asynchronously, and the handler fires later. It relies on prefs,
            // which onViewCreated assigns before calling this method.
            dataManager.getHttpClient().get(groupingURL, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // Decodes the body with the platform default charset.
                        String json = new String(response);
                        // The cache is read before it is overwritten. Only a first run, with
                        // nothing on screen yet, renders the fresh JSON now. Otherwise the cached
                        // copy already shown stays until the next visit.
                        if (((prefs.getString("groupingDatas", "")).equals(""))) {
                            parseGroupings(json);
                        }
                        // The response is stored whether or not it was parsed, and whether or not
                        // it parses. An empty body leaves the cache empty, so the next response is
                        // parsed straight away.
                        prefs.edit().putString("groupingDatas", json).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            dataManager = ((MainActivity) getActivity()).appHelper;
            if (dataManager == null) {
                dataManager = new ApiClient(getActivity(), null, null);

            }
        } catch (Exception e) {
            dataManager = new ApiClient(getActivity(), null, null);

        }
        // prefs must be assigned before the cache read and the fetch below, and before any network
        // callback arrives.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        // The screen size in pixels, taken from the default display, is handed to the adapter.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        // New lists on each view creation, so a recreated view never inherits entries. The adapter
        // is built after them so that it holds these exact lists.
        groupingTitles = new ArrayList<>();
        groupingIndexes = new ArrayList<>();
        try {
            recyclerView = view.findViewById(R.id.groupingRecyclerView);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager lim = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(lim);
            adapter=new GroupingAdapter(getActivity(), getActivity(), dataManager,groupingTitles,groupingIndexes,screenWidth,screenHeight);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Cached data renders first, synchronously, and the fetch follows in either case.
            if (!prefs.getString("groupingDatas", "").equals("")) {
                parseGroupings(prefs.getString("groupingDatas", ""));
            }
            fetchGroupings();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
