/*
 * Shows the details of one train, chosen by the "trainno" and "days" extras of the launching
 * intent. onCreate binds the views, loads a banner ad and shows a modal progress dialog, then
 * starts myAsyncTask2. The task's doInBackground reads the matching train_table row into the
 * public String fields. Its onPostExecute then dismisses the dialog and copies those fields into
 * the TextViews. So the fields are shared state: they are written on the worker thread and read on
 * the UI thread only after the query step has finished.
 */
package com.veltador.in;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rey.material.app.ToolbarManager;

public class Alltraininfodetails extends ActionBarActivity implements ToolbarManager.OnToolbarGroupChangedListener{
	private TextView daytxt;
	private String days;
	private Alltraininfodetails mact;
	private String trainno;
	private Alltraininfodetails context;
	private ProgressDialog pDialog;
    private ProgressDialog progress ;
    private DatabaseAdapter da;
    private TextView pantr;
    private Toolbar mToolbar;
	private ImageButton menubtn;
	/**
	 * Raw column strings from the query, except foodinc and pantrystr, which hold "Yes" or "No";
	 * any field not assigned stays null.
	 */
	public String trainName,returntrain,ttype,ftype,classes,foodinc,pantrystr, TravelTime,AvSpeed,ARP,OwnBy,RakeShare,Gauge,RevString;
	public TextView traino,trainName1,returntrain1,ttype1,ftype1,classes1,foodinc1, TravelTime1,AvSpeed1,ARP1,OwnBy1,RakeShare1,Gauge1,RevString1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alltraininfotemp);
		mToolbar = (Toolbar)findViewById(R.id.main_toolbar);
		ToolbarManager mToolbarManager = new ToolbarManager(this, mToolbar, 0, R.style.ToolbarRippleStyle, R.anim.abc_fade_in, R.anim.abc_fade_out);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		  mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	onBackPressed();
		    }
		  });
		mToolbarManager.registerOnToolbarGroupChangedListener(this);
		context = this;
		  AdView mAdView = (AdView) findViewById(R.id.myAdView);
	        AdRequest adRequest = new AdRequest.Builder()
	                .build();
	        mAdView.loadAd(adRequest);
		mact = this;
		pDialog = new ProgressDialog(this);
		progress=new ProgressDialog(this);
		da= new DatabaseAdapter(this);
		Intent iin= getIntent();
		Bundle b = iin.getExtras();
		// Without extras, trainno and days stay null, and the query then binds the text "null"
		// through String.valueOf.
		if(b!=null)
		{
			trainno=(String)b.get("trainno");
			days=(String)b.get("days");
		}
		getSupportActionBar().setTitle(trainno);
		 
		 daytxt=(TextView)findViewById(R.id.days);
		 daytxt.setText(days);
		 pantr=(TextView)findViewById(R.id.pantry);
		
		trainName1=(TextView)findViewById(R.id.tname);
		returntrain1=(TextView)findViewById(R.id.returntrain);
		ttype1=(TextView)findViewById(R.id.ttype);
		ftype1=(TextView)findViewById(R.id.ftype);
		classes1=(TextView)findViewById(R.id.classes);
		foodinc1=(TextView)findViewById(R.id.foodinc);
		TravelTime1=(TextView)findViewById(R.id.traveltime);
		AvSpeed1=(TextView)findViewById(R.id.avg);
		ARP1=(TextView)findViewById(R.id.arp);
		OwnBy1=(TextView)findViewById(R.id.ownby);
		RakeShare1=(TextView)findViewById(R.id.Rakeshare);
		Gauge1=(TextView)findViewById(R.id.guage);
		RevString1=(TextView)findViewById(R.id.rakerev);
		// The dialog must be showing before the task starts so it covers the whole query; it is
		// not cancelable, and only progrstop, called from onPostExecute, removes it.
		progrs();
		new myAsyncTask2().execute();
	}
	@Override
	public void onToolbarGroupChanged(int arg0, int arg1) {
		
	}
	/**
	 * Fills in and shows the shared progress dialog built in onCreate.
	 */
	void progrs()
	{
		progress.setTitle("Loading Database");
		progress.setMessage("Just a moment");
        progress.setCancelable(false);
        progress.show();
	}
	public void progrstop()
	{
		 progress.dismiss();
	}
	
	class myAsyncTask2 extends AsyncTask<Void, Void, Void> {


		/**
		 * Runs on the UI thread after doInBackground returns, including after a caught exception,
		 * so the views then show whatever the fields hold, null for any never set.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			  progrstop();
			  trainName1.setText(trainName);
			  returntrain1.setText(returntrain);
			  ttype1.setText(ttype);
			  ftype1.setText(ftype);
			  classes1.setText(classes);
			  pantr.setText(pantrystr);
			  foodinc1.setText(foodinc);
			  TravelTime1.setText(TravelTime);
			  AvSpeed1.setText(AvSpeed);
			  ARP1.setText(ARP);
			  OwnBy1.setText(OwnBy);
			  RakeShare1.setText(RakeShare);
			  Gauge1.setText(Gauge);
			  RevString1.setText(RevString);  
	}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		

		}

		@Override
		protected Void doInBackground(Void... params) {
			 try {
				 	da.close();
					da.openDB();
					 // The train number is passed as a bound argument rather than joined into the
					 // SQL text.
					 Cursor cursor = da.db.rawQuery("select * from train_table where trainno = ?", new String[] { String.valueOf(trainno) });
					 if (cursor.moveToFirst()) {
							// Each matching row overwrites every field, so if several rows share
							// the train number, the last row's values are shown.
							do {	
						trainName=cursor.getString(cursor.getColumnIndex("trainName"));
						returntrain=cursor.getString(cursor.getColumnIndex("returntrain"));
						ttype=cursor.getString(cursor.getColumnIndex("ttype"));
						ftype=cursor.getString(cursor.getColumnIndex("ftype"));
						classes=cursor.getString(cursor.getColumnIndex("class"));
						foodinc=cursor.getString(cursor.getColumnIndex("foodinc"));
						// Food and pantry flags are stored as strings: "0" becomes "No" and any
						// other value, for example "1", becomes "Yes".
						if(foodinc.equals("0"))
						{
							foodinc="No";
						}
						else
						{
							foodinc="Yes";
						}
						pantrystr=cursor.getString(cursor.getColumnIndex("pantry"));
						if(pantrystr.equals("0"))
						{
							pantrystr="No";
						}
						else
						{
							pantrystr="Yes";
						}
						TravelTime=cursor.getString(cursor.getColumnIndex("TravelTime"));
						AvSpeed=cursor.getString(cursor.getColumnIndex("AvSpeed"));
						ARP=cursor.getString(cursor.getColumnIndex("ARP"));
						OwnBy=cursor.getString(cursor.getColumnIndex("OwnBy"));
						RakeShare=cursor.getString(cursor.getColumnIndex("RakeShare"));
						
						Gauge=cursor.getString(cursor.getColumnIndex("Gauge"));
						RevString=cursor.getString(cursor.getColumnIndex("RevString"));
						
					} while (cursor.moveToNext());
					 
					 }
					// These closes run only when the loop ends normally; an exception thrown
					// earlier skips them and goes straight to the catch.
					cursor.close();
					da.db.close();
					da.close();
				} catch (Exception e) {
					// The error is only logged under the tag "Error"; the task still returns null,
					// so onPostExecute runs as usual.
					Log.v("Error",e.toString());
				
				}
			return null;
		}
	}
}
