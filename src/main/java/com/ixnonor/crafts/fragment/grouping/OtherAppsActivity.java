/*
 * Shows a bundled HTML page in a WebView, set up with parameters for the app named in the
 * launching intent. onCreate prepares preferences, an ApiClient and the WebView.
 * checkConnectionAndLoad then either loads at once or shows an offline dialog that cannot be
 * cancelled; its retry repeats the check and its cancel finishes the activity. loadWebContent
 * builds the address from the helper's query string, the encoded app name and title, and a
 * dark-mode flag, then loads it with an OtherAppsWebViewClient.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.resources.ApiClient;

import focus.pomodoro.timer.technique.R;

import groupings.OtherAppsWebViewClient;

public class OtherAppsActivity extends AppCompatActivity {
    WebView webView;
    ApiClient dataManager;
    /**
     * Unlike the community page, this base has no "?", so everything after the file name comes
     * from getQueryString and the parameters appended in loadWebContent.
     */
    String url="file:///android_asset/onboarding/newhome.html";
    SharedPreferences prefs = null;

    /**
     * Retry loads only once a connection is confirmed and otherwise shows a fresh dialog. Cancel
     * finishes the activity by casting the context. Returns null if building throws, and the
     * caller's show() on that null then ends in its catch.
     */
    private AlertDialog buildNoConnectionDialog(Context context) {
        try {
            return new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(getString(R.string.no_internet)).setPositiveButton(getString(R.string.retry), (dialog, which) -> {
                try {
                    if (isNetworkAvailable(context)) {
                        loadWebContent();
                    } else {
                        buildNoConnectionDialog(context).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                try {
                    ((Activity) context).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_apps);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        try {
            // If construction throws, dataManager stays null. The later getQueryString call then
            // throws inside loadWebContent's catch, and no page is loaded.
            dataManager = new ApiClient(this, null, null);

        }  catch (Exception e) {
            e.printStackTrace();
        }
        webView = findViewById(R.id.newHome_webView);
        checkConnectionAndLoad(this);
    }

    /**
     * Returns true for an active, connected network. It also returns true when the check throws,
     * so an error lets the page load.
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

    public void checkConnectionAndLoad(Context context) {
        try {
            if (isNetworkAvailable(context)) {
                loadWebContent();
            } else {
                buildNoConnectionDialog(context).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadWebContent(){
        try {
            String appname = getIntent().getStringExtra("appName");
            OtherAppsWebViewClient webViewClient = new OtherAppsWebViewClient(this, this, prefs,appname);


            // Parameters are appended to the field itself, so a second call would add them again.
            // The shown flow calls this once per activity, after a passed check.
            url +=  dataManager.getQueryString(this);

            // Uri.encode escapes spaces and reserved characters, so, for example, "My App" becomes
            // "My%20App".
            url+="&appname="+Uri.encode(appname);
            // The app's display name, when the caller has it, names its categories.
            if (getIntent().getStringExtra("appTitle") != null) {
                url += "&apptitle=" + Uri.encode(getIntent().getStringExtra("appTitle"));
            }

            try {
                int nightModeFlags =
                        getResources().getConfiguration().uiMode &
                                Configuration.UI_MODE_NIGHT_MASK;
                // Only UI_MODE_NIGHT_YES adds "&dark". Unlike the community page, no "&android"
                // flag is added here.
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        url+="&dark";
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            Log.d("fafewa",url);
            WebSettings webSettings = webView.getSettings();
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(url);
            webView.setWebViewClient(webViewClient);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
