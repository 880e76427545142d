/*
 * Lets the user pick a train, a station on its route and a journey date, then opens
 * LiveStatus_detail with the train number and a computed date. onCreate starts myAsyncTask, which
 * loads the train list from the local database in the background. Its onPostExecute then attaches
 * the autocomplete adapter, the item-click listener and the search button listener. Picking a
 * train from the suggestions sets trainno and fills the station spinner with that train's
 * stations. Confirming a date shifts it back by a per-station day offset from the database, using
 * the station selected at that moment. Choosing another station afterwards does not recompute
 * Date1.
 */
package com.veltador.in;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.ToolbarManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class LiveStatus extends ActionBarActivity implements TextWatcher {

    private DatabaseAdapter databaseAdapter;
    /**
     * Filled by the background task and null before that. Both validation paths sort it in place.
     * Each entry's text before the first newline is taken as the train number.
     */
    private String[] trainNames;
    private com.rey.material.widget.Spinner StationSpinner;
    private ArrayAdapter<String> ClasspinnerArrayAdapter;
    private String[] Stationlist;
    private com.rey.material.widget.Button selectDateBtn,LivestatusBtn;

    /**
     * Date in year-month-day form with dashes, set when the date dialog is confirmed. The search
     * button strips the dashes before passing it on.
     */
    private String Date1;
    private String dayOfTheWeek;
    private Dialog.Builder builder;
    private android.widget.Button cleardatebtn;
    private AutoCompleteTextView fromstationtxtact;
    /**
     * Set only by picking a suggestion from the autocomplete list, and used with the station code
     * to look up the day offset.
     */
    private String trainno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_status);

        databaseAdapter = new DatabaseAdapter(this);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        ToolbarManager toolbarManager = new ToolbarManager(this, mToolbar,0,
                R.style.ToolbarRippleStyle,R.anim.abc_fade_in, R.anim.abc_fade_out);

        StationSpinner = (com.rey.material.widget.Spinner) findViewById(R.id.FromSation);

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        AdView mAdView = (AdView) findViewById(R.id.myAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        selectDateBtn = (com.rey.material.widget.Button) findViewById(R.id.selectdatebtn);
        LivestatusBtn   = (com.rey.material.widget.Button) findViewById(R.id.livestatusbtn);

        // The label "Journey Date" doubles as the "no date chosen" marker. The clear button
        // restores it, and the search button rejects it.
        selectDateBtn.setText("Journey Date");
        cleardatebtn = (android.widget.Button) findViewById(R.id.cleardatebtn);
        cleardatebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDateBtn.setText("Journey Date");
            }
        });
        selectDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new builder and dialog are created on every click, so no picker state carries
                // over between openings.
                builder = new DatePickerDialog.Builder() {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        DatePickerDialog dialog = (DatePickerDialog)fragment.getDialog();
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
                        Date d = new Date(mYear, mMonth, mDay - 1);
                        dayOfTheWeek = sdf1.format(d);
                        String mmonthstring,mDaystr;

                        // mMonth is treated as zero-based, so one is added, then single digits get
                        // a leading zero. For example, index 0 becomes "01", and a day of 5
                        // becomes "05".
                        if((mMonth+1)<=9){
                            mmonthstring = "0"+(mMonth+1);
                        }else{
                            mmonthstring = ""+(mMonth+1);
                        }

                        if(mDay<=9){
                            mDaystr = "0"+mDay;
                        }else{
                            mDaystr = ""+mDay;
                        }

                        selectDateBtn.setText(""+mYear+"-"+mmonthstring+"-"+mDaystr);
                        Date1 = ""+mYear+"-"+mmonthstring+"-"+mDaystr;
                        Date d1 = new Date(mYear, mMonth, mDay - 1);
                        // With no train picked there is no station to date the start from, so no
                        // date is taken.
                        if(StationSpinner.getAdapter()==null){
                            selectDateBtn.setText("Journey Date");
                            super.onPositiveActionClicked(fragment);
                            return;
                        }

                        // Station entries end in "- CODE". Text from the last '-' on, trimmed with
                        // the dash removed, gives the code: "Some Station - ABC" becomes "- ABC"
                        // and then "ABC".
                        String fromStationCode = StationSpinner.getAdapter().getItem(StationSpinner.getSelectedItemPosition()).toString();
                        fromStationCode = fromStationCode.substring(fromStationCode.lastIndexOf('-'),fromStationCode.length()).trim();
                        fromStationCode = fromStationCode.replace("-","").trim();

                        // The offset comes from the database for this train and station. When it
                        // is at most zero, the date is used unshifted.
                        int datePlus = databaseAdapter.getdateplusLiveStatus(fromStationCode,trainno);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        String startDate = sdf.format(d1);

                        // Shift the date back by the days the train needs to reach the chosen station
                        if(datePlus>0) {
                            Calendar c = Calendar.getInstance();
                            c.setTime(d1);
                            // Moves back datePlus minus one days. An offset of 1 leaves the date
                            // as is, and an offset of 3 moves it two days earlier.
                            c.add(Calendar.DATE, -(datePlus - 1));
                            d1.setTime(c.getTime().getTime());
                            c.setTime(d1);
                            String mmonthstring1,mDaystr1;
                            int month = c.get(Calendar.MONTH);
                            int year  = c.get(Calendar.YEAR);
                            int day   = c.get(Calendar.DATE);

                            if((month+1)<=9){
                                mmonthstring1 = "0"+(month+1);
                            }else{
                                mmonthstring1 = ""+(month+1);
                            }
                            if(day<=9){

                                mDaystr1 = "0"+day;
                            }else{
                                mDaystr1 = ""+day;
                            }
                            // The shifted date came from Date(year, ...), which counts years from 1900.
                            Date1 = ""+(year-1900)+"-"+mmonthstring1+"-"+mDaystr1;
                        }else{
                            // Rebuilds the same padded picked date as the button label, so Date1
                            // matches what the user chose.
                            String mmonthstring1,mDaystr1;

                            if((mMonth+1)<=9){
                                mmonthstring1 = "0"+(mMonth+1);
                            }else{
                                mmonthstring1 = ""+(mMonth+1);
                            }

                            if(mDay<=9){
                                mDaystr1 = "0"+mDay;
                            }else{
                                mDaystr1 = ""+mDay;
                            }

                            Date1 = ""+mYear+"-"+mmonthstring1+"-"+mDaystr1;

                        }
                        super.onPositiveActionClicked(fragment);
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                    }
                };

                builder.positiveAction("OK")
                        .negativeAction("CANCEL");

                DialogFragment fragment = DialogFragment.newInstance(builder);

                fragment.show(getSupportFragmentManager(), null);

            }
        });

        fromstationtxtact = (AutoCompleteTextView) findViewById(R.id.trainnameno1);
        // Invalid text is handled on focus loss: FocusListener calls performValidation, which uses
        // Validator.isValid and, on failure, fixText.
        fromstationtxtact.addTextChangedListener(this);
        fromstationtxtact.setValidator(new Validator());
        fromstationtxtact.setOnFocusChangeListener(new FocusListener());

        myAsyncTask task = new myAsyncTask();
        task.execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_live_status, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    class FocusListener implements AutoCompleteTextView.OnFocusChangeListener{

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Validates only when the train field loses focus, not while the user is typing.
            if(v.getId() == R.id.trainnameno1 && !hasFocus){
                Log.v("Test","Performing validation");
                ((AutoCompleteTextView) v).performValidation();
            }
        }
    }

    class Validator implements AutoCompleteTextView.Validator{

        @Override
        public boolean isValid(CharSequence text) {
            // binarySearch needs a sorted array, so the array is sorted in place first. trainNames
            // is null until the background load finishes, and until then the text is not judged.
            if(trainNames==null){
                return true;
            }
            Arrays.sort(trainNames);
            if(Arrays.binarySearch(trainNames, text.toString())>=0){
                return true;
            }
            return false;
        }

        @Override
        public CharSequence fixText(CharSequence invalidText) {
            // Rejected input is cleared and the hint explains why, so the user has to choose
            // again.
            fromstationtxtact.setHint("invalid Train");
            return "";
        }
    }

    class myAsyncTask extends AsyncTask<Void,Void,Void>{

        /**
         * Initialised when the task is constructed in onCreate, after setContentView, so the
         * lookup finds the same view as the outer field.
         */
        AutoCompleteTextView fromstationtxtact = (AutoCompleteTextView) findViewById(R.id.trainnameno1);
        AutoCompleteTextView tostationtxtact;
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The search button gets its listener only here, after the train list has been loaded.
            android.widget.Button searchtrainbtn = (android.widget.Button) findViewById(R.id.livestatusbtn);
            searchtrainbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean er=false;
                    String f = fromstationtxtact.getText().toString();
                    // Sorting is required for binarySearch. An exact match to a full list entry is
                    // needed, so partial typing is rejected.
                    Arrays.sort(trainNames);
                    int i = Arrays.binarySearch(trainNames, f);
                    if(i<0){
                       // Invalid text is replaced with a message that is itself not in the list,
                       // so the next search fails too until the user edits the field.
                       fromstationtxtact.setText("invalid Train");
                        YoYo.with(Techniques.Swing).duration(700).playOn(findViewById(R.id.trainnameno1));
                        er=true;
                    }
                    // Both checks run before deciding, so one click can animate both the train
                    // field and the date button.
                    if(selectDateBtn.getText().equals("Journey Date")){
                        YoYo.with(Techniques.Swing).duration(700).playOn(findViewById(R.id.selectdatebtn));
                        er=true;
                    }

                    if(!er){
                        // Only the part before the first newline is sent as the train number.
                        String ff = f.substring(0,f.indexOf('\n'));
                        ff = ff.trim();
                        Intent trainsearch = new Intent(LiveStatus.this,LiveStatus_detail.class);
                        trainsearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        trainsearch.putExtra("trainno",ff);

                        // Removing the dashes leaves year, month and day digits run together as a
                        // single number string.
                        String datestr = Date1.replace("-","");
                        trainsearch.putExtra("date",datestr);
                        startActivity(trainsearch);
                    }

                }
            });

            fromstationtxtact.setAdapter(retadapter(trainNames));
            fromstationtxtact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // Picking a suggestion fixes the train number and replaces the station
                    // spinner's adapter with that train's stations. Until this happens the spinner
                    // has no adapter, and the date dialog takes no date.
                    String f = fromstationtxtact.getText().toString();
                    String ff = f.substring(0,f.indexOf('\n'));
                    ff = ff.trim();
                    trainno = ff;
                    Stationlist = databaseAdapter.getTrainStations(ff);
                    ClasspinnerArrayAdapter = new ArrayAdapter<String>(LiveStatus.this,R.layout.simple_spinner_item, Stationlist);
                    StationSpinner.setAdapter(ClasspinnerArrayAdapter);

                }
            });

        }

        ArrayAdapter<String> retadapter(String[] Array){
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(LiveStatus.this,android.R.layout.simple_list_item_1,Array);
            return adapter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The database query runs off the UI thread, and its result goes into the outer
            // trainNames field that onPostExecute uses.
            trainNames = databaseAdapter.gettrainandno();

            return null;
        }
    }
}
