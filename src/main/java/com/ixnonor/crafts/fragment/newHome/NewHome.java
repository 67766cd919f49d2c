/*
 * Home screen fragment that shows a bundled HTML page in a WebView when the device is online. The
 * page URL gets query parameters from ApiClient, plus a dark flag in night mode and any stored
 * plan preference. In the background it fetches a remote JSON list and saves one random category
 * name to shared preferences. When offline, a non-cancelable dialog offers a retry that rebuilds
 * the WebView, or a cancel that switches tabs. Scrolling down hides the search button and the
 * assistant image, and scrolling up restores them. onViewCreated must set prefs and the views
 * before initWebView runs, because the setup and the scroll listener read them.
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
import androidx.navigation.NavController;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import app.resources.ApiClient;
import webview.HomeWebViewClient;

import cz.msebera.android.httpclient.Header;

import focus.pomodoro.timer.technique.R;

import java.util.Random;

import org.json.JSONArray;

public class NewHome extends Fragment{

    /**
     * Supplies the HTTP client and URL query strings. It is assigned only in initWebView, so
     * fetchRandomCategory works only after that assignment.
     */
    ApiClient urlHelper;
    /**
     * initWebView rebuilds this from the bare asset path on each run, so suffixes do not pile up
     * when the retry dialog calls it again.
     */
    String homeUrl = "file:///android_asset/onboarding/newhome.html";
    WebView webView;
    HomeWebViewClient webViewClient;
    /**
     * Stays null until onViewCreated finds it, which is why the scroll listener null-checks it.
     */
    public FloatingActionButton voiceFab;

    /**
     * The app-wide preferences file named after the package; null until onViewCreated assigns it.
     */
    SharedPreferences prefs = null;

    /**
     * Its visibility follows the boolean preference "showAssistant", both at creation and when
     * scrolling back up.
     */
    ImageView assistantImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_home, container, false);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends an asynchronous GET to url. On success it parses the body as a JSON array of objects
     * that each carry a "category" string, and stores one of them under "randomCategory".
     */
    void fetchRandomCategory(String url) {


        try {

            AsyncHttpClient client = urlHelper.getHttpClient();
            client.get(getContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headerArray, byte[] response) {

                    try {
                        // This runs later on the response thread, so the fragment may be detached
                        // by then; a null activity throws here and the outer catch swallows it.
                        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE);
                        // The bytes are decoded with the platform default charset.
                        String responseString = new String(response);
                        JSONArray jsonArray = new JSONArray(responseString);
                        String category = "";
                        try {
                            int numberOfCategories = jsonArray.length();
                            // Generate a random index between 0 and numberOfCategories - 1
                            Random random = new Random();
                            // For a four-element array the index is 0 to 3. An empty array makes
                            // nextInt throw, which sends control to the fallback below.
                            int randomNumber = random.nextInt(numberOfCategories);
                            // Retrieve the random category from the array
                            category = jsonArray.getJSONObject(randomNumber).getString("category");
                            prefs.edit().putString("randomCategory",category).apply();

                        }catch (Exception e){
                            // Falls back to the first element. For an empty array this also
                            // throws, the outer catch handles it, and the previously stored
                            // category is left in place.
                            category = jsonArray.getJSONObject(0).getString("category");
                            prefs.edit().putString("randomCategory",category).apply();
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Network and HTTP errors are ignored, so any earlier "randomCategory" value stays
                // as it was.
                @Override
                public void onFailure(int statusCode, Header[] headerArray, byte[] errorResponse, Throwable e) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports whether there is an active, connected network.
     */
    public boolean isNetworkAvailable(Context contextt) {
        try {
            ConnectivityManager cm = (ConnectivityManager) contextt.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached only when the lookup throws; callers then behave as if the device were online.
        return true;
    }

    /**
     * Online, it opens the onboarding activity with the same "fromCardView" extra that the retry
     * dialog's retry button sends. Offline, it shows the retry dialog instead.
     */
    public void onAssistantClicked(Context context){
       try{

           if(isNetworkAvailable(context)){
               try{
                   Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                   intent.putExtra("fromCardView","fromRemyAssistant");
                   startActivity(intent);
               }catch (Exception e){
                   e.printStackTrace();
               }

           }else{
               createRetryDialog(context).show();
           }

       }catch (Exception e)
       {
           e.printStackTrace();
       }

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Window window = getActivity().getWindow();
        // setStatusBarColor takes effect only while the window draws the system bar backgrounds,
        // so this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);

        // Assigned before loadWebContent at the end of this method, because initWebView and the
        // scroll listener read prefs.
        prefs = getContext().getSharedPreferences(getContext().getPackageName(),Context.MODE_PRIVATE);
        assistantImage = view.findViewById(R.id.assistantImageView);

        try {
            // The default is false, so the assistant stays hidden until the preference is set.
            boolean showAssist = prefs.getBoolean("showAssistant",false);

            if(showAssist){
                assistantImage.setVisibility(View.VISIBLE);
            }else{
                assistantImage.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        assistantImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Passes the activity rather than the application context, because the retry
                    // dialog is built from this context.
                    onAssistantClicked(getActivity());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


            try{
                voiceFab = view.findViewById(R.id.main_fab_voice);
                // Builds whose package name contains "kids" hide the search button; all others
                // show it.
                if(getActivity().getPackageName().contains("kids")){
                    voiceFab.hide();
                }
                else{
                    voiceFab.show();
                }

                voiceFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Logs the click with the chosen language (default "en") and the package
                        // id. It has its own try, so a logging failure does not block the
                        // navigation below.
                        try {
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                            Bundle bundle = new Bundle();
                            SharedPreferences langprefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                            bundle.putString("language", langprefs.getString("languageset", "en"));
                            bundle.putString("app_id", getContext().getPackageName());
                            firebaseAnalytics.logEvent("searchButtonClickHome", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            Intent searchIntent = new Intent(getActivity(), SecondMainActivity.class);
                            // The searchFragment extra asks SecondMainActivity to open on search.
                            searchIntent.putExtra("searchFragment", true);
                            getActivity().startActivity(searchIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }


        // Runs last so that prefs, assistantImage and voiceFab are all set before the scroll
        // listener can use them.
        loadWebContent(getContext(),view);

    }

    /**
     * Builds the WebView only when online; otherwise it shows a dialog whose retry comes back into
     * initWebView.
     */
    public void loadWebContent(Context context,View view){
        try {
            if(isNetworkAvailable(context)){
                initWebView(view);
            }else{
                createNoConnectionDialog(context,view).show();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Attaches the scroll listener, resolves urlHelper, builds the URL, configures settings and
     * cache mode, loads the page, then starts the category fetch. urlHelper must be resolved
     * before buildUrl and fetchRandomCategory use it.
     */
    private void initWebView(View view) {
        try {

            webView = view.findViewById(R.id.newHome_webView);


            try {
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                        // A rising scrollY means the content is moving toward its end, so the
                        // floating controls get out of the way.
                        if (scrollY > oldScrollY) {
                            // User scrolled down
                            Log.d("webscroll","up");
                            try{
                                if(voiceFab!=null){
                                    voiceFab.hide();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            try{

                                // The visibility check keeps repeated scroll events from
                                // restarting the exit animation on an image that is already gone.
                                if(assistantImage.getVisibility()== View.VISIBLE){
                                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                    assistantImage.startAnimation(animation);
                                    try {
                                        assistantImage.setVisibility(View.GONE);
                                    }catch (Exception e){e.printStackTrace();}
                                }
                            }catch (Exception e){e.printStackTrace();}


                        } else if (scrollY < oldScrollY) {
                            // User scrolled up
                            Log.d("webscroll","down");

                            try {
                                if(voiceFab!=null){
                                    voiceFab.show();
                                }
                            }catch (Exception e){e.printStackTrace();}

                            try {
                                // Restores the image only while the preference still allows it, so
                                // scrolling never reveals an assistant that is turned off.
                                if(prefs.getBoolean("showAssistant",false)){
                                    assistantImage.setVisibility(View.VISIBLE);
                                }
                            }catch (Exception e){
                                e.printStackTrace();}

                        }
                    }
                });
            }catch (Exception e){e.printStackTrace();}

            try {
                // When the host is not a MainActivity, the cast throws and the catch builds its
                // own ApiClient. A null appHelper gets the same fallback.
                MainActivity mainActivity = (MainActivity) getActivity();

                if (mainActivity.appHelper == null) {
                    urlHelper = new ApiClient(getActivity(), null, null);
                } else {
                    urlHelper = mainActivity.appHelper;
                }
            } catch (Exception e) {
                urlHelper = new ApiClient(getActivity(), null, null);
            }

            // buildUrl's result is appended directly after the asset path; the "&dark" and
            // "&prefs=" suffixes added later rely on that query string.
            homeUrl = "file:///android_asset/onboarding/newhome.html" + urlHelper.buildUrl(getActivity());


            try {
                // Masking uiMode isolates the night bits from the other UI mode flags.
                if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    // activity is in night mode
                    homeUrl = homeUrl + "&dark";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            webViewClient = new HomeWebViewClient(getActivity(), this.getActivity(),prefs);

            WebSettings webSettings = webView.getSettings();
            try {
                // Both are switched on before loadUrl, so the first page load already runs with
                // JavaScript and DOM storage.
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                MainActivity mainActivity = (MainActivity) getActivity();
                // The loadFromNetwork flag is used once. The load that sees it true goes to the network
                // by default and then clears it, and later loads prefer the cache. A
                // non-MainActivity host always gets cache-first.
                if (mainActivity.loadFromNetwork) {

                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity) getActivity()).loadFromNetwork = false;
                } else {
                    // Cache-first: a cached copy is served even if it is stale, and the network is
                    // used only when nothing is cached.
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            } catch (Exception e) {
                // Reached when the host is not a MainActivity, which always gets cache-first.
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }

            // A blank or whitespace-only plan adds nothing; otherwise the stored value is appended
            // as it is.
            if (!prefs.getString("prefsPlan", "").trim().equals("")) {
                homeUrl += "&prefs=" + prefs.getString("prefsPlan", "");
            }

            Log.d("newhomeopen", "url: " + homeUrl);

            webSettings.setAllowContentAccess(true);

            webView.loadUrl(homeUrl);
            webView.setWebViewClient(webViewClient);

            // The fetch URL is the homeurl string resource followed by "?versionCode=" and the
            // ApiClient's query parameters.
            String randomCategoryURL = getString(R.string.homeurl)+"?versionCode="+ApiClient.versionCode+urlHelper.getQueryParams(getActivity());
            fetchRandomCategory(randomCategoryURL);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sits outside the setup try, so the open event is logged even if WebView setup failed
        // partway through.
        try{
            Bundle bundle = new Bundle();

            String language = getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en");
            bundle.putString("language",language);

            FirebaseAnalytics.getInstance(getActivity()).logEvent("newHomeopened",bundle);

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Non-cancelable, so the user must choose a button. Retry checks connectivity again and either
     * builds the WebView or shows a brand-new copy of this dialog. Cancel switches to
     * newTrackHomeFragment through MainActivity's navController.
     */
    private AlertDialog createNoConnectionDialog(Context context, View view) {

        AlertDialog myDialog = null;

        try{
            myDialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))

                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    initWebView(view);
                                } else {
                                    createNoConnectionDialog(context, view).show();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })

                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dialog.dismiss();

                                try {
                                    NavController controller = ((MainActivity) getActivity()).navController;

                                    controller.navigate(R.id.newTrackHomeFragment, null);
                                    BottomNavigationView bottomNavigationView = ((MainActivity) getActivity()).findViewById(R.id.nav_view_keto);
                                    // Keeps the bottom navigation highlight in step with the
                                    // destination chosen in code.
                                    bottomNavigationView.setSelectedItemId(R.id.newTrackHomeFragment);
                                } catch (Exception e) {
                                    // Outside a MainActivity the cast fails here, and cancel only
                                    // dismisses the dialog.
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .create();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Returns null if building failed; the caller's show() then throws inside its own try.
        return myDialog;
    }

    /**
     * The same offline dialog, but a successful retry opens the onboarding activity instead of
     * loading the WebView.
     */
    private AlertDialog createRetryDialog(Context context) {
        AlertDialog myDialog = null;
        try{
             myDialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))

                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    try{
                                        Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                                        intent.putExtra("fromCardView","fromRemyAssistant");
                                        startActivity(intent);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                } else {
                                    createRetryDialog(context).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })

                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        }catch (Exception e){
            e.printStackTrace();
        }
        return myDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
