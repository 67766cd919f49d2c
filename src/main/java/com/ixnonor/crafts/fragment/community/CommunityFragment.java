/*
 * Shows a bundled HTML page in a WebView once a network connection is confirmed. After the view is
 * created, checkConnectionAndLoad either calls setupWebView or shows a dialog that cannot be
 * cancelled. That dialog's retry button repeats the check until it passes, and its cancel button
 * backs out of the screen. setupWebView resolves an ApiClient, appends its URL parameters and a
 * dark-mode flag to the page address, and configures the WebView with a CommunityWebViewClient. It
 * then logs an analytics event with the stored language.
 */
package com.ixnonor.crafts.fragment.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.resources.ApiClient;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;

import community.CommunityWebViewClient;

import focus.pomodoro.timer.technique.R;

public class CommunityFragment extends Fragment {

    WebView webView;
    CommunityWebViewClient webViewClient;
    ApiClient dataManager;
    /**
     * Ends with "?" so the parameters appended in setupWebView form the query string. Each setup
     * builds it again from this base.
     */
    String url = "file:///android_asset/onboarding/home.html?";
    SharedPreferences prefs = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkConnectionAndLoad(getContext(), view);
    }

    /**
     * Every failure here ends in the catch and only prints a stack trace. That includes a null
     * dialog from buildNoConnectionDialog, whose show() call throws.
     */
    public void checkConnectionAndLoad(Context context, View rootView) {
        try {
            if (isNetworkAvailable(context)) {
                setupWebView(rootView);
            } else {
                buildNoConnectionDialog(context, rootView).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A network counts as available only when an active network exists and reports itself
     * connected. If the check itself throws, this returns true, so loading goes ahead instead of
     * stopping at the dialog.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Builds the offline dialog without showing it. Retry runs the same check again and, while
     * still offline, builds and shows a fresh dialog, so the user loops until a connection appears
     * or cancel is pressed. Returns null if building throws.
     */
    private AlertDialog buildNoConnectionDialog(Context context, View rootView) {
        try {
           return new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(getString(R.string.no_internet)).setPositiveButton(getString(R.string.retry), (dialog, which) -> {
                try {
                    if (isNetworkAvailable(context)) {
                        setupWebView(rootView);
                    } else {
                        buildNoConnectionDialog(context, rootView).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                try {
                    dialog.dismiss();
                    try {
                        // After dismissing, cancel asks the host activity to handle a back press,
                        // which is how the user leaves this screen.
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void setupWebView(View rootView) {
        try {
            webView = rootView.findViewById(R.id.community_webView);
            try {
                // Reuses the helper held by MainActivity when this fragment lives there. Under any
                // other host, such as CommunityActivity, the cast throws ClassCastException and
                // the catch creates a fresh ApiClient. A null helper gets the same fallback.
                dataManager = ((MainActivity) getActivity()).appHelper;
                if (dataManager == null) {
                    dataManager = new ApiClient(getActivity(), null, null);

                }
            } catch (Exception e) {
                dataManager = new ApiClient(getActivity(), null, null);

            }
            // The helper's parameters follow the "?" directly, so they form the start of the query
            // string.
            url = "file:///android_asset/onboarding/home.html?" + dataManager.getUrlParams(getActivity());

            try {
                // Masks the night bits out of uiMode. Only UI_MODE_NIGHT_YES adds the flags;
                // NIGHT_NO and NIGHT_UNDEFINED leave the address unchanged. For example,
                // home.html?a=1 becomes home.html?a=1&android&dark in dark mode.
                int nightModeFlags =
                        getResources().getConfiguration().uiMode &
                                Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        url+="&android&dark";
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Uses the app-wide preferences file named after the package, which is handed to the
            // web view client.
            prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            webViewClient = new CommunityWebViewClient(getActivity(), getActivity(), prefs);
            WebSettings webSettings = webView.getSettings();
            try {
                // The page needs JavaScript and DOM storage. A failure here is only logged, and
                // loading continues with the default settings.
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Serves cached resources whenever they exist, even stale ones, and goes to the
                // network only when nothing is cached.
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } catch (Exception e) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }
            Log.d("communityurl", "url: " + url);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(url);
            webView.setWebViewClient(webViewClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Analytics sits outside the main try, so the open event is logged even when WebView setup
        // failed. The local prefs below shadows the field but reads the same file, and the
        // language defaults to "en" when "languageset" is absent.
        FirebaseAnalytics firebaseAnalytics;
        try {
            Bundle bundle = new Bundle();
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            String lang = prefs.getString("languageset", "en");
            bundle.putString("language", lang);
            firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            firebaseAnalytics.logEvent("communityfragmentopened", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
