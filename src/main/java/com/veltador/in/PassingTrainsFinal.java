/*
 * Shows the trains that pass a station, which comes in the intent extras with a "tab" mode and an
 * hours value. When tab is "offline", myAsyncTask has Set_Referash_Data fill train_data from
 * DatabaseAdapter on a background thread, then binds it through data_Adapter or shows a no-trains
 * dialog. Any other tab value runs myAsyncTaskdbchk, which fetches JSON for the station and hours
 * and turns each "train" object into a map for a SimpleAdapter. In both modes the spinner is shown
 * before the task starts, and tapping a row opens TrainFinal with that row's train number.
 */
package com.veltador.in;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rey.material.app.ToolbarManager;
import com.rey.material.widget.ProgressView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassingTrainsFinal extends ActionBarActivity implements ToolbarManager.OnToolbarGroupChangedListener {
	data_Adapter cAdapter;
	private AdRequest adRequest;
	Cursor alldatacursor;
	AlertDialog.Builder alertDialogBuilder;
	TextView tfrom, tto;
	Button Button1;
	ListView listView;
	String toStation, fromStation;
	SQLiteDatabase db;
	Context context;
	int fromstatid, tostatid;
	int odd = 1;
	ProgressDialog progress;
	/**
	 * Written on the background thread by Set_Referash_Data and read in onPostExecute; the same
	 * list object is given to data_Adapter.
	 */
	ArrayList<data> train_data = new ArrayList<data>();
	/**
	 * "offline" selects the local database path; every other value selects the network path.
	 */
	private String tab;
	/**
	 * Used only as a path segment in the request URL.
	 */
	private String hours;
	String reachday;
	String weekday;
	private Toolbar mToolbar;
	private ImageButton menubtn;

	DatabaseAdapter da;
	private ProgressView pv_circular_indeterminate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alltrainspassingby);
		context = this;
		adRequest = new AdRequest.Builder().build();
		progress = new ProgressDialog(PassingTrainsFinal.this);
		da = new DatabaseAdapter(this);

		Intent iin = getIntent();
		Bundle b = iin.getExtras();
		// With no extras, fromStation, tab and hours all keep their null defaults.
		if (b != null) {
			fromStation = (String) b.get("fromStation");
			tab = (String) b.get("tab");
			hours=(String)b.get("hours");
		}
		mToolbar = (Toolbar)findViewById(R.id.main_toolbar);

		ToolbarManager mToolbarManager =
				new ToolbarManager(this,mToolbar,0,R.style.ToolbarRippleStyle, R.anim.abc_fade_in, R.anim.abc_fade_out);

		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();

			}
		});
		mToolbarManager.registerOnToolbarGroupChangedListener(this);

		tfrom = (TextView) findViewById(R.id.tfrom);
		tfrom.setText("From : " + fromStation);

		listView = (ListView) findViewById(R.id.listViewSMS);
		listView.setCacheColorHint(0);
		listView.requestFocus(0);

		// Built here but shown only by myAsyncTask when train_data is empty; its OK button returns
		// to PassingTrains.
		alertDialogBuilder = new AlertDialog.Builder(context);

		alertDialogBuilder.setTitle("Sry No Trains Found :-(");
		alertDialogBuilder
				.setMessage("from " + fromStation
						+ "\nClick OK to go back and try nearby stations")
				.setCancelable(false)
				.setNeutralButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent add_user = new Intent(
										PassingTrainsFinal.this, PassingTrains.class);
								// CLEAR_TOP finishes any activities above an existing
								// PassingTrains in the task, so the user lands on that screen
								// rather than a new copy on top.
								add_user.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(add_user);
								}
						});

		// The spinner goes up before either task starts; progrstop hides it on the offline path,
		// and myAsyncTaskdbchk hides it itself.
		progrs();

		// String comparison picks which background task loads the list.
		if (tab.equals("offline"))
		{
			myAsyncTask dataTask;
			dataTask = new myAsyncTask();
			dataTask.execute();
		}
		else
		{
			myAsyncTaskdbchk dbtask;
			dbtask = new myAsyncTaskdbchk();
			dbtask.execute();

		}	}
	/**
	 * Stores the looked-up view in the field that progrstop later reads, so progrs must run before
	 * progrstop.
	 */
	void progrs() {
		pv_circular_indeterminate = (ProgressView) findViewById(R.id.prog);
		pv_circular_indeterminate.setVisibility(View.VISIBLE);
	}

	public void progrstop() {
		pv_circular_indeterminate.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.VISIBLE);
	}


	@Override
	public void onToolbarGroupChanged(int i, int i1) {

	}

	/**
	 * Rebuilds train_data from the database rows for fromStation, copying every field into a new
	 * data object. It is called from myAsyncTask's background thread.
	 */
	public void Set_Referash_Data() throws ParseException {
		// Cleared first so a repeated call replaces rather than appends.
		train_data.clear();
		int tidno;
		String trainno;
		int dateplus;
		int arrivaldateplus;
		int monday;
		int tuesday;
		int wednesday;
		int thursday;
		int friday;
		int saturday;
		int sunday;
		String trainname;
		String arrival;
		String reach;
		String stationCode;
		String stationName;
		// Each returned row is copied field by field into a fresh data object, ID included at the
		// end, with no filtering, so train_data keeps the returned count and order.
		ArrayList<data> train_array_from_db = da
				.Get_StationTrains(fromStation);

		for (int i = 0; i < train_array_from_db.size(); i++) {
			tidno = train_array_from_db.get(i).getID();
			trainno = train_array_from_db.get(i).get_trainno();
			dateplus = train_array_from_db.get(i).get_dateplus();
			arrivaldateplus = train_array_from_db.get(i)
					.get_arrivaldateplus();
			monday = train_array_from_db.get(i).get_mon();
			tuesday = train_array_from_db.get(i).get_tue();
			wednesday = train_array_from_db.get(i).get_wed();
			thursday = train_array_from_db.get(i).get_thu();
			friday = train_array_from_db.get(i).get_fri();
			saturday = train_array_from_db.get(i).get_sat();
			sunday = train_array_from_db.get(i).get_sun();
			trainname = train_array_from_db.get(i).get_trainname();
			arrival = train_array_from_db.get(i).get_arrival();
			reach = train_array_from_db.get(i).get_reach();
			stationCode = train_array_from_db.get(i).get_stationCode();
			stationName = train_array_from_db.get(i).get_stationName();

			data cnt = new data();
			cnt.set_trainno(trainno);
			cnt.set_dateplus(dateplus);
			cnt.set_arrivaldateplus(arrivaldateplus);
			cnt.set_mon(monday);
			cnt.set_tue(tuesday);
			cnt.set_wed(wednesday);
			cnt.set_thu(thursday);
			cnt.set_fri(friday);
			cnt.set_sat(saturday);
			cnt.set_sun(sunday);
			cnt.set_trainname(trainname);
			cnt.set_arrival(arrival);
			cnt.set_reach(reach);
			cnt.set_stationCode(stationCode);
			cnt.set_stationName(stationName);

			cnt.setID(tidno);
			train_data.add(cnt);

		}
	}





	/**
	 * Network mode: doInBackground fills json, and onPostExecute builds the list or shows a dialog
	 * from it. It keeps its own pv_circular_indeterminate, which shadows the activity's field and
	 * is looked up in onPreExecute.
	 */
	class myAsyncTaskdbchk extends AsyncTask<Void, Void, Void> {
		ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
		JSONArray products;
		JSONParser jsonParser;
		private SharedPreferences prefs;
		private JSONObject json;
		private ProgressView pv_circular_indeterminate;
		@Override
		protected void onPostExecute(Void result) {

			try {

				// json stays null when doInBackground caught an exception or the parser returned
				// nothing; the dialog's button finishes the activity.
				if (json == null) {
					new AlertDialogWrapper.Builder(PassingTrainsFinal.this).setTitle("Sorry...").setMessage("Please try agin later").
							setPositiveButton("Ok..", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {finish();
								}
							}).show();
				}
				else {
					products = json
							.getJSONArray("train");

					// Cleared so the list holds only this response's trains.
					if (oslist != null) {
						oslist.clear();
					}
					if(products.length()>0) {
					for (int in = 0; in < products.length(); in++) {
						// getString throws JSONException for a missing key; the catch below then
						// skips the rest of the loop and the adapter setup.
						JSONObject c = products.getJSONObject(in);
						String actdep = c.getString("actdep");
						String schdep = c.getString("schdep");
						String scharr = c.getString("scharr");
						String actarr = c.getString("actarr");
						String number = c.getString("number");
						String name = c.getString("name");

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("actdep", actdep);
						map.put("schdep", schdep);
						map.put("scharr", scharr);

						map.put("actarr", actarr);
						map.put("name", name);
						map.put("number", number);
						oslist.add(map);
					}

					// Keys and view IDs pair by position, so "number" is shown in R.id.status and
					// "name" in R.id.station.
					ListAdapter adapter = new SimpleAdapter(PassingTrainsFinal.this, oslist,
							R.layout.passingtrains_detail_list, new String[] { "actdep", "schdep", "scharr", "actarr",
							"number", "name" }, new int[] { R.id.actdep, R.id.schdep, R.id.scharr, R.id.actarr,R.id.status,R.id.station });
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


							// R.id.status holds the train number because the SimpleAdapter mapping
							// writes "number" there.
							TextView trainNoView = (TextView) view.findViewById(R.id.status);
							String trainno = trainNoView.getText().toString();

							Intent traind=new Intent(PassingTrainsFinal.this,TrainFinal.class);
							traind.putExtra("trainno",trainno);
							startActivity(traind);
						}
					});
				} else {
					// Reached when the "train" array is empty; this dialog also finishes the
					// activity on OK.
					new AlertDialogWrapper.Builder(PassingTrainsFinal.this).setTitle("Sorry...").setMessage("Please Check Entered Data. Or try again after 12 o Clock").
							setPositiveButton("Ok..", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {finish();
								}
							}).show();
				}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			catch (Exception ex)
			{ex.printStackTrace();
				Log.v("second ex",ex.toString());
			}
			// Runs after every branch and after caught exceptions, so the spinner is hidden and
			// the list shown in each outcome.
			pv_circular_indeterminate.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Runs on the UI thread before the request starts, hiding the list until results
			// arrive.
			pv_circular_indeterminate = (ProgressView) findViewById(R.id.prog);
			pv_circular_indeterminate.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			jsonParser = new JSONParser();
			try {
				// The station and hours are placed directly into the path.
				String URL = "http://api.railwayapi.com/arrivals/station/"+fromStation+"/hours/"+hours+"/apikey/YOUR_API_KEY//";
				json = jsonParser
						.getJSONFromUrl(URL);

			} catch (Exception ex) {
				// After a failure json stays null, which leads to the first dialog in
				// onPostExecute.
				Log.v("http exc",ex.toString());
			}
			return null;

		}

	}


	/**
	 * Draws each data item in the layout passed to the constructor and reuses recycled rows
	 * through UserHolder.
	 */
	public class data_Adapter extends ArrayAdapter<data> {
		int layoutResourceId;
		Activity activity;
		data user;
		/**
		 * The constructor replaces this empty list with the caller's list, so the adapter reads
		 * the same list the activity fills.
		 */
		ArrayList<data> data = new ArrayList<data>();

		public data_Adapter(Activity act, int layoutResourceId,
		                    ArrayList<data> data) {
			super(act, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			activity = act;
			this.data = data;
			notifyDataSetChanged();

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			UserHolder holder = null;

			// Views are found only when a row is first inflated; recycled rows get their cached
			// holder back from the tag.
			if (row == null) {
				LayoutInflater inflater = LayoutInflater.from(activity);

				row = inflater.inflate(layoutResourceId, parent, false);
				holder = new UserHolder();
				holder.trainNo = (TextView) row.findViewById(R.id.textViewSMSSender);
				holder.trainName = (TextView) row.findViewById(R.id.textViewMessageBody);
				holder.Arrival = (TextView) row.findViewById(R.id.Arrivetxt);
				holder.Reach = (TextView) row.findViewById(R.id.Reachtxt);
				holder.Days = (TextView) row.findViewById(R.id.daystxt);
				holder.Timer = (TextView) row.findViewById(R.id.timetxt);
				row.setTag(holder);

			} else {
				holder = (UserHolder) row.getTag();
			}

			// Overwritten on each getView call, so it always refers to the row being bound.
			user = data.get(position);

			holder.trainNo.setText(user.get_trainno());
			holder.trainName.setText(user.get_trainname());
			holder.Arrival.setText("Arrival : " + user.get_arrival());
			// Built Sunday to Saturday; a flag of 1 adds the day name and any other value adds "
			// --- ". For example sun=1, mon=0, tue=1 starts the text as " Sun  ---  Tue ".
			String Days = "";
			if (user.get_sun() == 1) {
				Days += " Sun ";
			} else
				Days += " --- ";
			if (user.get_mon() == 1) {
				Days += " Mon ";
			} else
				Days += " --- ";
			if (user.get_tue() == 1) {
				Days += " Tue ";
			} else
				Days += " --- ";
			if (user.get_wed() == 1) {
				Days += " Wed ";
			} else
				Days += " --- ";
			if (user.get_thu() == 1) {
				Days += " Thu ";
			} else
				Days += " --- ";
			if (user.get_fri() == 1) {
				Days += " Fri ";
			} else
				Days += " --- ";
			if (user.get_sat() == 1) {
				Days += " Sat ";
			} else
				Days += " --- ";

	 // A new listener is set on each bind, replacing the previous one on a recycled row; it reads
	 // the number from the row's text at click time, so it matches the row's current content.
	 row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView trainNoView = (TextView) v.findViewById(R.id.textViewSMSSender);
				String trainno = trainNoView.getText().toString();

				Intent traind=new Intent(activity,TrainFinal.class);
				traind.putExtra("trainno",trainno);
				activity.startActivity(traind);
			}
		});
			holder.Days.setText(Days);


			return row;
		}
		/**
		 * Caches the row's child views so a recycled row needs no new findViewById calls.
		 */
		class UserHolder {

			TextView Arrival;
			TextView Reach;
			TextView Days;
			TextView trainNo;
			TextView trainName;
			TextView Timer;

		}
	}


	/**
	 * Offline mode: doInBackground rebuilds train_data from the database, and onPostExecute binds
	 * it or reports that no trains were found.
	 */
	class myAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {

				// An empty result shows the no-trains dialog instead of binding an adapter, and
				// the spinner stays visible.
				if (!train_data.isEmpty()) {

					// The adapter is given train_data itself, so later changes to that list show
					// after notifyDataSetChanged.
					cAdapter = new data_Adapter(PassingTrainsFinal.this,
							R.layout.listview_passingtrains1, train_data);
					listView.setAdapter(cAdapter);
					progrstop();

				} else {

					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
				}

				// Runs after either outcome, so the ad loads whether the list or the dialog is
				// shown.
				AdView mAdView = (AdView) findViewById(R.id.myAdView);
				mAdView.loadAd(adRequest);

			} catch (Exception ex) {
				// Any failure while binding or loading the ad is shown as a toast through
				// DatabaseAdapter.
				da.Show_Toast(ex.toString());
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {

				// Only ParseException is caught here, and it leaves train_data as far as it was
				// filled.
				Set_Referash_Data();

			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;

		}

	}

}
