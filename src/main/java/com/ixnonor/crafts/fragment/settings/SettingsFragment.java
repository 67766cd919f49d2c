/*
 * Builds the settings screen. It inflates the layout and reads purchase, notification and theme
 * flags from the app's private SharedPreferences file, which is named after the package. It then
 * shows or hides rows based on those flags and on the package name. Each row is a CardView whose
 * click listener either flips a stored preference and updates its status label, or starts another
 * activity or an outside intent, often logging a Firebase Analytics event tagged with the stored
 * language. Most steps sit in their own try/catch, so a failure prints a stack trace and the rest
 * of the screen is still built.
 */
package com.ixnonor.crafts.fragment.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.keto.KetoExplore;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import focus.pomodoro.timer.technique.R;

public class SettingsFragment extends Fragment {

    /**
     * Inflated layout root, used for every view lookup and returned from onCreateView.
     */
    View rootView;
    ScrollView scrollView;
    /**
     * Hidden for premium users so the remove-ads row no longer looks tappable.
     */
    ImageView removeAdsArrow;
    /**
     * Kept as fields, not locals, because the click listeners change these labels after
     * onCreateView returns.
     */
    TextView notificationStatusText, themeStatusText;
    Boolean alwaysTrue= true;

    /**
     * Computed once in onCreateView from three purchase flags, so it reflects the stored state
     * when the view was built.
     */
    boolean isPremium= false;
    /**
     * Also set once at view creation; the notification listener reads prefs directly instead of
     * this field.
     */
    boolean notificationsEnabled= true;
    /**
     * Shared by all listeners; it is the same file that the analytics blocks reopen through
     * getContext.
     */
    SharedPreferences prefs;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView= inflater.inflate(R.layout.fragment_settings2,container, false);
        prefs = requireContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        // Any one flag is enough; for example purchased false, monthlySubscribed true and
        // sixMonthSubscribed false gives isPremium true.
        isPremium = prefs.getBoolean("purchased", false)||prefs.getBoolean("monthlySubscribed", false)||(prefs.getBoolean("sixMonthSubscribed", false));
        // A missing key counts as enabled.
        notificationsEnabled = prefs.getBoolean("notification", true);

        CardView tellFriendCard;
        CardView privacyPolicyCard;
        CardView termsOfUseCard;
        CardView rateAppCard;
        CardView moreAppsCard;
        CardView removeAdsCard;
        CardView notifyCard;
        CardView languageCard;
        CardView changePrefsCard;
        CardView favsCard;
        CardView newCategoryCard;
        CardView darkThemeCard;
        CardView ketoRecipeCard;
        CardView needHelpCard;

        tellFriendCard=rootView.findViewById(R.id.tellFriendRelative);
        privacyPolicyCard=rootView.findViewById(R.id.privacyPolicy);
        termsOfUseCard=rootView.findViewById(R.id.TermsOfUse);
        rateAppCard=rootView.findViewById(R.id.RateApp);
        moreAppsCard=rootView.findViewById(R.id.moreappsRelative);
        removeAdsCard=rootView.findViewById(R.id.RemoveAds);
        notifyCard=rootView.findViewById(R.id.autoMay);
        changePrefsCard=rootView.findViewById(R.id.changePrefs);
        favsCard=rootView.findViewById(R.id.favs);
        languageCard=rootView.findViewById(R.id.changelanguage);
        newCategoryCard=rootView.findViewById(R.id.newCategory);
        darkThemeCard=rootView.findViewById(R.id.darkTheme);
        ketoRecipeCard=rootView.findViewById(R.id.ketoRecipe);
        // Hidden at once, but it still gets a click listener and a ripple further down.
        ketoRecipeCard.setVisibility(View.GONE);
        needHelpCard=rootView.findViewById(R.id.NeedHelpRelative);

        removeAdsArrow=rootView.findViewById(R.id.RemoveAdsarrow);
        scrollView=rootView.findViewById(R.id.scrollView);


