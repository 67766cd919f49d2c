/*
 * Dialog for adjusting one timer length, chosen by timerType: pomodoro, shortTime or longTime map
 * to the preference keys pomodoroTime, shortBreakTime and longBreakTime in prefs.xml. Lengths are
 * stored in seconds, with defaults of 25, 5 and 15 minutes, and shown as whole minutes. The plus
 * and minus buttons change the stored value by 60 seconds, write it at once and then redisplay it
 * from prefs. The tick button just closes the dialog.
 */
package app.pomodoro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import focus.pomodoro.timer.technique.R;

public class TimerDialog extends Dialog {

    Activity activity;
    RelativeLayout addButton, minusButton, tickLayout;
    TextView timerText, timerNameText;
    SharedPreferences prefs;
    String name, key, prefKey, label, timerType;
    int duration, elapsed;

    /**
     * timerType must not be null, since onCreate and the button listeners call equals on it. Any
     * other value leaves the labels as laid out and makes the buttons do nothing.
     */
    public TimerDialog(Context context, Activity activity, String timerType) {
        super(context);
        key = "";
        prefKey = "";

        this.activity = activity;
        this.timerType = timerType;
        elapsed = 0;
        label = "";
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A transparent window background lets the layout's own background show instead of the
            // default window background.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Full screen width, and only as tall as the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        try {
            getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.time_duration_dialog);
        // prefs is assigned here rather than in the constructor, and the listeners below rely on
        // it; they can only fire after onCreate.
        prefs = activity.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);

        timerNameText = findViewById(R.id.timerNameTextView);
        timerText = findViewById(R.id.timerTextView);
        addButton = findViewById(R.id.addButton);
        minusButton = findViewById(R.id.minusButton);
        tickLayout = findViewById(R.id.tickLayout);

        if (timerType.equals("pomodoro")) {
            timerNameText.setText(activity.getResources().getString(R.string.pomodoro));
            // Integer division shows whole minutes: the default 1500 seconds shows as 25, and any
            // leftover seconds are dropped.
            timerText.setText((prefs.getInt("pomodoroTime", 25 * 60) / 60) + "");
        } else if (timerType.equals("shortTime")) {
            timerNameText.setText(activity.getResources().getString(R.string.short_break));
            timerText.setText((prefs.getInt("shortBreakTime", 5 * 60) / 60) + "");
        } else if (timerType.equals("longTime")) {
            timerNameText.setText(activity.getResources().getString(R.string.long_break));
            timerText.setText((prefs.getInt("longBreakTime", 15 * 60) / 60) + "");
        }

        tickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each plus or minus tap has already saved its value with apply, so closing needs
                // no save.
                dismiss();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timerType.equals("pomodoro")) {
                    // There is no upper limit: from the default 1500, one tap stores 1560 and
                    // shows 26.
                    int time = prefs.getInt("pomodoroTime", 25 * 60) + 60;
                    prefs.edit().putInt("pomodoroTime", time).apply();
                    timerText.setText((prefs.getInt("pomodoroTime", 25 * 60) / 60) + "");
                } else if (timerType.equals("shortTime")) {
                    int time = prefs.getInt("shortBreakTime", 5 * 60) + 60;
                    prefs.edit().putInt("shortBreakTime", time).apply();
                    timerText.setText((prefs.getInt("shortBreakTime", 5 * 60) / 60) + "");
                } else if (timerType.equals("longTime")) {
                    int time = prefs.getInt("longBreakTime", 15 * 60) + 60;
                    prefs.edit().putInt("longBreakTime", time).apply();
                    timerText.setText((prefs.getInt("longBreakTime", 15 * 60) / 60) + "");
                }
            }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timerType.equals("pomodoro")) {
                    int time = prefs.getInt("pomodoroTime", 25 * 60);
                    // Values under 120 seconds are left alone, so the floor is 60: 120 drops to 60
                    // and shows 1, and the next tap returns early.
                    if (time < 2 * 60)
                        return;
                    time -= 60;
                    prefs.edit().putInt("pomodoroTime", time).apply();
                    // Redisplays from prefs rather than from time; apply updates the in-memory
                    // values at once, so this read returns the new number.
                    timerText.setText((prefs.getInt("pomodoroTime", 25 * 60) / 60) + "");
                } else if (timerType.equals("shortTime")) {
                    int time = prefs.getInt("shortBreakTime", 5 * 60);
                    if (time < 2 * 60)
                        return;
                    time -= 60;
                    prefs.edit().putInt("shortBreakTime", time).apply();
                    timerText.setText((prefs.getInt("shortBreakTime", 5 * 60) / 60) + "");
                } else if (timerType.equals("longTime")) {
                    int time = prefs.getInt("longBreakTime", 15 * 60);
                    if (time < 2 * 60)
                        return;
                    time -= 60;
                    prefs.edit().putInt("longBreakTime", time).apply();
                    timerText.setText((prefs.getInt("longBreakTime", 15 * 60) / 60) + "");
                }

            }
        });

    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

}
