/*
 * Shows a train's live running status: onCreate reads the train number and start date from the
 * launching intent and starts a background task that fetches a JSON reply for them. The task's
 * onPreExecute shows a progress view and hides the list, doInBackground stores the reply in the
 * activity's json field, and onPostExecute either shows a dialog that closes the screen or fills
 * the list with one row per route stop and the position text. After a successful load, two date
 * buttons shift the shared date field by six days and start a fresh task. The share menu item
 * sends the shown position as plain text.
 */
package com.veltador.in;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rey.material.app.ToolbarManager;
import com.rey.material.widget.ProgressView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveStatus_detail extends ActionBarActivity {
    /**
     * The date buttons parse date with the pattern yyyyMMdd and write the shifted value back
     * before each reload. The request path also reads it, so date always names the day currently
     * on screen or being fetched.
     */
    private String date,trainno,src,dest,quota,age,age1;
    private ListView listview,Listview;
    /**
     * doInBackground writes json on the worker thread and onPostExecute reads it on the main
     * thread. AsyncTask runs these two steps in that order for each task, so the read sees the
     * write.
     */
    private JSONObject json;
    private MaterialDialog.Builder MaterialDialog1;
    /**
     * oslist backs the list adapter. Each successful reply clears it and refills it with one map
     * per stop, keyed by the names the adapter binds.
     */
    ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_status_detail);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        AdView mAdView;
        mAdView = (AdView) findViewById(R.id.myAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        ToolbarManager toolbarManager = new ToolbarManager(this, mToolbar, 0, R.style.ToolbarRippleStyle, R.anim.abc_fade_in, R.anim.abc_fade_out);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The back arrow runs the normal back handling and then finish, so the screen closes.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        getSupportActionBar().setTitle("Live Status");
        listview = (ListView) findViewById(R.id. listView112);
        Intent ii = getIntent();
        Bundle b = ii.getExtras();
        // Without extras no request is made and the list stays empty, with trainno and date left
        // null.
        if (b != null) {
            date=(String) b.get("date");
            trainno = (String) b.get("trainno");
            TextView tname = (TextView) findViewById(R.id.trainname1);
            tname.setText("Train No :" + trainno);
            // The first load starts here. Each later load comes from a date button.
            myAsyncTaskdbchk asa1 = new myAsyncTaskdbchk();
            asa1.execute();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_live_status_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item shares the current live status
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Share();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Sharing happens only when the Details view has text. A successful reply sets that text to
     * "Position : " plus the position, so the shared message carries that prefix after "Running ".
     */
    private void Share() {
        TextView Pos = (TextView) findViewById(R.id. Details);
        if(!Pos.getText().toString().equals(""))
        {
            Intent txtIntent = new Intent(android.content.Intent.ACTION_SEND);
            txtIntent .setType("text/plain");
            txtIntent .putExtra(android.content.Intent.EXTRA_SUBJECT,"VeltaDor Live Status");
            txtIntent .putExtra(android.content.Intent.EXTRA_TEXT, "Live Status\nTrain :"+trainno +"\n Running "+Pos.getText().toString()+"\n\nDownload App : https://play.google.com/store/apps/details?id=" + getPackageName())
            ;

            startActivity(Intent.createChooser(txtIntent, "Share"));
        }
    }
    /**
     * Each instance runs one fetch-and-show cycle. A new instance is made for every reload because
     * an AsyncTask can be executed only once.
     */
    class myAsyncTaskdbchk extends AsyncTask<Void, Void, Void> {

        private SharedPreferences prefs;
        JSONParser jsonParser;
        /**
         * Holds the "route" array of the reply being shown, one object per stop.
         */
        JSONArray products;
        /**
         * The progress view is looked up in onPreExecute and hidden again at the end of
         * onPostExecute. This relies on AsyncTask calling onPreExecute first.
         */
        private ProgressView pv_circular_indeterminate;



        @Override
        protected void onPostExecute(Void result) {
            try {
                // A null reply gets a dialog whose button closes the screen.
                if(json==null)
                {
                    new AlertDialogWrapper.Builder(com.veltador.in.LiveStatus_detail.this)
                            .setTitle("Sorry...")

                            .setMessage("Please try agin later")
                            .setPositiveButton("Ok..", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            }).show();
                }
                else if (!json.getString("error").toString().equals("")) {
                    // A non-empty "error" string in the reply is shown to the user. A reply with
                    // no "error" key throws and ends in the JSONException handler instead.
                    new AlertDialogWrapper.Builder(com.veltador.in.LiveStatus_detail.this)
                            .setTitle("Sorry...")

                            .setMessage("Please Check Entered Data.\n" + json.getString("error").toString())
                            .setPositiveButton("Ok..", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            }).show();
                } else {


                    // Both "route" and "position" must be present. If either is missing, the code
                    // jumps to the JSONException handler before any view is touched.
                    products = json.getJSONArray("route");
                    String Postion = json.getString("position");
                    TextView Pos = (TextView) findViewById(R.id. Details);
                    TextView date1 = (TextView) findViewById(R.id.trainDate);
                    date1.setText("Starting Date : " +date);
                    Pos.setText("Position : " + Postion);

                    // oslist is only assigned where it is declared, so it is never null here and
                    // is always cleared. Rows from an earlier date do not mix with the new ones.
                    if(oslist!=null)
                        oslist.clear();
                    // An empty route array gets a dialog that closes the screen instead of an
                    // empty list.
                    if (products.length() > 0) {
                        for (int in = 0; in < products.length(); in++) {

                            // Storing each json item in variable
                            JSONObject c = products.getJSONObject(in);
                            // A missing key in any stop throws, and the reply is then treated as
                            // none (see the catch below). The "no" value is stored but is not
                            // among the fields the adapter shows.
                            String No = c.getString("no");
                            String actdep = c.getString("actdep");
                            String schdep = c.getString("schdep");
                            String scharr = c.getString("scharr");
                            String actarr = c.getString("actarr");
                            String status = c.getString("status");
                            String station = c.getString("station");

                            // creating new HashMap
                            HashMap<String, String> map = new HashMap<String, String>();


                            map.put("no", c.getString("no"));
                            map.put("actdep", actdep);
                            map.put("schdep", schdep);
                            map.put("scharr", scharr);
                            map.put("actarr", actarr);
                            map.put("status", status);
                            map.put("station", station);


                            // adding HashList to ArrayList
                            oslist.add(map);

                        }

                        // The key and view-id arrays pair by position. For example, "actdep" fills
                        // R.id.actdep and "station" fills R.id.station, six fields in all.
                        ListAdapter adapter = new SimpleAdapter(com.veltador.in.LiveStatus_detail.this, oslist,
                                R.layout.livestatus_detail_list, new String[]{"actdep", "schdep", "scharr", "actarr", "status", "station"}, new int[]{R.id.actdep,R.id.schdep, R.id.scharr, R.id.actarr,R.id.status,R.id.station});
                        listview.setAdapter(adapter);
                        // Move the journey date six days forward and reload
                        com.rey.material.widget.TextView next = (com.rey.material.widget.TextView) findViewById(R.id.smspnr);
                        // These listeners are attached only after a load with at least one stop
                        // succeeds, so the date buttons do nothing before that. Each successful
                        // load sets them again, and setOnClickListener replaces the previous
                        // listener, so one click still starts one reload.
                        next.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Calendar c1 = Calendar.getInstance();
                                String dt = date;
                                // c1 starts at the current time. If parsing fails, the six-day
                                // shift is applied to today instead.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                try {
                                    c1.setTime(sdf.parse(dt));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // The date "20150228" moves six days forward to "20150306",
                                // across the month end.
                                c1.add(Calendar.DATE,6);
                                dt = sdf.format(c1.getTime());
                                // The field is written before the task starts so that
                                // doInBackground builds its request with the new date.
                                date = dt;
                                myAsyncTaskdbchk asa1 = new myAsyncTaskdbchk();
                                asa1.execute();
                            }
                        });

                        // Move the journey date six days back and reload
                        com.rey.material.widget.TextView Back = (com.rey.material.widget.TextView) findViewById(R.id.onlinepnr);
                        Back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Calendar c1 = Calendar.getInstance();
                                Calendar caltemp = Calendar.getInstance();
                                String dt = date;
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                try {
                                    // Parsing uses the same pattern as formatting, so a date
                                    // shifted by one button can be shifted again by either button.
                                    c1.setTime(sdf.parse(dt));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // The date "20150303" moves six days back to "20150225".
                                c1.add(Calendar.DATE,-6);
                                dt = sdf.format(c1.getTime());
                                // As with the forward button, the new date is stored before the
                                // reload task reads it.
                                date = dt;
                                myAsyncTaskdbchk asa1 = new myAsyncTaskdbchk();
                                asa1.execute();
                            }
                        });
                    }
                    else {
                        new AlertDialogWrapper.Builder(com.veltador.in.LiveStatus_detail.this)
                                .setTitle("Sorry...")

                                .setMessage("Please Check Entered Data. Or try agin later")
                                .setPositiveButton("Ok..", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                }).show();
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                // A reply missing a field may have left oslist half refilled under the old
                // adapter, so the list lets go of it, and the reply counts as none.
                listview.setAdapter(null);
                new AlertDialogWrapper.Builder(com.veltador.in.LiveStatus_detail.this)
                        .setTitle("Sorry...")

                        .setMessage("Please try agin later")
                        .setPositiveButton("Ok..", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).show();
            } catch (Exception e) {
                // Other exceptions are only logged. No dialog appears and the screen stays open
                // with whatever it showed before.
                e.printStackTrace();
                Log.v("second ex", e.toString());
            }


        // This runs after every branch of the try block, dialogs included, so the spinner is
        // hidden and the list shown again even when the reply was rejected.
        pv_circular_indeterminate.setVisibility(View.INVISIBLE);
            listview.setVisibility(View.VISIBLE);


        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pv_circular_indeterminate = (ProgressView) findViewById(R.id.prog);
            pv_circular_indeterminate .setVisibility(View.VISIBLE);
            // The list stays hidden while loading and becomes visible again in onPostExecute.
            listview.setVisibility(View.INVISIBLE);
         }

        @Override
        protected Void doInBackground(Void... params) {

            // Each task makes its own parser, so no parser state carries from one load to the
            // next.
            jsonParser = new JSONParser();

            ArrayList<Object> params1 = new ArrayList<Object>();
            // Getting JSON from URL

            try {
                // The train number and date are placed in the path unchanged. The date buttons
                // keep the date as yyyyMMdd, the form it arrives in.
                String URL = "http://api.railwayapi.com/live/train/" + trainno + "/doj/" + date + "/apikey/YOUR_API_KEY/";
                Log.v("URL", URL);
                // If this call throws, json keeps its earlier value. That is null on the first
                // load, or the previous reply on a reload.
                json = jsonParser.getJSONFromUrl(URL);


            } catch (Exception e) {
                Log.v("http exc", e.toString());

            }

            // The returned value is not used. onPostExecute reads the shared json field instead.
            return null;

        }

    }
}
