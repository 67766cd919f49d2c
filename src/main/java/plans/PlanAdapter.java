/*
 * Binds a list of RecipePlan objects to rows. The constructor keeps only the context, the activity
 * and the list; its other parameters are not stored. A tap wraps the plan's name and days in a
 * Serializable PackContent and sends it as the "pack_extra" extra to PackListActivity.
 */
package plans;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.keto.you.PackListActivity;

import java.util.ArrayList;

import focus.pomodoro.timer.technique.R;
import model.PackContent;

/**
 * Lists keto plans, one row each (name, category, number of days). A tap opens the plan's days in
 * PackListActivity.
 */
public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {

    Context context;
    Activity activity;
    ArrayList<RecipePlan> plans;

    public PlanAdapter(Context context, Activity activity, ArrayList<RecipePlan> plans, String category,
                       String source, String appName, String filter, String query, Object listener) {
        this.context = context;
        this.activity = activity;
        this.plans = plans;
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PlanViewHolder(LayoutInflater.from(context).inflate(R.layout.plan_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(PlanViewHolder holder, int position) {
        final RecipePlan plan = plans.get(position);
        holder.nameView.setText(plan.getName());
        holder.categoryView.setText(plan.getCategory());
        // Singular or plural by the count: 1 gives "1 day", 3 gives "3 days" and 0 gives "0 days".
        holder.daysView.setText(plan.getDays().size() + (plan.getDays().size() == 1 ? " day" : " days"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PackListActivity.class);
                // The null image tells PackContent to use the default tile, and each day string
                // becomes one row of the opened list.
                intent.putExtra("pack_extra", new PackContent(plan.getName(), null, plan.getDays()));
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Caches the three text views found once per inflated row.
     */
    static class PlanViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView categoryView;
        TextView daysView;

        PlanViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.planName);
            categoryView = view.findViewById(R.id.planCategory);
            daysView = view.findViewById(R.id.planDays);
        }
    }
}
