/*
 * Hosts an ArticleRead fragment in the fragment_container_articles view. In this host, ArticleRead
 * creates its own ApiClient, and its Cancel navigation to the home tab is skipped.
 */
package com.ixnonor.crafts.fragment.article_read;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import focus.pomodoro.timer.technique.R;

public class ArticleListActivity extends AppCompatActivity {
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_article_list);

         ArticleRead fragment = new ArticleRead();

         // add the article fragment to its container

         androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager()
                 .beginTransaction();
         // replace removes any fragment already in the container, so recreation does not stack two
         // article lists.
         ft.replace(R.id.fragment_container_articles, fragment);
         ft.commit();

    }
}
