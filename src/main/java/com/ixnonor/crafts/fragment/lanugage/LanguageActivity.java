package com.ixnonor.crafts.fragment.lanugage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

import focus.pomodoro.timer.technique.R;

/**
 * Lets the user pick the app language from a short list. The choice is stored under both keys the
 * app reads: languageset in the package-named preferences (splash, navigation tabs, analytics) and
 * lang in prefs.xml (the timer screens). Screens opened afterwards apply it in their onCreate.
 */
public class LanguageActivity extends AppCompatActivity {
    static final String[] codes = {"en", "es", "fr", "de", "pt"};
    static final String[] names = {"English", "Español", "Français", "Deutsch", "Português"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ListView languageList = findViewById(R.id.languageList);
        languageList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        languageList.setItemChecked(Arrays.asList(codes).indexOf(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en")), true);
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("languageset", codes[position]).apply();
                getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).edit().putString("lang", codes[position]).apply();
                finish();
            }
        });
    }
}
