/*
 * Shows a swipeable list of articles fetched as JSON, can read them aloud, and shares screenshots
 * of them. onCreateView sets up the pager, the speech engine and a page listener, then
 * loadArticles fetches the feed and parses it into the shared articles list. ArticleInitTask then
 * hides the progress view and refreshes the adapter, which builds each page when it is needed.
 * Pages, the page listener and the speech callbacks all share ttsSentenceIndex and currentPage,
 * which track which paragraph of which article plays next. Short share links are requested per
 * article as pages are selected and stored on the Article, where the share handlers read them.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.resources.ApiClient;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.CustomViewPager;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.Article;

import cz.msebera.android.httpclient.Header;

import focus.pomodoro.timer.technique.R;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

/**
 * Hosts the article pager. Its view hierarchy is built once and kept in rootView, so a recreated
 * view reuses the first pager and the articles already loaded into it.
 */
public class ArticleSlidingFragment extends Fragment {

    /**
     * Inflated only on the first onCreateView. Later calls return this same view and skip all
     * setup and the network load.
     */
    View rootView;
    public CustomViewPager viewPager;
    private View progressView;
    private ArrayList<Article> articles;
    ArticlePagerAdapter pagerAdapter;
    ApiClient apiClient;
    /**
     * Static, so it is shared by every instance of this fragment. It is set true in onCreateView,
     * and nothing in this class sets it false.
     */
    public static boolean screenVisible;
    /**
     * Kept for the whole fragment rather than per page, so the end-of-article snackbar appears at
     * most once per fragment instance, on whichever page is scrolled to its end first.
     */
    boolean readMoreShown = false;
    boolean shareInProgress = false;
    boolean speakRequested = false;
    /**
     * Read from the preferences key scrolled and set once the user reaches page index 2. While it
     * is false, the tutorial overlay is shown shortly after loading.
     */
    boolean scrolledPastFirst = false;
    View tutorialOverlay;
    /**
     * Stays empty unless the fragment arguments carry an id. loadArticles requests a
     * single-article feed when it is non-empty and the default feed otherwise.
     */
    String articleId = "";
    public TextToSpeech tts = null;
    /**
     * Index of the next paragraph to speak, not the one playing, because every speak call passes
     * get(ttsSentenceIndex++). After paragraph 3 is spoken it holds 4. Any pager scroll resets it
     * to 0, and all pages share it.
     */
    int ttsSentenceIndex = 0;
    /**
     * The page whose paragraphs onDone continues with. It is set when a page is selected and again
     * when a page's Listen button is pressed.
     */
    int currentPage = 0;
    /** Each page's speech progress listener, by position. */
    SparseArray<UtteranceProgressListener> pageListeners = new SparseArray<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        try {
            // Each setup step has its own try, so a failure in one step is logged and the
            // remaining steps still run. Examples are a missing view or null arguments.
            setHasOptionsMenu(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set on every call, including calls that return the cached view.
        screenVisible = true;

        // Only the first call builds anything. The view, adapter and page listener survive later
        // calls, so articles are not fetched again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.onboarding_viewpager, container, false);


            try {
                // A new client is created when the result of getActivity() is not a SecondMainActivity or
                // holds no client.
                apiClient = ((SecondMainActivity) getActivity()).apiClient;

                if (apiClient == null) {
                    apiClient = new ApiClient(getActivity(), null, null);
                }

            } catch (Exception e) {

                apiClient = new ApiClient(getActivity(), null, null);
            }



            try {
                progressView = rootView.findViewById(R.id.progressView);
                // The progress view starts visible and stays up until ArticleInitTask or a failed
                // request hides it. The empty click listener makes it clickable, so taps on it are
                // consumed instead of passing to views behind it.
                progressView.setVisibility(View.VISIBLE);
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The engine is created before any page exists, so instantiateItem finds tts
                // non-null and attaches a page listener. If construction throws, tts stays null
                // and every speech control does nothing.
                initTts();
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                Bundle params = new Bundle();
                params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageLoaded", params);
            } catch (Exception e) {
                e.printStackTrace();
            }



            try {
                // With no arguments, getArguments() returns null. The exception is caught,
                // articleId stays empty, and the default feed is chosen.
                articleId = getArguments().getString("id");

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                articles = new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The adapter reads the articles field directly. That list is created just above,
                // before setAdapter first asks for getCount.
                pagerAdapter = new ArticlePagerAdapter(getContext());

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ApiClient.trackEvent("Articles page", "Loaded", ApiClient.enabled, true);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                scrolledPastFirst = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("scrolled", false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewPager = rootView.findViewById(R.id.viewpager);

            try {
                tutorialOverlay = rootView.findViewById(R.id.tutorialOverlay);
                // Kept hidden until ArticleInitTask decides whether to show it.
                tutorialOverlay.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewPager.setAdapter(pagerAdapter);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // This runs repeatedly while a page moves, including partial drags. Any drag
                    // therefore stops speech and sends the next Listen press back to the first
                    // paragraph.
                    try {
                        ttsSentenceIndex = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (tts != null && tts.isSpeaking()) {
                            tts.stop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int position) {

                }

                @Override
                public void onPageSelected(int position) {


                    try {
                        currentPage = position;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {


                        // Share links for the selected page and the page after it are requested
                        // before any share tap. On the last page, get(position + 1) throws; the
                        // catch absorbs it after the current page's request has been handled.
                        try {
                            if (articles.get(position).getShareLink() == null || articles.get(position).getShareLink().isEmpty()) {
                                generateShareLink(position, getActivity());
                            }

                            if (articles.get(position + 1).getShareLink() == null || articles.get(position + 1).getShareLink().isEmpty()) {
                                generateShareLink(position + 1, getActivity());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Only index 2 or beyond counts. Reaching page 1 hides the overlay below
                        // but does not record scrolled, so after a single swipe the tutorial
                        // appears again on the next load.
                        if (position > 1) {
                            scrolledPastFirst = true;
                            getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("scrolled", true).apply();
                            try {
                                Bundle params = new Bundle();
                                params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageSwipedforNext", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (position > 0) {
                            try {
                                tutorialOverlay.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // A request is made only when ApiClient.isOnline reports true. Otherwise no request is
            // sent, and the progress view stays as set above.
            if (ApiClient.isOnline(getContext(), true)) {

                loadArticles();
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Speech is stopped and the engine shut down, releasing its service connection.
        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Builds one page per article from the shared articles list. loadArticles fills that list
     * before notifyDataSetChanged is called.
     */
    private class ArticlePagerAdapter extends PagerAdapter {
        private Context context;

        public ArticlePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads the live list size, so the count is 0 until the load finishes and the adapter
            // is notified.
            return articles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated view itself, which is also what destroyItem
            // removes.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all
            // existing pages instead of keeping them.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {

            //Analytics code
            try {
                // Each tracking call has its own try, so a failing event does not stop the page
                // from being built.
                ApiClient.trackEvent("Article loaded", articles.get(position).getId(), ApiClient.enabled, true);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ApiClient.trackEvent("Article loaded name", articles.get(position).getTitle(), ApiClient.enabled, true);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Index 0 is never counted as a swipe. Every later index is counted whenever its page
            // is instantiated.
            if (position > 0) {
                try {
                    ApiClient.trackEvent("Article swiped", articles.get(position).getId(), ApiClient.enabled, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Stays null if inflation fails, and null is then returned as the page object.
            View itemView = null;


            final ImageView skipPrevious;
            final ImageView stopTtsBtn;
            final ImageView skipNext;
            final ImageView playAndPause;
            final LinearLayout listenButton;
            final LinearLayout listenButtonOn;
            final CardView ttsControlView;

            try {
                itemView = LayoutInflater.from(context).inflate(R.layout.article_layout_new, container, false);


                // The view is added to the container before it is filled in. If a later step
                // throws, the outer catch leaves a partly built page in place.
                container.addView(itemView);

                TextView authorText = itemView.findViewById(R.id.authorText);

                TextView dateText = itemView.findViewById(R.id.dateText);
                TextView mainTitle = itemView.findViewById(R.id.main_title);
                final ImageView mainImage = itemView.findViewById(R.id.main_image);
                listenButton = itemView.findViewById(R.id.listen_button);
                listenButtonOn = itemView.findViewById(R.id.listen_button_on);
                ttsControlView = itemView.findViewById(R.id.ttsControlView);
                skipPrevious = itemView.findViewById(R.id.skipPrevious);
                playAndPause = itemView.findViewById(R.id.playAndPause);
                stopTtsBtn = itemView.findViewById(R.id.stopTtsBtn);
                skipNext = itemView.findViewById(R.id.skipNext);

                try {
                    if (tts != null) {
                        // The engine keeps only one progress listener, so each page that gets
                        // instantiated replaces the previous one. The Listen button puts its own
                        // page's listener back, so onDone resets the controls of the page being read.
                        pageListeners.put(position, new UtteranceProgressListener() {
                            @Override
                            public void onStart(String utteranceId) {
                            }

                            @Override
                            public void onDone(String utteranceId) {
                                try {
                                    if (tts != null) {
                                        // Continues with the paragraph at ttsSentenceIndex of
                                        // currentPage's article, so reading moves one paragraph at
                                        // a time until the list ends. Example: with 5 paragraphs,
                                        // once index 4 is spoken the counter is 5, the test 5 < 5
                                        // fails, and the controls are reset with the counter set
                                        // back to 0.
                                        if (ttsSentenceIndex < articles.get(currentPage).getParagraphs().size()) {
                                            speak(articles.get(currentPage).getParagraphs().get(ttsSentenceIndex++));
                                        } else {
                                            // onDone runs on the engine's thread; the views are reset on the main thread.
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        if (tts != null && tts.isSpeaking()) {
                                                            tts.stop();
                                                        }
                                                        listenButton.setVisibility(View.VISIBLE);
                                                        listenButtonOn.setVisibility(View.INVISIBLE);
                                                        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                                                        listenButton.startAnimation(anim);
                                                        Log.d("articleTtsPos", "1 bottom: ");
                                                    } catch (Exception e) {
                                                        Log.d("articleTtsPos", "error one: " + e.getMessage());
                                                        e.printStackTrace();
                                                    }

                                                    try {
                                                        Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                                        ttsControlView.startAnimation(slideDown);
                                                        ttsControlView.setVisibility(View.GONE);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                            // This reset runs on the engine's thread straight
                                            // away, before the posted view reset runs on the main
                                            // thread.
                                            ttsSentenceIndex = 0;
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.d("articleTtsPos", "main error: " + e.getMessage());
                                    e.printStackTrace();
                                }

                                Log.d("articleTtsPos", "tts ended");
                            }

                            @Override
                            public void onError(String utteranceId) {
                            }
                        });
                        tts.setOnUtteranceProgressListener(pageListeners.get(position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The first img entry of the article is the header image. The placeholder shows
                // until it loads.
                Glide.with(context).load(articles.get(position).getImage())
                        .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.tile_default_diet, null)).into(mainImage);


                skipPrevious.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The counter is one past the paragraph last spoken, so stepping back
                            // one paragraph means subtracting two. Example: paragraph 3 was
                            // spoken, so the counter is 4; this drops it to 2, speaks paragraph 2
                            // and leaves it at 3. At 1, only paragraph 0 has played, so playback
                            // restarts from 0. At 0, nothing happens.
                            if (ttsSentenceIndex > 1) {
                                ttsSentenceIndex--;
                                ttsSentenceIndex--;
                                if (tts != null && ttsSentenceIndex < articles.get(position).getParagraphs().size()) {
                                    speak(articles.get(position).getParagraphs().get(ttsSentenceIndex++));
                                    // The icon is swapped through Glide, which loads the pause
                                    // drawable as both the source and the placeholder.
                                    Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).into(playAndPause);
                                }
                            } else if (ttsSentenceIndex == 1) {
                                ttsSentenceIndex = 0;
                                if (tts != null && articles.get(position).getParagraphs().size() > 0) {
                                    speak(articles.get(position).getParagraphs().get(ttsSentenceIndex++));
                                    Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).into(playAndPause);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                stopTtsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // This hides the control bar at once, with no slide-down animation. It
                            // leaves the counter as it is, so a later Listen press continues after
                            // the last spoken paragraph.
                            if (tts != null && tts.isSpeaking()) {
                                tts.stop();
                            }
                            listenButton.setVisibility(View.VISIBLE);
                            listenButtonOn.setVisibility(View.INVISIBLE);
                            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                            listenButton.startAnimation(anim);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            ttsControlView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });

                skipNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Speaks the paragraph at the counter and advances it. Once the
                            // counter reaches the paragraph count, a press does nothing.
                            if (tts != null && ttsSentenceIndex < articles.get(position).getParagraphs().size()) {
                                speak(articles.get(position).getParagraphs().get(ttsSentenceIndex++));
                                Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).into(playAndPause);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                try {
                    playAndPause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (tts != null) {
                                    // Pausing is a stop, which leaves the counter one past the
                                    // interrupted paragraph. Resuming steps back one and replays
                                    // that paragraph from its start. Example: paragraph 2 is
                                    // interrupted with the counter at 3; play sets it to 2, speaks
                                    // paragraph 2 and leaves it at 3.
                                    if (tts.isSpeaking()) {
                                        tts.stop();
                                        Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_play_arrow_black, null)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_play_arrow_black, null)).into(playAndPause);
                                    } else {
                                        Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).into(playAndPause);
                                        if (ttsSentenceIndex > 0) {
                                            ttsSentenceIndex--;
                                            if (tts != null && ttsSentenceIndex < articles.get(position).getParagraphs().size()) {
                                                speak(articles.get(position).getParagraphs().get(ttsSentenceIndex++));
                                            }
                                        } else if (ttsSentenceIndex == 0) {
                                            if (tts != null && ttsSentenceIndex < articles.get(position).getParagraphs().size()) {
                                                speak(articles.get(position).getParagraphs().get(ttsSentenceIndex++));
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    listenButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {


                                // Reattaches this page's listener so onDone continues this
                                // article, then starts at the counter, which is 0 after any pager
                                // scroll. The button swap waits 470 ms on the main thread while
                                // the slide-out animation plays.
                                if (tts != null && ttsSentenceIndex < articles.get(position).getParagraphs().size()) {
                                    tts.setOnUtteranceProgressListener(pageListeners.get(position));
                                    speak(articles.get(position).getParagraphs().get(ttsSentenceIndex++));
                                    Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
                                    listenButton.startAnimation(anim);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            listenButton.setVisibility(View.INVISIBLE);
                                            listenButtonOn.setVisibility(View.VISIBLE);
                                        }
                                    }, 470);

                                }

                                try {
                                    currentPage = position;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // The control bar is shown even when the check above failed and
                                // nothing was spoken, for example when the counter is already past
                                // the last paragraph.
                                ttsControlView.setVisibility(View.VISIBLE);
                                Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                                ttsControlView.startAnimation(slideUp);
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    listenButtonOn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Stops speech without resetting the counter. It then slides the
                                // controls down and sets them GONE after 470 ms, so the animation
                                // runs on a view that is still visible.
                                if (tts != null && tts.isSpeaking()) {
                                    tts.stop();
                                }
                                listenButton.setVisibility(View.VISIBLE);
                                listenButtonOn.setVisibility(View.INVISIBLE);
                                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                                listenButton.startAnimation(anim);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                ttsControlView.startAnimation(slideDown);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ttsControlView.setVisibility(View.GONE);
                                    }
                                }, 470);

                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


                authorText.setText(articles.get(position).getAuthor());


                mainTitle.setText(articles.get(position).getTitle());
                mainTitle.setLineSpacing(.1f, 1.0f);



                // Typefaces are loaded from asset files on every page build. A missing asset
                // throws, and the outer catch leaves the page without its paragraphs and share
                // controls.
                Typeface lightTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
                authorText.setTypeface(lightTypeface);

                Typeface regularTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
                dateText.setTypeface(regularTypeface);

                // The author line is filled in and styled, then hidden.
                authorText.setVisibility(View.GONE);

                LinearLayout paragraphView;


                LinearLayout articleContentList = itemView.findViewById(R.id.recyclerView);
                // Adds one paragraph view per entry. If the article has no paragraph list, size()
                // throws and the outer catch skips the rest of the page setup, including the
                // scroll and share listeners.
                for (int i = 0; i < articles.get(position).getParagraphs().size(); ++i) {
                    paragraphView = (LinearLayout) View.inflate(getContext(), R.layout.para_article_layout, null);
                    try {
                        TextView paragraphText = paragraphView.findViewById(R.id.main_title1);

                        Typeface paragraphTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
                        paragraphText.setTypeface(paragraphTypeface);

                        if (i != 0) {
                            paragraphText.setText(articles.get(position).getParagraphs().get(i));
                        } else {

                            // The first paragraph gets a capitalised first letter drawn 2.5 times
                            // larger. An empty first paragraph makes substring(0, 1) throw; the
                            // catch leaves that text view empty, but the paragraph view is still
                            // added.
                            String text = articles.get(position).getParagraphs().get(i).substring(0, 1);
                            StringBuilder sb = new StringBuilder();
                            sb.append(text.toUpperCase());
                            sb.append(articles.get(position).getParagraphs().get(i).substring(1));
                            text = sb.toString();

                            SpannableString spannable=  new SpannableString(text);
                            // The span covers only the first character.
                            spannable.setSpan(new RelativeSizeSpan(2.5f), 0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
                            paragraphText.setText(spannable, TextView.BufferType.SPANNABLE);
                        }


                        Log.d("articledata", articles.get(position).getParagraphs().get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        ImageView imageView = paragraphView.findViewById(R.id.main_image1);
                        // Paragraph i shows images.get(i), which loadArticles takes from img entry
                        // i + 1. Example: an img array of 3 entries gives header img[0], paragraph
                        // 0 img[1], paragraph 1 img[2], and no image for later paragraphs.
                        if (articles.get(position).getImages().size() > i) {
                            Glide.with(context).load(articles.get(position).getImages().get(i))
                                    .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.tile_default_diet, null)).into(imageView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    articleContentList.addView(paragraphView);

                }

                final ScrollView scrollView = itemView.findViewById(R.id.mainscroll);
                final BottomNavigation navigation = itemView.findViewById(R.id.BottomNavigation);

                scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                        try {
                            if (scrollView != null) {
                                int scrollY = scrollView.getScrollY(); // For ScrollView
                                View view = scrollView.getChildAt(0);

                                // True once the bottom edge of the content is inside the visible
                                // area. Example: content bottom 3000, scroll view height 1200 and
                                // scrollY 1800 give 3000 <= 3000, so the hint shows, once per
                                // readMoreShown.
                                if (view.getBottom() <= (scrollView.getHeight() + scrollY)) {
                                    if (!readMoreShown) {
                                        Snackbar.make(navigation, "Swipe to read more articles", Snackbar.LENGTH_SHORT).show();
                                        readMoreShown = true;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Both callbacks build the same screenshot, link and hashtags. They then route by
                // item id to a general chooser or to a chooser limited to a single package.
                navigation.setOnMenuItemClickListener(new BottomNavigation.OnMenuItemSelectionListener() {
                    @Override
                    public void onMenuItemReselect(int itemId, int itemIndex, boolean fromUser) {

                        try {
                            ApiClient.trackEvent("Article share clicked", articles.get(position).getId(), ApiClient.enabled, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Uri uri = null;
                        String shareLink = null;
                        String hashtags = null;
                        try {
                            // The screenshot height is capped at 1650 pixels, while the width is
                            // the content's full width. Example: content of 900 by 4200 gives a
                            // 900 by 1650 bitmap; content shorter than 1650 keeps its own height.
                            int height = scrollView.getChildAt(0).getHeight();
                            if (height > 1650) {
                                height = 1650;
                            }

                            File imagePath = saveScreenshot(captureScreenshot(scrollView, height, scrollView.getChildAt(0).getWidth()));

                            // The authority is the package name plus a fixed suffix. It has to
                            // match a FileProvider entry in the manifest, or getUriForFile throws.
                            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".my.package.name.provider", imagePath);

                            try {
                                hashtags = articles.get(position).getHashtags();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                shareLink = articles.get(position).getShareLink();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // If no short link has been stored yet, or its request failed, a
                                // long link built from the article id is used instead, so the
                                // share text still carries a link.
                                if (shareLink == null || shareLink.isEmpty()) {
                                    shareLink = "https://YOUR_LINK_PREFIX.app.goo.gl/?link=https://articles.example/article/" + articles.get(position).getId() + "&apn=com.ixnonor.beautyvideos&amv=13";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure in capturing, saving or looking up the URI ends the tap
                            // here, with no share and no message.
                            return;
                        }

                        if (itemId == R.id.share11) {
                            try {
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                // The image URI and the text are sent together as image/jpeg. The
                                // hashtags part is the JSON array text stored by loadArticles.
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                share.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + shareLink + " \n" + hashtags);
                                share.setType("image/jpeg");
                                startActivity(Intent.createChooser(share, "Share to"));

                            } catch (Exception e) {
                                try {
                                    Toast.makeText(context, "Sorry, failed to grab article", Toast.LENGTH_SHORT).show();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                e.printStackTrace();
                            }

                        } else if (itemId == R.id.whatsapp) {
                            try {
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                // setPackage limits this intent to a single app. Any exception
                                // from starting it is reported with the not-installed toast.
                                share.setPackage("com.whatsapp");
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                share.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + shareLink + " \n" + hashtags);
                                share.setType("image/jpeg");
                                startActivity(Intent.createChooser(share, "Share to"));

                            } catch (Exception e) {
                                try {
                                    Toast.makeText(context, "App not Installed", Toast.LENGTH_SHORT).show();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                e.printStackTrace();
                            }

                        } else if (itemId == R.id.twitter) {
                            try {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.setPackage("com.twitter.android");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + shareLink + " \n" + hashtags);
                                shareIntent.setType("image/jpeg");
                                startActivity(Intent.createChooser(shareIntent, "Share to"));
                            } catch (Exception e) {
                                try {
                                    Toast.makeText(context, "App not Installed", Toast.LENGTH_SHORT).show();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onMenuItemSelect(int itemId, int itemIndex, boolean fromUser) {

                        try {
                            ApiClient.trackEvent("Article share clicked", articles.get(position).getId(), ApiClient.enabled, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Uri uri = null;
                        String shareLink = null;
                        String hashtags = null;
                        try {
                            int height = scrollView.getChildAt(0).getHeight();
                            if (height > 1650) {
                                height = 1650;
                            }

                            File imagePath = saveScreenshot(captureScreenshot(scrollView, height, scrollView.getChildAt(0).getWidth()));

                            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".my.package.name.provider", imagePath);

                            try {
                                hashtags = articles.get(position).getHashtags();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                shareLink = articles.get(position).getShareLink();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (shareLink == null || shareLink.isEmpty()) {
                                    shareLink = "https://YOUR_LINK_PREFIX.app.goo.gl/?link=https://articles.example/article/" + articles.get(position).getId() + "&apn=com.ixnonor.beautyvideos&amv=13";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        // This repeats the steps of the callback above. Only here does the share11
                        // branch also copy the message to the clipboard.
                        if (itemId == R.id.share11) {
                            try {
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                share.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + shareLink + " \n" + hashtags);
                                share.setType("image/jpeg");
                                startActivity(Intent.createChooser(share, "Share to"));

                                try {
                                    // The same message also goes on the clipboard, and the toast
                                    // tells the user it can be pasted to get the link.
                                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("readmore", "Read full article. Download app. \n" + shareLink + " \n" + hashtags);
                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText(getActivity(), "Paste anywhere to get Article link", Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                try {
                                    Toast.makeText(context, "Sorry, failed to grab article", Toast.LENGTH_SHORT).show();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                e.printStackTrace();
                            }

                        } else if (itemId == R.id.whatsapp) {
                            try {
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.setPackage("com.whatsapp");
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                share.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + shareLink + " \n" + hashtags);
                                share.setType("image/jpeg");
                                startActivity(Intent.createChooser(share, "Share to"));

                            } catch (Exception e) {
                                try {
                                    Toast.makeText(context, "App not Installed", Toast.LENGTH_SHORT).show();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                e.printStackTrace();
                            }

                        } else if (itemId == R.id.twitter) {
                            try {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.setPackage("com.twitter.android");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "Read full article. Download app. \n" + shareLink + " \n" + hashtags);
                                shareIntent.setType("image/jpeg");
                                startActivity(Intent.createChooser(shareIntent, "Share to"));
                            } catch (Exception e) {
                                try {
                                    Toast.makeText(context, "App not Installed", Toast.LENGTH_SHORT).show();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                e.printStackTrace();
                            }
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }


            return itemView;
        }
    }

    /**
     * doInBackground does nothing. The task is used so that onPostExecute runs on the main thread,
     * where the views are updated after the response is parsed.
     */
    public class ArticleInitTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... param) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                progressView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Rebuilds the pages now that articles is filled. Because getItemPosition returns
                // POSITION_NONE, any page already made is recreated.
                pagerAdapter.notifyDataSetChanged();

                // Runs for 1500 ms with a 1000 ms tick that does nothing, so onFinish fires once,
                // 1.5 s after loading.
                new CountDownTimer(1500, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        try {
                            Random random = new Random();
                            // If the user has not yet reached page index 2, the tutorial overlay
                            // is shown. Otherwise nextInt(5) returns 0 to 4, so the toast appears
                            // on about one load in five.
                            if (!scrolledPastFirst) {
                                tutorialOverlay.setVisibility(View.VISIBLE);
                            } else if (random.nextInt(5) == 1) {
                                Toast.makeText(getActivity(), "Swipe to read more articles", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();



                try {
                    // The pager does not report page 0 through onPageSelected when it is first
                    // shown, so its link is requested here.
                    generateShareLink(0, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The twitter item is consumed here so the default handling does not run for it. Every
        // other item goes to the superclass.
        if (item.getItemId() == R.id.twitter)
            return true;
        return super.onOptionsItemSelected(item);


    }

    private Bitmap captureScreenshot(View view, int height, int width) {
        // Width and height must be positive or createBitmap throws. The share handler's catch then
        // turns that into a silent return.
        Bitmap screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(screenshot);


        // The background is drawn first, or white when there is none, so transparent areas get a
        // solid colour in the JPEG.
        final Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return screenshot;
    }

    private File saveScreenshot(Bitmap bitmap) {
        File pictureFile = createImageFile();
        // Null is returned when the storage directory cannot be created or the image cannot be
        // written. The share handlers catch what follows and abort.
        if (pictureFile == null) {
            Log.d("Articles",
                    "Error creating media file, check storage permissions: ");
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // Saved as JPEG to match the .jpg name and the image/jpeg type it is shared with.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);

            fos.close();
        } catch (FileNotFoundException e) {
            Log.d("Articles", "File not found: " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.d("Articles", "Error accessing file: " + e.getMessage());
            return null;
        }

        return pictureFile;
    }


    private File createImageFile() {
        // The path is under the app's folder on shared external storage. Only the directory is
        // made here; the file itself is created when saveScreenshot opens its stream.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + getActivity().getPackageName()
                + "/Files");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // The name is fixed, so each share overwrites the previous image.
        String mImageName = "Article_" + "share_image" + ".jpg";

        File imagePath = new File(mediaStorageDir.getPath() + File.separator
                + mImageName);

        return imagePath;
    }


    /**
     * Builds the feed URL, fetches it, parses the JSON array into articles, then starts
     * ArticleInitTask to refresh the pager. It is called from onCreateView and again from the
     * Retry action after a failure.
     */
    public void loadArticles() {
        try {
            String url = "";
            // A non-empty articleId requests that article through the id parameter, with
            // ApiClient.getParams. Otherwise the default feed is requested with
            // ApiClient.getDefaultParams. URLEncoder.encode escapes the id for the query string.
            if (articleId != null && !articleId.isEmpty()) {
                try {
                    // Two package names get an extra appname parameter. If the name check throws,
                    // the catch rebuilds the URL without it.
                    if (getActivity().getPackageName().equals("com.ixnonor.kidscrafts") || getActivity().getPackageName().equals("rstream.diy.papercrafts")) {
                        url = "https://articles.example/otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + apiClient.getParams(getActivity()) + "&appname=com.ixnonor.crafts";
                    } else {
                        url = "https://articles.example/otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + apiClient.getParams(getActivity());
                    }
                } catch (Exception e) {
                    url = "https://articles.example/otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + apiClient.getParams(getActivity());
                    e.printStackTrace();
                }
            } else {
                try {
                    if (getActivity().getPackageName().equals("com.ixnonor.kidscrafts") || getActivity().getPackageName().equals("rstream.diy.papercrafts")) {
                        url = "https://articles.example/otherapps/videoFeeds/article_json.php" + apiClient.getDefaultParams(getActivity()) + "&appname=com.ixnonor.crafts";
                    } else {
                        url = "https://articles.example/otherapps/videoFeeds/article_json.php" + apiClient.getDefaultParams(getActivity());
                    }
                } catch (Exception e) {
                    url = "https://articles.example/otherapps/videoFeeds/article_json.php" + apiClient.getDefaultParams(getActivity());
                    e.printStackTrace();
                }
            }

            // For two package names, an appname carrying a language suffix is appended when the
            // stored languageset is one of the listed codes. Any other language adds nothing.
            if (getActivity().getPackageName().equals("com.ixnonor.ketorecipes")) {
                if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ar")) {
                    url = url + "&appname=" + "com.ixnonor.ketorecipes_ar";
                } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ru")) {
                    url = url + "&appname=" + "com.ixnonor.ketorecipes_ru";
                } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("fr")) {
                    url = url + "&appname=" + "com.ixnonor.ketorecipes_fr";
                } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("es")) {
                    url = url + "&appname=" + "com.ixnonor.ketorecipes_es";
                } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("pl")) {
                    url = url + "&appname=" + "com.ixnonor.ketorecipes_pl";
                }
            } else if (getContext().getPackageName().equals("learn.all.anime.drawing")) {
                if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ar")) {
                    url = url + "&appname=" + "learn.all.anime.drawing_ar";
                } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("fr")) {
                    url = url + "&appname=" + "learn.all.anime.drawing_fr";
                } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("th")) {
                    url = url + "&appname=" + "learn.all.anime.drawing_th";
                }
            }

            apiClient.getHttpClient().get(getActivity(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    try {
                        // new String(bytes) decodes the response with the platform default
                        // charset.
                        String jsonText = new String(bytes);
                        JSONArray ret = new JSONArray(jsonText);
                        for (int j = 0; j < ret.length(); j++) {
                            Article article = new Article();
                            // Title, Author, id, the first img entry and hastags are required. A
                            // missing one throws out of the loop to the outer catch, so
                            // ArticleInitTask is not started for that response.
                            article.setTitle(ret.getJSONObject(j).getString("Title"));

                            article.setAuthor(ret.getJSONObject(j).getString("Author"));

                            article.setId(ret.getJSONObject(j).getString("id"));

                            article.setImage(ret.getJSONObject(j).getJSONArray("img").getString(0));

                            // The hashtags are kept as the text of the JSON array, which the share
                            // text includes unchanged.
                            article.setHashtags(ret.getJSONObject(j).getJSONArray("hastags").toString());

                            ArrayList<String> paragraphs = null;

                            try {
                                // A missing or malformed paragraph list is tolerated here, but it
                                // leaves paragraphs null for that article.
                                JSONArray jsonArray = ret.getJSONObject(j).getJSONArray("decsription");
                                paragraphs = new ArrayList<String>();
                                for (int k = 0; k < jsonArray.length(); ++k) {
                                    paragraphs.add(jsonArray.getString(k));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            ArrayList<String> images = null;

                            try {
                                JSONArray jsonArray = ret.getJSONObject(j).getJSONArray("img");
                                images = new ArrayList<String>();
                                // Starts at 1 because img entry 0 is the header image.
                                for (int k = 1; k < jsonArray.length(); ++k) {
                                    images.add(jsonArray.getString(k));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            article.setParagraphs(paragraphs);
                            article.setImages(images);
                            // Each article is appended to the existing list, which is not cleared
                            // before a load.
                            articles.add(article);
                        }

                        // The order is reversed after parsing, so the last article in the response
                        // becomes page 0.
                        Collections.reverse(articles);
                        ArticleInitTask gettask = new ArticleInitTask();
                        gettask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // A failure lifts the progress view and offers Retry, which shows it again and
                // loads once more.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    try {
                        progressView.setVisibility(View.GONE);
                        Snackbar.make(rootView, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                progressView.setVisibility(View.VISIBLE);
                                loadArticles();
                            }
                        }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        // Speech stops when the fragment pauses, but the engine stays alive and the counter is
        // kept. A later Listen press therefore carries on from the next paragraph.
        try {
            if (tts != null) {
                tts.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Works in two steps. A long dynamic link for the article's page is built locally, with an
     * Android minimum version of 13, and then a short link for it is requested. The result arrives
     * later and is stored as a string on the article; until then, or if the request fails, the
     * share handlers use their own long link.
     */
    void generateShareLink(int position, Activity activity) {

        String link = "https://articles.example/article/" + articles.get(position).getId();

        Uri longUrl = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse(link))
                .setDomainUriPrefix("YOUR_LINK_PREFIX.app.goo.gl")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder()
                                .setMinimumVersion(13)
                                .build())
                .buildDynamicLink()
                .getUri();
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(longUrl)
                .setDomainUriPrefix("YOUR_LINK_PREFIX.app.goo.gl")
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        try {
                            if (task.isSuccessful()) {
                                Uri shortLink = task.getResult().getShortLink();
                                // Indexes articles by the position captured when the request was
                                // made.
                                articles.get(position).setShareLink("" + shortLink);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                });

    }

    /**
     * Each call flushes anything queued and reuses the same utterance id, so onDone is the only
     * signal to move on. Null or empty text is not sent, so no onDone follows and reading stops at
     * that paragraph.
     */
    private void speak(String text) {
        try {
            Log.e("tts callback text", text);
            if (tts != null && (text != null && !text.isEmpty())) {
                String utteranceId = "article_speak";
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
            } else {
                Log.e("tts", "tts is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initTts() {
        try {
            // The constructor returns at once and binds to the engine in the background. onInit
            // reports the outcome later, and speak calls made before then may produce no speech.
            tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {

                @Override
                public void onInit(int status) {


                    try {
                        String statusTxt = "";
                        if (status == TextToSpeech.SUCCESS) {
                            // result starts at LANG_AVAILABLE. If setLanguage throws, the code
                            // falls through and logs success.
                            int result = TextToSpeech.LANG_AVAILABLE;
                            try {
                                // An en setting uses the device locale. Any other code is
                                // lowercased and used as a language, so FR becomes the locale fr.
                                if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("en"))
                                    result = tts.setLanguage(Locale.getDefault());
                                else
                                    result = tts.setLanguage(new Locale(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").toLowerCase()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // The result is only logged. tts stays set, so speak calls are
                                // still made for a language the engine does not support.
                                if (result == TextToSpeech.LANG_MISSING_DATA
                                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                    statusTxt = "This Language is not supported";
                                } else {
                                    statusTxt = "Initilization Success!";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            statusTxt = "Initilization Failed!";
                        }

                        Log.e("TTS", statusTxt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // Nothing is restarted here; speech resumes only when a control is pressed.
        super.onResume();
    }
}
