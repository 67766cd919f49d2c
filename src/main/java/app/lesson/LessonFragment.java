/*
 * Turns a course's JSON into lesson and chapter items, shows them in a vertical list, and wires a
 * card that starts, resumes or switches the current plan. onViewCreated binds the preferences and
 * views first and then calls parseLessons, which relies on those fields already being set.
 * parseLessons stores the first chapter video of the first two lessons and the lesson and chapter
 * counts in preferences, flattens every chapter into one JSONArray, and passes the lessons to
 * setupRecycler. The card's click handler reuses that flattened array: it either opens a
 * PlanDialog or writes the current plan and video into preferences and launches SecondMainActivity
 * with one of two player flags.
 */
package app.lesson;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bc.ChapterItem;
import bc.LessonAdapter;
import bc.LessonItem;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;

import focus.pomodoro.timer.technique.R;

import java.util.ArrayList;

import app.resources.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one course's lessons from the JSON in the "dietData" extra of getActivity().getIntent(), plus a card
 * that starts or resumes that course as the current plan. Plan progress lives in SharedPreferences
 * named after the package.
 */
public class LessonFragment extends Fragment{

    /**
     * Bound in onViewCreated; setupRecycler uses it without a null check, so it must be bound
     * before parseLessons runs.
     */
    RecyclerView lessonRecycler;
    /**
     * Assigned in onViewCreated before parseLessons is called; parseLessons reads it without a
     * null check, so calling parseLessons earlier makes the first preference access throw and the
     * outer catch abandons the parse.
     */
    SharedPreferences prefs;
    /**
     * Kept from onCreateView so that onViewCreated can look up the child views.
     */
    View rootView;
    ProgressBar progressBar;
    /**
     * Either the helper held by the host MainActivity or a newly built ApiClient; see
     * onViewCreated.
     */
    ApiClient planStore;
    /**
     * Rebuilt on each parse that finds a "lessons" key, and then handed to the adapter.
     */
    ArrayList<LessonItem> lessons;
    /**
     * Replaced with a new list for every lesson, so after a parse it holds only the last lesson's
     * chapters.
     */
    ArrayList<ChapterItem> chapters;
    LinearLayoutManager layoutManager;
    CardView startPlanCard;
    TextView startPlanText;
    /**
     * Raw course JSON copied from the intent extra; it stays "" when the extra is absent.
     */
    String dietData="";
    /**
     * Set only while no current plan is stored, from the first chapter of the first lesson; it is
     * saved as currentVideoId when the plan is first recorded.
     */
    String firstVideoId="";
    String firstVideoTitle="";
    /**
     * Number of entries in the "lessons" array. It also counts entries whose parsing later failed,
     * so it can be larger than lessons.size().
     */
    int lessonCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_lesson_explore, container, false);
        return rootView;
    }

    /**
     * Expects the text of one JSON object. A missing name, description, id or title becomes "".
     * For example, two lessons with 3 and 2 chapters give lessonCount 2 and a flattened array of 5
     * chapters indexed 0 to 4, where index 3 is the first chapter of the second lesson.
     */
    public void parseLessons(String course){
        try {
            // The data has arrived by this point, so the loading indicator is hidden before the
            // rest of the parse, even if the parse then fails.
            if(progressBar!=null){
                progressBar.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            JSONArray lessonsArray = null;
            JSONArray allChapters = null;
            // Text that is not a JSON object throws here. The outer catch at the end handles it,
            // so the card gets no click listener and the list stays empty.
            JSONObject courseData = new JSONObject(course);
            String courseDescription = "";
            if (courseData.has("description")) {
                courseDescription = courseData.getString("description");
            }
            String courseName = "";
            if (courseData.has("name")) {
                courseName = courseData.getString("name");
            }
            // Without this key no list is built and no counts are stored, but the click listener
            // below is still attached.
            if(courseData.has("lessons")){

                lessonsArray = courseData.getJSONArray("lessons");
                allChapters = new JSONArray();
                lessons = new ArrayList<LessonItem>();
                lessonCount = lessonsArray.length();
                // Running index into allChapters across all lessons, so chapter positions continue
                // from one lesson to the next.
                int chapterIndex = 0;
                // A lesson entry that is not an object throws JSONException, and the catch at the
                // end of this iteration drops that lesson while the loop goes on.
                for (int i = 0; i < lessonsArray.length(); i++) {
                    try {
                        // A fresh list for each lesson, so every LessonItem keeps only its own
                        // chapters.
                        chapters = new ArrayList<ChapterItem>();

                        String lessonId = "";
                        if (lessonsArray.getJSONObject(i).has("id")) {
                            lessonId = lessonsArray.getJSONObject(i).getString("id");
                        }
                        String lessonTitle = "";
                        if (lessonsArray.getJSONObject(i).has("title")) {
                            lessonTitle = lessonsArray.getJSONObject(i).getString("title");
                        }
                        String lessonDescription = "";
                        if (lessonsArray.getJSONObject(i).has("description")) {
                            lessonDescription = lessonsArray.getJSONObject(i).getString("description");
                        }
                        if(lessonsArray.getJSONObject(i).has("chapters")){
                            // The chapters array is fetched again on each access; the catch inside
                            // only covers failures in reading a single chapter's fields.
                            for (int j = 0; j < lessonsArray.getJSONObject(i).getJSONArray("chapters").length(); j++) {
                                try {
                                    String id = "";
                                    if (lessonsArray.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).has("id")) {
                                        id = lessonsArray.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).getString("id");
                                    }
                                    String planTitle = "";
                                    if (lessonsArray.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).has("title")) {
                                        planTitle = lessonsArray.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).getString("title");
                                    }
                                    String planDesc = "";
                                    if (lessonsArray.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).has("description")) {
                                        planDesc = lessonsArray.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).getString("description");
                                    }
                                    String video = "";
                                    if (lessonsArray.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).has("video")) {
                                        video = lessonsArray.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).getString("video");
                                        // Only the first chapter of the first and of the second
                                        // lesson is stored. The click handler later compares these
                                        // two URLs to choose which player flag to send.
                                        if(i==0&&j==0){
                                            prefs.edit().putString("firstVideoUrl",video).apply();
                                        }
                                        if(i==1&&j==0){
                                            prefs.edit().putString("secondVideoUrl",video).apply();
                                        }
                                    }
                                    String thumbnailUrl = "";
                                    if (lessonsArray.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).has("thumbnailUrl")) {
                                        thumbnailUrl = lessonsArray.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).getString("thumbnailUrl");
                                    }
                                    String startTime = "";
                                    if (lessonsArray.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).has("start_time")) {
                                        startTime = lessonsArray.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).getString("start_time");
                                    }
                                    String endTime = "";
                                    if (lessonsArray.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).has("end_time")) {
                                        endTime = lessonsArray.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).getString("end_time");
                                    }
                                    // Only while no plan is stored: the first chapter of the first
                                    // lesson becomes the default video for the plan recorded
                                    // further down.
                                    if(prefs.getString("currentPlanName","").equals("")){
                                        if(i==0&&j==0){
                                            firstVideoId = video;
                                            firstVideoTitle = planTitle;

                                        }
                                    }
                                    // Fields that were absent are passed on as empty strings.
                                    ChapterItem chapterItem = new ChapterItem(id, planTitle, planDesc, video, thumbnailUrl, startTime, endTime);
                                    chapters.add(chapterItem);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Every chapter is collected and counted, even when reading its fields failed
                                allChapters.put(chapterIndex++, lessonsArray.getJSONObject(i).getJSONArray("chapters").getJSONObject(j));
                            }
                        }

                        // Reached only when every chapter entry of this lesson could be read as an
                        // object; otherwise the JSONException from the flattening call skips this
                        // add.
                        LessonItem lessonItem = new LessonItem(lessonId, lessonTitle, chapters, lessonDescription);
                        lessons.add(lessonItem);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Counts are written only while the stored value is still 0, so the first course
                // parsed sets them; a click on the card later overwrites both.
                try{
                    if(prefs.getInt("lessonsCount",0)==0){
                        prefs.edit().putInt("lessonsCount",lessonCount).apply();
                    }

                    if(prefs.getInt("chaptersCount",0)==0){
                        prefs.edit().putInt("chaptersCount",allChapters.length()).apply();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    // The label is chosen before the plan is recorded below. On the very first
                    // view, with no plan stored, the label reads the start text, and once the plan
                    // is set the same course shows the resume text on later views.
                    if(prefs.getString("currentPlanName","").equals(courseName)){
                        startPlanText.setText(getResources().getString(R.string.resume).toUpperCase());
                    }
                    else{
                        startPlanText.setText(getResources().getString(R.string.start_plan));
                    }
                }catch (Resources.NotFoundException ex){
                    ex.printStackTrace();
                }
                // The first course opened while no plan exists is recorded as the current plan
                // straight away, together with its first video id.
                if(prefs.getString("currentPlanName","").equals("")){
                    prefs.edit().putString("currentPlanName",courseName).apply();
                    prefs.edit().putString("currentVideoId",firstVideoId).apply();

                }
                // Called only when the course has lessons, with the course text fields shown by
                // the adapter.
                setupRecycler(lessons, courseDescription,courseName);
            }


            // Final copies for the listener. allChapters is still null here when the course had no
            // "lessons" key, and then a tap does nothing.
            final JSONArray finalAllChapters = allChapters;
            final String finalCourseName = courseName;
            // The listener is attached once per parse, and each new parse replaces the previous
            // one.
            startPlanCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalAllChapters == null) {
                        return;
                    }
                    try{
                        String pkgName = getActivity().getPackageName();
                        // Under one specific package name the card-removal flag is reset to false
                        // on each tap, which makes the premium branch below reachable for users
                        // without a purchase or subscription.
                        if(pkgName.equals("com.ixnonor.crafts")){
                            prefs.edit().putBoolean("removePremiumCard",false).apply();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // Unlike the first-parse writes above, the counts are always overwritten here
                    // with this course's values.
                    prefs.edit().putInt("lessonsCount",lessonCount).apply();
                    prefs.edit().putInt("chaptersCount", finalAllChapters.length()).apply();


                    // Users without a purchase or subscription get the premium card instead of the plan
                    if(!(prefs.getBoolean("purchased",false))&&!(prefs.getBoolean("monthlySubscribed",false))&&!(prefs.getBoolean("sixMonthSubscribed",false))&&!(prefs.getBoolean("removePremiumCard",true))) {
                        try{
                            Bundle bundle = new Bundle();
                            // This local variable shadows the field but opens the same preference
                            // file, named after the package.
                            SharedPreferences prefs = getActivity().getSharedPreferences(
                                    getActivity().getPackageName(), Context.MODE_PRIVATE);
                            String languageset = prefs.getString("languageset", "en");
                            bundle.putString("language", languageset);
                            // Logged with the stored language code, which defaults to "en", as a
                            // parameter.
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                            mFirebaseAnalytics.logEvent("PremiumCardShowFromCourseStart", bundle);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        try {
                            // The screen width in pixels is read from the default display and
                            // handed to PlanDialog, which receives the course name and the
                            // flattened chapters as well.
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int displayWidth = displayMetrics.widthPixels;
                            final Dialog myDialog;
                            myDialog = new PlanDialog(getActivity(), finalCourseName, finalAllChapters, getActivity(), displayWidth);

                            // create() runs before show(); any failure while building the dialog
                            // is only logged and nothing is shown.
                            myDialog.create();
                            myDialog.show();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        // There are three cases: no plan stored (start this course), this course
                        // already current (resume at the stored video), or another course current
                        // (switch and start at chapter 0).
                        if (prefs.getString("currentPlanName", "").equals("")) {
                            // The flattened chapters are stored as JSON text along with the plan
                            // name, and the stored video title is cleared until a chapter is
                            // picked.
                            prefs.edit().putString("chapterListArray", finalAllChapters.toString()).apply();
                            prefs.edit().putString("currentPlanName", finalCourseName).apply();
                            prefs.edit().putString("currentVideoTitle","").apply();
                            prefs.edit().putString("homeWorkoutTop", prefs.getString("imageTop", "http://cdn.example/wellness/Packs/w-keto-diet-p.png")).apply();
                            // Equal URLs select the category player. This also happens when
                            // neither URL was ever stored, because both default to "".
                            if(prefs.getString("firstVideoUrl","").equals(prefs.getString("secondVideoUrl",""))){

                                try {
                                    // The category player receives only the course name, and no
                                    // chapter position is stored.
                                    Intent myIntent = new Intent(getActivity(), SecondMainActivity.class);
                                    myIntent.putExtra("playerYogafragment", true);
                                    myIntent.putExtra("category", finalCourseName);
                                    getActivity().startActivity(myIntent);

                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                            else {
                                try {
                                    Intent myIntent = new Intent(getActivity(), SecondMainActivity.class);
                                    myIntent.putExtra("playerLearningfragment", true);
                                    // Starting a course always begins at flattened index 0. Each
                                    // field is copied only if that chapter has it, so a stored
                                    // value for a missing key keeps whatever it held before.
                                    if (finalAllChapters.getJSONObject(0).has("video")) {
                                        myIntent.putExtra("code", finalAllChapters.getJSONObject(0).getString("video"));
                                        prefs.edit().putString("currentVideoId", finalAllChapters.getJSONObject(0).getString("video")).apply();
                                    }
                                    if(finalAllChapters.getJSONObject(0).has("title")){
                                        myIntent.putExtra("title", finalAllChapters.getJSONObject(0).getString("title"));
                                        prefs.edit().putString("currentVideoTitle",finalAllChapters.getJSONObject(0).getString("title")).apply();
                                    }
                                    if(finalAllChapters.getJSONObject(0).has("thumbnailUrl")){
                                        prefs.edit().putString("currentVideoImage",finalAllChapters.getJSONObject(0).getString("thumbnailUrl")).apply();
                                    }
                                    if(finalAllChapters.getJSONObject(0).has("description")){
                                        prefs.edit().putString("currentVideoDesc",finalAllChapters.getJSONObject(0).getString("description")).apply();
                                    }
                                    // The position is stored and sent even when chapter 0 had no
                                    // video.
                                    prefs.edit().putInt("currentVideoPos",0).apply();
                                    myIntent.putExtra("videoPos", 0);
                                    getActivity().startActivity(myIntent);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else if(prefs.getString("currentPlanName", "").equals(finalCourseName)){
                            // Resume keeps the same plan name but rewrites the chapter list, so
                            // the stored array matches this course's current JSON.
                            prefs.edit().putString("chapterListArray", finalAllChapters.toString()).apply();
                            prefs.edit().putString("currentPlanName", finalCourseName).apply();
                            prefs.edit().putString("currentVideoTitle","").apply();
                            prefs.edit().putString("homeWorkoutTop", prefs.getString("imageTop", "http://cdn.example/wellness/Packs/w-keto-diet-p.png")).apply();
                            if(prefs.getString("firstVideoUrl","").equals(prefs.getString("secondVideoUrl",""))){

                                try {
                                    Intent myIntent = new Intent(getActivity(), SecondMainActivity.class);
                                    myIntent.putExtra("playerYogafragment", true);
                                    myIntent.putExtra("category", finalCourseName);
                                    getActivity().startActivity(myIntent);

                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                            else {
                                try {
                                    Intent myIntent = new Intent(getActivity(), SecondMainActivity.class);
                                    myIntent.putExtra("playerLearningfragment", true);
                                    // When a video id is stored, the player resumes at the chapter
                                    // holding that video.
                                    if (!prefs.getString("currentVideoId", "").equals("")) {

                                        // A linear search where the first chapter whose "video"
                                        // equals the stored id wins. If none matches, the intent
                                        // is started without code, title or videoPos extras, and
                                        // the stored position is left unchanged.
                                        for(int i = 0; i<finalAllChapters.length();i++){
                                            if(prefs.getString("currentVideoId", "").equals(finalAllChapters.getJSONObject(i).optString("video"))){
                                                myIntent.putExtra("code", finalAllChapters.getJSONObject(i).getString("video"));
                                                myIntent.putExtra("title", finalAllChapters.getJSONObject(i).optString("title"));
                                                myIntent.putExtra("videoPos",i);
                                                prefs.edit().putString("currentVideoId", finalAllChapters.getJSONObject(i).getString("video")).apply();
                                                prefs.edit().putString("currentVideoTitle", finalAllChapters.getJSONObject(i).optString("title")).apply();
                                                // A key the matched chapter lacks is stored as "".
                                                prefs.edit().putString("currentVideoImage", finalAllChapters.getJSONObject(i).optString("thumbnailUrl")).apply();
                                                prefs.edit().putString("currentVideoDesc", finalAllChapters.getJSONObject(i).optString("description")).apply();
                                                prefs.edit().putInt("currentVideoPos",i).apply();
                                                break;
                                            }
                                        }
                                    }
                                    else {
                                        if (finalAllChapters.getJSONObject(0).has("video")) {
                                            myIntent.putExtra("code", finalAllChapters.getJSONObject(0).getString("video"));
                                            prefs.edit().putString("currentVideoId", finalAllChapters.getJSONObject(0).getString("video")).apply();
                                        }
                                        if(finalAllChapters.getJSONObject(0).has("title")){
                                            myIntent.putExtra("title", finalAllChapters.getJSONObject(0).getString("title"));
                                            prefs.edit().putString("currentVideoTitle",finalAllChapters.getJSONObject(0).getString("title")).apply();
                                        }
                                        if(finalAllChapters.getJSONObject(0).has("thumbnailUrl")){
                                            prefs.edit().putString("currentVideoImage",finalAllChapters.getJSONObject(0).getString("thumbnailUrl")).apply();
                                        }
                                        if(finalAllChapters.getJSONObject(0).has("description")){
                                            prefs.edit().putString("currentVideoDesc",finalAllChapters.getJSONObject(0).getString("description")).apply();
                                        }
                                        prefs.edit().putInt("currentVideoPos",0).apply();
                                        myIntent.putExtra("videoPos", 0);
                                    }
                                    // Debug log written just before the resume launch.
                                    Log.d("afewfawaw","hreere");
                                    getActivity().startActivity(myIntent);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        else {
                            // Switching replaces the plan and always starts at chapter 0; the
                            // previous course's position is not kept.
                            prefs.edit().putString("chapterListArray", finalAllChapters.toString()).apply();
                            prefs.edit().putString("currentPlanName", finalCourseName).apply();
                            prefs.edit().putString("currentVideoTitle","").apply();
                            prefs.edit().putString("homeWorkoutTop", prefs.getString("imageTop", "http://cdn.example/wellness/Packs/w-keto-diet-p.png")).apply();
                            if(prefs.getString("firstVideoUrl","").equals(prefs.getString("secondVideoUrl",""))){

                                try {
                                    Intent myIntent = new Intent(getActivity(), SecondMainActivity.class);
                                    myIntent.putExtra("playerYogafragment", true);
                                    myIntent.putExtra("category", finalCourseName);
                                    getActivity().startActivity(myIntent);

                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                            else {
                                try {

                                    // This is the same launch as the start case, using the first
                                    // flattened chapter.
                                    Intent myIntent = new Intent(getActivity(), SecondMainActivity.class);
                                    myIntent.putExtra("playerLearningfragment", true);
                                    if (finalAllChapters.getJSONObject(0).has("video")) {
                                        myIntent.putExtra("code", finalAllChapters.getJSONObject(0).getString("video"));
                                        prefs.edit().putString("currentVideoId", finalAllChapters.getJSONObject(0).getString("video")).apply();
                                    }
                                    if(finalAllChapters.getJSONObject(0).has("title")){
                                        myIntent.putExtra("title", finalAllChapters.getJSONObject(0).getString("title"));
                                        prefs.edit().putString("currentVideoTitle",finalAllChapters.getJSONObject(0).getString("title")).apply();
                                    }
                                    if(finalAllChapters.getJSONObject(0).has("thumbnailUrl")){
                                        prefs.edit().putString("currentVideoImage",finalAllChapters.getJSONObject(0).getString("thumbnailUrl")).apply();
                                    }
                                    if(finalAllChapters.getJSONObject(0).has("description")){
                                        prefs.edit().putString("currentVideoDesc",finalAllChapters.getJSONObject(0).getString("description")).apply();
                                    }
                                    prefs.edit().putInt("currentVideoPos",0).apply();
                                    myIntent.putExtra("videoPos", 0);
                                    getActivity().startActivity(myIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }



                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the list with a linear layout and an adapter over the parsed lessons, passing the
     * course description and title for the adapter to show.
     */
    public void setupRecycler(ArrayList<LessonItem> lessonList, String courseDescription, String courseTitle){
        // Keeps up to 20 off-screen item views cached, so scrolling back does not have to rebind
        // them.
        lessonRecycler.setItemViewCacheSize(20);
        lessonRecycler.setDrawingCacheEnabled(true);
        lessonRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        layoutManager = new LinearLayoutManager(getActivity());
        lessonRecycler.setLayoutManager(layoutManager);
        // The activity is passed twice, once in each of the adapter's first two parameters.
        LessonAdapter adapter = new LessonAdapter(getActivity(), getActivity(), lessonList,  courseDescription,courseTitle);
        lessonRecycler.setAdapter(adapter);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The preference file is named after the app package, the same file that the click handler
        // reopens for the analytics language.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        progressBar = rootView.findViewById(R.id.lessonProgress);
        lessonRecycler = rootView.findViewById(R.id.lesson_recycler_view);
        startPlanCard = rootView.findViewById(R.id.startPlanCard);
        startPlanText = rootView.findViewById(R.id.startPlanText);
        // planStore is assigned here but is not read anywhere in this class.
        try{
            // Falls back to a new ApiClient when the helper is null, or when getActivity() is not a
            // MainActivity and the cast throws.
            planStore = ((MainActivity)getActivity()).appHelper;
            if(planStore==null)
                planStore = new ApiClient(getActivity(),null,null);
        } catch (Exception e){
            planStore = new ApiClient(getActivity(),null,null);
        }
        try{
           // The course is parsed only when the host intent carries the extra. Without it the list
           // stays empty and the card has no click listener.
           if(getActivity().getIntent().getStringExtra("dietData")!=null) {
               dietData = getActivity().getIntent().getStringExtra("dietData");
               parseLessons(dietData);
           }


            } catch (Exception e){
            e.printStackTrace();
          }
    }

}
