/*
 * Loads the train list from DatabaseAdapter on a background AsyncTask. When it is ready,
 * onPostExecute fills the AutoCompleteTextView and only then wires the search button, so a tap
 * before loading does nothing. The button accepts only an exact, whole listed entry: it sorts
 * trainNames and binary-searches it. Anything else shakes the field. On a match the train number
 * before the newline is trimmed and passed to TrainFinal as the "trainno" extra.
 */
package com.veltador.in;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.app.ToolbarManager;

import java.util.Arrays;

/**
 * Finds a train by its number or its name and opens its route in TrainFinal. The entries come
 * from the database as "trainNO \n trainName", so typing either part suggests the train.
 */
public class SearchTNameorNo extends ActionBarActivity {

    private DatabaseAdapter databaseAdapter;
    /**
     * Written by doInBackground and read in onPostExecute, which AsyncTask runs in that order, so
     * the adapter never sees it unset. Each search tap sorts it in place.
     */
    private String[] trainNames;
    private AutoCompleteTextView fromstationtxtact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_train);

        databaseAdapter = new DatabaseAdapter(this);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        // The ToolbarManager instance is made for its effect on mToolbar and is not kept in a
        // field.
        new ToolbarManager(this, mToolbar, 0, R.style.ToolbarRippleStyle, R.anim.abc_fade_in, R.anim.abc_fade_out);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        fromstationtxtact = (AutoCompleteTextView) findViewById(R.id.trainnameno1);

        // The search button is wired only once the train list has loaded.
        myAsyncTask task = new myAsyncTask();
        task.execute();
    }

    class myAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            fromstationtxtact.setAdapter(new ArrayAdapter<String>(SearchTNameorNo.this,
                    android.R.layout.simple_list_item_1, trainNames));

            findViewById(R.id.searchtrainbtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String f = fromstationtxtact.getText().toString();
                    // binarySearch needs a sorted array; only a whole listed entry is accepted.
                    Arrays.sort(trainNames);
                    // A negative result means f is not a whole entry, so typing only "12001" is
                    // rejected.
                    if (Arrays.binarySearch(trainNames, f) < 0) {
                        YoYo.with(Techniques.Swing).duration(700).playOn(findViewById(R.id.trainnameno1));
                    } else {
                        Intent traind = new Intent(SearchTNameorNo.this, TrainFinal.class);
                        // For "12001 \n Northdale Riverport Express" the part before '\n' is
                        // "12001 ", and trim gives "12001".
                        traind.putExtra("trainno", f.substring(0, f.indexOf('\n')).trim());
                        startActivity(traind);
                    }
                }
            });
        }

        @Override
        protected Void doInBackground(Void... voids) {
            trainNames = databaseAdapter.gettrainandno();
            return null;
        }
    }
}
