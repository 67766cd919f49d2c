/*
 * Binds each DietPlanItem to a course card and handles the card tap. The interstitial ad is shared
 * with DietListFragment: a tap uses up the current ad, marks the fragment as having none and asks
 * it to load another. The course opens after the ad step on every tap, whether or not an ad
 * showed.
 */
package app.lesson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.diet_list.DietListFragment;

import focus.pomodoro.timer.technique.R;

import java.util.ArrayList;

import app.resources.ApiClient;

/**
 * The course cards of DietListFragment. A tap shows the interstitial when one is loaded (and has the
 * fragment load the next one), then opens the course: MainActivity with the plan's JSON as "dietData",
 * which it shows in LessonFragment.
 */
public class DietPlanAdapter extends RecyclerView.Adapter<DietPlanAdapter.PlanHolder> {
    Context context;
    Activity activity;
    ArrayList<DietPlanItem> plans;
    InterstitialAd interstitialAd;
    ApiClient apiClient;
    ArrayList<String> courseNames;
    ArrayList<String> coursePackageNames;
    DietListFragment fragment;

    public DietPlanAdapter(Context context, Activity activity, ArrayList<DietPlanItem> plans, InterstitialAd interstitialAd, ApiClient apiClient,
                           ArrayList<String> courseNames, ArrayList<String> coursePackageNames, DietListFragment fragment) {
        this.context = context;
        this.activity = activity;
        this.plans = plans;
        this.interstitialAd = interstitialAd;
        this.apiClient = apiClient;
        this.courseNames = courseNames;
        this.coursePackageNames = coursePackageNames;
        this.fragment = fragment;
    }

    /**
     * Lets a newly loaded ad be handed in after the previous one was shown and cleared.
     */
    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public PlanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlanHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_plan_card, parent, false));
    }

    @Override
    public void onBindViewHolder(PlanHolder holder, int position) {
        final DietPlanItem plan = plans.get(position);
        holder.title.setText(plan.getTitle());
        holder.tagLine.setText(plan.getTagLine());
        holder.description.setText(plan.getEliteCourseDescription());
        holder.quote.setText(plan.getProblemDescription());
        // Goals show one per line: ["Sleep more", "Walk daily"] becomes "Sleep more\nWalk daily".
        holder.goals.setText(android.text.TextUtils.join("\n", plan.getGoals()));
        com.bumptech.glide.Glide.with(context).load(plan.getCoverImage())
                .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null))
                .into(holder.cover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure while showing or reloading the ad is only printed, so the course
                // below still opens.
                try {
                    // A null ad means none is ready, so the tap goes straight to the course.
                    if (interstitialAd != null) {
                        interstitialAd.show(activity);
                        // Clearing the reference keeps the same ad from showing on the next tap;
                        // adLoaded is reset before loadInterstitialAd so the fragment sees no ad
                        // until a new one arrives.
                        interstitialAd = null;
                        fragment.adLoaded = false;
                        fragment.loadInterstitialAd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The whole plan travels as JSON text under "dietData", and MainActivity is
                // started from the activity rather than the adapter's context.
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("dietData", plan.getPlanJson());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    static class PlanHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title, tagLine, description, quote, goals;

        PlanHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.planCover);
            title = view.findViewById(R.id.planTitle);
            tagLine = view.findViewById(R.id.planTagLine);
            description = view.findViewById(R.id.planDescription);
            quote = view.findViewById(R.id.planQuote);
            goals = view.findViewById(R.id.planGoals);
        }
    }
}
