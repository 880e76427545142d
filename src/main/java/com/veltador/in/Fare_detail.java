/*
 * Fetches fare details for one train between two stations from a web service and shows them as
 * table rows, with a menu action that shares them as plain text. onCreate reads the route from the
 * intent extras and starts myAsyncTask. The task fetches the response into the shared json field
 * in the background, then turns its fare array into table rows on the UI thread. While building
 * the rows it also appends each fare to Sharetxt. Share reads the header views and Sharetxt, so it
 * only has content to send after a response containing fares has been shown.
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
import android.widget.ListView;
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

public class Fare_detail extends ActionBarActivity {

    private ListView Listview;
    /**
     * Written by doInBackground and read by onPostExecute. It stays null when the fetch throws
     * before assignment, and onPostExecute treats null as a failed request.
     */
    private JSONObject json;
    /**
     * Route and journey values copied from the intent extras; doInBackground concatenates them
     * unchanged into the request path.
     */
    private String src,dest,date,quota,age,trainno;
    private TableLayout dpl_tbl_lst;
    ArrayList<HashMap<String,String>> oslist = new ArrayList<HashMap<String, String>>();
    /**
     * Collects one line per fare class, such as "SL Sleeper Rs.450" plus a newline, in table
     * order. It starts empty, so a share before any fares load carries no fare lines.
     */
    private String Sharetxt="";
    private String age1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_detail);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);

        AdView mAdView = (AdView) findViewById(R.id.myAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        ToolbarManager toolbarManager = new ToolbarManager(this, mToolbar,0,
                R.style.ToolbarRippleStyle,R.anim.abc_fade_in, R.anim.abc_fade_out);

        dpl_tbl_lst = (TableLayout) findViewById(R.id.dpl_tbl_lst);

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        getSupportActionBar().setTitle("Fare Detail");

        TextView name = (TextView) findViewById(R.id.trainname1);
        final TextView FareFor = (TextView) findViewById(R.id.daystxt1);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras no request is made, so the progress view and table keep their layout
        // defaults.
        if(extras != null){
            src = (String) extras.get("src");
            dest = (String) extras.get("dest");
            date = (String) extras.get("date");
            quota = (String) extras.get("quota");
            age = (String) extras.get("age");
            trainno = (String) extras.get("trainno");
            name.setText("Train No :"+trainno);
            FareFor.setText("Fare from "+src+" to "+dest);
            // Started only after the fields above are set, because doInBackground reads them to
            // build the request.
            myAsyncTaskdbchk asyncTask = new myAsyncTaskdbchk();
            asyncTask.execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fare_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Share();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the share text from the train name, train number and route lines, then Sharetxt, then
     * a download line built from getPackageName().
     */
    private void Share(){
        TextView quota     = (TextView) findViewById(R.id.quota);
        TextView trainname = (TextView) findViewById(R.id.trainname12);
        TextView trainno   = (TextView) findViewById(R.id.trainname1);
        TextView farefrom  = (TextView) findViewById(R.id.daystxt1);
        String firsttxt;
        // The quota view is filled only when a response has a non-empty fare array, so an empty
        // quota means nothing has loaded and the share is skipped.
        if(!quota.getText().toString().equals("")){
            firsttxt = trainname.getText()+"\n"+trainno.getText()+"\n"+farefrom.getText();
            Intent txtIntent = new Intent(android.content.Intent.ACTION_SEND);
            txtIntent.setType("text/plain");
            txtIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"VeltaDor Fare");
            txtIntent.putExtra(android.content.Intent.EXTRA_TEXT,firsttxt+"\n"+Sharetxt+"\n\nDownload App : https://play.google.com/store/apps/details?id="+getPackageName());
            startActivity(Intent.createChooser(txtIntent,"Share"));
        }

    }

    class myAsyncTaskdbchk extends AsyncTask<Void,Void,Void> {

        private ProgressView pv_circular_indeterminate;
        JSONParser jsonParser;
        JSONArray products ;
        private SharedPreferences prefs;

        @Override
        protected void onPostExecute(Void result) {

            try {
                if(json == null){
                    // A null response shows a retry message, and its OK button closes the
                    // activity.
                    new AlertDialogWrapper.Builder(Fare_detail.this)
                            .setTitle("Sorry...")
                            .setMessage("Please Try Again Later")
                            .setPositiveButton("Ok..",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            }).show();

                }else{
                    products = json.getJSONArray("fare");
                    // An empty fare array means the service answered but found no fares, so a
                    // different message asks the user to check their input.
                    if(products.length()>0){

                        TextView Quota = (TextView) findViewById(R.id.quota);
                        // Requires "quota" and "train" objects that each have a "name". A missing
                        // key throws JSONException, which is caught below before any table row is
                        // added.
                        JSONObject quotaObj = json.getJSONObject("quota");
                        Quota.setText("Quota : "+quotaObj.getString("name"));

                        TextView tName = (TextView) findViewById(R.id.trainname12);
                        JSONObject trainObj = json.getJSONObject("train");
                        tName.setText("Train : "+trainObj.getString("name"));

                        // Each fare entry becomes one row, and rows are appended in array order.
                        // For example, {code:"SL", name:"Sleeper", fare:"450"} shows SL | Sleeper
                        // | Rs.450.
                        for(int in = 0 ; in < products.length(); in++) {

                            JSONObject c = products.getJSONObject(in);
                            String fare = c.getString("fare");
                            String code = c.getString("code");
                            String name = c.getString("name");

                            // The row is inflated without a parent and then attached through
                            // addView below.
                            View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.table_row,null,false);
                            TextView dpl_txt_seq = (TextView) v.findViewById(R.id.dpl_txt_seq);
                            TextView dpl_txt_cus_nm = (TextView) v.findViewById(R.id.dpl_txt_cus_nm);
                            TextView dpl_txt_cty = (TextView) v.findViewById(R.id.dpl_txt_cty);

                            Sharetxt+=code+" "+name+" Rs."+fare+"\n";

                            dpl_txt_seq.setText(code);
                            dpl_txt_cus_nm.setText(name);
                            dpl_txt_cty.setText("Rs."+fare);

                                dpl_tbl_lst.addView(v);

                        }
                    }else{
                        new AlertDialogWrapper.Builder(Fare_detail.this)
                                .setTitle("Sorry...")
                                .setMessage("Please Check the Entered Data")
                                .setPositiveButton("Ok..",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                }).show();
                    }

                }
            }catch(JSONException e){
                e.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
                Log.v("second ex",e.toString());
            }
            // Runs after both catch blocks as well, so the spinner hides and the table shows even
            // after a parse error or behind a dialog.
            pv_circular_indeterminate.setVisibility(View.INVISIBLE);
            dpl_tbl_lst.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground. The progress view found
            // here is the one onPostExecute hides.
            pv_circular_indeterminate = (ProgressView) findViewById(R.id.prog);
            pv_circular_indeterminate.setVisibility(View.VISIBLE);
            dpl_tbl_lst.setVisibility(View.INVISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {

            jsonParser = new JSONParser();
            new ArrayList<Object>();
            try {

                // Path segments are in a fixed order: train, source, dest, age, quota, doj.
                String URL = "http://api.railwayapi.com/fare/train/"+trainno+"/source/"+src+"/dest/"+dest+"/age/"+age+"/quota/"+quota+"/doj/"+date+"/apikey/YOUR_API_KEY/";
                json = jsonParser.getJSONFromUrl(URL);

            }catch(Exception e){

                // Any failure is only logged. json then keeps its earlier value, which is null on
                // the first run, so onPostExecute shows the retry dialog.
                Log.v("http exc",e.toString());

            }
            return null;
        }
    }
}