        try {
            // Exact package-name match, so the more-apps row is hidden only for that one package.
            if (getContext().getPackageName().equals("draw.animals.stepbystep.tutorial")) {
                moreAppsCard.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // The row is hidden, so its listener cannot be reached by a tap.
            needHelpCard.setVisibility(View.GONE);
            needHelpCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        // Substring test: any package name containing "kids" hides the new-category row, and all
        // others show it.
        if(getContext().getPackageName().contains("kids")){
            newCategoryCard.setVisibility(View.GONE);
        }
        else {
            newCategoryCard.setVisibility(View.VISIBLE);
        }

        try {
            // Flags 0 ask for basic package info only; a versionName of "2.1" would be shown as
            // "Version 2.1".
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = "Version "+ pInfo.versionName;
            TextView versionTextview= rootView.findViewById(R.id.version);
            versionTextview.setText(version);
            // loadTypeface builds a new Typeface on every call, once per label in this method.
            versionTextview.setTypeface(loadTypeface(getActivity()));

            Log.d("versionnum", "no: " + version);

        } catch (PackageManager.NameNotFoundException e) {
            Log.d("versionnum", "error: " + e.getMessage());

            e.printStackTrace();
        }

        // The label steps run in order inside one try, so an exception at any label skips every
        // later step in the block, including the notification status text.
        try{
            ((TextView)rootView.findViewById(R.id.privacyPolicyText1)).setTypeface(loadTypeface(getActivity()));
            ((TextView) rootView.findViewById(R.id.changelanguageText)).setTypeface(loadTypeface(getActivity()));
            ((TextView) rootView.findViewById(R.id.TermsOfUseText1)).setTypeface(loadTypeface(getActivity()));
            ((TextView) rootView.findViewById(R.id.text1)).setTypeface(loadTypeface(getActivity()));
            ((TextView) rootView.findViewById(R.id.newCategoryText)).setTypeface(loadTypeface(getActivity()));
            ((TextView) rootView.findViewById(R.id.ketoText)).setTypeface(loadTypeface(getActivity()));
            // Must be assigned here before the theme block and the theme listener use it; if it
            // stays null, their setText calls throw and end up in their catch blocks.
            themeStatusText=rootView.findViewById(R.id.darkThemearrow);
            themeStatusText.setTypeface(loadTypeface(getActivity()));
            ((TextView) rootView.findViewById(R.id.text4)).setTypeface(loadTypeface(getActivity()));
            ((TextView) rootView.findViewById(R.id.RemoveAdsText)).setTypeface(loadTypeface(getActivity()));
            // Premium users see a premium label in place of the remove-ads text.
            if(isPremium){
                ((TextView) rootView.findViewById(R.id.RemoveAdsText)).setText(getString(R.string.premium_user));
            }
            notificationStatusText= rootView.findViewById(R.id.autoMayarrow);
            notificationStatusText.setTypeface(loadTypeface(getActivity()));
            // The initial label comes from the stored flag and may be overridden just below.
            if(notificationsEnabled){
                notificationStatusText.setText(getString(R.string.notify_on));
            }
            else
                notificationStatusText.setText(getString(R.string.notify_off));

            // From Android 13 (TIRAMISU) on, posting notifications needs a runtime permission.
            // Without it, the label reads off and the stored flag is forced to false, even if it
            // was stored as true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                try {
                    if (ContextCompat.checkSelfPermission(
                            getContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

                        notificationStatusText.setText(getActivity().getResources().getString(R.string.off));
                        prefs.edit().putBoolean("notification", false).apply();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            ((TextView) rootView.findViewById(R.id.autoMayText)).setTypeface(loadTypeface(getActivity()));

            ((TextView)rootView.findViewById(R.id.favsText)).setTypeface(loadTypeface(getActivity()));
            ((TextView)rootView.findViewById(R.id.changePrefsText)).setTypeface(loadTypeface(getActivity()));

        }catch (Exception e){
            e.printStackTrace();
        }

            // A disabled view does not deliver taps to its click listener, so premium users cannot
            // open the purchase flow from this row.
            if(isPremium) {
                removeAdsArrow.setVisibility(View.GONE);
                removeAdsCard.setEnabled(false);
            }

            // Any stored value other than the three handled here leaves the label as the layout
            // set it.
            try {
                //AppCompatDelegate.MODE_NIGHT_NO: 1, DARK: 2, AUTO: -1
                if(prefs.getInt("themeOfApp", -1)==-1){
                    themeStatusText.setText("Auto");
                }
                else  if(prefs.getInt("themeOfApp", -1) ==AppCompatDelegate.MODE_NIGHT_YES){
                    themeStatusText.setText("Dark");
                }else  if(prefs.getInt("themeOfApp", -1) ==AppCompatDelegate.MODE_NIGHT_NO){
                    themeStatusText.setText("Light");
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        try {
            // The premium check re-reads prefs on each tap rather than using isPremium, so a
            // purchase made after the view was built still unlocks the toggle.
            darkThemeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //AppCompatDelegate.MODE_NIGHT_NO: 1, DARK: 2, AUTO: -1

                    if(prefs.getBoolean("purchased", false)||prefs.getBoolean("monthlySubscribed", false)||prefs.getBoolean("sixMonthSubscribed", false)){
                        try{
                            // Each tap moves one step through Auto, then Dark, then Light, then
                            // back to Auto; for example a stored -1 becomes MODE_NIGHT_YES, dark
                            // mode is applied, and the label reads "Dark".
                            if(prefs.getInt("themeOfApp", -1)==-1){
                                // The new value is stored before the mode is applied so that a
                                // rebuilt screen reads the matching label in the theme block
                                // above.
                                prefs.edit().putInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_YES).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                                themeStatusText.setText("Dark");
                            }
                            else if(prefs.getInt("themeOfApp", -1) ==AppCompatDelegate.MODE_NIGHT_YES) {
                                prefs.edit().putInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_NO).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                                themeStatusText.setText("Light");

                            } else if (prefs.getInt("themeOfApp", -1) == AppCompatDelegate.MODE_NIGHT_NO) {
                                // -1 is the value of MODE_NIGHT_FOLLOW_SYSTEM, so the stored value
                                // and the mode applied on the next line agree.
                                prefs.edit().putInt("themeOfApp", -1).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                                themeStatusText.setText("Auto");

                            }


                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    else {

                        try{
                            // Non-premium users get a dialog whose positive button opens the
                            // onboarding screen with the same fromCardView extra that the
                            // remove-ads row uses.
                            AlertDialog theme = new AlertDialog.Builder(getContext()).create();
                            theme.setTitle(getString(R.string.discovered_premium));
                            theme.setButton(DialogInterface.BUTTON_POSITIVE,  getString(R.string.get_it_now), (dialog, which) -> {
                                dialog.dismiss();
                                try {
                                    Intent onboarding = new Intent(getActivity(), OnBoardingMainActivity.class);
                                    onboarding.putExtra("fromCardView", "fromCardView");
                                    getActivity().startActivity(onboarding);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            });
                            theme.show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }






                }
            });
        }catch (Exception e){
            Log.d("settingstheme", "error: " + e.getMessage());
            e.printStackTrace();
        }


        // The launch and the analytics logging sit in separate try blocks, so the event is still
        // logged if starting the activity fails.
        ketoRecipeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(getActivity(), KetoExplore.class);
                    getActivity().startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    //FirebaseAnalytics
                    FirebaseAnalytics mFirebaseAnalytics;
                    Bundle params = new Bundle();
                    // The event carries the stored "languageset" value, or "en" when none is
                    // stored.
                    params.putString("language", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    mFirebaseAnalytics.logEvent("ketoRecipePage",params);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        removeAdsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Written as false on every tap, before the onboarding screen is started.
                prefs.edit().putBoolean("premiumFromSettings", false).apply();
                try {
                    Intent onboarding= new Intent(getActivity(), OnBoardingMainActivity.class);
                    onboarding.putExtra("fromCardView", "fromCardView");
                    getActivity().startActivity(onboarding);
                    Log.d("clickedcard", "ads");

                    // Nested inside the launch try, so this event is logged only if startActivity
                    // did not throw.
                    try {
                        //FirebaseAnalytics
                        FirebaseAnalytics mFirebaseAnalytics;
                        Bundle params = new Bundle();
                        params.putString("language", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                        mFirebaseAnalytics.logEvent("settingsPremiumButton",params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        newCategoryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{

                    // Opens SignupActivity and then logs a request-category event; a failed launch
                    // skips the logging.
                    Intent signup= new Intent(getContext(), SignupActivity.class);
                    startActivity(signup);
                    try {
                        //FirebaseAnalytics
                        FirebaseAnalytics mFirebaseAnalytics;
                        Bundle params = new Bundle();
                        params.putString("language", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                        mFirebaseAnalytics.logEvent("settingsRequestCategory",params);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        notifyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the stored flag on each tap, not the notificationsEnabled field, so
                // repeated taps alternate on, off, on.
                if (!prefs.getBoolean("notification", true)) {
                    notificationStatusText.setText(getString(R.string.notify_on));
                    prefs.edit().putBoolean("notification", true).apply();
                    // When turning notifications on from Android 13 without the permission
                    // granted, the stored NotifyPermissionAsked flag is cleared to false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(
                                getContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            try {
                                prefs.edit().putBoolean("NotifyPermissionAsked", false).apply();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                    }


                    Log.d("notificatonis", "f "+ prefs.getBoolean("notification", true));
                }
                else {
                    // Reached when the stored flag is true, so this branch turns notifications off
                    // and updates the label to match.
                    if (prefs.getBoolean("notification", true)) {
                        notificationStatusText.setText(getString(R.string.notify_off));
                        prefs.edit().putBoolean("notification",false).apply();
                        Log.d("notificatonis", "t "+ prefs.getBoolean("notification", true));
                    }
                }



                Log.d("clickedcard", "notification");
            }
        });

        changePrefsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the onboarding screen with a changePrefs extra, which is a different
                    // extra from the fromCardView one used by the premium paths.
                    Intent i = new Intent(getActivity(), OnBoardingMainActivity.class);
                    i.putExtra("changePrefs", "changePrefs");
                    getActivity().startActivity(i);

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        try {

            // Made visible here but overridden just below, so the final visibility depends only on
            // the multiplelanguages flag.
            languageCard.setVisibility(View.VISIBLE);

        }catch (Exception e){
            e.printStackTrace();

        }

        Log.d("premiumidVals", "5 multiplelanguages: "+prefs.getBoolean("multiplelanguages", false));
        // A missing key counts as false, so the language row is hidden unless multiplelanguages
        // was stored as true.
        if(prefs.getBoolean("multiplelanguages", false)) {
            languageCard.setVisibility(View.VISIBLE);
        }
        else {
            languageCard.setVisibility(View.GONE);
        }

        languageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    try {
                        // Analytics is nested inside the launch try, so the language-chooser event
                        // is logged only after a successful startActivity.
                        Intent language= new Intent(getActivity(), LanguageActivity.class);
                        startActivity(language);

                        try {
                            Bundle params = new Bundle();
                            params.putString("language", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                            mFirebaseAnalytics.logEvent("settingslanguageChoser",params);
                        }catch (Exception e){
                            e.printStackTrace();
                        }



                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });



        // pirvacyPolicy
        privacyPolicyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Privacy and terms open the same activity and differ only in the extra key
                    // and value they put.
                    Intent privacyPolicy = new Intent(getActivity(), PrivacyAndTerms.class);
                    privacyPolicy.putExtra("privacy", "privacy");
                    startActivity(privacyPolicy);
                    Log.d("clickedcard", "pirvacy policy");
                }catch (Exception e){
                    e.printStackTrace();

                }
            }
        });

        // termsOfUseCard
        termsOfUseCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent termsOfUse = new Intent(getActivity(), PrivacyAndTerms.class);
                    termsOfUse.putExtra("termsofuse", "termsofuse");
                    startActivity(termsOfUse);
                    Log.d("clickedcard", "terms of use");

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Favorites
        favsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Started through the context rather than the fragment's own startActivity.
                    Intent i = new Intent(getContext(), FavoriteActivity.class);
                    getContext().startActivity(i);

                }catch (Exception e){
                    try {
                        e.printStackTrace();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });



        // Share
        tellFriendCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Log.d("clickedcard", "tell friends");
                    // Sends plain text holding this package's store link, with a subject line,
                    // through a chooser so the user picks the receiving app.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // Set the MIME type
                    sendIntent.setType("text/plain");
                    // Add some text to the Intent to send
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy this awesome app");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                    startActivity(Intent.createChooser(sendIntent, "Enjoy this awesome app"));

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        //Rate Our App
        rateAppCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Log.d("clickedcard", "rate app");
                    Toast.makeText(getActivity(), "Please add review in Google Play.", Toast.LENGTH_SHORT).show();
                    // Tries the market: scheme first; if no app handles it,
                    // ActivityNotFoundException triggers the https store-page fallback.
                    Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT
                    // with MULTIPLE_TASK open it in its own task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        //More Apps
        moreAppsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens a fixed developer page URL with ACTION_VIEW, so any app that handles
                    // the link can open it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                }catch (Exception e){
                    e.printStackTrace();

                }
                Log.d("clickedcard", "more apps");

            }
        });


        try {
            // Each getDrawable call returns a separate drawable instance, so the cards do not
            // share ripple state.
            privacyPolicyCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            termsOfUseCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            tellFriendCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            newCategoryCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            moreAppsCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            rateAppCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            removeAdsCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            favsCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            darkThemeCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            ketoRecipeCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));

            // Only a missing resource is caught here; any other exception reaches the outer catch.
            try {
                notifyCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Returned even when earlier steps failed and were caught, so the screen always shows with
        // whatever setup succeeded.
        return rootView;
    }

    /**
     * Loads Roboto-Regular.ttf from the app's assets each time it is called, with no caching.
     */
    public Typeface loadTypeface(Context context){
        Typeface typeface;
        typeface = Typeface.createFromAsset(context.getAssets(),"Roboto-Regular.ttf");
        return typeface;
    }



}
