/*
 * Lists the trains that run between two stations, taken either from the local timetable database
 * or from an online lookup. For each row the user can filter, share, or open route, live status,
 * fare or seat availability screens. onCreate reads the station names, weekday, date and mode from
 * the launching intent, shows a spinner and starts one of two background tasks. Each task resolves
 * the station codes, then on the UI thread binds its list to a matching adapter, turns the search
 * box into a name-and-number filter and sets the toolbar title. A row click opens an option dialog
 * whose choices collect a date and start other activities, with extras built from the clicked
 * row's views and the shared station codes.
 */
package com.veltador.in;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.ToolbarManager;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements the toolbar group listener so that toolinit can register it with
 * ToolbarManager. All inner adapters, tasks and dialogs read and write this instance's fields
 * directly, so every shared value described below is visible to all of them.
 */
public class TrainListRes extends ActionBarActivity implements ToolbarManager.OnToolbarGroupChangedListener {
    Button Button1, Share;
    TextView catn;
    EditText stxt;
    /**
     * This field is static, so one value is shared by every instance of this activity, and each
     * onCreate that has extras overwrites it. It holds the destination station name exactly as
     * passed in. The tasks turn it into toStationCode, and the share text and the distance lookup
     * also read it.
     */
    static String toStation;
    Button button1;
    /**
     * weekday ends up either as "n" or as a three-letter lowercase day after onCreate trims it,
     * and it is passed straight to the database query. daystring is scratch text that the online
     * parser rebuilds for each train before storing it in that train's entry.
     */
    String fromStation, weekday, daystring;
    /**
     * This is the date segment of the online request. The value "week" selects the request form
     * without a date. It comes from the intent extras, or the no-results dialog sets it before
     * retrying online.
     */
    private String date;
    /**
     * The builder is configured once in onCreate, before either task starts. The offline task
     * creates and shows a dialog from it only when the database query returns no trains.
     */
    AlertDialog.Builder alertDialogBuilder;
    /**
     * The offline background step replaces this list with the database result instead of filling
     * it. The search filter only reads it and builds separate lists for the matches, so the full
     * result stays intact for restoring.
     */
    ArrayList<data> train_data = new ArrayList<data>();
    ListView listView;
    Context context;
    /**
     * This database helper is shared by both background tasks and by the UI handlers. The tasks
     * call close on it after their queries, yet dialog handlers still call it later for toasts,
     * class lookups and day offsets.
     */
    DatabaseAdapter da;
    SQLiteDatabase db;
    Cursor alldatacursor;
    ProgressDialog progress;
    /**
     * This adapter wraps the full offline list. It is kept so that clearing the search box can
     * restore the complete list without building a new adapter.
     */
    data_Adapter cAdapter;
    data_Adapter array_sort;
    int odd = 1;
    AdRequest adRequest;

