/*
 * Collects a train, start date, boarding and destination stations, quota and age, and opens
 * Fare_detail with them as extras. onCreate sets up the toolbar, ad banner, date picker and
 * spinners, then starts myAsyncTask, which loads the train list from DatabaseAdapter off the main
 * thread. When that load ends, it wires the search button, fills the train field's suggestions and
 * restores the last saved field text. When the train field loses focus, Validator checks it
 * against trainNames; a match starts myAsyncTaskGetStation, which loads stationsList into both
 * station fields. The two arrays are shared fields written by these background tasks and read on
 * the main thread afterwards.
 */
package com.veltador.in;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.rey.material.widget.Button;
import com.rey.material.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class Fare extends ActionBarActivity implements TextWatcher,ToolbarManager.OnToolbarGroupChangedListener {
   private AutoCompleteTextView fromstationtxtact;
	private Button selectDateBtn,LivestatusBtn;
	private Dialog.Builder builder;
	private String dayOfTheWeek;
	/**
	 * Both arrays start as null and are filled only by the background tasks' doInBackground
	 * methods, so code reading them must run after those tasks finish.
	 */
	private String[] trainNames, stationsList;
	private AutoCompleteTextView ToStationACT;
	private AutoCompleteTextView FromStationACT;
	private Spinner QuotaSpinner,AgeText;
private DatabaseAdapter databaseAdapter;

	private Toolbar mToolbar;
	private android.widget.Button cleardatebtn;
	/**
	 * Each entry begins with a quota code before the first hyphen; the search handler keeps only
	 * that prefix, so "CK - Tatkal Quota" is sent as "CK".
	 */
	private String[] QuotaList = {"GN - General Quota", "LD - Ladies Quota",
			"HO - Head quarters/high official Quota", "DF - Defence Quota",
			"PH - Parliament house Quota", "FT - Foreign Tourist Quota",
			"DP - Duty Pass Quota", "CK - Tatkal Quota",
			"PT - Premium Tatkal Quota", "SS - Female(above 45 Year)",
			"HP - Physically Handicapped Quota",
			"RE - Railway Employee Staff on Duty",
			"GNRS - General Quota Road Side", "OS - Out Station",
			"PQ - Pooled Quota", "RC(RAC) - Reservation Against Cancellation",
			"RS - Road Side", "YU - Yuva", "LB - Lower Berth" };
	/**
	 * As with QuotaList, only the number before the first hyphen is sent, so "58 - Senior Female
	 * (58 & above)" becomes "58".
	 */
	private String[] AgeList = { "12 - Adult (12 & Above)", "5 - Child (5 to 11)",
			"58 - Senior Female (58 & above)",
			"60 - Senior Male (60 & above)" };

	
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fare);
		// Created before any background task starts, because both tasks call it from
		// doInBackground.
		databaseAdapter=new DatabaseAdapter(this);
			
			mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
			setSupportActionBar(mToolbar);
			ToolbarManager mToolbarManager = new ToolbarManager(this, mToolbar, 0, R.style.ToolbarRippleStyle, R.anim.abc_fade_in, R.anim.abc_fade_out);
			AdView mAdView  = (AdView) findViewById(R.id.myAdView);
		    AdRequest adRequest = new AdRequest.Builder()
		        .build();
		    mAdView.loadAd(adRequest);
			mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
			mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					onBackPressed();
					Fare.this.finish();
				}
			});
			
			mToolbarManager.registerOnToolbarGroupChangedListener(this);
			getSupportActionBar().setTitle("Fare");
			
		//findviewbyid
		selectDateBtn = (Button) findViewById(R.id.selectdatebtn);
		LivestatusBtn = (Button) findViewById(R.id.getseatavailibility);
		AgeText = (Spinner) findViewById(R.id.edit_age);
		
		
		// This placeholder text doubles as the "no date chosen" marker that the search handler
		// compares against.
		selectDateBtn.setText("Train Start Date");
		
		
		 cleardatebtn = (android.widget.Button)findViewById(R.id.cleardatebtn);
		 // Resets the button to the placeholder, which makes the search handler treat the date as
		 // not chosen again.
		 cleardatebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Fare.this.selectDateBtn.setText("Train Start Date");
			}
		});
		
		//on click listner for date button
		selectDateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder = new DatePickerDialog.Builder() {
					@Override
					public void onPositiveActionClicked(
							DialogFragment fragment) {
						DatePickerDialog dialog = (DatePickerDialog) fragment
								.getDialog();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
						Date d = new Date(mYear, mMonth, mDay - 1);
						dayOfTheWeek = sdf.format(d);
						String mmonthstring;
						// Pads the one-based month to two digits: month index 2 gives "03", and
						// index 10 gives "11".
						if ((mMonth + 1) <= 9)
							mmonthstring = "0" + (mMonth + 1);
						else
							mmonthstring = "" + (mMonth + 1);
						// The button text is what the search handler sends as the "date" extra, so
						// day 5 with month index 2 becomes "5-03-" followed by the year.
						selectDateBtn.setText(mDay + "-" + mmonthstring + "-"
								+ mYear);
						super.onPositiveActionClicked(fragment);
					}

					@Override
					public void onNegativeActionClicked(DialogFragment fragment) {
						super.onNegativeActionClicked(fragment);
					}

				};
				// The builder is kept in a field, and a new one replaces it on each click before
				// being wrapped in a DialogFragment and shown.
				builder.positiveAction("OK").negativeAction("CANCEL");
				DialogFragment fragment = DialogFragment.newInstance(builder);
				fragment.show(getSupportFragmentManager(), null);
			}
		});
		
	
		fromstationtxtact = (AutoCompleteTextView) findViewById(R.id.trainnameno1);
		fromstationtxtact.addTextChangedListener(this);
		
		fromstationtxtact.addTextChangedListener(this);
		// Validator only runs when performValidation is called, which FocusListener does when this
		// field loses focus.
		fromstationtxtact.setValidator(new Validator());
		fromstationtxtact.setOnFocusChangeListener(new FocusListener());

		 ToStationACT = (AutoCompleteTextView)findViewById(R.id.ToSation);
		 FromStationACT = (AutoCompleteTextView)findViewById(R.id.FromSation);

		 

		// Spinner element
