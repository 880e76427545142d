/*
 * Lets the user pick a from and to station, an optional date and an online or offline mode, and
 * starts TrainListRes with those choices. onCreate wires the toolbar, the mode tabs and the ad
 * banner, restores the last stations from SharedPreferences, and starts myAsyncTask, which reads
 * the station list into s off the main thread. Only when that load finishes are the adapters and
 * the clear, swap, date and search listeners attached, so those buttons do nothing before then.
 * The search checks both fields against s with a sorted binary search, and a successful search
 * saves the fields back to preferences.
 */
package com.veltador.in;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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

public class TrainSearch extends ActionBarActivity implements TextWatcher, ToolbarManager.OnToolbarGroupChangedListener {

	TextView fromstationtxt, tostationtxt;
	AutoCompleteTextView fromstationtxtact, tostationtxtact;
	Button selectdatebtn, searchtrainbtn;
	private Context mActivity;
	Button swap;
	Button cleardatebtn;
	private ImageButton menubtn;
	/**
	 * Date parts read from today's calendar in onCreate; the month is zero-based, as Calendar
	 * gives it.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * Day, one-based month and year stored when a date is confirmed; the online search builds its
	 * date string from these.
	 */
	private int finalDay, finalmonth, finalyear;
	/**
	 * Weekday name of the chosen date, or "n" when no date is chosen or it has been cleared; it is
	 * sent as the weekday extra.
	 */
	String dayOfTheWeek = "n";
	DatabaseAdapter da;
	/**
	 * Station list filled by myAsyncTask; null until doInBackground finishes, and sorted in place
	 * by every search and validation.
	 */
	String[] s = null;
	String[] station = null;
	ProgressDialog progress;
	private ToolbarManager mToolbarManager;
	private Toolbar mToolbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trains_enter);
		mActivity = this;
		mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
		mToolbarManager = new ToolbarManager(this, mToolbar, 0, R.style.ToolbarRippleStyle, R.anim.abc_fade_in, R.anim.abc_fade_out);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		// The back arrow runs the normal back handling and then finish, closing this activity.
		mToolbar.setNavigationOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
				finish();
			}
		});
		mToolbarManager.registerOnToolbarGroupChangedListener(this);
		da = new DatabaseAdapter(this);
		loadArray();
		// The mode tabs: tab holds "online" or "offline", and the text colour marks the active
		// one, white for active and grey for inactive.
		onlinetab = (com.rey.material.widget.TextView)findViewById(R.id.onlinepnr);
		offlinetab = (com.rey.material.widget.TextView)findViewById(R.id.offline);
		// Without a connected network at start, offline mode is forced and the user is told.
		if(!isConnectingToInternet()){
			onlinetab.setTextColor( Color.parseColor("#a9a9a9"));
			offlinetab.setTextColor( Color.parseColor("#ffffff"));
			tab = "offline";
			da.Show_Toast("You Are Offline.");
		}
		// Online mode is taken only when isConnectingToInternet finds a connected network;
		// otherwise the tap falls back to offline.
		onlinetab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!isConnectingToInternet()){
					onlinetab.setTextColor( Color.parseColor("#a9a9a9"));
					offlinetab.setTextColor( Color.parseColor("#ffffff"));
					tab = "offline";
					da.Show_Toast("You Are Offline.");
				}
				else {
					onlinetab.setTextColor(Color.parseColor("#ffffff"));
					offlinetab.setTextColor(Color.parseColor("#a9a9a9"));
					tab = "online";
				}
			}
		});
		// Offline mode needs no connectivity check.
		offlinetab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onlinetab.setTextColor( Color.parseColor("#a9a9a9"));
				offlinetab.setTextColor( Color.parseColor("#ffffff"));
				tab = "offline";
			}
		});
		AdView mAdView = (AdView) findViewById(R.id.myAdView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		// Created here but shown only through progrs.
		progress = new ProgressDialog(this);
		fromstationtxtact = (AutoCompleteTextView) findViewById(R.id.fromstationtxt);
		fromstationtxtact.addTextChangedListener(this);
		tostationtxtact = (AutoCompleteTextView) findViewById(R.id.tostationtxt);
		tostationtxtact.addTextChangedListener(this);
		fromstationtxtact.addTextChangedListener(this);
		tostationtxtact.addTextChangedListener(this);
		// Both fields get a validator that replaces unknown text with "invalid Station", which the
		// search handler treats like an empty field.
		fromstationtxtact.setValidator(new Validator());
		fromstationtxtact.setOnFocusChangeListener(new FocusListener());
		tostationtxtact.setValidator(new Validator1());
		selectdatebtn = (Button) findViewById(R.id.selectdatebtn);
		cleardatebtn = (Button) findViewById(R.id.cleardatebtn);
		swap = (Button) findViewById(R.id.swap);
		searchtrainbtn = (Button) findViewById(R.id.searchtrainbtn);
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// Loads the station list in the background; the UI listeners are attached in
		// onPostExecute.
		myAsyncTask task = new myAsyncTask();
		task.execute();

	}


	@Override
	public void afterTextChanged(Editable s) {}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	/** Restores the stations entered for the last search. */
	public void loadArray() {
		SharedPreferences mSharedPreference1 = PreferenceManager.getDefaultSharedPreferences(this);
		// Empty defaults leave both fields blank on first run; the keys match those written by
		// saveArray.
		String from = mSharedPreference1.getString("TrainSearch_fromstationtxt","");
		String to = mSharedPreference1.getString("TrainSearch_tostationtxtact","");
		mSharedPreference1.getString("TrainSearch_selectdatebtn", "Date (Optional)");
		fromstationtxtact = (AutoCompleteTextView) findViewById(R.id.fromstationtxt);
		tostationtxtact = (AutoCompleteTextView) findViewById(R.id.tostationtxt);
		fromstationtxtact.setText(from);
		tostationtxtact.setText(to);
	}

	/**
	 * Stores both station fields and the date button text under the keys loadArray reads; commit
	 * writes synchronously and returns whether the write succeeded.
	 */
	public boolean saveArray() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("TrainSearch_fromstationtxt", fromstationtxtact.getText().toString());
		editor.putString("TrainSearch_tostationtxtact", tostationtxtact.getText().toString());
		editor.putString("TrainSearch_selectdatebtn", selectdatebtn.getText().toString());
		return editor.commit();
	}


	/**
	 * Shows the ProgressDialog created in onCreate with a loading message; progrstop dismisses it.
	 */
	public void progrs() {
		progress.setTitle("Loading Database");
		progress.setMessage("Just a Moment...");
		progress.show();
	}


	public void progrstop() {
		progress.dismiss();
	}

	@Override
	public void onToolbarGroupChanged(int oldGroupId, int groupId) {

	}

	/**
	 * Reads the station list off the main thread, then on the main thread binds it to both fields
	 * and attaches the button listeners.
	 */
	class myAsyncTask extends AsyncTask<Void, Void, Void>{



		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try	{
				// Each field gets its own adapter built over s.
				fromstationtxtact.setAdapter(retadapter(s));
				tostationtxtact.setAdapter(retadapter(s));


				cleardatebtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Restoring the placeholder text is how the online search knows no date is
						// set, and resetting dayOfTheWeek sends "n" again as the weekday.
						selectdatebtn.setText("Date (Optional)");
						dayOfTheWeek = "n";
					}
				});

				swap.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Both texts are read before either is written, so neither value is lost
						// in the swap.
						String from = fromstationtxtact.getText().toString();
						String to = tostationtxtact.getText().toString();
						fromstationtxtact.setText(to);
						tostationtxtact.setText(from);
					}
				});

				selectdatebtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new builder is made on each click and kept in the builder field.
						builder = new DatePickerDialog.Builder() {
							@Override
							public void onPositiveActionClicked(DialogFragment fragment) {
								DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
								SimpleDateFormat simpleDateFormat=new SimpleDateFormat("EEEE");
								// The deprecated Date constructor counts years from 1900; the day is shifted back to keep the weekday
								Date date = new Date(mYear, mMonth, mDay - 1);
								// EEEE formats the full weekday name in the default locale, for
								// example Monday.
								dayOfTheWeek = simpleDateFormat.format(date);
								// The button shows day-month-year without padding: mDay 5 and a
								// zero-based mMonth of 2 show as 5-3 followed by the year.
								selectdatebtn.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);
								finalDay = mDay;
								finalmonth = mMonth + 1;
								finalyear = mYear;
								super.onPositiveActionClicked(fragment);
							}

							@Override
							public void onNegativeActionClicked(DialogFragment fragment) {
								Toast.makeText(mActivity, "Cancelled", Toast.LENGTH_SHORT).show();
								super.onNegativeActionClicked(fragment);
							}
						};
						builder.positiveAction("OK").negativeAction("CANCEL");
						// The fragment wraps the builder and is shown with no tag.
						DialogFragment fragment = DialogFragment.newInstance(builder);
						fragment.show(getSupportFragmentManager(), null);
					}
				});
				searchtrainbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// er collects every failed check so that both fields are marked in one
						// pass before deciding whether to search.
						boolean er = false;
						String t = tostationtxtact.getText().toString();
						String f = fromstationtxtact.getText().toString();

						// binarySearch needs a sorted array, so s is sorted first; a negative
						// index means the text is not an exact list entry.
						Arrays.sort(s);
						int i = Arrays.binarySearch(s, t);
						// Only a listed station is accepted. A negative result clears the field and
						// blocks the search.
						if(i<0)	{
							tostationtxtact.setText("");
							er = true;
						}
						int i1 = Arrays.binarySearch(s, f);
						if(i1<0)	{
							fromstationtxtact.setText("");
							er = true;
						}
						// These checks run after the clearing above, so an unknown station, now
						// emptied, is also animated; "invalid Station" is the validators'
						// replacement text.
						if(fromstationtxtact.getText().toString().equals("invalid Station")||fromstationtxtact.getText().toString().equals("")){
							YoYo.with(Techniques.Swing)
									.duration(700)
									.playOn(findViewById(R.id.fromstationtxt));
							er = true;
						}

						if(tostationtxtact.getText().toString().equals("invalid Station")||tostationtxtact.getText().toString().equals("")){
							YoYo.with(Techniques.Swing)
									.duration(700)
									.playOn(findViewById(R.id.tostationtxt));
							er=true;
						}
						if(!er){
							// The station code is the text before the first hyphen, trimmed: "AB -
							// Name" becomes "AB". Each listed station must contain a hyphen, since
							// indexOf returns -1 otherwise and substring throws.
							if(tab.equals("offline")){
								t = t.substring(0,t.indexOf('-'));
								t = t.trim();
								f=f.substring(0,f.indexOf('-'));
								f = f.trim();
								Intent trainsearch = new Intent(TrainSearch.this,TrainListRes.class );
								// If TrainListRes is already in the task, CLEAR_TOP closes the
								// activities above it instead of stacking another copy.
								trainsearch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
								trainsearch.putExtra("toStation", t);
								trainsearch.putExtra("fromStation", f);
								trainsearch.putExtra("weekday", dayOfTheWeek);
								trainsearch.putExtra("type", "offline");
								// Offline sends a fixed date string; the chosen date reaches the
								// results only as the weekday extra.
								trainsearch.putExtra("date", "TestDate");
								// Saving before leaving lets loadArray restore these stations next
								// time.
								saveArray();
								startActivity(trainsearch);
							}
							else if(tab.equals("online")){
								// The placeholder text means no date is set, which online mode
								// rejects.
								if(selectdatebtn.getText().toString().equals("Date (Optional)")){
									YoYo.with(Techniques.Swing)
											.duration(700)
											.playOn(findViewById(R.id.selectdatebtn));
									da.Show_Toast("Date Is mandatory For online search");
								}
								else {
									String Datefinal;
									// The month is zero-padded to two digits and the day is not:
									// day 5 with month 3 gives "5-03", with month 11 gives "5-11";
									// no year is included.
									if(finalmonth<=9){
										Datefinal = finalDay + "-0" + finalmonth;
									}
									else{
										Datefinal = finalDay + "-" + finalmonth;
									}
									da.Show_Toast("Date : " + Datefinal);
									t = t.substring(0,t.indexOf('-'));
									t = t.trim();
									f=f.substring(0,f.indexOf('-'));
									f = f.trim();
									Intent trainsearch = new Intent(TrainSearch.this,TrainListRes.class );
									trainsearch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
									trainsearch.putExtra("toStation", t);
									trainsearch.putExtra("fromStation", f);
									trainsearch.putExtra("weekday", dayOfTheWeek);
									trainsearch.putExtra("type", "online");
									trainsearch.putExtra("date", Datefinal);
									saveArray();
									startActivity(trainsearch);
								}
							}
						}
					}
				});
			}
			catch(Exception e){
				// On any failure while binding, the activity finishes and starts again with the
				// same intent.
				finish();
				Intent restartIntent = getIntent();
				startActivity(restartIntent);
				da.Show_Toast("Please Restart the app.");
			}
			// Runs after binding whether it succeeded or failed, setting the saved stations into
			// the fields again.
			loadArray();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread; the UI reads s only once onPostExecute has run.
			s = da.getstatandcode();
			return null;
		}
	}
	/**
	 * Holds the date picker builder from the most recent click.
	 */
	private Dialog.Builder builder ;
	/**
	 * Wraps an array in an adapter that uses the platform's one-line list item layout.
	 */
	ArrayAdapter<String> retadapter(String[] s){
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,	android.R.layout.simple_list_item_1, s);
		return adapter;
	}

	/**
	 * Accepts text only when binarySearch finds it in the list. Any exception, for example
	 * s still being null, counts as invalid.
	 */
	class Validator implements AutoCompleteTextView.Validator {
		@Override
		public boolean isValid(CharSequence text) {
			try {
				// Sorting here keeps binarySearch correct even before any search has sorted s.
				Arrays.sort(s);
				int fromstatcur=Arrays.binarySearch(s, text.toString());

				if(fromstatcur>=0){
					return true;
				}
			}
			catch (Exception e){return false;}
			return false;
		}

		@Override
		public CharSequence fixText(CharSequence invalidText) {
			// Validation replaces rejected text with this string, which the search handler then
			// counts as invalid.
			return "invalid Station";
		}
	}

	private com.rey.material.widget.TextView onlinetab;
	/**
	 * Returns true as soon as any network reports CONNECTED; a missing manager or network list
	 * gives false.
	 */
	public boolean isConnectingToInternet(){
		ConnectivityManager connectivity = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null)
		{
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}

		}
		return false;
	}

	private com.rey.material.widget.TextView offlinetab;
	/**
	 * Starts as "offline" and is changed only by onCreate and the tab listeners.
	 */
	private String tab = "offline";

	/**
	 * Same rule as Validator, but without the try/catch. Until the background load has filled s
	 * the text is not judged.
	 */
	class Validator1 implements AutoCompleteTextView.Validator {
		@Override
		public boolean isValid(CharSequence text) {
			if(s==null){
				return true;
			}
			Arrays.sort(s);
			int fromstatcur=Arrays.binarySearch(s, text.toString());

			if(fromstatcur>=0){
				return true;
			}
			return false;
		}

		@Override
		public CharSequence fixText(CharSequence invalidText) {
			return "invalid Station";
		}
	}

	/**
	 * Runs validation on the from-station field when it loses focus, logging first; focus changes
	 * on other views are ignored.
	 */
	class FocusListener1 implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v.getId() == R.id.fromstationtxt && !hasFocus) {
				Log.v("Test", "Performing validation");
				((AutoCompleteTextView) v).performValidation();
			}
		}
	}

	/**
	 * The listener attached to the from field in onCreate; it does nothing on a focus change.
	 */
	class FocusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {}
	}
}
