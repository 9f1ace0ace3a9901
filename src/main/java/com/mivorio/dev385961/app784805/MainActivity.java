/*
 * Builds the home list from the activity_000_classes array. Each entry's title comes from the
 * string resource named after the entry. A tap starts the class of the same name in this package,
 * chosen by list position.
 */
package com.mivorio.dev385961.app784805;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Home screen: lists the screens of activity_000_classes by their titles and opens the one tapped.
 */
public class MainActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final String[] classes = getResources().getStringArray(R.array.activity_000_classes);
        final String[] titles = new String[classes.length];
        // An entry X needs a string resource named X_activity_title. getIdentifier gives 0 when
        // there is none, and getString(0) then throws.
        for (int i = 0; i < classes.length; i++)
            titles[i] = getString(getResources().getIdentifier(classes[i] + "_activity_title", "string", getPackageName()));

        final ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
            {
                // titles and classes share indices, so the position picks the matching class name;
                // entry Youtube169237, for example, starts the package name followed by
                // ".Youtube169237".
                startActivity(new Intent().setClassName(MainActivity.this, getPackageName() + '.' + classes[position]));
            }
        });
        setContentView(list);
    }
}