QuotaSpinner=(Spinner) findViewById(R.id.conspinner);
	ArrayAdapter<String> QuotaspinnerArrayAdapter = new ArrayAdapter<String>(
					this,R.layout.simple_spinner_item, QuotaList);
	QuotaSpinner.setAdapter(QuotaspinnerArrayAdapter);
ArrayAdapter<String> AgespinnerArrayAdapter = new ArrayAdapter<String>(
		this,R.layout.simple_spinner_item, AgeList);
AgeText.setAdapter(AgespinnerArrayAdapter);


 // The search button and the train suggestions are set up only in this task's onPostExecute, so
 // clicks cannot reach them before trainNames is loaded.
 Fare.myAsyncTask m = new Fare.myAsyncTask();	
m.execute();





		
	}
	

	  
	  @Override  
	    public boolean onCreateOptionsMenu(Menu menu){  
	    	getMenuInflater().inflate(R.menu.menu_main,menu);
	        return true;  
	    }
	  
	  
	    /**
	     * Only the likefb item is handled here; every other item goes to the superclass, whose
	     * return value is passed back.
	     */
	    @Override  
	    public boolean onOptionsItemSelected(MenuItem item) {
	    	boolean result=true;
	    	if(item.getItemId()==R.id.likefb)
	    	{
	    		databaseAdapter.Show_Toast("asd");
	            likefb();
	    	}
	    	else
	    	{
	    		result=super.onOptionsItemSelected(item);
	    	}
	        return result;	
	    }
	    
	    /**
	     * Opens the page with ACTION_VIEW, so whichever installed app handles web links shows it.
	     */
	    public void likefb()
	    {
	    	Intent i=new Intent(Intent.ACTION_VIEW);
	    	i.setData(Uri.parse("https://www.facebook.com/exampleapp"));
	    	startActivity(i);
	    }
	
	/**
	 * Required by TextWatcher, which the activity registers on the train field; these callbacks
	 * take no action.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		
	}
	@Override
	public void afterTextChanged(Editable s) {

		
	}
	@Override
	public void onToolbarGroupChanged(int oldGroupId, int groupId) {
		
	}
	/**
	 * Restores the three text fields from the keys saveArray writes, falling back to empty text
	 * when nothing has been saved yet.
	 */
	public void loadArray() {
		SharedPreferences mSharedPreference1 = PreferenceManager.getDefaultSharedPreferences(this);
		mSharedPreference1.getString("PnrStatus_pnr", "");
		
		
		AutoCompleteTextView trainnameno1 = (AutoCompleteTextView) findViewById(R.id.trainnameno1);
		AutoCompleteTextView FromSation = (AutoCompleteTextView) findViewById(R.id.FromSation);
		AutoCompleteTextView ToSation = (AutoCompleteTextView) findViewById(R.id.ToSation);

		
		trainnameno1.setText(mSharedPreference1.getString("Fare_trainnameno1", ""));
		FromSation.setText(mSharedPreference1.getString("Fare_FromSation", ""));
		ToSation.setText(mSharedPreference1.getString("Fare_ToSation", ""));
		
	}
	/**
	 * Stores the current field text under "Fare_" keys in the default SharedPreferences so that
	 * loadArray can restore it on the next visit.
	 */
	public boolean saveArray() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor mEdit1 = sp.edit();
		
		AutoCompleteTextView trainnameno1 = (AutoCompleteTextView) findViewById(R.id.trainnameno1);
		AutoCompleteTextView FromSation = (AutoCompleteTextView) findViewById(R.id.FromSation);
		AutoCompleteTextView ToSation = (AutoCompleteTextView) findViewById(R.id.ToSation);
		Button selectdatebtn = (Button) findViewById(R.id.selectdatebtn);
		
		
		
		
		mEdit1.putString("Fare_trainnameno1", trainnameno1.getText().toString());
		mEdit1.putString("Fare_selectdatebtn", selectdatebtn.getText().toString());
		mEdit1.putString("Fare_FromSation", FromSation.getText().toString());
		mEdit1.putString("Fare_ToSation", ToSation.getText().toString());
		


	    // commit writes synchronously and returns true only if the write succeeded.
	    return mEdit1.commit();
	}

	/**
	 * Loads the station list once a valid train is entered and offers it as suggestions in both
	 * station fields.
	 */
	class myAsyncTaskGetStation extends AsyncTask<Void,Void,Void> {
		private String trainNo="";
		public myAsyncTaskGetStation(String ff) {
		trainNo=ff;
		}

		@Override
		 protected void onPostExecute( Void result) {
			super.onPostExecute(result);
	 
			

			// A single adapter is shared by the From and To fields, so both suggest the same
			// stationsList.
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					Fare.this,R.layout.simple_spinner_item, stationsList);
	
    
	   ToStationACT.setAdapter(spinnerArrayAdapter);
	   FromStationACT.setAdapter(spinnerArrayAdapter);
	
		}
		ArrayAdapter<String> retadapterStation(String[] s)
		 {
			
			 ArrayAdapter<String> adapter = new ArrayAdapter<String>(Fare.this,android.R.layout.simple_list_item_1,s);
			 return adapter;
		 }

		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {

			
			// Runs off the main thread; stationsList is read only in onPostExecute, after this
			// assignment.
			stationsList=databaseAdapter.getstatandcode();
		
		
		
			return null;
		}}

	/**
	 * Loads trainNames in the background, then on the main thread wires the search button,
	 * attaches the train suggestions and restores saved input.
	 */
	class myAsyncTask extends AsyncTask<Void, Void, Void> {

		 
		 
		 myAsyncTask() {
			 fromstationtxtact = (AutoCompleteTextView) findViewById(R.id.trainnameno1);
		 	}

		 @Override
		 protected void onPostExecute( Void result) {
			 super.onPostExecute(result);


		 
		 // Every check below runs even after one fails, so all invalid fields swing at once, and
		 // er records whether any failed.
		 final android.widget.Button searchtrainbtn = (android.widget.Button)findViewById(R.id.getseatavailibility);
			searchtrainbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean er=false;
					String f = fromstationtxtact.getText().toString();
			
				
					// Sorting first is needed because binarySearch assumes sorted input; the text
					// must match an entry exactly to count as valid.
					Arrays.sort(trainNames);
				if(Arrays.binarySearch(trainNames, f)<0)
				{	fromstationtxtact.setText("invalid Train");
				YoYo.with(Techniques.Swing).duration(700).playOn(Fare.this.findViewById(R.id.trainnameno1));
					er=true;
					}
				// A date counts as chosen only once the button text differs from the placeholder
				// set in onCreate and by the clear button.
				if(selectDateBtn.getText().equals("Train Start Date"))
				 {	YoYo.with(Techniques.Swing).duration(700).playOn(Fare.this.findViewById(R.id.selectdatebtn));
					er=true;
					}
				
				if(FromStationACT.getText().toString().equals(""))
				{
					YoYo.with(Techniques.Swing).duration(700).playOn(Fare.this.findViewById(R.id.FromSation));
					er=true;
				}
				if(ToStationACT.getText().toString().equals(""))
				{
					YoYo.with(Techniques.Swing).duration(700).playOn(Fare.this.findViewById(R.id.ToSation));
					er=true;
				
				}
				
				
			     
					// Builds the extras only when all four checks passed.
					if(er==false)
					{
						// Takes the text before the first newline of the matched entry and removes
						// its hyphens, so "12-345\nName" gives "12345".
						String ff = f.substring(0, f.indexOf('\n'));
						ff = ff.replace("-", "");	
						
						
						String src = FromStationACT.getText().toString();
						 // Keeps only the text after the last hyphen, so "ABC-XYZ" gives "XYZ";
						 // with no hyphen, lastIndexOf returns -1 and the whole text is kept.
						 src=src.substring(src.lastIndexOf("-")+1);
						 src.trim();
						 
						 String dest = ToStationACT.getText().toString();
						 dest=dest.substring(dest.lastIndexOf("-")+1);
						 dest.trim();
						 String	Quota=QuotaSpinner.getAdapter().getItem(QuotaSpinner.getSelectedItemPosition()).toString();
						 Quota=  Quota.substring(0,Quota.indexOf("-"));
						 Quota.trim();
						 
						 String	age = AgeText.getAdapter().getItem(AgeText.getSelectedItemPosition()).toString();
						 age= age.substring(0,age.indexOf("-")).trim();
					
						
						
						Intent trainsearch = new Intent(Fare.this, Fare_detail.class);
						// CLEAR_TOP removes any activities above an existing Fare_detail in the
						// task instead of stacking another copy.
						trainsearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						trainsearch.putExtra("trainno", ff.trim());
						trainsearch.putExtra("date", selectDateBtn.getText().toString().trim());
						
						trainsearch.putExtra("src",src.trim());
						trainsearch.putExtra("dest",dest.trim());
						trainsearch.putExtra("quota", Quota.trim());
						trainsearch.putExtra("age", age);
					
						
						
						
						// Saves the inputs before leaving, so returning to this screen restores
						// them through loadArray.
						saveArray();
						startActivity(trainsearch);}
					 }
				});
			 
			 
			
			fromstationtxtact.setAdapter(retadapter(trainNames));
			fromstationtxtact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
                public void onItemClick(
						AdapterView<?> parent, View view, int position, long id) {
                		// Clearing focus makes FocusListener run validation right after a
                		// suggestion is picked, which in turn starts the station load.
                		fromstationtxtact.clearFocus();
					
                }
            });
			// Runs last, so restored train text is shown only after the suggestion adapter and
			// listeners are in place.
			loadArray();}
		 ArrayAdapter<String> retadapter(String[] s)
		 {
			
			 ArrayAdapter<String> adapter = new ArrayAdapter<String>(Fare.this,android.R.layout.simple_list_item_1,s);
		 return adapter;
		 }

		 protected void onPreExecute() {
			 super.onPreExecute();



			
	

		 }

		 @Override
		 protected Void doInBackground(Void... params) {

			
			 // Executes on a worker thread; onPostExecute, which reads trainNames, runs on the
			 // main thread only after this returns.
			 trainNames=databaseAdapter.gettrainandno();
			
		 return null;
		 }
		 }
	
	
	
	

	class FocusListenerStation implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v.getId()==R.id.trainnameno1 && !hasFocus) {
				((AutoCompleteTextView) v).performValidation();
			}
		}
	}
	
	class ValidatorStation implements AutoCompleteTextView.Validator {
		@Override
		public boolean isValid(CharSequence text) {
			boolean flag=false;
			Arrays.sort(stationsList);
			if(Arrays.binarySearch(trainNames, text.toString())>0)
				{
				
				 flag=true;
			}

			return flag;
		}
		@Override
		public CharSequence fixText(CharSequence invalidText) {
			return "invalid Station";
		}
	}
	
	 
     
	/**
	 * Triggers validation of the train field when it loses focus; AutoCompleteTextView replaces
	 * invalid text with the validator's fixText result.
	 */
	class FocusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v.getId()==R.id.trainnameno1 && !hasFocus) {
				((AutoCompleteTextView) v).performValidation();
			}
		}
	}

/**
 * Accepts only text equal to a loaded train entry and, on a match, starts loading stations for
 * that train.
 */
class Validator implements AutoCompleteTextView.Validator {
		@Override
		public boolean isValid(CharSequence text) {
			boolean flag=false;
			// Until the background load has filled trainNames the text is not judged.
			if (trainNames == null)
				return true;
			// Sorts the shared array in place, which also leaves it sorted for the search
			// handler's own binarySearch.
			Arrays.sort(trainNames);
			// Uses >= 0 because a match at index 0 is valid, while any negative result means no
			// exact match.
			if(Arrays.binarySearch(trainNames, text.toString())>=0)
				{
				String TrainNo=text.toString();
				
				// Takes the part before the first newline as the train number and trims it.
				String ff=TrainNo.substring(0,TrainNo.indexOf('\n'));
				ff=ff.trim();
				
				selectDateBtn.requestFocus();
				// A new task is created on each successful validation, since an AsyncTask instance
				// can be executed only once.
				myAsyncTaskGetStation m1 = new myAsyncTaskGetStation(ff);
				m1.execute();
				
				 flag=true;
			}

			return flag;
		}
		@Override
		public CharSequence fixText(CharSequence invalidText) {
			return "invalid Train";
		}
	}



}
