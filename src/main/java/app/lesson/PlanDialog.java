/*
 * Shows a dialog over the current activity that names a course and counts its chapters, with a
 * premium button and a close button. The constructor only stores its arguments; onCreate sizes the
 * window, fills both texts and wires the buttons, and either button dismisses the dialog.
 */
package app.lesson;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import focus.pomodoro.timer.technique.R;

import org.json.JSONArray;

/**
 * The premium upsell LessonFragment shows when a user without premium starts a course: the course's
 * name and chapter count, a button that opens the paywall (OnBoardingMainActivity) and one that closes.
 */
public class PlanDialog extends Dialog {
    String courseName;
    /**
     * Only its length is read, as the chapter count: a three-element array shows "3 chapters"
     * above the premium text.
     */
    JSONArray chapters;
    Activity activity;
    int displayWidth;

    public PlanDialog(Context context, String courseName, JSONArray chapters, Activity activity, int displayWidth) {
        super(context);
        this.courseName = courseName;
        this.chapters = chapters;
        this.activity = activity;
        this.displayWidth = displayWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_dialog);
        // A display width of 1080 gives a 972-pixel-wide window; the height wraps the content.
        getWindow().setLayout((int) (0.9 * displayWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.planDialogTitle)).setText(courseName);
        ((TextView) findViewById(R.id.planDialogText)).setText(chapters.length() + " chapters\n" + getContext().getString(R.string.discovered_premium));
        findViewById(R.id.planDialogPremium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OnBoardingMainActivity.class);
                // Marks the paywall launch as coming from a card view; the dialog closes once the
                // activity is started.
                intent.putExtra("fromCardView", "fromCardView");
                activity.startActivity(intent);
                dismiss();
            }
        });
        findViewById(R.id.planDialogClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