    /**
     * The online parser only ever appends to this final list. The online filter reads it to build
     * the narrower lists it shows.
     */
    private final ArrayList<data1> data_list = new ArrayList<>();
    ImageButton favbtn;
    private ImageButton menubtn;
    int fromstatid;
    int tostatid;
    private Activity mcontext;
    private MaterialDialog.Builder progress1;
    /**
     * Only onResume changes adcount, cycling it from one to six. The other two counters are only
     * declared here.
     */
    int adcount = 0, adcached = 0, adshowed_once = 0;
    private ToolbarManager mToolbarManager;
    private Toolbar mToolbar;
    private View mToolbarView;
    private int mFlexibleSpaceHeight;
    private View mFlexibleSpaceView;
    private TextView mTitleView;
    private String Date1;
    private ProgressView pv_circular_indeterminate;
    private String type;
    /**
     * json is written by the online task's background step and read in its onPostExecute.
     * AsyncTask runs doInBackground to completion before onPostExecute, so the handoff through
     * this field is ordered. It keeps its initial null when the fetch throws.
     */
    private JSONParser jsonParser;
    private JSONArray products = null;
    private JSONObject json;
    TextView tfrom;
    private InterstitialAd interstitial;
    /**
     * Whichever task runs fills in the two station codes, and the adapters, dialogs, intents and
     * title all read them. trainno is overwritten every time a row is bound, so it holds the last
     * bound row, not the clicked one. For that reason the click handlers read the train number
     * from the row's views instead.
     */
    public String fromStationCode, toStationCode, trainno;
    /**
     * The distance task writes a text such as "Distance = 412.25 Km" into this field.
     */
    String hintq;
    String reachday;
    String s;
    /**
     * This adapter wraps the full online list. An empty search puts it back on the list view.
     */
    private data_Adapteronline cAdapter1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_result);
        mcontext = this;
        // One ad request is built here and reused for the banner loads in both tasks.
        // displayInterstitial shows the interstitial only if it has already finished loading;
        // otherwise the call does nothing.
        adRequest = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitial.loadAd(adRequest);
        displayInterstitial();
        context = this;
        progress = new ProgressDialog(this);
        da = new DatabaseAdapter(this);
        toolinit();
        Intent iin = getIntent();
        Bundle b = iin.getExtras();
        if (b != null) {

            toStation = (String) b.get("toStation");
            fromStation = (String) b.get("fromStation");
            weekday = (String) b.get("weekday");
            date = (String) b.get("date");
            type = (String) b.get("type");
        }
        // As an example, " Friday " becomes " friday " after lowercasing, "friday" after trimming
        // and "fri" after the cut. That is the weekday form the offline query receives. "n" is
        // left exactly as it is.
        if (!weekday.equals("n")) {
            weekday = weekday.toLowerCase();
            weekday = weekday.trim();
            weekday = weekday.substring(0, 3);
        }
        stxt = (EditText) findViewById(R.id.stxt);
        listView = (ListView) findViewById(R.id.listViewSMS);
        listView.setCacheColorHint(0);
        listView.requestFocus(0);
        alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Sry No trains Found :-(");
        // The dialog cannot be cancelled, so back or an outside tap will not close it, and the
        // user has to pick Yes or No. Yes retries online, and No returns to the search screen.
        alertDialogBuilder
                .setMessage("Do you Want To Search\n Online ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (isConnectingToInternet()) {
                            // The offline search carries no date, so the online one asks for the
                            // whole week. Without a connection the screen closes with a toast.
                            date = "week";
                            new myAsyncTaskonline().execute();
                        } else {
                            finish();
                            da.Show_Toast("Cannot connect To Internet..");
                        }
                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    // CLEAR_TOP together with NEW_TASK means that if a search screen is already in
                    // the task, every activity above it, including this one, is closed and that
                    // screen is reused. Otherwise a new search screen is started.
                    public void onClick(DialogInterface dialog, int id) {
                        Intent add_user = new Intent(TrainListRes.this, TrainSearch.class);
                        add_user.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(add_user);
                    }
                });
        progrs();
        // The type comes from the intent. Only the exact string "online" selects the network task,
        // and any other value, such as a database search, runs the offline task.
        if (type.equals("online")) {
            myAsyncTaskonline as = new myAsyncTaskonline();
            as.execute();
        } else {
            myAsyncTask as = new myAsyncTask();
            as.execute();
        }
    }

    /**
     * This sets up the toolbar through ToolbarManager with the ripple style and fade animations,
     * then makes it the support action bar. The navigation arrow calls onBackPressed and then
     * finish, so tapping it always ends this screen.
     */
    private void toolinit() {
        mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        mToolbarManager = new ToolbarManager(this, mToolbar, 0, R.style.ToolbarRippleStyle, R.anim.abc_fade_in, R.anim.abc_fade_out);
        /*
         * Setting this will make the Toolbar interact with the ActionBar, e.g. menu item clicks
         * and ActionMode.
         */
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });
        mToolbarManager.registerOnToolbarGroupChangedListener(this);

    }


    /**
     * This is the only place that looks up and assigns the spinner view. It shows the spinner and
     * hides the list until a task calls progrstop.
     */
    void progrs() {

        pv_circular_indeterminate = (ProgressView) findViewById(R.id.prog);
        pv_circular_indeterminate.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
    }

    /**
     * This reverses progrs by hiding the spinner and showing the list. It must not run before
     * progrs, because it dereferences the spinner field that progrs sets.
     */
    public void progrstop() {
        pv_circular_indeterminate.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onToolbarGroupChanged(int oldGroupId, int groupId) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adcount++;
        if (adcount > 6) {
            Log.v("Resume", "" + adcount);
            adcount = 1;
        }
    }

    /**
     * The method returns true as soon as any reported network is in the CONNECTED state. It
     * returns false when there is no connectivity service, when the info array is null, or when no
     * entry is connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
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
     * This shows the interstitial only when it has finished loading. onCreate calls it right after
     * starting the load, and nothing happens if the ad is not ready yet.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * This task runs the offline path. The background step queries the database for codes and
     * trains and sorts them, and onPostExecute binds the list on the UI thread or shows the
     * no-trains dialog.
     */
    class myAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The search box is made non-focusable so it does not take focus when the results
            // appear. The first tap makes it focusable in touch mode again, so the user can type
            // after tapping.
            stxt.setFocusable(false);
            stxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    stxt.setFocusableInTouchMode(true);
                }
            });

            // Any exception during binding is only printed. In that case the spinner stays visible
            // and the list stays hidden, because progrstop is never reached.
            try {
                if (!train_data.isEmpty()) {
                    // The adapter wraps the same train_data list object. Sorting it or keeping it
                    // unchanged therefore affects what the full list shows.
                    cAdapter = new data_Adapter(TrainListRes.this, R.layout.listview_trainresult, train_data);
                    listView.setAdapter(cAdapter);
                    da.close();
                    // Filtering never changes train_data. Each keystroke builds a new adapter
                    // from the matching entries, checking whether "name number" contains the text,
                    // ignoring case. Trimmed empty text puts the full cAdapter back.
                    stxt.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                            ArrayList<data> arrayTemplist = new ArrayList<data>();
                            String searchString = stxt.getText().toString().trim();
                            int textlength = searchString.length();
                            // For example, a train with the name "Coast Express" and number
                            // "12001" is matched against the lowercase text "coast express 12001".
                            // Typing "12001", "COAST" or "ss 12" keeps it, while "12002" drops it.
                            // The match is a substring check on the combined text.
                            if (textlength > 0) {
                                for (int i = 0; i < train_data.size(); i++) {
                                    String currentString = train_data.get(i).get_trainname() + " " + train_data.get(i).get_trainno();
                                    if (currentString.toLowerCase().contains(searchString.toLowerCase())) {
                                        arrayTemplist.add(train_data.get(i));
                                    }
                                }
                                data_Adapter adapter = new data_Adapter(TrainListRes.this, R.layout.listview_trainresult, arrayTemplist);
                                listView.setAdapter(adapter);
                            } else {
                                listView.setAdapter(cAdapter);
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                        }

                        @Override
                        public void afterTextChanged(Editable arg0) {
                        }
                    });
                    // The list is revealed only when there are results. On the empty branch the
                    // spinner stays up behind the dialog.
                    progrstop();
                } else {

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The title is set even after an exception, using the codes resolved in the
            // background, for example a from code, an arrow, and a to code. The banner then loads
            // with the shared request.
            getSupportActionBar().setTitle(fromStationCode + " -> " + toStationCode);
            AdView mAdView = (AdView) findViewById(R.id.myAdView);
            mAdView.loadAd(adRequest);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            fromStationCode = da.getstationcode(fromStation);
            toStationCode = da.getstationcode(toStation);
            train_data = da.Get_Trains(fromStationCode, toStationCode, weekday);
            // The sort compares the arrival text as strings, ignoring case, so it is chronological
            // only when the times are zero-padded. For example "08:15" sorts before "17:40", but
            // "9:05" would sort after "10:00" because '9' is greater than '1'.
            Collections.sort(train_data, new Comparator<data>() {
                public int compare(data obj1, data obj2) {
                    String lhs = obj1._arrival;
                    String rhs = obj2._arrival;
                    return lhs.compareToIgnoreCase(rhs);
                }
            });
            da.close();
            return null;
        }

    }

    /**
     * This adapter renders offline trains using the listview_trainresult layout. Each row shows
     * the number, name, times, run days, halt, type and travel time, and wires a share link and a
     * row click that opens the four-option dialog.
     */
    public class data_Adapter extends ArrayAdapter<data> {
        Activity activity;
        int layoutResourceId;
        data user;
        /**
         * This field is the same list passed to the constructor and handed to ArrayAdapter.
         * getView and the share handler index into it directly, so it must match the count the
         * superclass reports.
         */
        ArrayList<data> data = new ArrayList<data>();

        public data_Adapter(Activity act, int layoutResourceId, ArrayList<data> data) {
            super(act, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.activity = act;
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            UserHolder holder = null;
            final int pos = position;

            View row = convertView;
            LayoutInflater inflater = LayoutInflater.from(activity);
            if (row == null) {
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new UserHolder();
                holder.share = (TextView) row.findViewById(R.id.textView);
                holder.trainNo = (TextView) row.findViewById(R.id.textViewSMSSender);
                holder.trainName = (TextView) row.findViewById(R.id.textViewMessageBody);
                holder.Arrival = (TextView) row.findViewById(R.id.Arrivetxt);
                holder.Reach = (TextView) row.findViewById(R.id.Reachtxt);
                holder.Days = (TextView) row.findViewById(R.id.daystxt);
                holder.Timer = (TextView) row.findViewById(R.id.timetxt);
                holder.halt1 = (TextView) row.findViewById(R.id.Halttxt);
                holder.ttype = (TextView) row.findViewById(R.id.ttype);

                row.setTag(holder);
            } else {
                holder = (UserHolder) row.getTag();
            }
            // user is a field shared by all rows and is overwritten on every bind. For that reason
            // the share handler fetches its entry again with data.get(pos) when clicked, instead
            // of trusting this value.
            user = data.get(position);
            holder.trainNo.setText(user.get_trainno());
            holder.trainName.setText(user.get_trainname());
            holder.Arrival.setText(user.get_arrival());
            holder.Reach.setText(user.get_reach());
            holder.Timer.setText("Travel Time : " + user.get_timer());
            // The run-days text carries a prefix naming the origin code. For example, it reads
            // "Rundays from " plus the code, then a line break and the trimmed day list. The route
            // and toast handlers later read this whole text, prefix included, back from the view.
            holder.Days.setText("Rundays from " + fromStationCode + "\n" + user.get_days().trim());
            // The halt is an int, so it is converted to text first. Passing the int directly would
            // be read as a resource id.
            holder.halt1.setText(Integer.toString(user.get_halt()));
            holder.ttype.setText(user.get_ttype());

            trainno = user.get_trainno();

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // temp is the clicked row. The option handlers read the train number and days
                    // from its TextViews when clicked, which reflect whatever train the row
                    // currently shows.
                    final View temp = v;

                    String[] ss = {"Route", "Live Status", "Fare", "Seat Availibility"};
                    // A new dialog is built on every row click using the list_option layout. Its
                    // four text entries (route, live status, seat, fare) each get their own
                    // handler below, and the dialog is shown once they are all wired.
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.list_option);
                    dialog.setTitle("Select one option");
                    dialog.titleColor(getResources().getColor(R.color.md_white_1000));
                    dialog.backgroundColor(getResources().getColor(R.color.colorPrimary));
                    TextView live = (TextView) dialog.findViewById(R.id.LiveStatus);
                    TextView route = (TextView) dialog.findViewById(R.id.route);
                    TextView seat = (TextView) dialog.findViewById(R.id.seat);
                    TextView fare = (TextView) dialog.findViewById(R.id.fare);
                    // This starts the route screen with the row's train number, the origin station
                    // name (not its code), and the full days text including its "Rundays from"
                    // prefix. It then dismisses the option dialog.
                    route.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TextView a = (TextView) temp.findViewById(R.id.textViewSMSSender);
                            TextView b = (TextView) temp.findViewById(R.id.daystxt);
                            Intent traind = new Intent(activity, TrainFinal.class);
                            traind.putExtra("trainno", a.getText().toString());
                            traind.putExtra("fromStation", fromStation);
                            traind.putExtra("days", b.getText());
                            activity.startActivity(traind);
                            dialog.dismiss();
                        }
                    });
                    live.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Date1 = "";

                            final TextView a = (TextView) temp.findViewById(R.id.textViewSMSSender);
                            TextView ab = (TextView) temp.findViewById(R.id.daystxt);
                            // The toast shows the row's run-days text so the user can choose a day
                            // on which the train runs before the date picker opens.
                            da.Show_Toast("Date Of Journey\n" + ab.getText());

                            DatePickerDialog.Builder builder = new DatePickerDialog.Builder() {
                                @Override
                                public void onPositiveActionClicked(DialogFragment fragment) {
                                    DatePickerDialog dialog1 = (DatePickerDialog) fragment.getDialog();
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                    // The picker fields are the chosen year, month and day, and
                                    // the code treats the month as zero-based, adding one for
                                    // display. The Date constructor receives the day minus one, so
                                    // d starts one day before the picked day.
                                    Date d = new Date(mYear, mMonth, mDay - 1);
                                    // This looks up how many days into the journey the train
                                    // reaches the origin station. That value decides whether the
                                    // date sent is moved back toward the train's start day.
                                    int datePlus = da.getdateplusLiveStatus(fromStationCode, a.getText().toString());
                                    String s1 = sdf.format(d);
                                    String mmonthstring, mDaystr;
                                    // As an example, for a picked day of 10 and datePlus 3, d
                                    // starts at day 9 and moves back by 2 to day 7. With datePlus
                                    // 1 the shift is zero, but the date is still reformatted
                                    // through Calendar. Month and year boundaries roll over as
                                    // Calendar handles them.
                                    if (datePlus > 0) {
                                        // Shift back to the train's start date when it reaches this station on a later day
                                        Calendar c = Calendar.getInstance();
                                        c.setTime(d);
                                        c.add(Calendar.DAY_OF_MONTH, -(datePlus - 1));
                                        d.setTime(c.getTime().getTime());

                                        c.setTime(d);
                                        int month = c.get(Calendar.MONTH);
                                        int year = c.get(Calendar.YEAR);
                                        int day = c.get(Calendar.DAY_OF_MONTH);


                                        // Months and days are padded to two digits. Month index 8
                                        // becomes "09", index 9 becomes "10", day 4 becomes "04"
                                        // and day 12 stays "12".
                                        if (month + 1 <= 9)
                                            mmonthstring = "0" + (month + 1);
                                        else
                                            mmonthstring = "" + (month + 1);
                                        if (day <= 9)
                                            mDaystr = "0" + day;
                                        else
                                            mDaystr = "" + day;
                                        // The shifted date came from Date(year, ...), which counts years from 1900.
                                        Date1 = "" + (year - 1900) + "-" + mmonthstring + "-" + mDaystr;


                                    } else {
                                        // When there is no day offset, the picked values are used
                                        // directly, without the day-before shift. For example, day
                                        // 4 with month index 10 gives the year, then "-11-04".
                                        if (mMonth + 1 <= 9)
                                            mmonthstring = "0" + (mMonth + 1);
                                        else
                                            mmonthstring = "" + (mMonth + 1);
                                        if (mDay <= 9)
                                            mDaystr = "0" + mDay;
                                        else
                                            mDaystr = "" + mDay;
                                        Date1 = "" + mYear + "-" + mmonthstring + "-" + mDaystr;

                                    }
                                    if (!Date1.equals("")) {
                                        Intent trainsearch = new Intent(TrainListRes.this, LiveStatus_detail.class);
                                        trainsearch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        trainsearch.putExtra("trainno", a.getText().toString().trim());
                                        // Removing the dashes turns the year-month-day form into
                                        // the compact yyyyMMdd form that the live status screen
                                        // receives. For example, a year followed by "-03-07"
                                        // becomes that year followed by "0307".
                                        String datestr = Date1.replace("-", "");
                                        trainsearch.putExtra("date", datestr);
                                        // Unlike the route option, this extra carries the origin
                                        // station's code rather than its name.
                                        trainsearch.putExtra("fromStation", fromStationCode);
                                        startActivity(trainsearch);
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

                            // The date picker is shown as its own fragment, and the option dialog
                            // is dismissed right away, so only the picker remains on screen.
                            DialogFragment fragment = DialogFragment.newInstance(builder);
                            fragment.show(getSupportFragmentManager(), null);
                            dialog.dismiss();
                        }
                    });

                    // Unlike the live option, the option dialog is not dismissed here. After the
                    // date is confirmed, its content is replaced with the seat popup and it is
                    // shown again, so the same dialog object carries the second step.
                    seat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Date1 = "";
                            final TextView a = (TextView) temp.findViewById(R.id.textViewSMSSender);
                            TextView ab = (TextView) temp.findViewById(R.id.daystxt);
                            da.Show_Toast("Date Of Journey\n" + ab.getText());
                            DatePickerDialog.Builder builder = new DatePickerDialog.Builder() {
                                @Override
                                public void onPositiveActionClicked(DialogFragment fragment) {
                                    DatePickerDialog dialog1 = (DatePickerDialog) fragment.getDialog();
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                    Date d = new Date(mYear, mMonth, mDay - 1);
                                    String s1 = sdf.format(d);
                                    String mmonthstring, mdaystring;
                                    if (mMonth + 1 <= 9)
                                        mmonthstring = "0" + (mMonth + 1);
                                    else
                                        mmonthstring = "" + (mMonth + 1);
                                    // The day is not padded here. Day 5 with month index 0 gives
                                    // "5-01-" followed by the year, and this day-month-year string
                                    // is sent as the date extra.
                                    Date1 = "" + mDay + "-" + mmonthstring + "-" + mYear;

                                    if (!Date1.equals("")) {
                                        dialog.setContentView(R.layout.seatpopup);
                                        dialog.setTitle("Select Quata & Class");
                                        dialog.show();
                                        String[] QuotaList = {"GN - General Quota", "LD - Ladies Quota", "HO - Head quarters/high official Quota", "DF - Defence Quota", "PH - Parliament house Quota", "FT - Foreign Tourist Quota", "DP - Duty Pass Quota", "CK - Tatkal Quota", "PT - Premium Tatkal Quota", "SS - Female(above 45 Year)", "HP - Physically Handicapped Quota", "RE - Railway Employee Staff on Duty", "GNRS - General Quota Road Side", "OS - Out Station", "PQ - Pooled Quota", "RC(RAC) - Reservation Against Cancellation", "RS - Road Side", "YU - Yuva", "LB - Lower Berth"};
                                        // The class lookup returns the train's class codes as
                                        // space-separated text, keyed by the train number taken
                                        // from the clicked row.
                                        String ClassString = da.getclass1(a.getText().toString());
                                        ArrayAdapter<String> ClasspinnerArrayAdapter;
                                        try {
                                            List<String> ClassList = new ArrayList<String>();
                                            String Fare = ClassString.trim();
                                            // For example, "SL 3A 2A" splits into three codes and
                                            // fills the class spinner. A single code or an empty
                                            // string splits into one element and falls back to the
                                            // fixed list of seven codes. A null result throws at
                                            // trim and reaches the catch below, which applies the
                                            // same fallback.
                                            String[] Classarray = ClassString.split(" ");
                                            if (Classarray.length > 1) {
                                                ClasspinnerArrayAdapter = new ArrayAdapter<String>(TrainListRes.this, android.R.layout.simple_spinner_item, Classarray);
                                            } else {
                                                da.Show_Toast("Not Shure about the Class Please Check it manually");
                                                ClassString = "SL 1A 2A 3A CC 2S FC";
                                                Fare = ClassString.trim();
                                                Classarray = ClassString.split(" ");
                                                ClasspinnerArrayAdapter = new ArrayAdapter<String>(TrainListRes.this, android.R.layout.simple_spinner_item, Classarray);
                                            }
                                        } catch (NullPointerException e) {
                                            da.Show_Toast("Not Shure about the Class Please Check it manually");
                                            ClassString = "SL 1A 2A 3A CC 2S FC";
                                            List<String> ClassList = new ArrayList<String>();
                                            String Fare = ClassString.trim();
                                            String[] Classarray = ClassString.split(" ");
                                            ClasspinnerArrayAdapter = new ArrayAdapter<String>(TrainListRes.this, android.R.layout.simple_spinner_item, Classarray);

                                        }
                                        final Spinner QuotaSpinner = (Spinner) dialog.findViewById(R.id.conspinner);
                                        ArrayAdapter<String> QuotaspinnerArrayAdapter = new ArrayAdapter<String>(TrainListRes.this, android.R.layout.simple_spinner_item, QuotaList);

                                        QuotaSpinner.setAdapter(QuotaspinnerArrayAdapter);
                                        // Despite its name, this spinner receives the class list.
                                        // Its selection is later sent under the "age" extra.
                                        final Spinner AgeText = (Spinner) dialog.findViewById(R.id.edit_age);

                                        AgeText.setAdapter(ClasspinnerArrayAdapter);
                                        com.rey.material.widget.Button b = (com.rey.material.widget.Button) dialog.findViewById(R.id.getseatavailibility);
                                        String Quota, age;
                                        Quota = QuotaSpinner.getAdapter().getItem(QuotaSpinner.getSelectedItemPosition()).toString();
                                        int Quotaendindex = Quota.indexOf("-");
                                        Quota = Quota.substring(0, Quotaendindex).trim();

                                        age = AgeText.getAdapter().getItem(AgeText.getSelectedItemPosition()).toString();

                                        b.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                String Quota;
                                                // The quota code is the text before the first dash,
                                                // trimmed. For example "GNRS - General Quota Road
                                                // Side" gives "GNRS" and "RC(RAC) - Reservation
                                                // Against Cancellation" gives "RC(RAC)". Every entry
                                                // in QuotaList contains a dash, so the index is
                                                // never minus one.
                                                Quota = QuotaSpinner.getAdapter().getItem(QuotaSpinner.getSelectedItemPosition()).toString();
                                                int Quotaendindex = Quota.indexOf("-");
                                                Quota = Quota.substring(0, Quotaendindex).trim();
                                                // On this path "age" is the selected class code,
                                                // such as "3A". It is only trimmed, because class
                                                // codes contain no dash.
                                                String age = AgeText.getAdapter().getItem(AgeText.getSelectedItemPosition()).toString();
                                                age = age.trim();


                                                // The seat screen receives the train number, the
                                                // day-month-year date, both station codes, the quota
                                                // code and the class code. The option dialog is
                                                // dismissed only after the activity is started.
                                                Intent trainsearch = new Intent(TrainListRes.this, SeatAvailability_detail.class);
                                                trainsearch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                trainsearch.putExtra("trainno", a.getText().toString().trim());
                                                trainsearch.putExtra("date", Date1.trim());
                                                trainsearch.putExtra("src", fromStationCode.trim());
                                                trainsearch.putExtra("dest", toStationCode.trim()
                                                );
                                                trainsearch.putExtra("quota", Quota.trim());

                                                trainsearch.putExtra("age", age.trim());
                                                startActivity(trainsearch);

                                                dialog.dismiss();
                                            }
                                        });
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
                    // The fare option follows the same flow as seat availability: a toast, a date
                    // picker, then the option dialog reused with the fare popup. It offers age
                    // bands instead of classes.
                    fare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TextView ab = (TextView) temp.findViewById(R.id.daystxt);
                            da.Show_Toast("Date Of Journey\n" + ab.getText());
                            Date1 = "";
                            final TextView a = (TextView) temp.findViewById(R.id.textViewSMSSender);
                            DatePickerDialog.Builder builder = new DatePickerDialog.Builder() {
                                @Override
                                public void onPositiveActionClicked(DialogFragment fragment) {
                                    DatePickerDialog dialog1 = (DatePickerDialog) fragment.getDialog();
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                    Date d = new Date(mYear, mMonth, mDay - 1);
                                    String s1 = sdf.format(d);
                                    String mmonthstring;
                                    if (mMonth + 1 <= 9)
                                        mmonthstring = "0" + (mMonth + 1);
                                    else
                                        mmonthstring = "" + (mMonth + 1);
                                    // As in the seat option, the day is unpadded, so day 5 with
                                    // month index 0 gives "5-01-" followed by the year.
                                    Date1 = "" + mDay + "-" + mmonthstring + "-" + mYear;

                                    if (!Date1.equals("")) {
                                        dialog.setContentView(R.layout.farepopup);
                                        dialog.setTitle("Select Quata & Age");
                                        dialog.show();
                                        String[] QuotaList = {"GN - General Quota", "LD - Ladies Quota", "HO - Head quarters/high official Quota", "DF - Defence Quota", "PH - Parliament house Quota", "FT - Foreign Tourist Quota", "DP - Duty Pass Quota", "CK - Tatkal Quota", "PT - Premium Tatkal Quota", "SS - Female(above 45 Year)", "HP - Physically Handicapped Quota", "RE - Railway Employee Staff on Duty", "GNRS - General Quota Road Side", "OS - Out Station", "PQ - Pooled Quota", "RC(RAC) - Reservation Against Cancellation", "RS - Road Side", "YU - Yuva", "LB - Lower Berth"};
                                        // Only the number before the dash is sent, so "58 - Senior
                                        // Female (58 & above)" gives "58" and "5 - Child (5 to
                                        // 11)" gives "5".
                                        String[] AgeList = {"12 - Adult (12 & Above)", "5 - Child (5 to 11)", "58 - Senior Female (58 & above)", "60 - Senior Male (60 & above)"};
                                        final Spinner QuotaSpinner = (Spinner) dialog.findViewById(R.id.conspinner);
                                        ArrayAdapter<String> QuotaspinnerArrayAdapter = new ArrayAdapter<String>(TrainListRes.this, android.R.layout.simple_spinner_item, QuotaList);
                                        QuotaSpinner.setAdapter(QuotaspinnerArrayAdapter);
                                        ArrayAdapter<String> AgespinnerArrayAdapter = new ArrayAdapter<String>(TrainListRes.this, android.R.layout.simple_spinner_item, AgeList);
                                        final Spinner AgeText = (Spinner) dialog.findViewById(R.id.edit_age);
                                        AgeText.setAdapter(AgespinnerArrayAdapter);
                                        com.rey.material.widget.Button b = (com.rey.material.widget.Button) dialog.findViewById(R.id.getseatavailibility);

                                        b.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                String Quota, age;
                                                Quota = QuotaSpinner.getAdapter().getItem(QuotaSpinner.getSelectedItemPosition()).toString();
                                                int Quotaendindex = Quota.indexOf("-");
                                                Quota = Quota.substring(0, Quotaendindex).trim();
                                                age = AgeText.getAdapter().getItem(AgeText.getSelectedItemPosition()).toString();
                                                // The age value is cut at its first dash in the same
                                                // way as the quota. Every AgeList entry has a dash,
                                                // so the substring is always valid.
                                                int endq = age.indexOf("-");
                                                age = age.substring(0, endq).trim();
                                                Intent trainsearch = new Intent(TrainListRes.this, Fare_detail.class);
                                                trainsearch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                trainsearch.putExtra("trainno", a.getText().toString().trim());
                                                trainsearch.putExtra("date", Date1.trim());
                                                trainsearch.putExtra("src", fromStationCode.trim());
                                                trainsearch.putExtra("dest", toStationCode.trim()
                                                );
                                                trainsearch.putExtra("quota", Quota);

                                                trainsearch.putExtra("age", age);
                                                // The dialog is dismissed before the fare screen
                                                // starts, the reverse of the seat flow. Both orders
                                                // close the dialog before the user returns.
                                                dialog.dismiss();
                                                startActivity(trainsearch);
                                            }
                                        });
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

                    // The option dialog is shown only after all four handlers are attached, so any
                    // choice the user makes already has its action wired.
                    dialog.show();
                }
            });

            // The share text lists the station names, the train's number, name, times, travel time
            // and days, and ends with a fixed signature line. It goes out as plain text through a
            // chooser, and any failure to start it is only printed.
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    user = data.get(pos);
                    String msg = fromStation + "\n to \n" + toStation + "\n Train\n\n";
                    msg = msg + user.get_trainno() + " " + user.get_trainname() + "\nArr : " + user.get_arrival() + " Reach : " + user.get_reach() + "\n Time Req : " + user.get_timer() + "\n" + user.get_days() + "\n\n";
                    msg = msg + "\n\n - Indian Railway Timetable\nhttps://play.google.com/store/apps/details?id=com.example.railtimetable";
                    try {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_SUBJECT, "Indian Railway Timetable");
                        i.putExtra(Intent.EXTRA_TEXT, msg);
                        startActivity(Intent.createChooser(i, "choose one"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return row;

        }

        /**
         * This holder caches the row's views. Only nine fields are assigned in this adapter's
         * getView, so classv and pantry stay null here.
         */
        class UserHolder {
            TextView trainNo;
            TextView trainName;
            TextView Arrival;
            TextView Reach;
            TextView Timer;
            TextView classv;
            TextView Days;
            TextView pantry;
            TextView share;
            TextView halt1;
            TextView ttype;
        }

    }

    /**
     * This task runs the online path. The background step resolves the codes and fetches the JSON,
     * and onPostExecute parses the "train" array into data1 entries, binds them and wires the same
     * kind of filter as the offline task.
     */
    class myAsyncTaskonline extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            stxt.setFocusable(false);
            stxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    stxt.setFocusableInTouchMode(true);
                }
            });

            try {
                // A null json means the fetch failed or threw. The dialog offers only an OK
                // button, which closes the screen.
                if (json == null) {

                    new AlertDialogWrapper.Builder(TrainListRes.this)
                            .setTitle("Sorry...")
                            .setMessage("Please Try Again Later")
                            .setPositiveButton("Ok..",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            })
                            .show();

                } else {
                    // The response must have a "train" array. A missing key throws JSONException,
                    // which the catch below answers like a null response.
                    products = json.getJSONArray("train");
                    // An empty "train" array falls through to the "No Trains Found" dialog, which
                    // also closes the screen on OK.
                    if (products.length() > 0) {
                        JSONObject c;
                        for (int in = 0; in < products.length(); in++) {
                            c = products.getJSONObject(in);
                            data1 cnt = new data1();
                            // Builds the run-days text from the entries of the "days" array
                            JSONArray daysproducts = c.getJSONArray("days");
                            if (daysproducts.length() > 0) {
                                for (int di = 0; di < daysproducts.length(); di++) {
                                    JSONObject c1 = daysproducts.getJSONObject(di);
                                    // Each position in the array maps to a weekday, starting with
                                    // Monday at 0. Entry 0 resets the text, so the last train's
                                    // days never carry over. For example, runs of Y,N,Y,N,N,Y,Y
                                    // give "Mon --- Wed --- --- Sat Sun ". Entries past the
                                    // seventh are ignored.
                                    switch (di) {
                                        case 0:
                                            daystring = "";
                                            if (c1.getString("runs").equals("Y"))
                                                daystring += "Mon ";
                                            else
                                                daystring += "--- ";
                                            break;
                                        case 1:
                                            if (c1.getString("runs").equals("Y"))
                                                daystring += "Tue ";
                                            else
                                                daystring += "--- ";
                                            break;
                                        case 2:
                                            if (c1.getString("runs").equals("Y"))
                                                daystring += "Wed ";
                                            else
                                                daystring += "--- ";
                                            break;
                                        case 3:
                                            if (c1.getString("runs").equals("Y"))
                                                daystring += "Thu ";
                                            else
                                                daystring += "--- ";
                                            break;
                                        case 4:
                                            if (c1.getString("runs").equals("Y"))
                                                daystring += "Fri ";
                                            else
                                                daystring += "--- ";
                                            break;
                                        case 5:
                                            if (c1.getString("runs").equals("Y"))
                                                daystring += "Sat ";
                                            else
                                                daystring += "--- ";
                                            break;
                                        case 6:
                                            if (c1.getString("runs").equals("Y"))
                                                daystring += "Sun ";
                                            else
                                                daystring += "--- ";
                                            break;
                                    }
                                }
                                // Each field is read with getString, which throws JSONException if
                                // the key is missing. One malformed train therefore sends the
                                // whole response to the "Please Try Again Later" dialog.
                                String trainno = c.getString("number");
                                String reach = c.getString("dest_arrival_time");
                                // The source departure time is stored as the arrival value, and it
                                // is what appears under the Arrival view of each row.
                                String arrival = c.getString("src_departure_time");
                                String trainName = c.getString("name");
                                cnt.set_trainno(trainno);
                                cnt.set_arrival(arrival);
                                cnt.set_reach(reach);
                                cnt.set_trainname(trainName);
                                cnt.set_days(daystring);
                                // A train joins the list only when its days array is non-empty,
                                // because the add sits inside that check.
                                data_list.add(cnt);
                            }
                            // This block sits inside the per-train loop. After each train the
                            // adapter is rebuilt over the list so far, so once the loop ends the
                            // list view shows every parsed train.
                            if (!data_list.isEmpty()) {
                                cAdapter1 = new data_Adapteronline(TrainListRes.this, R.layout.listview_trainresult1, data_list);
                                listView.setAdapter(cAdapter1);
                                da.close();
                                stxt.addTextChangedListener(new TextWatcher() {

                                    @Override
                                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                                        ArrayList<data1> arrayTemplist = new ArrayList<>();
                                        String searchString = stxt.getText().toString().trim();
                                        // The filter works like the offline one, checking the
                                        // lowercase "name number" text for the trimmed search, and
                                        // it also logs each search string.
                                        Log.v("Serch ", searchString);
                                        int textlength = searchString.length();
                                        if (textlength > 0) {
                                            for (int i = 0; i < data_list.size(); i++) {
                                                String currentString = data_list.get(i).get_trainname() + " " + data_list.get(i).get_trainno();
                                                if (currentString.toLowerCase().contains(searchString.toLowerCase())) {
                                                    arrayTemplist.add(data_list.get(i));
                                                }
                                            }
                                            data_Adapteronline adapter = new data_Adapteronline(TrainListRes.this, R.layout.listview_trainresult1, arrayTemplist);
                                            listView.setAdapter(adapter);
                                        } else {
                                            listView.setAdapter(cAdapter1);
                                        }
                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                                    }

                                    @Override
                                    public void afterTextChanged(Editable arg0) {
                                    }
                                });
                                // The list is revealed only once at least one train has been
                                // added. If every train lacks run days, the spinner stays visible.
                                progrstop();
                            }
                        }

                    } else {
                        new AlertDialogWrapper.Builder(TrainListRes.this)
                                .setTitle("Sorry...")
                                .setMessage("No Trains Found...")
                                .setPositiveButton("Ok..", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                })
                                .show();
                    }
                }

            } catch (JSONException e) {
                // A reply without the expected array or fields counts as no reply.
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                }
                new AlertDialogWrapper.Builder(TrainListRes.this)
                        .setTitle("Sorry...")
                        .setMessage("Please Try Again Later")
                        .setPositiveButton("Ok..",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        })
                        .show();
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Log.v("second ex", e.toString());
                } catch (Exception e2) {
                }

            }
            getSupportActionBar().setTitle(fromStationCode + " -> " + toStationCode);
            AdView mAdView = (AdView) findViewById(R.id.myAdView);
            mAdView.loadAd(adRequest);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            fromStationCode = da.getstationcode(fromStation);
            toStationCode = da.getstationcode(toStation);
            jsonParser = new JSONParser();

            try {
                String URL = "";
                // "week" selects the request without a date segment. Any other value is inserted
                // as the date segment between the station codes and the key segment.
                if (date.equals("week")) {
                    URL = "http://api.railwayapi.com/between/source/" + fromStationCode + "/dest/" + toStationCode + "/apikey/YOUR_API_KEY/";
                    json = jsonParser.getJSONFromUrl(URL);
                } else {
                    URL = "http://api.railwayapi.com/between/source/" + fromStationCode + "/dest/" + toStationCode + "/date/" + date + "/apikey/YOUR_API_KEY/";
                    json = jsonParser.getJSONFromUrl(URL);
                }

            } catch (Exception e) {
                Log.v("http exc", e.toString());
            }
            return null;
        }

    }

    /**
     * The class is abstract because it does not implement compare for two data items, so any
     * subclass has to provide that. The String method here is a separate overload and does not
     * satisfy the interface.
     */
    abstract class IgnoreCaseComparator implements Comparator<data> {
        public int compare(String strA, String strB) {
            return strA.compareToIgnoreCase(strB);
        }
    }

    /**
     * This adapter renders online trains using the listview_trainresult1 layout. Only the number,
     * name, times and run days are bound, and the row click and share actions mirror the offline
     * adapter's.
     */
    public class data_Adapteronline extends ArrayAdapter<data1> {
        Activity activity;
        int layoutResourceId;
        data1 user;
        ArrayList<data1> data = new ArrayList<>();

        public data_Adapteronline(Activity act, int layoutResourceId, ArrayList<data1> data) {
            super(act, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.activity = act;
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            UserHolder holder = null;
            final int pos = position;


            View row = convertView;
            LayoutInflater inflater = LayoutInflater.from(activity);
            if (row == null) {
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new UserHolder();
                holder.share = (TextView) row.findViewById(R.id.textView);
                holder.trainNo = (TextView) row.findViewById(R.id.textViewSMSSender);
                holder.trainName = (TextView) row.findViewById(R.id.textViewMessageBody);
                holder.Arrival = (TextView) row.findViewById(R.id.Arrivetxt);
                holder.Reach = (TextView) row.findViewById(R.id.Reachtxt);
                holder.Days = (TextView) row.findViewById(R.id.daystxt);
                row.setTag(holder);
            } else {
                holder = (UserHolder) row.getTag();
            }
            user = data.get(position);
            holder.trainNo.setText(user.get_trainno());
            holder.trainName.setText(user.get_trainname());
            holder.Arrival.setText(user.get_arrival());
            holder.Reach.setText(user.get_reach());
            // Unlike the offline adapter, the days text is shown without trimming, so the trailing
            // space left by the parser stays.
            holder.Days.setText("Rundays from " + fromStationCode + "\n" + user.get_days());

            trainno = user.get_trainno();

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final View temp = v;

                    String[] ss = {"Route", "Live Status", "Fare", "Seat Availibility"};
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.list_option);
                    dialog.setTitle("Select one option");
                    dialog.titleColor(getResources().getColor(R.color.md_white_1000));
                    dialog.backgroundColor(getResources().getColor(R.color.colorPrimary));
                    TextView live = (TextView) dialog.findViewById(R.id.LiveStatus);
                    TextView route = (TextView) dialog.findViewById(R.id.route);
                    TextView seat = (TextView) dialog.findViewById(R.id.seat);
                    TextView fare = (TextView) dialog.findViewById(R.id.fare);
                    route.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TextView a = (TextView) temp.findViewById(R.id.textViewSMSSender);
                            TextView b = (TextView) temp.findViewById(R.id.daystxt);
                            Intent traind = new Intent(activity, TrainFinal.class);
                            traind.putExtra("trainno", a.getText().toString());
                            traind.putExtra("fromStation", fromStation);
                            traind.putExtra("days", b.getText());
                            activity.startActivity(traind);
                            dialog.dismiss();
                        }
                    });
                    // The online live option asks for the train's start date. It applies no day
                    // offset and sends no origin station extra, only the train number and the
                    // yyyyMMdd date.
                    live.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TextView ab = (TextView) temp.findViewById(R.id.daystxt);
                            da.Show_Toast("Enter Train Start Date\n");
                            Date1 = "";

                            final TextView a = (TextView) temp.findViewById(R.id.textViewSMSSender);
                            DatePickerDialog.Builder builder = new DatePickerDialog.Builder() {
                                @Override
                                public void onPositiveActionClicked(DialogFragment fragment) {
                                    DatePickerDialog dialog1 = (DatePickerDialog) fragment.getDialog();
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                    Date d = new Date(mYear, mMonth, mDay - 1);
                                    String s1 = sdf.format(d);
                                    String mmonthstring, mDaystr;


                                    if (mMonth + 1 <= 9)
                                        mmonthstring = "0" + (mMonth + 1);
                                    else
                                        mmonthstring = "" + (mMonth + 1);
                                    if (mDay <= 9)
                                        mDaystr = "0" + mDay;
                                    else
                                        mDaystr = "" + mDay;
                                    // The year-month-day string uses zero-padded month and day.
                                    // For example, day 7 with month index 2 gives the year
                                    // followed by "-03-07", which the dash removal below turns
                                    // into yyyyMMdd.
                                    Date1 = "" + mYear + "-" + mmonthstring + "-" + mDaystr;


                                    if (!Date1.equals("")) {
                                        Intent trainsearch = new Intent(TrainListRes.this, LiveStatus_detail.class);
                                        trainsearch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        trainsearch.putExtra("trainno", a.getText().toString().trim());
                                        String datestr = Date1.replace("-", "");
                                        trainsearch.putExtra("date", datestr);

                                        startActivity(trainsearch);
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
                            dialog.dismiss();
                        }
                    });

                    // This follows the offline seat flow, but the date's day is zero-padded, so
                    // day 5 with month index 0 gives "05-01-" followed by the year.
                    seat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TextView ab = (TextView) temp.findViewById(R.id.daystxt);
                            da.Show_Toast("Enter Train Start Date\n");


                            Date1 = "";
                            final TextView a = (TextView) temp.findViewById(R.id.textViewSMSSender);
                            DatePickerDialog.Builder builder = new DatePickerDialog.Builder() {
                                @Override
                                public void onPositiveActionClicked(DialogFragment fragment) {
                                    DatePickerDialog dialog1 = (DatePickerDialog) fragment.getDialog();
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                    Date d = new Date(mYear, mMonth, mDay - 1);
                                    String s1 = sdf.format(d);
                                    String mmonthstring, mdaystring;
                                    if (mMonth + 1 <= 9)
                                        mmonthstring = "0" + (mMonth + 1);
                                    else
                                        mmonthstring = "" + (mMonth + 1);

                                    if (mDay <= 9)
                                        mdaystring = "0" + mDay;
                                    else
                                        mdaystring = "" + mDay;

                                    Date1 = "" + mdaystring + "-" + mmonthstring + "-" + mYear;

                                    if (!Date1.equals("")) {
                                        dialog.setContentView(R.layout.seatpopup);
                                        dialog.setTitle("Select Quata & Class");
                                        dialog.show();
                                        String[] QuotaList = {"GN - General Quota", "LD - Ladies Quota", "HO - Head quarters/high official Quota", "DF - Defence Quota", "PH - Parliament house Quota", "FT - Foreign Tourist Quota", "DP - Duty Pass Quota", "CK - Tatkal Quota", "PT - Premium Tatkal Quota", "SS - Female(above 45 Year)", "HP - Physically Handicapped Quota", "RE - Railway Employee Staff on Duty", "GNRS - General Quota Road Side", "OS - Out Station", "PQ - Pooled Quota", "RC(RAC) - Reservation Against Cancellation", "RS - Road Side", "YU - Yuva", "LB - Lower Berth"};
                                        // The class lookup uses the trimmed train number. Any
                                        // non-null result is split on spaces and used as it is,
                                        // and only a null result switches to the fixed seven-code
                                        // list.
                                        String ClassString = da.getclass1(a.getText().toString().trim());
                                        ArrayAdapter<String> ClasspinnerArrayAdapter;
                                        try {
                                            List<String> ClassList = new ArrayList<String>();
                                            String Fare = ClassString.trim();
                                            String[] Classarray = ClassString.split(" ");
                                            ClasspinnerArrayAdapter = new ArrayAdapter<String>(TrainListRes.this, android.R.layout.simple_spinner_item, Classarray);
                                        } catch (NullPointerException e) {
                                            da.Show_Toast("Not Shure about the Class Please Check it manually");
                                            ClassString = "SL 1A 2A 3A CC 2S FC";
                                            List<String> ClassList = new ArrayList<String>();
                                            String Fare = ClassString.trim();
                                            String[] Classarray = ClassString.split(" ");
                                            ClasspinnerArrayAdapter = new ArrayAdapter<String>(TrainListRes.this, android.R.layout.simple_spinner_item, Classarray);

                                        }
                                        final Spinner QuotaSpinner = (Spinner) dialog.findViewById(R.id.conspinner);
                                        ArrayAdapter<String> QuotaspinnerArrayAdapter = new ArrayAdapter<String>(TrainListRes.this, android.R.layout.simple_spinner_item, QuotaList);

                                        QuotaSpinner.setAdapter(QuotaspinnerArrayAdapter);
                                        final Spinner AgeText = (Spinner) dialog.findViewById(R.id.edit_age);

                                        AgeText.setAdapter(ClasspinnerArrayAdapter);
                                        com.rey.material.widget.Button b = (com.rey.material.widget.Button) dialog.findViewById(R.id.getseatavailibility);
                                        String Quota, age;
                                        Quota = QuotaSpinner.getAdapter().getItem(QuotaSpinner.getSelectedItemPosition()).toString();
                                        int Quotaendindex = Quota.indexOf("-");
                                        Quota = Quota.substring(0, Quotaendindex).trim();

                                        // These values are read when the popup first opens. The
                                        // values actually sent are read again in the button
                                        // handler, so they reflect the user's final selection.
                                        age = AgeText.getAdapter().getItem(AgeText.getSelectedItemPosition()).toString();

                                        b.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                String Quota;
                                                Quota = QuotaSpinner.getAdapter().getItem(QuotaSpinner.getSelectedItemPosition()).toString();
                                                int Quotaendindex = Quota.indexOf("-");
                                                Quota = Quota.substring(0, Quotaendindex).trim();
                                                String age = AgeText.getAdapter().getItem(AgeText.getSelectedItemPosition()).toString();
                                                age = age.trim();
                                                Intent trainsearch = new Intent(TrainListRes.this, SeatAvailability_detail.class);
                                                trainsearch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                trainsearch.putExtra("trainno", a.getText().toString().trim());
                                                trainsearch.putExtra("date", Date1.trim());
                                                trainsearch.putExtra("src", fromStationCode.trim());
                                                trainsearch.putExtra("dest", toStationCode.trim()
                                                );
                                                trainsearch.putExtra("quota", Quota.trim());

                                                trainsearch.putExtra("age", age.trim());
                                                startActivity(trainsearch);

                                                dialog.dismiss();
                                            }
                                        });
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
                    fare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TextView ab = (TextView) temp.findViewById(R.id.daystxt);
                            da.Show_Toast("Enter Train Start Date\n");
                            Date1 = "";
                            final TextView a = (TextView) temp.findViewById(R.id.textViewSMSSender);
                            DatePickerDialog.Builder builder = new DatePickerDialog.Builder() {
                                @Override
                                public void onPositiveActionClicked(DialogFragment fragment) {
                                    DatePickerDialog dialog1 = (DatePickerDialog) fragment.getDialog();
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                    Date d = new Date(mYear, mMonth, mDay - 1);
                                    String s1 = sdf.format(d);
                                    String mmonthstring;
                                    if (mMonth + 1 <= 9)
                                        mmonthstring = "0" + (mMonth + 1);
                                    else
                                        mmonthstring = "" + (mMonth + 1);
                                    // As in the offline fare option, the day is left unpadded,
                                    // giving a day-month-year string such as "5-01-" followed by
                                    // the year.
                                    Date1 = "" + mDay + "-" + mmonthstring + "-" + mYear;

                                    if (!Date1.equals("")) {
                                        dialog.setContentView(R.layout.farepopup);
                                        // After the date is confirmed, the option dialog is reused
                                        // for the fare popup with quota and age spinners. The
                                        // button handler sends the number before each dash.
                                        dialog.setTitle("Select Quota & Age");
                                        dialog.show();
                                        String[] QuotaList = {"GN - General Quota", "LD - Ladies Quota", "HO - Head quarters/high official Quota", "DF - Defence Quota", "PH - Parliament house Quota", "FT - Foreign Tourist Quota", "DP - Duty Pass Quota", "CK - Tatkal Quota", "PT - Premium Tatkal Quota", "SS - Female(above 45 Year)", "HP - Physically Handicapped Quota", "RE - Railway Employee Staff on Duty", "GNRS - General Quota Road Side", "OS - Out Station", "PQ - Pooled Quota", "RC(RAC) - Reservation Against Cancellation", "RS - Road Side", "YU - Yuva", "LB - Lower Berth"};
                                        String[] AgeList = {"12 - Adult (12 & Above)", "5 - Child (5 to 11)", "58 - Senior Female (58 & above)", "60 - Senior Male (60 & above)"};
                                        final Spinner QuotaSpinner = (Spinner) dialog.findViewById(R.id.conspinner);
                                        ArrayAdapter<String> QuotaspinnerArrayAdapter = new ArrayAdapter<String>(TrainListRes.this, android.R.layout.simple_spinner_item, QuotaList);
                                        QuotaSpinner.setAdapter(QuotaspinnerArrayAdapter);
                                        ArrayAdapter<String> AgespinnerArrayAdapter = new ArrayAdapter<String>(TrainListRes.this, android.R.layout.simple_spinner_item, AgeList);
                                        final Spinner AgeText = (Spinner) dialog.findViewById(R.id.edit_age);
                                        AgeText.setAdapter(AgespinnerArrayAdapter);
                                        com.rey.material.widget.Button b = (com.rey.material.widget.Button) dialog.findViewById(R.id.getseatavailibility);

                                        b.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                String Quota, age;
                                                Quota = QuotaSpinner.getAdapter().getItem(QuotaSpinner.getSelectedItemPosition()).toString();
                                                int Quotaendindex = Quota.indexOf("-");
                                                Quota = Quota.substring(0, Quotaendindex).trim();
                                                age = AgeText.getAdapter().getItem(AgeText.getSelectedItemPosition()).toString();
                                                int endq = age.indexOf("-");
                                                age = age.substring(0, endq).trim();
                                                Intent trainsearch = new Intent(TrainListRes.this, Fare_detail.class);
                                                trainsearch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                trainsearch.putExtra("trainno", a.getText().toString().trim());
                                                trainsearch.putExtra("date", Date1.trim());
                                                trainsearch.putExtra("src", fromStationCode.trim());
                                                trainsearch.putExtra("dest", toStationCode.trim()
                                                );
                                                trainsearch.putExtra("quota", Quota);
                                                trainsearch.putExtra("age", age);
                                                dialog.dismiss();
                                                startActivity(trainsearch);
                                            }
                                        });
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

                    dialog.show();
                }
            });

            // This share differs from the offline one: there is no travel-time line, the subject
            // line is a fixed app title, and the closing line is built from getPackageName() so it
            // follows the installed package.
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    user = data.get(pos);
                    String msg = fromStation + "\n to \n" + toStation + "\n Train\n\n";
                    msg = msg + user.get_trainno() + " " + user.get_trainname() + "\nArr : " + user.get_arrival() + " Reach : " + user.get_reach() + "\n \n" + user.get_days() + "\n\n";
                    msg = msg + "\n\n - Indian Railway Timetable\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                    try {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_SUBJECT, "VeltaDor");
                        i.putExtra(Intent.EXTRA_TEXT, msg);
                        startActivity(Intent.createChooser(i, "choose one"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return row;

        }
        /**
         * This holder matches the offline one, but this adapter assigns only six fields. Timer,
         * classv, pantry, halt1 and ttype stay null.
         */
        class UserHolder {
            TextView trainNo;
            TextView trainName;
            TextView Arrival;
            TextView Reach;
            TextView Timer;
            TextView classv;
            TextView Days;
            TextView pantry;
            TextView share;
            TextView halt1;
            TextView ttype;
        }

    }

    /**
     * This is a plain value holder for one train from the online response. The online parser sets
     * the number, name, arrival (the source departure time), reach (the destination arrival time)
     * and run days. The id, station code and station name fields have getters and setters but are
     * not set by the parser.
     */
    public class data1 {
        public int get_id() {
            return _id;
        }

        public void set_id(int _id) {
            this._id = _id;
        }

        public String get_trainno() {
            return _trainno;
        }

        public void set_trainno(String _trainno) {
            this._trainno = _trainno;
        }

        public String get_trainname() {
            return _trainname;
        }

        public void set_trainname(String _trainname) {
            this._trainname = _trainname;
        }

        public String get_arrival() {
            return _arrival;
        }

        public void set_arrival(String _arrival) {
            this._arrival = _arrival;
        }

        public String get_reach() {
            return _reach;
        }

        public void set_reach(String _reach) {
            this._reach = _reach;
        }

        public String get_stationCode() {
            return _stationCode;
        }

        public void set_stationCode(String _stationCode) {
            this._stationCode = _stationCode;
        }

        public String get_stationName() {
            return _stationName;
        }

        public void set_stationName(String _stationName) {
            this._stationName = _stationName;
        }

        public String get_days() {
            return _days;
        }

        public void set_days(String _days) {
            this._days = _days;
        }
        public String _trainno;
        public String _trainname;
        public String _arrival;
        public String _reach;
        public String _stationCode;
        public String _stationName;
        public String _days;
        public int _id;
    }

    /**
     * This task computes the distance between the two stations for the train in the shared trainno
     * field, which holds the last bound row. It then reveals the list on the UI thread.
     */
    class myAsyncTask2 extends AsyncTask<Void, Void, Void> {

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
            // The distance is the destination's cumulative distance minus the origin's. For
            // example, 512.3 minus 100.05 gives 412.25, which the line below formats as "Distance
            // = 412.25 Km".
            double b = da.getdist(trainno, toStation);
            double a = da.getdist(trainno, fromStation);
            double ans = b - a;
            int i = (int) (b - a);
            // String.format uses the default locale, so the decimal separator follows the device's
            // settings.
            hintq = "Distance = " + String.format("%.2f", ans) + " Km";
            // split takes a regular expression, so the pipe must be escaped. An unescaped "|"
            // would match the empty string and split between every character.
            String[] Classarray = da.getclass1("11093").split("\\|");
            for (int i1 = 0; i1 < Classarray.length; i1++) {

            }

            return null;
        }

    }

}
