/*
 * Shows the privacy policy or the terms of use in a full-screen WebView, chosen by which extra the
 * launch intent carries. onCreate builds both URLs, adding the API client's default parameters
 * when that succeeds, then passes the chosen one to loadUrlOrShowDialog. That method checks
 * connectivity and either loads the page or shows a non-cancellable dialog. In that dialog, Retry
 * repeats the same check and Cancel closes the activity.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.resources.ApiClient;

import focus.pomodoro.timer.technique.R;

public class PrivacyAndTerms extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView; together with the fullscreen
        // flag, the page fills the screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy_and_terms);
        WebView webView = findViewById(R.id.privacyandtermsWebview);
        Intent intent=getIntent();
        // JavaScript is enabled for every page this WebView loads, in both the terms and the
        // privacy case.
        webView.getSettings().setJavaScriptEnabled(true);
        
        String privacyURL;
        String termsURL;
        
        // If building the client or its default parameters throws, the catch builds URLs whose
        // only parameter is apptitle. That parameter then opens the query string with "?" instead
        // of being appended with "&".
        try {
            ApiClient apiClient = new ApiClient(this, null, null);
            termsURL   = "https://app.example/wellness/terms.php"   + apiClient.getDefaultParams(this) + "&apptitle=" + getResources().getString(R.string.app_name2);
            privacyURL = "https://app.example/wellness/privacy.php" + apiClient.getDefaultParams(this) + "&apptitle=" + getResources().getString(R.string.app_name2);
        } catch (Exception e) {
            termsURL   = "https://app.example/wellness/terms.php?apptitle="   + getResources().getString(R.string.app_name2);
            privacyURL = "https://app.example/wellness/privacy.php?apptitle=" + getResources().getString(R.string.app_name2);
            e.printStackTrace();
        }

        if(intent.getStringExtra("privacy")!=null){
            loadUrlOrShowDialog(webView, privacyURL, PrivacyAndTerms.this);
        }
        // The two checks are independent. If both extras are present and the device is online, the
        // terms load is issued second and replaces the privacy page; offline, two dialogs are
        // stacked.
        if(intent.getStringExtra("termsofuse")!=null){
            loadUrlOrShowDialog(webView, termsURL, PrivacyAndTerms.this);
        }
    }

    /**
     * Returns true only for an active, connected network. If the check throws, for example because
     * the service lookup returns null, the catch falls through to the true default.
     */
    public boolean isNetworkAvailable(Context context) {
        // Assume connected if the check itself fails.
        boolean connected = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }

    /**
     * Loads a URL into the WebView if online, otherwise shows a Retry / Cancel dialog so the
     * user can reconnect and re-try without leaving the screen.
     */
    public void loadUrlOrShowDialog(final WebView webView, final String url, final Context context) {
        try {
            // Logs the full URL, default parameters included, under the tag "theur".
            Log.d("theur", url);
            if (isNetworkAvailable(context)) {
                webView.loadUrl(url);
            } else {
                buildErrorDialog(context, url, webView).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds but does not show the dialog. It returns null if construction throws, and the
     * caller's show() call then throws and is logged by the caller's catch.
     */
    private AlertDialog buildErrorDialog(final Context context, final String url, final WebView webView) {
        AlertDialog alertDialog = null;
        try {
            // Not cancellable, so back or an outside tap cannot dismiss it; the user must pick
            // Retry or Cancel.
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    webView.loadUrl(url);
                                } else {
                                    // Each failed retry builds and shows a fresh dialog with the
                                    // same arguments, so the cycle continues until the network
                                    // returns or the user cancels.
                                    buildErrorDialog(context, url, webView).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel casts the context to Activity, which holds when called from
                            // onCreate with this; any other context type throws here and is only
                            // logged.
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
        return alertDialog;
    }

}
