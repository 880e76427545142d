/*
 * Collects a train, a travel date, source and destination stations, a quota and a class, then
 * opens SeatAvailability_detail with them as intent extras. onCreate wires the views and starts
 * myAsyncTask, which loads every train entry from DatabaseAdapter into s in the background and
 * then attaches the train autocomplete and the search button handler. When the train field loses
 * focus, FocusListener runs Validator; an exact match starts myAsyncTaskGetStation, which loads
 * that train's stations and class codes into the station autocompletes and the class spinner. The
 * arrays s, stationsList and ClassList are fields written by background tasks and read on the UI
 * thread, so validation and search depend on those loads having finished.
 */
package com.veltador.in;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.rey.material.widget.Button;
import com.rey.material.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class SeatAvailibility extends AppCompatActivity implements TextWatcher  {

    private Button  selectDateBtn;
    private String dayOfTheWeek;
    private Dialog.Builder builder;
    private AutoCompleteTextView fromstationtxtact,FromStationACT,ToStationACT,AgeText;
    private android.widget.Button cleardatebtn;
    private String[] stationsList;
    private Button LivestatusBtn;
    private String[] QuotaList;
    private String[] ClassList;
    /**
     * Train entries from gettrainandno; the search handler and Validator take the text before the
     * first newline of an entry as the train number, and the search handler throws if the entry
     * has no newline.
     */
    private String[] s;
    private Spinner QuotaSpinner,ClassSpinner;

    private DatabaseAdapter da;
    private ArrayList<String> StringArrayList;

    public SeatAvailibility() {
        // Every entry has the form "CODE - description", and the search handler keeps only the
        // text before the first '-', so "GN - General Quota" is sent as "GN" and "RC(RAC) - ..."
        // as "RC(RAC)".
        QuotaList = new String[]{"GN - General Quota", "LD - Ladies Quota", "HO - Head quarters/high official Quota", "DF - Defence Quota", "PH - Parliament house Quota", "FT - Foreign Tourist Quota", "DP - Duty Pass Quota", "CK - Tatkal Quota", "PT - Premium Tatkal Quota", "SS - Female(above 45 Year)", "HP - Physically Handicapped Quota", "RE - Railway Employee Staff on Duty", "GNRS - General Quota Road Side", "OS - Out Station", "PQ - Pooled Quota", "RC(RAC) - Reservation Against Cancellation", "RS - Road Side", "YU - Yuva", "LB - Lower Berth"};
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_availibility);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        AdView mAdView = (AdView) findViewById(R.id.myAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Seat Availability");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
         mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 SeatAvailibility.this.onBackPressed();
                 SeatAvailibility.this.finish();
             }
         });
        da = new DatabaseAdapter(this);
        selectDateBtn = (Button) findViewById(R.id.selectdatebtn);
        LivestatusBtn = (Button) findViewById(R.id.getseatavailibility);
        cleardatebtn = (android.widget.Button) findViewById(R.id.cleardatebtn);

        cleardatebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Restores the "Select Date" text, which is the exact value the search handler
                // treats as no date chosen.
                selectDateBtn.setText("Select Date");
            }
        });

        selectDateBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                builder = new DatePickerDialog.Builder() {

                    public void onPositiveActionClicked(DialogFragment fragment) {

                        DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        Date d =new Date(mYear,mMonth,mDay-1);
                        dayOfTheWeek=sdf.format(d);
                        // Builds the button text as day-MM-year: the code adds 1 to mMonth and
                        // pads it to two digits, while the day is not padded, so mDay 5 and mMonth
                        // 2 give "5-03-" followed by the year.
                        String mmonthstring;
                        if(mMonth+1 <=9){
                            mmonthstring="0"+(mMonth+1);
                        }else {
                            mmonthstring=""+(mMonth+1);
                        }
                        selectDateBtn.setText(mDay+"-"+mmonthstring+"-"+mYear);
                        super.onPositiveActionClicked(fragment);
                    }

                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                    }
                };
                builder.positiveAction("OK").negativeAction("CANCEL");
                DialogFragment fragment = DialogFragment.newInstance(builder);
                fragment.show(getSupportFragmentManager(), null);
            }
        });

        fromstationtxtact = (AutoCompleteTextView) findViewById(R.id.trainnameno1);
        fromstationtxtact.addTextChangedListener(this);
        fromstationtxtact.addTextChangedListener(this);
        // The validator runs only when performValidation is called, which FocusListener does when
        // this field loses focus.
        fromstationtxtact.setValidator(new Validator());
        fromstationtxtact.setOnFocusChangeListener(new FocusListener());

        ToStationACT=(AutoCompleteTextView)findViewById(R.id.ToSation);
        FromStationACT=(AutoCompleteTextView)findViewById(R.id.FromSation);

        QuotaSpinner = (Spinner) findViewById(R.id.conspinner);
        ClassSpinner=(Spinner) findViewById(R.id.classspinner);

        ArrayAdapter<String> QuotaspinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, QuotaList);
        QuotaSpinner.setAdapter(QuotaspinnerArrayAdapter);

        // The search button gets its click handler only in this task's onPostExecute, so before
        // the train list has loaded a click does nothing.
        myAsyncTask m = new myAsyncTask();
        m.execute();
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.likefb) {
            likefb();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void likefb() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.facebook.com/sampletrainapp"));
        startActivity(intent);
    }

    /**
     * Loads the station list and the class codes for one train number; doInBackground fills the
     * shared stationsList and ClassList, and onPostExecute puts them into both station
     * autocompletes and the class spinner.
     */
    class myAsyncTaskGetStation extends AsyncTask<Void, Void, Void>        {
        private ArrayAdapter<String> ClasspinnerArrayAdapter;
        private String trainNo="";
        public myAsyncTaskGetStation(String ff) {
            this.trainNo=ff;
        }
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(SeatAvailibility.this, R.layout.simple_spinner_item, stationsList);
            ToStationACT.setAdapter(spinnerArrayAdapter);
            FromStationACT.setAdapter(spinnerArrayAdapter);

            // A split that yields one element or fewer falls back to the fixed seven codes SL, 1A,
            // 2A, 3A, CC, 2S and FC; an empty string, for example, splits into one empty element
            // and takes the fallback.
            if(ClassList.length>1) {
                 ClasspinnerArrayAdapter = new ArrayAdapter<String>(SeatAvailibility.this, R.layout.simple_spinner_item, ClassList);
            } else {
                da.Show_Toast("Not Shure about the Class Please Check it manually");
                String ClassString = "SL 1A 2A 3A CC 2S FC";
                ClassString.trim();
                ClassList = ClassString.split(" ");
                da.Show_Toast(ClassList.length + "");
                ClasspinnerArrayAdapter = new ArrayAdapter<String>(SeatAvailibility.this, R.layout.simple_spinner_item, ClassList);
            }
            ClassSpinner.setAdapter(ClasspinnerArrayAdapter);
        }

        ArrayAdapter<String> retadapterStation(String[] s) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(SeatAvailibility.this, android.R.layout.simple_list_item_1, s);
            return adapter;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected Void doInBackground(Void... params) {
            stationsList = da.getstatandcode();
            String ClassString = da.getclass1(trainNo);
            // The adapter is closed only after both the station and the class queries have run.
            da.close();
            // If getclass1 returned null, split throws NullPointerException and the catch installs
            // the same seven-code fallback that onPostExecute uses.
            try {
                StringArrayList = new ArrayList<String>();
                ClassString.trim();
                ClassList = ClassString.split(" ");
            } catch (NullPointerException e) {
                e.printStackTrace();
                da.Show_Toast("Not Shure about the Class Please Check it manually");
                ClassString = "SL 1A 2A 3A CC 2S FC";
                ClassString.trim();
                ClassList = ClassString.split(" ");
                da.Show_Toast(ClassList.length + "");
                ClasspinnerArrayAdapter = new ArrayAdapter<String>(SeatAvailibility.this, R.layout.simple_spinner_item, ClassList);
            }
            return null;
        }
    }


    /**
     * Loads all train entries into s in the background; onPostExecute then attaches the search
     * click handler, the autocomplete adapter and the item-click listener.
     */
    class myAsyncTask extends AsyncTask<Void, Void, Void>        {

        myAsyncTask()
        {
            fromstationtxtact=(AutoCompleteTextView)findViewById(R.id.trainnameno1);
        }
         protected void onPostExecute(Void result)
         {
            super.onPostExecute(result);
            android.widget.Button searchtrainbtn=(android.widget.Button)findViewById(R.id.getseatavailibility);

            searchtrainbtn.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    boolean er=false;
                    String f=fromstationtxtact.getText().toString();
                    // Sorts s in place and looks for the typed text as an exact entry; a negative
                    // result means no exact match, so the field text is replaced with "invalid
                    // Train" and the field is shaken.
                    Arrays.sort(s);
                    int t=Arrays.binarySearch(s,f);

                    if(t<0){
                        fromstationtxtact.setText("invalid Train");
                        YoYo.with(Techniques.Swing).duration(700).playOn(findViewById(R.id.trainnameno1));
                        // Each failed check sets er and shakes its own view instead of returning,
                        // so every missing field is flagged on a single click.
                        er=true;
                    }
                    if(selectDateBtn.getText().equals("Select Date")) {
                        YoYo.with(Techniques.Swing).duration(700).playOn(findViewById(R.id.selectdatebtn));
                        er=true;
                    }
                    if(FromStationACT.getText().toString().equals("")) {
                        YoYo.with(Techniques.Swing).duration(700).playOn(findViewById(R.id.FromSation));
                        er = true;
                    }
                    if(ToStationACT.getText().toString().equals("")) {
                        YoYo.with(Techniques.Swing).duration(700).playOn(findViewById(R.id.ToSation));
                        er = true;
                    }

                    if(!er) {
                        // The train number is the part before the first newline with hyphens
                        // removed; an entry "12345\nX" gives "12345".
                        String ff = f.substring(0, f.indexOf('\n')).replace("-", "");

                        String src=FromStationACT.getText().toString();
                        // Keeps only the text after the last hyphen, so a station entry "Central -
                        // CST" becomes "CST" once trimmed; text without a hyphen is kept whole.
                        src=src.substring(src.lastIndexOf("-")+1);
                        src=src.trim();

                        String dest=ToStationACT.getText().toString();
                        dest=dest.substring(dest.lastIndexOf("-")+1);
                        dest.trim();

                        // The selected quota item always contains a '-', since every QuotaList
                        // entry does, so the indexOf here never returns -1.
                        String Quota=QuotaSpinner.getAdapter().getItem(QuotaSpinner.getSelectedItemPosition()).toString();
                        Quota=Quota.substring(0,Quota.indexOf('-'));
                        Quota.trim();

                        String Class=ClassSpinner.getAdapter().getItem(ClassSpinner.getSelectedItemPosition()).toString();

                        Intent trainsearch = new Intent(SeatAvailibility.this,SeatAvailability_detail.class);
                        // NEW_TASK with CLEAR_TOP starts the detail screen so that an existing
                        // copy of it and the activities above it in the task are cleared first.
                        trainsearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        trainsearch.putExtra("trainno", ff.trim());
                        trainsearch.putExtra("date", selectDateBtn.getText().toString().trim());
                        trainsearch.putExtra("src", src.trim());
                        trainsearch.putExtra("dest", dest.trim());
                        trainsearch.putExtra("quota",Quota.trim());
                        // The chosen class code is passed under the extra key "age".
                        trainsearch.putExtra("age",Class.trim());

                        startActivity(trainsearch);
                    }
                }
            });

             // The adapter is built from s as loaded; s is sorted in place later, by the click
             // handler and by Validator.
             fromstationtxtact.setAdapter(retadapter(s));

             fromstationtxtact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                 @Override
                 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                     // Clearing focus after a suggestion is picked makes FocusListener validate
                     // the field, and a valid train then starts the station and class load.
                     fromstationtxtact.clearFocus();
                 }
             });

         }

        ArrayAdapter<String> retadapter(String[] s){
                 ArrayAdapter<String> adapter = new ArrayAdapter<String>
                 (SeatAvailibility.this, android.R.layout.simple_list_item_1, s);
                 return adapter;
        }

         protected void onPreExecute() {
             super.onPreExecute();
         }

         protected Void doInBackground(Void... params) {
             s=da.gettrainandno();
             return null;
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
    }

    class FocusListenerStation implements View.OnFocusChangeListener {

        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == R.id.trainnameno1 && !hasFocus) {
                Log.v("Test", "Performing validation");
                ((AutoCompleteTextView) v).performValidation();
            }
        }
    }

    class ValidatorStation implements AutoCompleteTextView.Validator {

        public boolean isValid(CharSequence text) {
            Arrays.sort(stationsList);
            return Arrays.binarySearch(s, text.toString()) > 0;
        }

        public CharSequence fixText(CharSequence invalidText) {
            return "invalid Station";
        }
    }

    /**
     * On loss of focus of the train field, performValidation asks Validator.isValid and, for
     * non-empty text it rejects, replaces the text with fixText.
     */
    class FocusListener implements View.OnFocusChangeListener {

        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == R.id.trainnameno1 && !hasFocus) {
                Log.v("Test", "Performing validation");
                ((AutoCompleteTextView) v).performValidation();
            }
        }
    }

    class Validator implements AutoCompleteTextView.Validator {

        /**
         * An exact match in s extracts the train number, moves focus to the date button and starts
         * myAsyncTaskGetStation for that number; hyphens are kept here, unlike in the search
         * handler.
         */
        public boolean isValid(CharSequence text) {
            boolean valid=false;
            // Sorts the shared array in place, the same array the search click handler sorts and
            // searches. Until the background load has filled it the text is not judged.
            if (s == null) {
                return true;
            }
            // Sorts the same shared array that the search click handler sorts before its own
            // binary search.
            Arrays.sort(s);
            if (Arrays.binarySearch(s, text.toString()) >= 0) {
                String TrainNo=text.toString();
                String ff = TrainNo.substring(0, TrainNo.indexOf('\n'));
                ff=ff.trim();
                selectDateBtn.requestFocus();
                myAsyncTaskGetStation m1 = new myAsyncTaskGetStation(ff);
                m1.execute();
                valid=true;
            }
            return valid;
        }

        public CharSequence fixText(CharSequence invalidText) {
            return "invalid Train";
        }
    }
}
