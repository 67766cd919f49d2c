/*
 * Shows a bundled local HTML page in a WebView, together with a floating assistant image and a
 * voice button. onViewCreated colours the status bar, sets the assistant's visibility from the
 * "showAssistant" preference, wires both buttons, then calls loadContentIfConnected last. When
 * online, setupWebView builds the page URL from the API client's query, night mode and a cache
 * mode, then loads it and fetches a JSON list to store a random category. When offline, a
 * non-cancelable dialog offers Retry or returns to a home destination. The prefs and
 * assistantImageView fields set in onViewCreated are read later by the WebView scroll listener.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import cz.msebera.android.httpclient.Header;

import focus.pomodoro.timer.technique.R;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import app.resources.ApiClient;
import webclient.ContentWebViewClient;

public class BabyLed extends Fragment {
    WebView webView;
    /**
     * Only a starting value: setupWebView rebuilds it from the same asset path plus the API
     * client's query string and an optional dark flag.
     */
    String homeUrl = "file:///android_asset/babyled/index.html";
    ContentWebViewClient webViewClient;
    /**
     * Taken from the hosting MainActivity or created anew in setupWebView; fetchRandomCategory
     * dereferences it, so it is only usable after setupWebView has assigned it.
     */
    ApiClient apiClient;
    ImageView assistantImageView;
    /**
     * Null until onViewCreated opens the shared preferences file named after the package; the
     * scroll listener and ContentWebViewClient rely on it being set by then.
     */
    SharedPreferences prefs=null;
    public FloatingActionButton voiceFab;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The inflated layout must contain assistantImageView, main_fab_voice and newHome_webView,
     * because onViewCreated and setupWebView look these ids up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_home, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Sends an asynchronous GET to url. On success it parses the body as a JSON array, picks one
     * element at random and stores that element's "category" string under "randomCategory".
     */
    void fetchRandomCategory(String url) {

        try {
            apiClient.getHttpClient().get(getContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                        // Decodes the bytes with the platform default charset before JSON parsing;
                        // a body that is not a JSON array throws here and the outer catch leaves
                        // the stored value untouched.
                        String data = new String(responseBody);
                        JSONArray keywordInfo = new JSONArray(data);


                        JSONObject entry = null;
                        try {
                            int length = keywordInfo.length();
                            Random rand = new Random();
                            // nextInt(length) returns 0..length-1, e.g. 0..4 for five entries;
                            // with an empty array it throws, and the fallback below then fails on
                            // index 0 as well, so nothing is stored.
                            int randomIndex = rand.nextInt(length);
                             entry = keywordInfo.getJSONObject(randomIndex);

                            prefs.edit().putString("randomCategory",entry.getString("category")).apply();

                        } catch (Exception e) {
                            // Fallback when the random pick fails, for example when the chosen
                            // entry has no "category" key: the first element's category is stored
                            // instead.
                            entry = keywordInfo.getJSONObject(0);
                            prefs.edit().putString("randomCategory",entry.getString("category")).apply();
                            e.printStackTrace();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Reports connected only when an active network exists and says it is connected, so a null
     * active network counts as offline.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }catch (Exception e){
            e.printStackTrace();
            // When the check itself throws, the caller proceeds as if online rather than showing
            // the no-connection dialog.
            return true;
        }
    }

    /**
     * When online, opens OnBoardingMainActivity with the "fromCardView" extra set to
     * "fromRemyAssistant". When offline, it shows the dialog whose Retry repeats that same launch.
     */
    public void openAssistant (final Context context){
        try {
            if (isNetworkAvailable(context)) {
                //internet connected

                try {
                    Intent myIntent = new Intent(getActivity(), OnBoardingMainActivity.class);
                    myIntent.putExtra("fromCardView", "fromRemyAssistant");

                    startActivity(myIntent);

                }catch (Exception e){
                    e.printStackTrace();
                }


            } else {
                // createNoConnectionDialog returns null when building fails; show() would then
                // throw, and the surrounding catch absorbs it.
                createNoConnectionDialog(context).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lets the window draw the system bar background so that setStatusBarColor takes effect.
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);

        prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        assistantImageView = view.findViewById(R.id.assistantImageView);
        try {
            // With the default false, the assistant stays hidden until the preference has been set
            // to true.
            if(prefs.getBoolean("showAssistant",false)){
                assistantImageView.setVisibility(View.VISIBLE);
            }else {
                assistantImageView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        assistantImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    openAssistant(getActivity());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });



        try {
            voiceFab = view.findViewById(R.id.main_fab_voice);
            // The voice button is hidden for any package name containing "kids" and for the one
            // exact name listed. A package such as "a.kids.b" hides it, while other names show it.
            if (getActivity().getPackageName().contains("kids") || getActivity().getPackageName().equals("baby.led.weaning.cookbook")) {

                voiceFab.hide();
            } else {
                voiceFab.show();
            }
            // The listener is attached whatever the visibility; it opens SecondMainActivity with
            // the "searchFragment" flag set to true.
            voiceFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{

                        Intent myIntent = new Intent(getActivity(), SecondMainActivity.class);
                        myIntent.putExtra("searchFragment", true);
                        getActivity().startActivity(myIntent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Must run after prefs and assistantImageView are assigned above, because setupWebView's
        // scroll listener reads both fields.
        loadContentIfConnected(getContext(),view);                     // check internet

    }

    /**
     * Builds a dialog that back presses and outside touches cannot dismiss. Retry re-checks the
     * network and either starts onboarding or shows a fresh copy of this dialog, so it repeats
     * until the device is connected or the user cancels. Returns null if building throws.
     */
    private AlertDialog createNoConnectionDialog(final Context context) {
        AlertDialog noConnectionDialog = null;

        try {
            noConnectionDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            try{

                                if(isNetworkAvailable(context)){         //Retry logic

                                    //internet connected
                                    try {
                                        Intent myIntent = new Intent(getActivity(), OnBoardingMainActivity.class);
                                        myIntent.putExtra("fromCardView", "fromRemyAssistant");

                                        startActivity(myIntent);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }else {
                                    createNoConnectionDialog(context).show();
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dialog.dismiss();  //cancel logic

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return noConnectionDialog;
    }

    /**
     * Same non-cancelable dialog as createNoConnectionDialog, but Retry loads the page into the
     * given view through setupWebView, and Cancel leaves this screen.
     */
    private AlertDialog createNoConnectionDialogWithView(final Context context, final View view) {
        AlertDialog noConnectionDialog = null;

        try {
            noConnectionDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            try{

                                if(isNetworkAvailable(context)){         //Retry logic

                                    setupWebView(view);

                                }else {
                                    // Each failed retry builds a new dialog; the one just clicked
                                    // has already been closed by its button.
                                    createNoConnectionDialogWithView(context, view).show();
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try{

                                dialog.dismiss();  //cancel logic
                                try {            //go back to home if no connection
                                    ((MainActivity)getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);
                                    BottomNavigationView navView = ((MainActivity)getActivity()).findViewById(R.id.nav_view_keto);
                                    // Selecting the same id in the bottom navigation keeps the
                                    // highlighted tab in step with the destination just navigated
                                    // to.
                                    navView.setSelectedItemId(R.id.newTrackHomeFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return noConnectionDialog;
    }

    /**
     * Entry point from onViewCreated: loads the page when online, or otherwise opens the dialog
     * whose Retry calls setupWebView on the same view.
     */
    public void loadContentIfConnected(final Context context, final View view) {
        try {
            if (isNetworkAvailable(context)) {
                //internet connected
                setupWebView(view);

            } else {
                createNoConnectionDialogWithView(context, view).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Wires the scroll listener, resolves the API client, builds homeUrl, and configures and loads
     * the WebView. It then starts the random category request and finally logs an analytics event.
     */
    private void setupWebView(View view) {
        try {
            webView = view.findViewById(R.id.newHome_webView);

            try {
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // scrolling toward the bottom hides the assistant button
                        if (scrollY > oldScrollY) {
                            try {
                                if (assistantImageView.getVisibility() == View.VISIBLE) {
                                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                    // The slide-out animation is started before the view is set to
                                    // GONE, so the exit is still drawn.
                                    assistantImageView.startAnimation(animation);
                                    try {
                                        assistantImageView.setVisibility(View.GONE);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        // scrolling back up shows it again if it is enabled
                        if (scrollY < oldScrollY) {
                            Log.d("webscroll", "down");
                            try {
                                // The assistant reappears on upward scrolling only while the
                                // preference is true, so a disabled assistant stays hidden; no
                                // animation is played on the way back.
                                if(prefs.getBoolean("showAssistant",false)){
                                    assistantImageView.setVisibility(View.VISIBLE);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // Uses MainActivity's appHelper when the host is a MainActivity and the field is
                // set; a null field or a failed cast both lead to a new ApiClient.
                apiClient = ((MainActivity) getActivity()).appHelper;
                if (apiClient == null)
                    apiClient = new ApiClient(getActivity(), null, null);
            } catch (Exception e) {
                apiClient = new ApiClient(getActivity(), null, null);
            }
            homeUrl = "file:///android_asset/babyled/index.html" + apiClient.getUrlQuery(getActivity());

            try {
                int uiMode = getResources().getConfiguration().uiMode;
                // Masks uiMode down to its night bits; only UI_MODE_NIGHT_YES appends the "&dark"
                // parameter, while NIGHT_NO and NIGHT_UNDEFINED leave the URL unchanged.
                if ((uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
                        Configuration.UI_MODE_NIGHT_YES) {
                    homeUrl += "&dark";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Built from the same prefs field read in onViewCreated, which is why this method must
            // not run before it.
            webViewClient = new ContentWebViewClient(getActivity(), getActivity(), prefs);

            WebSettings webSettings = webView.getSettings();

            try {
                // Both settings are applied before loadUrl further down, so the first page load
                // already runs with them.
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Only one opening per raised loadFromNetwork flag uses LOAD_DEFAULT. A host that is not
            // MainActivity hits the catch and gets the cache-first mode.
            try {
                if (((MainActivity) getActivity()).loadFromNetwork) {
                    // load data
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    // reset the flag so the next opening uses the cache
                    ((MainActivity) getActivity()).loadFromNetwork = false;
                } else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            } catch (Exception e) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }

            Log.d("newhomeopen", "url: " + homeUrl);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(homeUrl);
            webView.setWebViewClient(webViewClient);

            // Fetch URL is the homeurl string resource followed by "?versionCode=", the client's
            // version code and its extra query, so the resource must not already carry a query
            // string.
            fetchRandomCategory(getString(R.string.homeurl) + "?versionCode=" + ApiClient.versionCode + apiClient.getExtraQuery(getActivity()));

        }catch (Exception e){
            e.printStackTrace();
        }

        // Kept in its own try so the "newHomeopened" event is still logged even when the WebView
        // setup above threw.
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            // A local prefs that shadows the field but opens the same package-named file;
            // "languageset" falls back to "en" when it has never been stored.
            SharedPreferences prefs = getActivity().getSharedPreferences(
                    getActivity().getPackageName(), Context.MODE_PRIVATE);
            Bundle bundle = new Bundle();
            bundle.putString("language", prefs.getString("languageset","en"));
            firebaseAnalytics.logEvent("newHomeopened", bundle);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

}
