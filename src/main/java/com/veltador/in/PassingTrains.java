/*
 * An Android screen where the user picks a station from an autocomplete list and an hour count,
 * then opens PassingTrainsFinal in offline or online mode. onCreate wires the views, picks the
 * starting mode from the current connection, and starts a background task that loads station
 * entries from DatabaseAdapter into the shared array s. Only when that task finishes are the
 * autocomplete adapter and the search button's handler attached. The validator and the button both
 * sort s and binary-search it for the typed text. The button then splits the entry at its first
 * hyphen and sends the left part for offline search, or the right part plus the chosen hours for
 * online search.
 */
package com.veltador.in;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rey.material.app.ToolbarManager;
import com.rey.material.widget.Spinner;

import java.util.Arrays;

public class PassingTrains extends ActionBarActivity implements TextWatcher, ToolbarManager.OnToolbarGroupChangedListener {
    private ImageButton menubtn;
    private int mYear, mMonth, mDay;
    Button selectdatebtn;
    ProgressDialog progress;
    TextView stationcd;
    private Toolbar mToolbar;
    String dayOfTheWeek = "n";
    DatabaseAdapter da;
    /**
     * Station entries from the database. This is null until the background task finishes, and each
     * validity check sorts it in place.
     */
    String[] s;
    Button searchtrainbtn;
    TextView fromstationtxt;
    TextView tostationtxt;
    /**
     * Holds "online" or "offline". It is set at startup and by the two tab labels, and the search
     * button reads it to choose which extras to send.
     */
    private String tab;
    private com.rey.material.widget.TextView onlinetab, offlinetab;
    private Spinner hour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passing_trains);
        da = new DatabaseAdapter(this);

        AdView mAdView = (AdView) findViewById(R.id.myAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The field assigned here is declared further down as fromstationtxtact. Validation and
        // focus handling for it are attached near the end of onCreate.
        fromstationtxtact = (AutoCompleteTextView) findViewById(R.id.trainnameno1);
        fromstationtxtact.addTextChangedListener(this);

        fromstationtxtact.addTextChangedListener(this);

        mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        final ToolbarManager mToolbarManager = new ToolbarManager(this, mToolbar, 0, R.style.ToolbarRippleStyle, R.anim.abc_fade_in, R.anim.abc_fade_out);
        hour = (Spinner) findViewById(R.id.conspinner);
        // The hour choices run from 2 to 12 as strings. For online search the selected string
        // itself is passed on as the "hours" extra.
        String[] h = new String[]{"2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
        ArrayAdapter<String> QuotaspinnerArrayAdapter = new ArrayAdapter<String>(
                this, R.layout.simple_spinner_item, h);
        hour.setAdapter(QuotaspinnerArrayAdapter);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mToolbarManager.registerOnToolbarGroupChangedListener(this);


        onlinetab = (com.rey.material.widget.TextView) findViewById(R.id.onlinepnr);
        offlinetab = (com.rey.material.widget.TextView) findViewById(R.id.offline);
        // With no connection the screen starts in offline mode, with the online label greyed and a
        // toast shown. Otherwise online is the default.
        if (!isConnectingToInternet()) {
            onlinetab.setTextColor(Color.parseColor("#a9a9a9"));
            offlinetab.setTextColor(Color.parseColor("#ffffff"));
            tab = "offline";
            da.Show_Toast("You Are Offline.");
        } else {

            onlinetab.setTextColor(Color.parseColor("#ffffff"));

            offlinetab.setTextColor(Color.parseColor("#a9a9a9"));
            tab = "online";

        }

        onlinetab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping online checks connectivity again. Without a connection it falls back to
                // offline exactly as at startup, so online is only kept while a network is
                // connected.
                if (!isConnectingToInternet()) {
                    onlinetab.setTextColor(Color.parseColor("#a9a9a9"));
                    offlinetab.setTextColor(Color.parseColor("#ffffff"));
                    tab = "offline";
                    da.Show_Toast("You Are Offline.");
                } else {

                    onlinetab.setTextColor(Color.parseColor("#ffffff"));

                    offlinetab.setTextColor(Color.parseColor("#a9a9a9"));
                    tab = "online";
                }
            }
        });
        // Offline can always be chosen, with no connectivity check.
        offlinetab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onlinetab.setTextColor(Color.parseColor("#a9a9a9"));
                offlinetab.setTextColor(Color.parseColor("#ffffff"));
                tab = "offline";
            }
        });
        // Validation runs when the field loses focus, through FocusListener. An entry not found in
        // s is then replaced with the validator's fixText.
        fromstationtxtact.setValidator(new PassingTrains.Validator());
        fromstationtxtact.setOnFocusChangeListener(new PassingTrains.FocusListener());
        // Loads the station list off the main thread. The search button and suggestions are wired
        // only once this completes.
        myAsyncTask m = new myAsyncTask();
        m.execute();
    }


    @Override
    public void afterTextChanged(Editable arg0) {
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    @Override
    public void onToolbarGroupChanged(int oldGroupId, int groupId) {
    }


    /**
     * Returns true as soon as any network reports CONNECTED. It returns false when the service or
     * the network list is null, or when none is connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    ArrayAdapter<String> retadapter(String[] s1) {
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, s1);
        return adapter1;
    }

    /**
     * Same check as Validator but with no null guard, so it needs s to be loaded before it runs.
     */
    class Validator1 implements AutoCompleteTextView.Validator {

        public boolean isValid(CharSequence text) {
            Arrays.sort(s);
            if (Arrays.binarySearch(s, text.toString()) >= 0) {
                return true;
            } else {
                return false;
            }
        }

        public CharSequence fixText(CharSequence invalidText) {
            return "invalid Station";
        }
    }

    class FocusListener1 implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    }

    class FocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Validates only the station field, and only when it loses focus rather than when it
            // gains it.
            if (v.getId() == R.id.trainnameno1 && !hasFocus) {
                ((AutoCompleteTextView) v).performValidation();
            }
        }

    }

    AutoCompleteTextView fromstationtxtact;

    class Validator implements AutoCompleteTextView.Validator {

        public boolean isValid(CharSequence text) {
            // Called through performValidation; a text not found in s is replaced with the fixText
            // result. Until the background load has filled s the text is not judged.
            if (s == null) {
                return true;
            }
            // binarySearch needs a sorted array, and sorting here meets that. For example, s =
            // {"B","A"} becomes {"A","B"}; "B" is found at index 1 and is valid, while "C" returns
            // -3 and is invalid.
            Arrays.sort(s);
            if (Arrays.binarySearch(s, text.toString()) >= 0) {
                return true;
            } else {
                return false;
            }
        }

        public CharSequence fixText(CharSequence invalidText) {
            return "invalid Station";
        }
    }

    String[] station = null;
    Button getalltrains;
    class myAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * This field shadows the activity's field of the same name. Both look up the same view id.
         */
        AutoCompleteTextView fromstationtxtact = (AutoCompleteTextView) findViewById(R.id.trainnameno1);
        AutoCompleteTextView tostationtxtact;

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            // The handler is set only after loading, so a click cannot read s before
            // doInBackground has filled it.
            getalltrains = (Button) findViewById(R.id.getalltrains);
            getalltrains.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean er = false;
                    String f = fromstationtxtact.getText().toString();

                    Arrays.sort(s);
                    // Only an exact, case-sensitive match with a loaded entry passes. On a
                    // mismatch the hint changes and no screen is started.
                    if (!(Arrays.binarySearch(s, f) >= 0)) {
                        er = true;
                        fromstationtxtact.setHint("Invalid Station/Code");
                    }
                    if (!er) {

                        // Entry is "name - code": offline search uses the name, online the code
                        String ff = f.substring(0, f.indexOf('-'));
                        // For example, "Delhi - NDLS" gives "Delhi " before the hyphen, which
                        // trimming turns into "Delhi".
                        ff = ff.trim();

                        if (tab.equals("offline")) {
                            Intent trainsearch = new Intent(PassingTrains.this, PassingTrainsFinal.class);
                            // CLEAR_TOP removes any activities above an existing
                            // PassingTrainsFinal in the task rather than stacking another copy.
                            trainsearch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            trainsearch.putExtra("fromStation", ff);
                            trainsearch.putExtra("tab", "offline");
                            startActivity(trainsearch);
                        }
                        else {
                            // The slice starts at the hyphen, so "Delhi - NDLS" gives "- NDLS".
                            // Removing every hyphen and trimming leaves "NDLS".
                            String ff1 = f.substring(f.indexOf('-'), f.length());
                            ff1=ff1.replace("-","").trim();
                            Intent trainsearch = new Intent(PassingTrains.this, PassingTrainsFinal.class);
                            trainsearch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            trainsearch.putExtra("fromStation", ff1);
                            trainsearch.putExtra("tab", "online");
                            // Reads the label at the selected position, so position 0 sends "2".
                            trainsearch.putExtra("hours", hour.getAdapter().getItem(hour.getSelectedItemPosition()).toString());
                            startActivity(trainsearch);
                        }
                    }
                }
            });
            // Suggestions only appear once this adapter is set, after loading.
            fromstationtxtact.setAdapter(retadapter(s));

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Runs on a worker thread. The result is stored in the shared field and read in
            // onPostExecute on the main thread.
            s = da.getstatandcode();

            return null;
        }

    }
}
