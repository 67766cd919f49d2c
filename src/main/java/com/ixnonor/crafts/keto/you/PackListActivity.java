/*
 * Shows one pack from the launch intent: its title in a collapsing toolbar, its image as the
 * toolbar background, and its items in a vertical list. onCreate reads the pack and a premium flag
 * from the extras, fills the toolbar, wires a start button and attaches the list adapter. The
 * start button stores a preference, vibrates briefly and, for a premium pack with items, opens the
 * onboarding flow.
 */
package com.ixnonor.crafts.keto.you;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import adapter.PackAdapter;
import focus.pomodoro.timer.technique.R;
import model.PackContent;

public class PackListActivity extends AppCompatActivity {
    PackContent pack;
    RecyclerView recyclerView;
    SharedPreferences prefs;
    CollapsingToolbarLayout collapsingToolbar;
    ImageView toolbarBackground;
    /**
     * Starts as "true", but onCreate overwrites it with the intent extra, which is null when that
     * extra is absent.
     */
    String itemPremium = "true";
    String label = "";
    /**
     * Written to preferences on each start click; nothing in this class changes it from 0.
     */
    int dateClicked = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_details);
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // The pack arrives as a Serializable extra under "pack_extra"; the cast yields null if the
        // extra is missing.
        pack = (PackContent)getIntent().getSerializableExtra("pack_extra");
        itemPremium = getIntent().getStringExtra("itemPremium");
        Button startButton = findViewById(R.id.startButton);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        toolbarBackground = findViewById(R.id.collapsing_toolbar_bg);

        // Title and font failures, including a missing pack, are only logged, so the image step
        // below still runs.
        try {
            collapsingToolbar.setTitle(pack.getTitle());
            collapsingToolbar.setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
            collapsingToolbar.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A non-null image reference is loaded by Glide, with the default tile shown until it
            // arrives; a null one shows the tile directly.
            if (pack.getImages() != null) {
                Glide.with(this)
                        .load(pack.getImages())
                        .placeholder(R.drawable.tile_default_diet)
                        .into(toolbarBackground);
            } else {
                toolbarBackground.setImageResource(R.drawable.tile_default_diet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The button is hidden before its listener is set, so the handler runs only if the button
        // is made visible again.
        startButton.setVisibility(View.GONE);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    prefs.edit().putInt("dateClicked", dateClicked).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
                    // API 26 and up vibrate through a 35 ms VibrationEffect; older versions use
                    // the plain millisecond overload. Both skip a null service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (vibrator != null) {
                            vibrator.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                        }
                    } else if (vibrator != null) {
                        vibrator.vibrate(35);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Onboarding opens only when the pack has at least one item and the extra
                    // equals "true" exactly; a null extra throws here and the outer catch logs it,
                    // so nothing opens.
                    if (pack.getItems().size() > 0 && itemPremium.equals("true")) {
                        try {
                            Intent intent = new Intent(PackListActivity.this, OnBoardingMainActivity.class);
                            intent.putExtra("fromCardView", "fromCardView");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView = findViewById(R.id.exercisesRecyclerView);
        // Keeps up to 20 offscreen item views bound instead of recycling them, trading memory for
        // fewer rebinds.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built over pack.getItems() once; nothing in this class refreshes it
        // afterwards.
        PackAdapter adapter = new PackAdapter(this, pack.getItems());
        recyclerView.setAdapter(adapter);
    }

}
