/*
 * Shows seat availability for one train between two stations and pages through the dates the
 * server returns. onCreate reads the search values from the launching intent and starts
 * myAsyncTaskdbchk. That task fetches JSON on a background thread into the shared json field.
 * onPostExecute then fills the table with one row per date. Next and Back change the shared date
 * field and start a new task, while the st stack keeps the first date of each non-empty page so
 * Back can find the page before. A null response or a true error flag shows a dialog that closes
 * the screen.
 */
package com.veltador.in;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeatAvailability_detail extends AppCompatActivity {
    private DatabaseAdapter da;
    /**
     * Holds the first date string of every non-empty response, pushed in onPostExecute; Back pops
     * two entries, the current page's start and the previous one, to choose what to reload.
     */
    private Stack st;
    /**
     * Written by doInBackground and read by onPostExecute on the UI thread; a null value there
     * triggers the try-again dialog.
     */
    private JSONObject json;
    private TableLayout dpl_tbl_lst;
    private ListView Listview;
    /**
     * date is the query date sent with each request; it starts from the intent extra and is
     * overwritten by Next and Back before every new task, while age fills the class segment of the
     * request path.
     */
    private String trainno,src,date,dest,age,quota,startDate,lastDate,age1;
    ArrayList<HashMap<String, String>> oslist = new ArrayList<>();
    private int cnt=0;
    private String[] startd = new String[20];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_availability_detail);
        AdView mAdView = (AdView) findViewById(R.id.myAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The stack must exist before the first task finishes, because onPostExecute pushes onto
        // it.
        st = new Stack();
        da = new DatabaseAdapter(this);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        this .setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Seat Availability");
        dpl_tbl_lst = (TableLayout) findViewById(R.id.dpl_tbl_lst);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent ii=getIntent();
        Bundle b=ii.getExtras();
        // Without extras the search fields stay null, no request is made and the screen shows only
        // its static layout.
        if(b!=null) {
            src = (String) b.get("src");
            dest = (String) b.get("dest");
            date = (String) b.get("date");
            quota = (String) b.get("quota");
            age = (String) b.get("age");
            trainno = (String) b.get("trainno");
            // Replaces the generic title set above once a train number is known.
            getSupportActionBar().setTitle("Train No. : " + trainno);
            TextView FareFor = (TextView) findViewById(R.id.daystxt1);
            FareFor.setText("Seat Availability from " + src + " to " + dest);
            // The first load; every later load is started by the Next or Back listener attached in
            // onPostExecute.
            myAsyncTaskdbchk asa1 = new myAsyncTaskdbchk();
            asa1.execute();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fare_detail, menu);
        return true;
    }

    /**
     * Shares the current text of the Details view through a chooser; nothing is sent when that
     * text is empty.
     */
    private void Share(){
        TextView Pos=(TextView)findViewById(R.id.Details);
        if(!Pos.getText().toString().equals("")) {
            Intent txtIntent = new Intent(android.content.Intent.ACTION_SEND);
            txtIntent.setType("text/plain");
            txtIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "VeltaDor Live Status");
            txtIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Live Status\nTrain :" + trainno + "\n Running " + Pos.getText().toString());
            startActivity(Intent.createChooser(txtIntent, "Share"));
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item of menu_fare_detail acts as the share action here.
        if (item.getItemId() == R.id.action_settings) {
            Share();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Each run is one request for the current trainno, src, dest, date, age and quota; a fresh
     * instance is built for every load because an AsyncTask instance can be executed only once.
     */
    class myAsyncTaskdbchk extends AsyncTask<Void, Void, Void> {
        JSONParser jsonParser;
        JSONArray products;
        private ProgressView pv_circular_indeterminate;
        private SharedPreferences prefs;
        @Override
        protected void onPostExecute(Void result) {
            try {
                // No parsed response at all, so the user can only dismiss the dialog, which also
                // closes the activity.
                if (json == null)
                    new AlertDialogWrapper.Builder(SeatAvailability_detail.this)
                            .setTitle("Sorry...")
                            .setMessage("Please try agin later")
                            .setPositiveButton("Ok..", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            })
                            .show();
                else {
                    // A true error flag means the server answered but rejected the query, so the
                    // message points at the entered data rather than a retry.
                    if (json.getBoolean("error") != false)
                        new AlertDialogWrapper.Builder(SeatAvailability_detail.this)
                                .setTitle("Sorry...")
                                .setMessage("Please Check Entered Data.")
                                .setPositiveButton("Ok..", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                })
                                .show();
                    else {
                        products = json.getJSONArray("availability");
                        // Old entries and rows are removed first so the table shows only the dates
                        // of the latest response.
                        if (oslist != null)
                            oslist.clear();
                        dpl_tbl_lst.removeAllViews();
                        String Tname = json.getString("train_name");
                        TextView tname = (TextView) findViewById(R.id.trainname1);
                        tname.setText(Tname);
                        TextView cl = (TextView) findViewById(R.id.Class12);
                        JSONObject c1 = json.getJSONObject("class");
                        cl.setText("Class : " + c1.getString("class_name"));
                        TextView q = (TextView) findViewById(R.id.quota);
                        // c1 is reused for the quota object once the class name has been read.
                        c1 = json.getJSONObject("quota");
                        q.setText("Quota : " + c1.getString("quota_name"));
                        for (int in = 0; in < products.length(); in++) {
                            JSONObject c = products.getJSONObject(in);
                            String status = c.getString("status");
                            String date1 = c.getString("date");
                            // Only the first date of a page is stored, so the stack marks page
                            // starts; an empty availability array pushes nothing.
                            if(in==0)
                                st.push(date1);
                            View row;
                            // Inflated without a parent and then added, so each date gets its own
                            // row in sequence order, numbered from 1.
                            row = LayoutInflater.from(getApplicationContext()).inflate(R.layout.table_row1, null, false);
                            TextView dpl_txt_seq = (TextView) row.findViewById(R.id.dpl_txt_seq);
                            TextView dpl_txt_cus_nm = (TextView) row.findViewById(R.id.dpl_txt_cus_nm);
                            TextView dpl_txt_cty = (TextView) row.findViewById(R.id.dpl_txt_cty);
                            dpl_txt_seq.setText("" + (in + 1));
                            dpl_txt_cus_nm.setText(date1);
                            dpl_txt_cty.setText(status);
                            dpl_tbl_lst.addView(row);
                            // After the loop lastDate holds the final row's date, which Next uses
                            // as the start of the following page.
                            lastDate=date1;
                            // The listener is reattached on every row, and the last one set stays;
                            // it reads lastDate only when clicked, so it always sees the final
                            // row's date.
                            com.rey.material.widget.TextView next = (com.rey.material.widget.TextView) findViewById(R.id.smspnr);
                            next.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Splits on dashes and pads day and month to two digits, so a
                                    // value like 5-9-YYYY is sent as 05-09-YYYY.
                                    String[] ldate = lastDate.split("-");
                                    String nday="",nmonth="",nyear="";
                                    //convert date to valid format
                                    for (int i = 0; i <= 2; i++) {
                                        switch (i) {
                                            case 0:
                                                nday = ldate[i];
                                                break;
                                            case 1:
                                                nmonth = ldate[i];
                                                break;
                                            case 2:
                                                nyear = ldate[i];
                                                break;
                                        }
                                    }
                                    if(nday.length() ==1)
                                        nday="0"+nday;
                                    if(nmonth.length() ==1)
                                        nmonth="0"+nmonth;
                                    String dt = nday + "-" + nmonth + "-" + nyear;
                                    // Changing the shared field before execute is what makes the
                                    // new task query the next range.
                                    date=dt;
                                    myAsyncTaskdbchk asa1 = new myAsyncTaskdbchk();
                                    asa1.execute();
                                }
                            });
                            com.rey.material.widget.TextView Back = (com.rey.material.widget.TextView) findViewById(R.id.onlinepnr);
                            Back.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // With pages starting at A0 and A1 the stack is [A0, A1];
                                        // the first pop drops A1, the page on screen, and the
                                        // second yields A0, which is reloaded and pushed again,
                                        // leaving [A0].
                                        String s= (String) st.pop();
                                        s= (String) st.pop();
                                        String[] ldate = s.split("-");
                                        String nday="",nmonth="",nyear="";
                                        //convert date to valid format
                                        for (int i = 0; i <= 2; i++) {
                                            switch (i) {
                                                case 0:
                                                    nday = ldate[i];
                                                    break;
                                                case 1:
                                                    nmonth = ldate[i];
                                                    break;
                                                case 2:
                                                    nyear = ldate[i];
                                                    break;
                                            }
                                        }
                                        if(nday.length() ==1)
                                            nday="0"+nday;
                                        if(nmonth.length() ==1)
                                            nmonth="0"+nmonth;
                                            String dt = nday + "-" + nmonth + "-" + nyear;
                                            date=dt;
                                        myAsyncTaskdbchk asa1 = new myAsyncTaskdbchk();
                                        asa1.execute();
                                    }
                                    catch(EmptyStackException e){
                                        // Back on the first page pops its only entry, and the
                                        // second pop then finds the stack empty, so the user is
                                        // told and the screen closes.
                                        da.Show_Toast("Cannot go Backwards.");
                                        finish();
                                    }
                                }
                            });
                        }
                        cnt++;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                Log.v("second ex", e.toString());
            }
            // Reached after a drawn page, after either dialog and after any caught exception, so
            // the spinner is always hidden and the table made visible again.
            pv_circular_indeterminate.setVisibility(View.INVISIBLE);
            dpl_tbl_lst.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request, hiding the table so stale rows are not
            // shown during the load.
            pv_circular_indeterminate = (ProgressView) findViewById(R.id.prog);
            pv_circular_indeterminate.setVisibility(View.VISIBLE);
            dpl_tbl_lst.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            jsonParser = new JSONParser();
            try {
                // The path is built by plain concatenation in the fixed order train, source, dest,
                // date, class from age, then quota, with no encoding of the values.
                String URL = "https://api.railwayapi.com/check_seat/train/" + trainno + "/source/" + src + "/dest/" + dest + "/date/" + date + "/class/" + age + "/quota/" + quota + "/apikey/YOUR_API_KEY/";
                // An exception here is only logged; json then keeps whatever value it held before
                // this run.
                json = jsonParser.getJSONFromUrl(URL);
            } catch (Exception e) {
                Log.v("http exc", e.toString());
            }
            return null;
        }

    }
}
