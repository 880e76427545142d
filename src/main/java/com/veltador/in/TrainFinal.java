/*
 * Shows one train's timetable. A background task first looks the train up through DatabaseAdapter;
 * when the local database has it, the stop table, name, running days and classes come from
 * cursors, and otherwise a JSON route is fetched from a remote endpoint and fills the same views.
 * The progress spinner and the stop table swap visibility around each task. Buttons open a
 * live-status screen for a picked journey date, a details screen, and a coach screen whose data a
 * second task first splits into static lists. The background work hands its results to
 * onPostExecute through fields such as isonline, json, tdc, trainName, ClassesString and
 * daystring.
 */
package com.veltador.in;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.ToolbarManager;
import com.rey.material.widget.ProgressView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainFinal extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener{
    static ArrayList<ArrayList<String>> availmatrix;
    static ArrayList<ArrayList<String>> matrix;
    String trainno = null, trainName;
    String fromStation, datestring;
    /**
     * Starts empty and is set only on the database path of myAsyncTask. The fare button sends it
     * as the "days" extra, so it is still "" if pressed before that task finishes or when the
     * route came from the network.
     */
    String daystring="";
    Button ls;
    private AlertDialog.Builder alertDialogBuildershow;
    public String hintq;
    public String ClassesString;
    DatabaseAdapter da;
    public ArrayList<ArrayList<String>> coachmatrix;
    /**
     * Filled by myAsyncTaskcoach with one single-element row per coach, index-aligned with
     * coachtypematrix. It is public and static, and the intent to Show_data carries only the train
     * number.
     */
    public static ArrayList<ArrayList<String>> coachnamematrix;
    Context context;
    private TableLayout dpl_tbl_lst;
    TextView tname, day, tno;
    /**
     * Filled by myAsyncTaskfare with three rows per class, each row holding the fare text first
     * and then its label.
     */
    static ArrayList<ArrayList<String>> farematrix;
    private View farebtn;
    private View coach;

    private ImageButton favbtn;

    private ImageButton menubtn;

    private ImageButton errorbtn;

    private Button avail;

    String[] arrayColumns;
    int[] arrayViewIDs;

    public String formattedDate;
    private String Date1;
    protected int myear;
    protected int mmonth;
    protected int mday;

    private ProgressView pv_circular_indeterminate;
    List<NameValuePair> params;
    ProgressDialog progress;

    int mon, tue, wed, thu, fri, sat, sun;
    /**
     * stc reads the train's own row and is closed inside doInBackground. tdc holds the stop rows:
     * it is opened at the end of the database path, then read and closed in onPostExecute, and it
     * is not touched on the network path.
     */
    Cursor stc, tdc;
    private JSONParser jsonParser;
    private JSONObject json;
    /**
     * Chosen in doInBackground: false when the local database has the train, true when the route
     * must be fetched. onPostExecute branches on it.
     */
    private boolean isonline;
    /**
     * Ends up "" when the intent has no extras, "a" when the extras lack a "days" key, and
     * otherwise holds the passed string. The value "a" makes the task build the day text from the
     * weekday columns.
     */
    private String daysIntent = "";
    private Toolbar mToolbar;
    AlertDialog.Builder alertDialogBuilder;
    Activity mact;
    ProgressDialog pDialog;

    private Dialog.Builder builder;


    /**
     * Filled together with coachnamematrix, one coach type per row at the same index.
     */
    public static ArrayList<ArrayList<String>> coachtypematrix;
    public String traintypestring;
    public boolean returnj=false;
    Button retj;
    private String fromStationCode;
    public boolean returnerror=false;
    /**
     * Read from TrainListRes's static field when the activity object is constructed. onCreate
     * falls back to the database when it is null, and the fare task uses it as the far end of the
     * distance.
     */
    public String toStation=TrainListRes.toStation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call has to come before
        // setContentView or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_trainfinal);
        alertDialogBuildershow = new AlertDialog.Builder(this);

        dpl_tbl_lst = (TableLayout) findViewById(R.id.dpl_tbl_lst);
        context = this;
        AdView mAdView = (AdView) findViewById(R.id.myAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mact=this;
        pDialog = new ProgressDialog(this);
        returnj=false;
        progress = new ProgressDialog(TrainFinal.this);
        mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow runs the normal back handling and then also finishes this
                // activity.
                onBackPressed();
                finish();
            }
        });
        da = new DatabaseAdapter(this);
        Intent iin = this.getIntent();


        Bundle b = iin.getExtras();
        daysIntent = "";
        // With no extras at all, trainno stays null and daysIntent stays "", and every later
        // lookup is given that null number.
        if (b != null) {
            trainno = (String) b.get("trainno");
            fromStation = (String) b.get("fromStation");
            if (b.containsKey("days") == true) {
                daysIntent = (String) b.get("days");
            } else
                daysIntent = "a";
        }
        // Missing endpoints are filled from the database using the train number from the intent.
        if (fromStation == null)
            fromStation = da.fromstation(trainno);
        if(toStation==null)
            toStation=da.tostation(trainno);


        // The title shows the literal text "null" when no train number arrived.
        getSupportActionBar().setTitle("Train No : " + trainno);
        Button livebtn = (Button) findViewById(R.id.live);
        livebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The builder is created on each tap, and its positive action turns the picked date
               // into the yyyyMMdd string that LiveStatus_detail receives.
               builder = new DatePickerDialog.Builder(){
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment){
                        final DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        da.Show_Toast("Journey Date.");
                        // The deprecated Date(int, int, int) constructor counts the year from
                        // 1900, takes a zero-based month, and is given the day before the
                        // builder's mDay.
                        Date d =new Date(mYear, mMonth, mDay-1);
                        fromStationCode = da.getstationcode(fromStation);
                        // datePlus is the day number, looked up in the database, on which this
                        // train reaches the start station; the live-status date has to be moved
                        // back to the origin day.
                        int datePlus = da.getdateplusLiveStatus(fromStationCode,
                                trainno);
                        String st=sdf.format(d);
                        if(datePlus>0) {
                            // Shift back to the day the train left its origin
                            Calendar c = Calendar.getInstance();
                            c.setTime(d);
                            // Moves back by datePlus minus one days: datePlus 1 means no shift,
                            // and datePlus 3 moves back two days from the already earlier date d.
                            c.add(Calendar.DATE, -(datePlus - 1));
                            d.setTime(c.getTime().getTime());
                            c.setTime(d);
                            int month = c.get(Calendar.MONTH);
                            int day = c.get(Calendar.DAY_OF_MONTH);
                            String mmonthstring;
                            // Both month and day are padded to two digits, so month index 2
                            // becomes "03" and day 7 becomes "07".
                            if (month + 1 <= 9)
                                mmonthstring = "0" + (month + 1);
                            else
                                mmonthstring = "" + (month + 1);
                            String mDaystr;
                            if (day <= 9)
                                mDaystr = "0" + day;
                            else
                                mDaystr = "" + day;
                            // The shifted date came from Date(year, ...), which counts years from 1900.
                            Date1 = "" + (c.get(Calendar.YEAR) - 1900) + "-" + mmonthstring + "-" + mDaystr;
                        }
                        else {
                            // With no day offset the string comes straight from the builder
                            // fields, with one added to the zero-based month. For example, mYear
                            // 2016, mMonth 2 and mDay 7 give "2016-03-07".
                            String mmonthstring;
                            if (mMonth + 1 <= 9)
                                mmonthstring = "0" + (mMonth + 1);
                            else
                                mmonthstring = "" + (mMonth + 1);
                            String mDaystr;
                            if (mDay <= 9)
                                mDaystr = "0" + mDay;
                            else
                                mDaystr = "" + mDay;
                            Date1 = "" + mYear + "-" + mmonthstring + "-" + mDaystr;
                        }
                        if (!Date1.equals("")) {
                            Intent trainsearch = new Intent(TrainFinal.this, LiveStatus_detail.class);
                            trainsearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            trainsearch.putExtra("trainno", trainno);
                            // The dashes are stripped before sending, so "2016-03-07" is passed as
                            // "20160307".
                            trainsearch.putExtra("date", Date1.replace("-", ""));
                            startActivity(trainsearch);
                        }
                        super.onPositiveActionClicked(fragment);
                    }
                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment){
                        Toast.makeText(TrainFinal.this, "Cancelled", Toast.LENGTH_SHORT).show();
                        super.onNegativeActionClicked(fragment);
                    }
                };
                // Only after the labels are set is the builder wrapped in a DialogFragment and
                // shown, with no tag, through the support fragment manager.
                builder.positiveAction("OK")
                        .negativeAction("CANCEL");
                DialogFragment fragment = DialogFragment.newInstance(builder);
                fragment.show(getSupportFragmentManager(), null);
            }
        });
        farebtn = (Button) findViewById(R.id.farebtn);
        farebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pnr = new Intent(TrainFinal.this, Alltraininfodetails.class);
                pnr.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pnr.putExtra("trainno", trainno);
                // Sends whatever daystring holds at the moment of the tap, which the main task may
                // not have set yet.
                pnr.putExtra("days", daystring);
                startActivity(pnr);
            }
        });
        coach=(Button) findViewById(R.id.coach);
        coach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The spinner is shown first, and the coach task's onPostExecute hides it again
                // before opening Show_data.
                progrs();
                myAsyncTaskcoach ascoach = new myAsyncTaskcoach();
                ascoach.execute();
            }
        });

        // The first load: the spinner covers the stop table until myAsyncTask's onPostExecute
        // calls progrstop.
        progrs();
        myAsyncTask as = new myAsyncTask();
        as.execute();
    }

    /**
     * Looks up and stores the ProgressView on each call. progrstop uses that stored field, so
     * progrs has to run before it, and onCreate does run it before starting any task.
     */
    void progrs() {
        pv_circular_indeterminate = (ProgressView) findViewById(R.id.prog);
        pv_circular_indeterminate.setVisibility(View.VISIBLE);
        dpl_tbl_lst.setVisibility(View.INVISIBLE);

    }


    /**
     * Reverses progrs by hiding the spinner and showing the stop table again.
     */
    public void progrstop() {
        pv_circular_indeterminate.setVisibility(View.INVISIBLE);
        dpl_tbl_lst.setVisibility(View.VISIBLE);
    }


    /**
     * The toolbar group listener is required by the interface, and its body does nothing.
     */
    @Override
    public void onToolbarGroupChanged(int oldGroupId, int groupId) {
    }private void updateDisplay() {
        // updateDisplay sets datestring to unpadded day-month-year from myear, mmonth and mday as
        // stored, so 7, 2 and 2016 give "7-2-2016".
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        Date d =new Date(myear, mmonth, mday-1);
        String dayOfTheWeek = Integer.toString(mday) + "-" + Integer.toString(mmonth) + "-" + Integer.toString(myear);
        datestring = dayOfTheWeek;
    }






    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is in the CONNECTED state.
     * It returns false when there is no ConnectivityManager, no info array, or no connected entry.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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

    /**
     * Splits the coach name and coach type strings from the database into the two static lists,
     * then opens Show_data once the background work returns.
     */
    class myAsyncTaskcoach extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progrstop();
            Intent pnr = new Intent(TrainFinal.this, Show_data.class);
            pnr.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pnr.putExtra("trainno", trainno);
            startActivity(pnr);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Fresh lists replace those of any earlier run, so a second tap does not add
                // duplicate rows.
                coachnamematrix = new ArrayList<ArrayList<String>>();
                coachtypematrix = new ArrayList<ArrayList<String>>();
                String coachname=da.getcoachname(trainno);
                String coachtype=da.getcoachtype(trainno);
                // split takes a regex, so the pipe is escaped to split on a literal "|". Trailing
                // empty fields are dropped by split.
                String[] coachnamearray=coachname.split("\\|");
                String[] coachtypearray=coachtype.split("\\|");

                // The number of coach types sets the row count. For types "A|B|C" and names "x|y",
                // the name rows become ["x"], ["y"] and [""], because reading index 2 throws and
                // the catch adds an empty string.
                for(int i=0;i<coachtypearray.length;i++)
                {
                    ArrayList<String> temp = new ArrayList<String>();
                    ArrayList<String> temp1 = new ArrayList<String>();
                    temp.add(coachtypearray[i]);
                    try {
                        if (coachnamearray[i] != null)
                            temp1.add(coachnamearray[i]);
                        else
                            temp1.add("");
                    }
                    catch(Exception e){
                        temp1.add("");
                    }
                    coachnamematrix.add(temp1);
                    coachtypematrix.add(temp);
                }
            } catch (Exception e) {
                // Any other failure, for example a null string from the database, is only logged.
                // The lists keep the rows added so far, and onPostExecute still opens Show_data.
                Log.v("Error", e.toString());
            }
            return null;
        }
    }

    /**
     * Computes per-class fares for the journey between fromStation and toStation and leaves them
     * in farematrix, with the distance text in hintq.
     */
    class myAsyncTaskfare extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progrstop();
       }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            farematrix = new ArrayList<ArrayList<String>>();
            // The journey distance is the train's distance at toStation minus its distance at
            // fromStation, both read from the database.
            double b=da.getdist(trainno, toStation);
            double a=da.getdist(trainno,fromStation);
            double ans=b-a;
            // The int cast truncates, so b = 512.6 and a = 100.2 give ans 412.4, a distance of 412
            // and the hint "Distance = 412.40 Km".
            int distance=(int) (b-a);
            hintq="Distance = "+ String.format("%.2f",ans) + " Km";
            // Each class in the pipe-separated list adds three rows: the fares for types "n",
            // "smale" and "child". For example, "SL|3A" yields six rows.
            String[] classarray=da.getclass1(trainno).split("\\|");
            for(int i=0;i<classarray.length;i++){
                ArrayList<String> temp = new ArrayList<String>();
                temp.add(Double.toString(da.getfare(classarray[i],trainno,"n",distance)));
                temp.add(classarray[i]+" (Adult) ");
                farematrix.add(temp);
                ArrayList<String> temp1 = new ArrayList<String>();
                temp1.add(Double.toString(da.getfare(classarray[i], trainno, "smale", distance)));
                temp1.add(classarray[i] + " (S. Male) ");
                farematrix.add(temp1);
                ArrayList<String> temp2 = new ArrayList<String>();
                temp2.add(Double.toString(da.getfare(classarray[i], trainno, "child", distance)));
                temp2.add(classarray[i] + " (S. Female / Child) ");
                farematrix.add(temp2);
            }
            return null;
        }
    }

    /**
     * Loads the train's route. The database path is tried first, and the network is used only when
     * the database has no row for this train.
     */
    class myAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // AsyncTask runs onPostExecute on the UI thread after doInBackground returns, so
            // isonline, json and tdc set there can be read here.
            if (isonline == true) {
                // Display all station names of the train
                if(json==null)
                {
                    // json is null when the fetch failed or threw. The dialog finishes the
                    // activity when its button is pressed.
                    new AlertDialogWrapper.Builder(TrainFinal.this).
                            setTitle("Sorry...")
                            .setMessage("Please try agin later")
                            .setPositiveButton("Ok..", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            }).show();

                }
                else {
                    try {
                        // The response must hold a "route" array of stops and a "train" object
                        // with "name", "days" and "classes". A missing key throws JSONException
                        // and skips the rest.
                        JSONArray products = json
                                .getJSONArray("route");
                        JSONObject c1 = json.getJSONObject("train");
                        String Tname = c1.getString("name");
                        TextView tname = (TextView) findViewById(R.id.trainname1);
                        tname.setText(Tname);
                        JSONArray Dayarray = c1.getJSONArray("days");
                        String runs, day_code, daystr = "";
                        // The day text follows the array's order, not a fixed week, so
                        // [{MON,Y},{TUE,N}] gives "mon --- ".
                        for (int in = 0; in < Dayarray.length(); in++) {
                            JSONObject c = Dayarray.getJSONObject(in);
                            runs = c.getString("runs");
                            day_code = c.getString("day-code");
                            // Day codes outside the seven listed add nothing to the text.
                            switch (day_code) {
                                case "MON": {
                                    if (runs.equals("Y"))
                                        daystr = daystr + "mon ";
                                    else
                                        daystr = daystr + "--- ";
                                    break;
                                }
                                case "TUE": {
                                    if (runs.equals("Y"))
                                        daystr = daystr + "tue ";
                                    else
                                        daystr = daystr + "--- ";
                                    break;
                                }
                                case "WED": {
                                    if (runs.equals("Y"))
                                        daystr = daystr + "wed ";
                                    else
                                        daystr = daystr + "--- ";
                                    break;
                                }
                                case "THU": {
                                    if (runs.equals("Y"))
                                        daystr = daystr + "thu ";
                                    else
                                        daystr = daystr + "--- ";
                                    break;
                                }
                                case "FRI": {
                                    if (runs.equals("Y"))
                                        daystr = daystr + "fri ";
                                    else
                                        daystr = daystr + "--- ";
                                    break;
                                }
                                case "SAT": {
                                    if (runs.equals("Y"))
                                        daystr = daystr + "sat ";
                                    else
                                        daystr = daystr + "--- ";
                                    break;
                                }
                                case "SUN": {
                                    if (runs.equals("Y"))
                                        daystr = daystr + "sun ";
                                    else
                                        daystr = daystr + "--- ";
                                    break;
                                }
                            }
                        }
                        TextView day = (TextView) findViewById(R.id.daystxt1);
                        day.setText(daystr);
                        JSONArray Classarray = c1.getJSONArray("classes");
                        String class_code, available;
                        String Class1 = "";
                        // Only the seven listed class codes marked "Y" are shown, in the array's
                        // order, and any other code is ignored.
                        for (int in = 0; in < Classarray.length(); in++) {
                            JSONObject c = Classarray.getJSONObject(in);
                            available = c.getString("available");
                            class_code = c.getString("class-code");
                            if (class_code.equals("SL") && available.equals("Y")) {
                                Class1 = Class1 + "SL ";
                            }
                            if (class_code.equals("3E") && available.equals("Y")) {
                                Class1 = Class1 + "3E ";
                            }
                            if (class_code.equals("2A") && available.equals("Y")) {
                                Class1 = Class1 + "2A ";
                            }
                            if (class_code.equals("FC") && available.equals("Y")) {
                                Class1 = Class1 + "FC ";
                            }
                            if (class_code.equals("2S") && available.equals("Y")) {
                                Class1 = Class1 + "2S ";
                            }
                            if (class_code.equals("CC") && available.equals("Y")) {
                                Class1 = Class1 + "CC ";
                            }
                            if (class_code.equals("3A") && available.equals("Y")) {
                                Class1 = Class1 + "3A ";
                            }
                        }
                        TextView classt = (TextView) findViewById(R.id.class1);
                        classt.setText(Class1);
                        if(products.length()==0) {
                            // An empty route shows the same dialog, but execution continues, and
                            // the loop below adds no rows.
                            new AlertDialogWrapper.Builder(TrainFinal.this).
                                    setTitle("Sorry...")
                                    .setMessage("Please try agin later")
                                    .setPositiveButton("Ok..", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            finish();
                                        }
                                    }).show();
                        }

                        // Each route entry becomes one inflated row showing arrival time,
                        // "fullname - code", halt and day. Rows are appended to whatever the table
                        // already holds.
                        for (int in = 0; in < products.length(); in++) {
                            JSONObject c = products.getJSONObject(in);
                            String code = c.getString("code");
                            String scharr = c.getString("scharr");
                            String day1 = c.getString("day");
                            String halt = c.getString("halt");
                            String fullname = c.getString("fullname");
                            View row = LayoutInflater.from(getApplicationContext()).inflate(
                                    R.layout.table_row_trainfinal, null, false);
                            TextView arrival = (TextView) row.findViewById(R.id.Arrival);
                            TextView station = (TextView) row.findViewById(R.id.StationName);
                            TextView halttxt = (TextView) row.findViewById(R.id.halt);
                            TextView daytxt = (TextView) row.findViewById(R.id.day);
                            arrival.setText(scharr);

                            station.setText(fullname + " - " + code);
                            halttxt.setText(halt);
                            daytxt.setText(day1);
                            dpl_tbl_lst.addView(row);
                        }

                    } catch (JSONException e) {
                        // JSON errors are printed only. Rows added before the failure stay in the
                        // table, and progrstop below still runs.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.v("second ex", e.toString());
                    }
                }
            } else {
                // With no stop rows, the name, day and class labels are left as the layout defines
                // them.
                if (tdc.getCount() > 0) {
                    if (tdc.moveToFirst()) {
                        do {
                            String Arrival = tdc.getString(tdc.getColumnIndex("arrival"));
                            String StationName = tdc.getString(tdc.getColumnIndex("stationName"));
                            String halt1 = tdc.getString(tdc.getColumnIndex("halt1"));
                            String dateplus = tdc.getString(tdc.getColumnIndex("datePlus1"));
                            String code = tdc.getString(tdc.getColumnIndex("stationCode"));
                            // Populate row in TableLayout
                            View row = LayoutInflater.from(getApplicationContext()).inflate(
                                    R.layout.table_row_trainfinal, null, false);
                            // The stored values carry display prefixes that are stripped here, so
                            // "Halt : 2 min" becomes "2 min" and "Day : 2" becomes "2".
                            halt1 = halt1.replace("Halt : ", "");
                            dateplus = dateplus.replace("Day : ", "");
                            TextView arrival = (TextView) row.findViewById(R.id.Arrival);
                            TextView station = (TextView) row.findViewById(R.id.StationName);
                            TextView halttxt = (TextView) row.findViewById(R.id.halt);
                            TextView daytxt = (TextView) row.findViewById(R.id.day);
                            arrival.setText(Arrival);
                            station.setText(StationName + " - " + code);
                            halttxt.setText(halt1);
                            daytxt.setText(dateplus);
                            dpl_tbl_lst.addView(row);
                        } while (tdc.moveToNext());
                    }
                    // These labels use the fields set from the train row in doInBackground.
                    TextView classt = (TextView) findViewById(R.id.class1);
                    classt.setText(ClassesString);
                    TextView dayt = (TextView) findViewById(R.id.daystxt1);
                    dayt.setText(daystring);
                    TextView tname = (TextView) findViewById(R.id.trainname1);
                    tname.setText(trainName);
                }
                // tdc is closed whether or not it had rows.
                tdc.close();
            }
            // Runs on both paths and after a caught JSON error, so the spinner is always replaced
            // by the table.
            progrstop();
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // A train found here takes the database path, and no network request is made.
            stc = da.getraincursor(trainno);
            if (stc.getCount() > 0) {
                isonline=false;
                if (stc.moveToFirst()) {
                    // Each row overwrites the same fields, so if several rows come back the last
                    // one wins. trainno is also replaced by the stored value, which is then used
                    // for the stop cursor.
                    do {
                        daystring = "";
                        trainName = stc.getString(stc.getColumnIndex("trainName"));
                        trainno = stc.getString(stc.getColumnIndex("trainNO"));
                        ClassesString = stc.getString(stc.getColumnIndex("class"));
                        traintypestring=stc.getString(stc.getColumnIndex("ttype"));
                        // The weekday columns are read in Sunday-to-Saturday order, each adding "
                        // Day " or " --- ". A train running only on Monday gives " ---  Mon  ---
                        // ---  ---  ---  --- ".
                        if (daysIntent.equals("a")) {
                            if (stc.getInt(stc.getColumnIndex("sun")) == 1)
                                daystring = daystring + " Sun ";
                            else
                                daystring = daystring + " --- ";
                            if (stc.getInt(stc.getColumnIndex("mon")) == 1)
                                daystring = daystring + " Mon ";
                            else
                                daystring = daystring + " --- ";
                            if (stc.getInt(stc.getColumnIndex("tue")) == 1)
                                daystring = daystring + " Tue ";
                            else
                                daystring = daystring + " --- ";
                            if (stc.getInt(stc.getColumnIndex("wed")) == 1)
                                daystring = daystring + " Wed ";
                            else
                                daystring = daystring + " --- ";
                            if (stc.getInt(stc.getColumnIndex("thu")) == 1)
                                daystring = daystring + " Thu ";
                            else
                                daystring = daystring + " --- ";
                            if (stc.getInt(stc.getColumnIndex("fri")) == 1)
                                daystring = daystring + " Fri ";
                            else
                                daystring = daystring + " --- ";
                            if (stc.getInt(stc.getColumnIndex("sat")) == 1)
                                daystring = daystring + " Sat ";
                            else
                                daystring = daystring + " --- ";
                        } else {
                            // Any other intent value, including the "" left when there were no
                            // extras, is used as-is.
                            daystring = daysIntent;
                        }
                    } while (stc.moveToNext());
                }
                // The train cursor and adapter are closed before the stop cursor is requested for
                // the same train number.
                stc.close();
                da.close();
                tdc = da.getdcursor(trainno);
            }
            else {
                // Nothing local matched, so isonline is set for onPostExecute and the route is
                // requested by train number.
                stc.close();
                isonline=true;
                jsonParser = new JSONParser();
                ArrayList<String> geturl = new ArrayList<String>();
                try {
                    // The request path is built by placing trainno directly into the route URL.
                    String URL = "http://api.railwayapi.com/route/train/" + trainno + "/apikey/YOUR_API_KEY/";
                    json = jsonParser.getJSONFromUrl(URL);
                } catch (Exception e) {
                    // A failed request is only logged, and json keeps its earlier value, null on
                    // the first run, which makes onPostExecute show the retry dialog.
                    Log.v("http exc", e.toString());
                }
            }
            return null;

        }


    }

}
