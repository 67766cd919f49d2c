/*
 * Shows a local HTML weight page in a WebView in one of two modes, chosen by the boolean
 * "showPlanData" intent extra. onCreate builds both page URLs from the ApiClient query string plus
 * fixed parameters, then passes the chosen one to loadUrlOrShowDialog. That method loads the URL
 * only when isNetworkAvailable reports a connection. Otherwise createNoConnectionDialog offers
 * retry, which repeats the same check, or cancel, which finishes the activity.
 */
package com.ixnonor.crafts.tracking_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import focus.pomodoro.timer.technique.R;
import app.resources.ApiClient;
import webclient.PageWebViewClient;

public class UserWeightActivity extends AppCompatActivity {
    /**
     * Built once in onCreate and only used to produce the URL query string.
     */
    ApiClient urlBuilder;
    WebView weightWebView;
    /**
     * Read from the "showPlanData" extra and false when the extra is absent; true selects the
     * change page and false the onboarding page.
     */
    boolean showPlanData;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_weight);
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        urlBuilder = new ApiClient(this, null, null);
        weightWebView = findViewById(R.id.weightWebview);
        showPlanData = getIntent().getBooleanExtra("showPlanData", false);
        WebSettings webSettings = weightWebView.getSettings();
        // JavaScript and DOM storage are switched on before any load, so they already apply to the
        // first page loaded.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        weightWebView.setWebViewClient(new PageWebViewClient(
                this,
                this,
                prefs, ""));
        // The onboarding URL is the asset page, then the ApiClient query string, a fixed appname
        // and pageType=onboarding; it is used when showPlanData is false.
        String prefsWeightUrl = "file:///android_asset/onboarding/weight.html?" + urlBuilder.getUrlParameters(this) + "&appname=keto.weightloss.diet.plan";
        prefsWeightUrl = prefsWeightUrl + "&pageType=onboarding";

        String changeWeightUrl = "file:///android_asset/onboarding/weight.html?" + urlBuilder.getUrlParameters(this) + "&appname=keto.weightloss.diet.plan";
        changeWeightUrl = changeWeightUrl + "&pageType=change";

        // The saved "prefsPlan" string is appended without URL encoding, and only when it is
        // non-empty.
        if (!prefs.getString("prefsPlan", "").equals("")) {
            changeWeightUrl = changeWeightUrl + "&prefs=";
            changeWeightUrl = changeWeightUrl + prefs.getString("prefsPlan", "");
        }

        // The fragment goes last so it follows every query parameter; with prefsPlan "abc" the URL
        // ends "&pageType=change&prefs=abc#change", and anything appended later would become part
        // of the fragment.
        changeWeightUrl = changeWeightUrl + "#change";

        Log.d("weightWebview", "" + changeWeightUrl);

         if (showPlanData) {
            loadUrlOrShowDialog(weightWebView, changeWeightUrl, UserWeightActivity.this);
        } else {
            loadUrlOrShowDialog(weightWebView, prefsWeightUrl, UserWeightActivity.this);
        }
    }

    /**
     * Returns true only when an active network exists and reports connected; if the lookup throws,
     * it returns true so the load is still attempted.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Any exception here is printed and swallowed, leaving the WebView empty; this includes the
     * null dialog that createNoConnectionDialog can return.
     */
    public void loadUrlOrShowDialog(final WebView webView, final String url, Context context) {
        try {
            if (isNetworkAvailable(context))
                webView.loadUrl(url);
            else
                createNoConnectionDialog(context, url, webView).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds, but does not show, a dialog that cannot be dismissed by back or an outside tap, so
     * the user must press retry or cancel; returns null if building fails.
     */
    private AlertDialog createNoConnectionDialog(final Context context, final String url, final WebView webView) {
        AlertDialog returnDialog = null;
        try {
            returnDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Retry repeats the connection check; while the device is still
                                // offline, each press builds and shows a fresh dialog.
                                if (isNetworkAvailable(context))
                                    webView.loadUrl(url);
                                else
                                    createNoConnectionDialog(context, url, webView).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel casts the context to Activity; onCreate passes this activity,
                            // so the weight screen closes.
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
        return returnDialog;
    }
}
