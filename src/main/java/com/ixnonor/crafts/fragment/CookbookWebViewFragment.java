package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.exercise_activity.ExerciseFinishActivity;

import app.resources.ApiClient;

import java.io.File;
import java.io.FileOutputStream;

import focus.pomodoro.timer.technique.R;

/**
 * The web page of SecondMainActivity (and of MainActivity): loads its "url" argument in a WebView;
 * in SecondMainActivity every link that leaves the app's own pages goes to handleDeepLink. As the
 * video page it gets a category "code" instead of a url and shows that category's videos in the
 * player page.
 */
public class CookbookWebViewFragment extends Fragment {

    WebView webView;
    String title;
    Uri shortLink;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final SecondMainActivity secondMain = activity instanceof SecondMainActivity ? (SecondMainActivity) activity : null;
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        title = args.getString("title");
        String url = args.getString("url");
        if (url == null && args.getString("code") != null) {
            // Encoded once, whether the code comes as a name or, from a category link, already encoded.
            url = "file:///android_asset/player/playUnified.html?lurl=" + Uri.encode(Uri.decode(args.getString("code")));
        }
        // "params" asks for the app's parameters; a link marked #noparams goes without them.
        if (args.getBoolean("params")) {
            url = url + new ApiClient(activity, null, null).getUrlParams(activity);
        }
        // The page's speak links need the activity's speech engine.
        if (secondMain != null && secondMain.tts == null) {
            secondMain.initTextToSpeech();
        }

        View root = inflater.inflate(R.layout.fragment_cookbook_webview, container, false);
        webView = root.findViewById(R.id.cookbookWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (link.startsWith("file:") || secondMain == null) {
                    return false;
                }
                secondMain.handleDeepLink(link, title, secondMain);
                return true;
            }
        });
        webView.loadUrl(url);
        return root;
    }

    /** Speech of the page's text has ended (called on the speech engine's thread): tells the page. */
    public void onSpeechDone() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("window.onSpeechDone && onSpeechDone()", null);
            }
        });
    }

    /** The short link of the page, shared with its screenshot. */
    public void onShortLinkCreated(Uri link) {
        shortLink = link;
    }

    /** Shares a picture of the page through the FileProvider, with the short link when there is one. */
    public void shareScreenshot() {
        try {
            Bitmap bitmap = ExerciseFinishActivity.captureView(getView());
            File file = new File(getContext().getCacheDir(), "page_share_image.png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".my.package.name.provider", file));
            if (shortLink != null) {
                share.putExtra(Intent.EXTRA_TEXT, shortLink.toString());
            }
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, getString(R.string.share_with_friends)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
