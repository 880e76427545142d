/*
 * Shows the status of one PNR, passed in the pnrno extra. A background task fetches JSON from the
 * railway API, and on the UI thread the result fills the train, class, chart, station and date
 * fields, plus one table row per passenger. A missing result, an error flag or an empty passenger
 * list each end in a dialog whose OK button closes the screen. The same pass builds Sharetxt and
 * StartDate, which later feed the share menu and the link to the live status screen, so both hold
 * data only after a successful load.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rey.material.app.ToolbarManager;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PnrStatus_detail extends ActionBarActivity {


    private TableLayout dpl_tbl_lst;
    private ArrayList<String> sKey;
    private String pnrno;
    /**
     * Written by doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible on the UI thread.
     */
    private JSONObject json;
    private TextView tname, FareFor;
    /**
     * Journey start as year, month and day digits with no separators, set in onPostExecute and
     * read when the live status link is clicked.
     */
    private String StartDate;
    /**
     * Collects two lines per passenger for the share text.
     */
    private String Sharetxt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnr_status_detail);
        AdView mAdView = (AdView) findViewById(R.id.myAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        new ToolbarManager(this,
                mToolbar,
                0,
                R.style.ToolbarRippleStyle,
                R.anim.abc_fade_in,
                R.anim.abc_fade_out);
        setSupportActionBar(mToolbar);
        this.dpl_tbl_lst = ((TableLayout) findViewById(R.id.dpl_tbl_lst));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        Intent ii = getIntent();
        Bundle b = ii.getExtras();
        // Without extras nothing is fetched and the screen stays as laid out.
        if (b != null) {
            pnrno = (String) b.get("pnrno");
            tname = (TextView) findViewById(R.id.trainname1);
            FareFor = (TextView) findViewById(R.id.daystxt1);
            getSupportActionBar().setTitle("PNR : " + pnrno);

            myAsyncTaskdbchk task = new myAsyncTaskdbchk();
            task.execute();

        }

    }


    /**
     * onPostExecute adds one map per passenger here.
     */
    ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fare_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item serves as the share action.
            Share();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void Share() {
        TextView view = (TextView) findViewById(R.id.Class1);
        TextView trainname = (TextView) findViewById(R.id.trainname1);
        TextView doj = (TextView) findViewById(R.id.daystxt1);
        TextView ChartPrepared = (TextView) findViewById(R.id.ChartPrepared);
        TextView Upto = (TextView) findViewById(R.id.Upto);
        TextView FromTo = (TextView) findViewById(R.id.FromTo);
        // daystxt1 gets text only after a successful load, so sharing before then, or after a
        // failed lookup, does nothing.
        if (!doj.getText().toString().equals("")) {

            // Five lines in view order; the Upto view holds the boarding station and FromTo holds
            // the reservation station, so boarding comes first.
            String firsttxt = trainname.getText() + "\n" + doj.getText() + "\n" + ChartPrepared.getText() + "\n" + Upto.getText() + "\n" + FromTo.getText()+"\n";

            Intent txtIntent = new Intent(android.content.Intent.ACTION_SEND);
            txtIntent.setType("text/plain");
            txtIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "VeltaDor Fare");
            // The passenger lines follow, then a store link built from this app's package name.
            txtIntent.putExtra(android.content.Intent.EXTRA_TEXT, firsttxt + "\n" + Sharetxt +
                    "\n\nDownload App : https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(txtIntent, "Share"));
        }
    }

    /**
     * Runs once per onCreate: onPreExecute shows the spinner and hides the table, doInBackground
     * only fetches, and onPostExecute does all the view work.
     */
    class myAsyncTaskdbchk extends AsyncTask<Void, Void, Void> {

        private SharedPreferences prefs;
        private ProgressView pv_circular_indeterminate;
        JSONArray products;
        JSONParser jsonParser;

        @Override
        protected void onPostExecute(Void result) {
            try {

                // A null json means the fetch threw, which doInBackground catches, or the parser
                // returned nothing.
                if (json == null) {
                    new AlertDialogWrapper.Builder(PnrStatus_detail.this)
                            .setTitle("Sorry...")
                            .setMessage("Please try again later..")
                            .setPositiveButton("Ok..", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            }).show();
                } else {
                    json.getBoolean("error");
                    // The API's error flag marks a rejected PNR; if the key is missing, a
                    // JSONException jumps to the catch below.
                    if (json.getBoolean("error")) {//checking  error
                        new AlertDialogWrapper.Builder(PnrStatus_detail.this)
                                .setTitle("Sorry...")
                                .setMessage("Please Check your PNR no.")
                                .setPositiveButton("Ok..", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                }).show();
                    } else {
                        products = json.getJSONArray("passengers");
                        if (products.length() > 0) {

                            final String TrainNo = json.getString("train_num");
                            final String JDate = json.getString("doj");
                            final String trainName = json.getString("train_name");
                            String tclass = json.getString("class");
                            String ChartPrepared = json.getString("chart_prepared");
                            // Any value other than the exact string N is shown as Yes.
                            if (ChartPrepared.equals("N")) {
                                ChartPrepared = "No";
                            } else {
                                ChartPrepared = "Yes";
                            }
                            TextView Class1 = (TextView) findViewById(R.id.Class1);
                            Class1.setText("Class : " + tclass);
                            TextView Chart = (TextView) findViewById(R.id.ChartPrepared);
                            Chart.setText("Chart Prepared : " + ChartPrepared);
                            tname.setText(trainName + " - " + TrainNo);
                            FareFor.setText("Journey Date : " + JDate);
                            TextView Reservation = (TextView) findViewById(R.id.FromTo);
                            JSONObject BoardingArray = json.getJSONObject("boarding_point");
                            BoardingArray.getString("code");
                            String bsn = BoardingArray.getString("name");
                            String Boarding = "Boarding Station  : " + bsn;

                            JSONObject UptoArray = json.getJSONObject("reservation_upto");
                            UptoArray.getString("code");
                            String usn = UptoArray.getString("name");
                            String Upto = "Reservation Upto : " + usn;
                            TextView Upto1 = (TextView) findViewById(R.id.Upto);
                            // The boarding text goes into the Upto view and the reservation text
                            // into the FromTo view.
                            Upto1.setText(Boarding);
                            Reservation.setText(Upto);

                            StartDate = "";
                            JSONObject StartDateArray = json.getJSONObject("train_start_date");
                            String month = StartDateArray.getString("month");
                            String year = StartDateArray.getString("year");
                            String day = StartDateArray.getString("day");
                            // Day and month are parsed and padded to two digits: day "7" becomes
                            // "07", and month "11" stays as it is, giving year + "11" + "07". A
                            // non-numeric value throws NumberFormatException, which the generic
                            // handler catches.
                            int dayValue = Integer.parseInt(day);
                            if (dayValue <= 9) {
                                day = "0" + dayValue;
                            }
                            int monthValue = Integer.parseInt(month);
                            if (monthValue <= 9) {
                                month = "0" + monthValue;
                            }

                            StartDate = year + month + day;

                            TextView CheckLive = (TextView) findViewById(R.id.LiveStatus);
                            CheckLive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The live status screen receives the train number and the
                                    // padded start date; the flags clear any activities above an
                                    // existing instance of it in its task.
                                    Intent trainsearch = new Intent(PnrStatus_detail.this, LiveStatus_detail.class);
                                    trainsearch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    trainsearch.putExtra("trainno", TrainNo);
                                    trainsearch.putExtra("date", StartDate);
                                    startActivity(trainsearch);
                                }
                            });

                            View headerRow = LayoutInflater.from(getApplicationContext()).inflate(R.layout.table_row, null, false);
                            TextView headerSeq = (TextView) headerRow.findViewById(R.id.dpl_txt_seq);
                            TextView headerName = (TextView) headerRow.findViewById(R.id.dpl_txt_cus_nm);
                            TextView headerCity = (TextView) headerRow.findViewById(R.id.dpl_txt_cty);
                            // Each passenger becomes a table_row with number, current status and
                            // booking status; a missing key stops the loop and leaves the rows
                            // added so far in the table.
                            for (int it = 0; it < products.length(); it++) {
                                JSONObject c = products.getJSONObject(it);
                                View row = LayoutInflater.from(getApplicationContext()).inflate(R.layout.table_row, null, false);

                                TextView dpl_txt_seq = (TextView) row.findViewById(R.id.dpl_txt_seq);
                                TextView dpl_txt_cus_nm = (TextView) row.findViewById(R.id.dpl_txt_cus_nm);
                                TextView dpl_txt_cty = (TextView) row.findViewById(R.id.dpl_txt_cty);

                                dpl_txt_seq.setText(c.getString("no"));
                                dpl_txt_cus_nm.setText(c.getString("current_status"));
                                dpl_txt_cty.setText(c.getString("booking_status"));

                                String fare = c.getString("no");
                                String code = c.getString("current_status");

                                // Sharetxt is not reset here; it holds one load's passengers
                                // because the task runs once per activity instance.
                                Sharetxt = Sharetxt + "No:" + fare + " Current Status : " + code + " Booking Status :" +
                                        c.getString("booking_status") + "\n\n";

                                HashMap<String, String> map = new HashMap<String, String>();
                                // adding each child node to HashMap key => value
                                map.put("no", "Passenger :" + fare);
                                map.put("current_status", code);
                                oslist.add(map);
                                dpl_tbl_lst.addView(row);
                            }

                        } else {
                            new AlertDialogWrapper.Builder(PnrStatus_detail.this)
                                    .setTitle("Sorry...")
                                    .setMessage("Please Check your PNR no.")
                                    .setPositiveButton("Ok..", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            finish();
                                        }
                                    }).show();
                        }
                    }
                }
            } catch (JSONException e) {

                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
                Log.v("second ex", e.toString());
            }
            // Runs after every branch, including the dialog ones, so the spinner is hidden
            // whichever path was taken.
            pv_circular_indeterminate.setVisibility(View.INVISIBLE);
            dpl_tbl_lst.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pv_circular_indeterminate = (ProgressView) findViewById(R.id.prog);
            pv_circular_indeterminate.setVisibility(View.VISIBLE);
            dpl_tbl_lst.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            //this method will be running on background thread so don't update UI from here
            jsonParser = new JSONParser();
            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            try {

                // The PNR is inserted into the URL path as it is, with no encoding.
                String URL="https://api.railwayapi.com/pnr_status/pnr/"+pnrno+"/apikey/YOUR_API_KEY/";
                // An exception from the fetch is logged and leaves json null, which onPostExecute
                // reports with the try-again dialog.
                json = jsonParser.getJSONFromUrl(URL);
            } catch (Exception ex) {
                Log.v("http exc", ex.toString());
            }

            return null;

        }

    }
}
