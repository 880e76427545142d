/*
 * Shows the coach order of the train whose number arrives in the "trainno" extra. onCreate sets up
 * the ad, the toolbar and back navigation, then coach() reads the reversal station for that train
 * from train_table and lays out one view per coach from TrainFinal.coachtypematrix and
 * TrainFinal.coachnamematrix, which must already be filled. When the name matrix is empty, a
 * dialog tells the user and closes the activity.
 */
package com.veltador.in;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rey.material.app.ToolbarManager;

import java.util.ArrayList;

public class Show_data extends ActionBarActivity implements ToolbarManager.OnToolbarGroupChangedListener
{
	public Object pnrmatrix;
	DatabaseAdapter da;
	private String trainno,fromStation;
	private String pnr1;
	private TextView catn;
	private String type,RevString;
	int days=0;
	public ArrayList<ArrayList<String>> availmatrix;
	/**
	 * Holds the reference to TrainFinal.matrix taken when this activity object is created.
	 */
	public ArrayList<ArrayList<String>> matrix=TrainFinal.matrix;

	public ArrayList<String>pnrmatrix1;
	public Button backbtn,forwardbtn;
	public String formattedDate,hintq;
	public int mmonth,mday,myear;
	private ImageButton menubtn;
	ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_data);
		AdView mAdView = (AdView) findViewById(R.id.myAdView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
		ToolbarManager mToolbarManager = new ToolbarManager(this, mToolbar,
				0, R.style.ToolbarRippleStyle, R.anim.abc_fade_in,
				R.anim.abc_fade_out);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Show_data.this.onBackPressed();
				Show_data.this.finish();
			}
		});
		mToolbarManager.registerOnToolbarGroupChangedListener(this);
		Intent iin = getIntent();
		Bundle b = iin.getExtras();

		da=new DatabaseAdapter(this);
		if (b != null) {
			trainno = (String) b.get("trainno");
		}
		coach();
	}
	private void coach()
	{
		try{
			// The adapter is closed and reopened so that da.db is open for the query that follows.
			da.close();			
			da.openDB();
			    Cursor r = da.db.rawQuery("select * from train_table where trainno = ?", new String[]{trainno});
			    // With several matching rows the last row's RevString wins; with none it stays
			    // null and the label below reads "null".
			    if (r.moveToFirst()) {
		            do {
		            	RevString = r.getString(r.getColumnIndex("RevString"));	
		            } while (r.moveToNext());
		        }
			    r.close();
			    da.db.close();
				da.close();
			}
			catch(Exception e){ Log.v("Error", e.toString()); }
		TextView index=(TextView)findViewById(R.id.textView1);
		TextView rakereversetxt=(TextView)findViewById(R.id.textView2);
		rakereversetxt.setText("Train Reverses At Station : "+RevString);
		index.setVisibility(View.VISIBLE);
		ArrayList<ArrayList<String>> coachnamematrix=TrainFinal.coachnamematrix;
		ArrayList<ArrayList<String>> coachtypematrix=TrainFinal.coachtypematrix;
		TableLayout table = (TableLayout)findViewById(R.id.myTableLayout);
		table.setGravity(Gravity.CENTER_HORIZONTAL);
		TableRow row1 = new TableRow(this);
		if(coachnamematrix.size()>0) {
			// Loops over the type matrix and reads the name matrix at the same index, so the name
			// matrix needs at least as many rows, each with a first cell.
			for (int i = 0; i < coachtypematrix.size(); i++) {
				ArrayList<String> temp = coachtypematrix.get(i);
				ArrayList<String> temp1 = coachnamematrix.get(i);
				LayoutInflater inflater = LayoutInflater.from(this);
				View row = inflater.inflate(R.layout.coachposlist, row1, false);
				TextView coachname = (TextView) row.findViewById(R.id.coachname);
				// Index 0 is drawn as the engine with no text; other coaches show "  i / type",
				// plus the name when its first cell is longer than one character, e.g. i 3, type
				// "SL", name "S2" gives "  3 / SL / S2".
				if (i > 0) {
					if (temp1.get(0).length() > 1) {
						coachname.setText("  " + i + " / " + temp.get(0) + " / " + temp1.get(0));
					} else {
						coachname.setText("  " + i + " / " + temp.get(0));
					}
				}
				if (i == 0) {
					row.setBackgroundResource(R.drawable.coachposengine);
				} else {
					row.setBackgroundResource(R.drawable.coachposboogie1);
				}
				// All coach views go into the single TableRow, which is added to the table once
				// after the loop.
				row1.addView(row);
			}
			table.addView(row1);
		}else{
			// Shown when no coach names exist; pressing Ok finishes the activity.
			new AlertDialogWrapper.Builder(this)
					.setTitle("Sorry...")
					.setMessage("No Rake Position for this train")
					.setPositiveButton ("Ok..", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							finish();
						}
					})
					.show();
		}
	}
	@Override
	public void onToolbarGroupChanged(int oldGroupId, int groupId) {

	}
	void progrs() {
	}
	public void progrstop(){
	}
}
