/*
 * Shows a locally bundled HTML home page in a WebView and records one randomly chosen aerobic
 * category in preferences. onViewCreated colours the status bar and calls loadWhenOnline. That
 * method runs loadHome when a network is reported, and otherwise opens a blocking dialog whose
 * Retry button loops back through the same check. loadHome builds the page URL from the asset
 * path, the ApiClient query string, an app name and, in night mode, a dark flag. It then
 * configures and loads the WebView, starts fetchCategories and logs an analytics event. The
 * webView, webClient, contentApi and prefs fields are filled in by loadHome and replaced on each
 * reload.
 */
package com.ixnonor.crafts.fragment.aerobic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.resources.ApiClient;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import focus.pomodoro.timer.technique.R;

import java.util.Random;

import org.json.JSONArray;

import webview.HomeWebViewClient;

public class AerobicsFragment extends Fragment {

    /**
     * Looked up again on every loadHome call, so it points at the view inside the rootView passed
     * most recently.
     */
    WebView webView;
    HomeWebViewClient webClient;
    /**
     * Assigned by loadHome before fetchCategories runs. fetchCategories calls getHttpClient on it,
     * so it must not be called before loadHome.
     */
    ApiClient contentApi;
    //new layout base url
    String baseUrl = "file:///android_asset/onboarding/newhome.html";
    SharedPreferences prefs = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.fragment_aerobic, container, false);
        return v;
    }

    public AerobicsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
    }




    //reloading the page
    static void reloadPage(AerobicsFragment fragment, View rootView){
        fragment.loadHome(rootView);
    }

    static AlertDialog showNoConnectionDialog(AerobicsFragment fragment, Context context, View rootView) {
        return fragment.buildNoConnectionDialog(context, rootView);
    }


    /**
     * Builds a dialog that cannot be cancelled, so the user must pick Retry or Cancel. Retry
     * checks connectivity again: if online it reloads the page, otherwise it builds and shows a
     * fresh dialog, so the loop lasts until the network returns or the user cancels. Cancel casts
     * the context to an Activity and finishes it, closing the whole screen. If building throws,
     * null is returned, and callers call show() inside their own try blocks.
     */
    private AlertDialog buildNoConnectionDialog(Context context, View rootView) {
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
                                if (isNetworkAvailable(context)) {
                                    reloadPage(AerobicsFragment.this, rootView);
                                } else {
                                    showNoConnectionDialog(AerobicsFragment.this, context, rootView).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                ((Activity) context).finish();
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


    /**
     * Every step that can throw sits in one try, so a failure part way through skips the rest,
     * including the category fetch. The analytics block has its own try and still runs.
     */
    private void loadHome(final View rootView) {
        try {
            //get reference to the webview from
            webView = rootView.findViewById(R.id.newHome_webView);
            try{
                // When the host is AerobicActivity, this cast throws, and the catch gives the
                // fragment its own ApiClient. A MainActivity host lends its appHelper unless that
                // field is null.
                contentApi = ((MainActivity)getActivity()).appHelper;
                if(contentApi == null)
                    contentApi = new ApiClient(getActivity(), null, null);
            }catch (Exception e){
                contentApi = new ApiClient(getActivity(), null, null);
            }
            String pageUrl = baseUrl + contentApi.buildQueryString(getActivity());

            pageUrl = pageUrl+"&appname=aerobics.workout.weightloss";

            try {
                // uiMode also holds the UI type bits, so masking with UI_MODE_NIGHT_MASK keeps
                // only the night setting before the comparison.
                int nightModeFlags =
                        getResources().getConfiguration().uiMode
                                & Configuration.UI_MODE_NIGHT_MASK;
                //if in dark mode, add dark to the page url
                if(nightModeFlags == Configuration.UI_MODE_NIGHT_YES){
                    pageUrl = pageUrl+"&dark";
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            //create an instance of homeWebviewClient
            prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);

            webClient = new HomeWebViewClient(getActivity(), getActivity(), prefs);

            //get the settings
            WebSettings settings = webView.getSettings();
            //enable dom storage
            try{
                // Both settings are applied before loadUrl, so the first load of the page already
                // has scripts and DOM storage available.
                settings.setDomStorageEnabled(true);
                //enable js
                settings.setJavaScriptEnabled(true);
            }catch(Exception e){e.printStackTrace();}

            //when the activity flag is set, load from the network once; otherwise prefer the cache
            try{
                // loadFromNetwork works as a one-shot flag. The first load after it is set uses the
                // network, and clearing it makes later loads prefer the cache. A host that fails
                // the cast lands in the catch and also gets cache-first loading.
                if(((MainActivity)getActivity()).loadFromNetwork){
                    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity)getActivity()).loadFromNetwork = false;
                }else{
                    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            }catch(Exception e){
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }

            Log.d("newhomeopen", "url: " + pageUrl);
            settings.setAllowContentAccess(true);
            //load url into the webview
            webView.loadUrl(pageUrl);
            //set the web view client
            webView.setWebViewClient(webClient);

            // The category request is asynchronous and runs separately from the page load. Its
            // result goes only into preferences, not into the WebView.
            fetchCategories("https://api.example/videos_api/cdn/"+"aerobics.workout.weightloss?versionCode="+ApiClient.versionCode + contentApi.buildVersionSuffix(getActivity()));
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            Bundle bundle = new Bundle();
            // The event carries the stored language setting, defaulting to "en" when none has been
            // saved.
            bundle.putString("language",getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset","en"));
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.logEvent("newHomeopened", bundle);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetch categories from API.
     */
    void fetchCategories(String categoryUrl){
        try{
            contentApi.getHttpClient().get(getContext(), categoryUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                        String content = new String(response);
                        JSONArray json = new JSONArray(content);
                        try{
                            int totalYears = json.length();
                            Random rand = new Random();
                            int randomIndex = rand.nextInt(totalYears);
                            // apply() writes in the background, so a reader elsewhere may briefly
                            // still see the previous category.
                            prefs.edit().putString("randomAerobicCategory", json.getJSONObject(randomIndex).getString("category")).apply();
                        }catch(Exception e){
                            //if any exception occurs, just add the first category to prefs
                            prefs.edit().putString("randomAerobicCategory", json.getJSONObject(0).getString("category")).apply();
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable t) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. If the check
     * itself throws, it returns true, so a page load is attempted rather than the offline dialog
     * being shown.
     */
    public boolean isNetworkAvailable(Context context) {
        try{
            ConnectivityManager cm =
                    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();
            return isConnected;
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Only entry point used by the fragment lifecycle. Reloads from the dialog go straight to
     * loadHome after their own connectivity check.
     */
    public void loadWhenOnline(Context context, View rootView){
        try{
            if(isNetworkAvailable(context)){
                //if network is available load the page
                loadHome(rootView);
            }else{
                //if network is not available show a dialog telling the network is not available
                AlertDialog alert = buildNoConnectionDialog(context, rootView);
                // If buildNoConnectionDialog returned null, this call throws and the catch below
                // absorbs it, so no dialog appears.
                alert.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //set the window status bar color..
        Window window = getActivity().getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // this flag is set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);

        //load the Url when on line, else show a msg
        loadWhenOnline(getContext(), view);
    }



}
