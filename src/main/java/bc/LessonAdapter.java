/*
 * Turns a course's lessons into a list with one extra leading row for the course itself. Every row
 * uses the same lesson_row layout. Position 0 shows the course title and description, and each
 * later position maps to the lesson one before it. That lesson's chapters are inflated into the
 * row's chapter container on each bind.
 */
package bc;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import focus.pomodoro.timer.technique.R;

import java.util.ArrayList;

/**
 * A course's lessons: position 0 is the course header (title and description), every later row one
 * lesson with its chapters (thumbnail and title) listed below it.
 */
public class LessonAdapter extends RecyclerView.Adapter<LessonAdapter.LessonHolder> {
    Context context;
    Activity activity;
    ArrayList<LessonItem> lessons;
    String courseDescription;
    String courseTitle;

    public LessonAdapter(Context context, Activity activity, ArrayList<LessonItem> lessons, String courseDescription, String courseTitle) {
        this.context = context;
        this.activity = activity;
        this.lessons = lessons;
        this.courseDescription = courseDescription;
        this.courseTitle = courseTitle;
    }

    @Override
    public LessonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LessonHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lesson_row, parent, false));
    }

    @Override
    public void onBindViewHolder(LessonHolder holder, int position) {
        // Holders are recycled, so chapter rows added for an earlier lesson are cleared first;
        // without this they would pile up, and the header row could show another lesson's
        // chapters.
        holder.chapterList.removeAllViews();
        if (position == 0) {
            holder.lessonTitle.setText(courseTitle);
            holder.lessonDescription.setText(courseDescription);
            return;
        }
        // The header shifts lessons by one: with three lessons there are four rows, and position 3
        // binds lessons.get(2).
        LessonItem lesson = lessons.get(position - 1);
        holder.lessonTitle.setText(lesson.getTitle());
        holder.lessonDescription.setText(lesson.getDescription());
        for (ChapterItem chapter : lesson.getChapters()) {
            // Each chapter row is inflated against the container without attaching, then added, so
            // the rows stack in chapter order.
            View row = LayoutInflater.from(context).inflate(R.layout.chapter_row, holder.chapterList, false);
            ((TextView) row.findViewById(R.id.chapterTitle)).setText(chapter.getTitle());
            com.bumptech.glide.Glide.with(context).load(chapter.getThumbnailUrl())
                    .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null))
                    .into((ImageView) row.findViewById(R.id.chapterImage));
            holder.chapterList.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the header, so an empty lesson list still shows one row.
        return lessons.size() + 1;
    }

    static class LessonHolder extends RecyclerView.ViewHolder {
        TextView lessonTitle;
        TextView lessonDescription;
        LinearLayout chapterList;

        LessonHolder(View view) {
            super(view);
            lessonTitle = view.findViewById(R.id.lessonTitle);
            lessonDescription = view.findViewById(R.id.lessonDescription);
            chapterList = view.findViewById(R.id.chapterList);
        }
    }
}
