/*
 * Lets the user enter a 10-character PNR and look it up either in the app or by drafting an SMS,
 * and keeps a history of looked-up numbers in the default SharedPreferences. The history is held
 * twice: sKey is the list of strings that is saved and searched, and data_list holds pnrdata
 * objects that data_Adapter shows in history_listview. saveArray writes sKey under indexed keys,
 * and loadArray reads them back into both lists and resets the list's visibility; callers empty
 * data_list first because loadArray only appends. isonline, flipped by the two tabs, decides for
 * both the button and the history rows whether a lookup opens PnrStatus_detail or an SMS draft.
 */
package com.veltador.in;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rey.material.widget.Button;

import java.util.ArrayList;

public class PnrStatus extends AppCompatActivity {
    private ListView lv;
    private data_Adapter cAdapter;
    /**
     * Starts true, so lookups open the detail screen until the SMS tab is tapped.
     */
    private boolean isonline = true;
    private com.rey.material.widget.TextView onlinetab,smstab;
    private ArrayList<pnrdata> pnr_data;
    /**
     * Final, so every adapter built over pnr_data wraps this same list, and clearing any of those
     * adapters empties it.
     */
    private final ArrayList<pnrdata> data_list = new ArrayList<pnrdata>();
    /**
     * PNR strings in saved order; addToArrayList keeps exact duplicates out.
     */
    private ArrayList<String> sKey;
    private TextView historytext;
    private AutoCompleteTextView pnrnotxt;
    private Button pnrbutton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnr_status);
        AdView mAdView = (AdView) findViewById(R.id.myAdView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("PNR Status");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        // Must exist before loadArray runs, because loadArray adds to it; the capacity is only an
        // initial size.
        sKey=new ArrayList<String>(1000);
        lv=(ListView)findViewById(R.id.history_listview);

        // Fills the history from preferences, then loadArray1 puts the last looked-up PNR back
        // into the input box.
        loadArray();
        loadArray1();
        historytext=(TextView)findViewById(R.id.history_text);
        // loadArray decides visibility again on every later load.
        if(sKey.size()>0){
            lv.setVisibility(View.VISIBLE);
            historytext.setVisibility(View.VISIBLE);
        }else{
            lv.setVisibility(View.INVISIBLE);
            historytext.setVisibility(View.INVISIBLE);
        }

        new DatabaseAdapter(this);
        onlinetab=(com.rey.material.widget.TextView) findViewById(R.id.onlinepnr);
        smstab=(com.rey.material.widget.TextView) findViewById(R.id.smspnr);
        // The two tabs act as a switch: the chosen one turns white, the other grey, and isonline
        // records the choice, which the button and the history rows read at click time.
        onlinetab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onlinetab.setTextColor(Color.parseColor("#ffffff"));
                smstab.setTextColor(Color.parseColor("#a9a9a9"));
                isonline=true;
            }
        });
        smstab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smstab.setTextColor(Color.parseColor("#ffffff"));
                onlinetab.setTextColor(Color.parseColor("#a9a9a9"));
                isonline=false;
            }
        });

        pnrnotxt=(AutoCompleteTextView) findViewById(R.id.pnrnotext);

        pnrbutton=(Button)findViewById(R.id.livestatusbtn);
        pnrbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Only input of exactly 10 characters is accepted; anything shorter or longer
                 // shakes the field and does nothing else.
                 if(pnrnotxt.getText().toString().length()!=10){
                     YoYo.with(Techniques.Swing)
                             .duration(700)
                             .playOn(findViewById(R.id.pnrnotext));
                 }else{
                      // The number joins the history before either branch runs; the visible list
                      // catches up only when onResume reloads after the user returns.
                      addToArrayList();
                     if(isonline){
                         saveArray1();
                         startActivity(new Intent(PnrStatus.this,PnrStatus_detail.class).putExtra("pnrno",pnrnotxt.getText().toString()));
                     }else{
                         saveArray1();
                         // SMS mode opens a draft to a fixed short code with the PNR after the
                         // IRPNR keyword; the user still has to send it.
                         Uri uri = Uri.parse("smsto:57886");
                         Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                         it.putExtra("sms_body", "IRPNR "+pnrnotxt.getText().toString());
                         startActivity(it);
                     }
                 }
            }
        });
    }

    /**
     * Appends the typed PNR to sKey and saves the whole list only when no exact string match
     * exists, e.g. entering the same ten digits twice stores one entry.
     */
    private void addToArrayList() {
        Boolean found = false;
        for (int i=0;i<sKey.size();i++){
            if(sKey.get(i).toString().equals(pnrnotxt.getText().toString())){
                found = true;
            }
        }
        if(!found){
            sKey.add(pnrnotxt.getText().toString());
            saveArray();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_pnr_status, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        pnr_data = data_list;
        cAdapter = new data_Adapter(this,
                R.layout.pnr_history_list, pnr_data);
        // clear on an ArrayAdapter empties the list it wraps, here data_list, so the loadArray
        // below rebuilds the history once instead of appending a second copy of what onCreate
        // loaded.
        cAdapter.clear();
        lv.setAdapter(cAdapter);
        loadArray();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Restores the last PNR stored by saveArray1 into the input; an absent key gives an empty box.
     */
    public void loadArray1(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String pnr=sp.getString("PnrStatus_pnr", "");
        AutoCompleteTextView pnrnotext=(AutoCompleteTextView)findViewById(R.id.pnrnotext);
        pnrnotext.setText(pnr);
    }

    /**
     * Saves the input text as the last PNR; commit writes synchronously and returns whether the
     * write succeeded.
     */
    public boolean saveArray1(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor mEdit1 = sp.edit();
        AutoCompleteTextView pnrnotext=(AutoCompleteTextView)findViewById(R.id.pnrnotext);
        mEdit1.putString("PnrStatus_pnr",pnrnotext.getText().toString());
        return mEdit1.commit();
    }

    public boolean saveArray()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor mEdit1 = sp.edit();
        // Layout: Status_size holds the count and Status_0 to Status_(n-1) hold the entries, so a
        // list of 3 writes keys 0, 1 and 2. After a removal the old last key stays behind, but it
        // falls outside the new count, so loadArray does not read it.
        mEdit1.putInt("Status_size", sKey.size());
        for(int i=0;i<sKey.size();i++)
        {
            mEdit1.remove("Status_" + i);
            mEdit1.putString("Status_" + i, sKey.get(i));
        }
        return mEdit1.commit();
    }
    public void loadArray()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Rebuilds sKey from scratch but only appends to data_list, so callers must clear
        // data_list beforehand.
        if(sKey!=null){
            sKey.clear();
        }
        // With no saved history the size is 0, the loop is skipped and the list is hidden.
        int size = prefs.getInt("Status_size", 0);
        pnrdata cnt;
        for(int i=0;i<size;i++)
        {
            String pnrValue = prefs.getString("Status_" + i, null);
            cnt=new pnrdata();
            sKey.add(pnrValue);
            cnt.setPnr(pnrValue);
            data_list.add(cnt);
        }
        // A new adapter is attached only when entries exist; with none, the previous adapter stays
        // attached but hidden.
        if(sKey.size()>0){
            pnr_data = data_list;
            cAdapter = new data_Adapter(this,
                    R.layout.pnr_history_list, pnr_data);
            lv.setAdapter(cAdapter);
        }
        // The history and its heading show only while it holds entries.
        lv.setVisibility(sKey.size()>0 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.history_text).setVisibility(lv.getVisibility());
    }

    /**
     * Wraps one PNR string for display in the history list.
     */
    public class pnrdata {
        String pnr;

        public String getPnr() {
            return pnr;
        }

        public void setPnr(String pnr) {
            this.pnr = pnr;
        }
    }

    /**
     * Renders each pnrdata as a row: tapping the row repeats the lookup, and tapping its del view
     * removes that entry.
     */
    public class data_Adapter extends ArrayAdapter<pnrdata> {
        ArrayList<pnrdata> data = new ArrayList<pnrdata>();
        Activity activity;
        int layoutResourceId;
        /**
         * Shared by all rows; each click handler reassigns it from its own captured position
         * before using it.
         */
        pnrdata user;

        public data_Adapter(Activity act, int layoutResourceId,
                            ArrayList<pnrdata> data) {
            super(act, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.activity = act;
            this.data = data;
            notifyDataSetChanged();
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int pos = position;
            View row = convertView;
            UserHolder holder = null;

            // A recycled row reuses the holder stored in its tag, so findViewById runs only when a
            // row is first inflated.
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new UserHolder();
                holder.pnrno = (TextView) row.findViewById(R.id.pnr);
                holder.del=(com.rey.material.widget.TextView)row.findViewById(R.id.del);
                row.setTag(holder);
            } else {
                holder = (UserHolder) row.getTag();
            }

            user = data.get(position);

            holder.pnrno.setText(user.getPnr());

            // Listeners are set again on each bind, so a recycled row acts on its current position
            // rather than the one it was created for.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    user=data.get(pos);
                    if(isonline){
                        startActivity(new Intent(PnrStatus.this,PnrStatus_detail.class).putExtra("pnrno",user.getPnr().toString()));
                    }else{
                        Uri uri = Uri.parse("smsto:57886");
                        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                        it.putExtra("sms_body", "IRPNR "+user.getPnr().toString());
                        startActivity(it);
                    }
                }
            });

            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    user = data.get(pos);
                    delArray(user.getPnr());
                }
            });


            return row;
        }

        /**
         * Finds the entry by exact match (the last one if there are several), drops it from sKey
         * and rewrites preferences, then rebuilds the display. The new adapter is cleared to empty
         * data_list, loadArray refills both lists from the saved copy and resets visibility, and
         * loadArray1 restores the input text. A value not in sKey changes nothing.
         */
        public void delArray(String Value){
            Boolean found = false;
            int foundIndex=0;
            for (int i=0;i<sKey.size();i++){
                if(sKey.get(i).toString().equals(Value)){
                    found = true;
                    foundIndex=i;
                }
            }
            if(found){
                sKey.remove(foundIndex);
                saveArray();
                pnr_data = data_list;
                cAdapter = new data_Adapter(PnrStatus.this,
                        R.layout.pnr_history_list, pnr_data);
                cAdapter.clear();
                lv.setAdapter(cAdapter);
                loadArray();
                loadArray1();
            }
        }
        /**
         * Caches a row's two child views so a recycled row skips the lookups.
         */
        class UserHolder {
            com.rey.material.widget.TextView del;
            TextView pnrno;
        }
    }


}
