/*
 * Main screen of the app: a navigation drawer and a twelve-tile grid both launch the feature
 * screens, and the screen also runs an interstitial ad, a rate prompt and a remote database and
 * package check. onCreate works in a fixed order: it sets the context and database adapter, starts
 * the ad load, runs checkMoved (launch counter, rate prompt, timed update check), and then builds
 * the drawer, grid and toolbar. The check runs myAsyncTaskdbchk, which fetches JSON into the
 * shared json field on a background thread. Its UI-thread step compares the first product entry
 * with the installed package name and the local database version. Launch and rating counters live
 * in the activity's private preferences and are written through the shared editor field.
 */
package com.veltador.in;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.accountswitcher.AccountHeader;
import com.mikepenz.materialdrawer.accountswitcher.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.rey.material.app.Dialog;
import com.rey.material.app.ToolbarManager;
import com.rey.material.widget.Button;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity implements ToolbarManager.OnToolbarGroupChangedListener {
    private Toolbar mToolbar;
    private ToolbarManager mToolbarManager;
    private DrawerLayout dl_navigator;
    /**
     * Built in onCreate, then opened from the toolbar navigation click, the home menu item and the
     * navigation manager.
     */
    private Drawer result = null;
    private ArrayList<GridItem> gridItemsList;
    private GridView itemsGrid;
    public AlertDialog.Builder alertDialogBuilder;
    /**
     * Response of the update request, written by myAsyncTaskdbchk.doInBackground and read in its
     * onPostExecute; it stays null if the first request fails.
     */
    private JSONObject json;

    /**
     * Filled from the first product entry: "txt", "ver" (still as text) and "uri".
     */
    private String finaldisc,finaluri,threaderror,PackageNameFromServer;
    private int curVersion;
    /**
     * Counts onResume calls since the last interstitial attempt.
     */
    private int adcount=0;
    /**
     * Copy of the stored "israted" value: 0 until the user accepts the rate prompt, then 1.
     */
    private long israted=0;
    /**
     * Launch count stored under "runtimes"; it goes up on each onCreate and is reset to 0 by
     * "Later".
     */
    private long runtimes=0;
    /**
     * Time in milliseconds of the last automatic update check, stored under "lastUpdateTime".
     */
    private long lastUpdateTime = 0 ;
    /**
     * Must be assigned before checkMoved runs, because isConnectingToInternet and the update task
     * use it.
     */
    private Context mcontext;
    private Integer newVersion;
    /**
     * Supplies toasts and the local database version; a new one replaces it on each onResume.
     */
    private DatabaseAdapter da;
    private InterstitialAd interstitial;
    private AdRequest adRequest;
    /**
     * Kept in a field so the rate dialog's listeners, which run after checkMoved has returned, can
     * write. They use whichever editor the field holds at click time; every one assigned here
     * edits the same preference file.
     */
    private SharedPreferences.Editor editor;


    @Override
    public void onResume() {
        super.onResume();
        da = new DatabaseAdapter(MainActivity.this);
        // onCreate is followed by onResume, so resumes 1 and 2 only count. Resume 3 calls
        // displayInterstitial and resets the count to 0, and then the cycle repeats.
        adcount++;

        if(adcount>2){
            displayInterstitial();
            adcount=0;

        }


    }
        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mcontext=MainActivity.this;
        // Created before checkMoved because the offline branch there shows its toast through this
        // adapter.
        da = new DatabaseAdapter(MainActivity.this);
            interstitial = new InterstitialAd(this);


            adRequest = new AdRequest.Builder().build();

            interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            // loadAd loads asynchronously, so the ad is normally not ready yet when the next line
            // runs.
            interstitial.loadAd(adRequest);

            // Shows the ad only if it has already loaded; otherwise the onResume counter gives
            // later chances.
            displayInterstitial();

        // Runs before any views are set up; it depends only on mcontext and da from above.
        checkMoved();




        dl_navigator = (DrawerLayout) findViewById(R.id.main_dl);
        mToolbar = (Toolbar) findViewById(R.id.main_toolbar);



    // Navigation Drawer Code Start
        final AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.color.colorPrimary)
                .addProfiles(
                        new ProfileDrawerItem().withEmail("VeltaDor").withIcon(getResources().getDrawable(R.drawable.ic_launcher))
                )
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, IProfile profile, boolean currentProfile) {
                        return false;
                    }
                })
                .build();
        // A divider follows each entry, so the real entries sit at even positions 0 to 24, and the
        // click switch below keys on those.
        result = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(mToolbar)
                .withAccountHeader(headerResult)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName("Schedule").withIconColor(R.color.colorPrimary).withIcon(R.drawable.ndschedule),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName("PNR").withIconColor(R.color.colorPrimary).withIcon(R.drawable.ndpnr),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName("Seat Availability").withIconColor(R.color.colorPrimary).withIcon(R.drawable.ndseatavailiblity),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName("Fare").withIconColor(R.color.colorPrimary).withIcon(R.drawable.ndfare),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName("Live Status").withIconColor(R.color.colorPrimary).withIcon(R.drawable.ndspottrain),
                        new DividerDrawerItem(),

                        new SecondaryDrawerItem().withName("Search Train").withIconColor(R.color.colorPrimary).withIcon(R.drawable.ndsearchtrain),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName("Passing Trains").withIconColor(R.color.colorPrimary).withIcon(R.drawable.ndpassing),

                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName("Seat Map").withIconColor(R.color.colorPrimary).withIcon(R.drawable.ndseatbarthmap),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName("Favorite").withIconColor(R.color.colorPrimary).withIcon(R.drawable.ndseatavailiblity),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName("Offers").withIconColor(R.color.colorPrimary).withIcon(R.drawable.ndoffers),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName("Help").withIconColor(R.color.colorPrimary).withIcon(R.drawable.ndhelp),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName("More Apps").withIconColor(R.color.colorPrimary).withIcon(R.drawable.ndmoreapp),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName("Check DB Update").withIconColor(R.color.colorPrimary).withIcon(R.drawable.database)

                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {

                        // For example, PNR is the second entry at position 2, and "Check DB
                        // Update" is the thirteenth at position 24.
                        switch(position){
                            case 0:startActivity(new Intent(mcontext,TrainSearch.class));
                                break;
                            case 2:startActivity(new Intent(mcontext,PnrStatus.class));
                                break;
                            case 4:startActivity(new Intent(mcontext, SeatAvailibility.class));
                                break;
                            case 6:startActivity(new Intent(mcontext,Fare.class));
                                break;
                            case 8:startActivity(new Intent(mcontext,LiveStatus.class));
                               break;
                            case 10:startActivity(new Intent(mcontext,SearchTNameorNo.class));
                                break;
                            case 12:startActivity(new Intent(mcontext,PassingTrains.class));
                                break;
                            case 14:startActivity((new Intent(mcontext,Seat.class)));
                                break;
                            case 18:startActivity((new Intent(mcontext,offers.class)));
                                break;
                            case 20:startActivity((new Intent(mcontext,help.class)));
                                break;
                            case 22:startActivity((new Intent(mcontext,More.class)));
                                break;
                            // A manual check skips both the connectivity test and the four-day
                            // timer, and it leaves lastUpdateTime unchanged.
                            case 24:myAsyncTaskdbchk asa=new myAsyncTaskdbchk();
                                asa.execute();
                                break;

                        }


                        // Returning false leaves the click unconsumed, so the drawer's own
                        // handling still runs.
                        return false;
                    }
                })
                .build();


        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result.openDrawer();
            }
        });


        result.setSelectionByIdentifier(1);

        // Navigation Drawer Code end
        init();

        mToolbarManager = new ToolbarManager(this, mToolbar, 0, R.style.ToolbarRippleStyle,
                R.anim.abc_fade_in,
                R.anim.abc_fade_out);

        // While a toolbar group other than 0 is active, the navigation button acts as back and
        // returns to group 0; in group 0 it opens the drawer.
        mToolbarManager.setNavigationManager(new ToolbarManager.BaseNavigationManager(R.style.NavigationDrawerDrawable, this, mToolbar, dl_navigator ){
            @Override
            public void onNavigationClick() {
                if(mToolbarManager.getCurrentGroup() != 0){
                    mToolbarManager.setCurrentGroup(0);
                }else
                    result.openDrawer();
            }

            @Override
            public boolean isBackState() {
                // The back icon shows whenever a group other than 0 is current, as well as in the
                // base class's own back state.
                return super.isBackState() || mToolbarManager.getCurrentGroup() != 0;
            }

            @Override
            protected boolean shouldSyncDrawerSlidingProgress() {
                // The navigation icon follows the drawer slide only in group 0, so the back icon
                // stays fixed in other groups.
                return super.shouldSyncDrawerSlidingProgress() && mToolbarManager.getCurrentGroup() == 0;
            }
        });

        // Required by the interface this activity implements; onToolbarGroupChanged takes no
        // action.
        mToolbarManager.registerOnToolbarGroupChangedListener(this);


        alertDialogBuilder = new AlertDialog.Builder(mcontext);

    }

    /**
     * Reads the stored counters, counts this launch, may show the rate prompt, and starts the
     * automatic update check at most once per four days.
     */
    private void checkMoved() {

        SharedPreferences prefs = MainActivity.this.getPreferences(Context.MODE_PRIVATE);
        editor=MainActivity.this.getPreferences(Context.MODE_PRIVATE).edit();
        lastUpdateTime = prefs.getLong("lastUpdateTime",0);
        israted=prefs.getLong("israted",0);
       runtimes=prefs.getLong("runtimes",0);
        // The new count is committed before the prompt, so it survives even if the app closes now;
        // for example, a stored 7 becomes 8 and the prompt shows on this launch.
        runtimes++;
        editor.putLong("runtimes",runtimes);
        editor.commit();

        // If the dialog is dismissed without pressing a button, runtimes stays at 8 or more, so
        // the prompt shows again on the next launch.
        if (runtimes>=8 &&israted==0) {
                new AlertDialogWrapper.Builder(this)
                        .setTitle("Rate Us")
                        .setMessage("It Seems you are liking our app. Do you want to support us and rate us ?")
                        .setPositiveButton("Yeah", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Nothing sets israted back to 0, so after "Yeah" the prompt never
                                // returns.
                                editor.putLong("israted", 1);
                                editor.commit();
                                dialogInterface.dismiss();
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                                startActivity(i);
                            }
                        })
                        .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With runtimes reset, the prompt comes back once runtimes reaches
                                // 8 again, that is, eight launches later.
                                editor.putLong("runtimes",0);
                                editor.commit();
                                dialog.dismiss();
                            }
                        })
                        .show();

                   }

        // 1000*60*60*24*4 = 345,600,000 ms, which fits in an int. With the default 0 on first run,
        // the check runs right away.
        if (lastUpdateTime + (1000*60*60*24*4) < System.currentTimeMillis()) {// check for a database update at most every 4 days
            // The time is saved before the request and even when offline, so a failed or skipped
            // attempt still waits four days before the next automatic one.
            lastUpdateTime = System.currentTimeMillis();
            editor=MainActivity.this.getPreferences(Context.MODE_PRIVATE).edit();
            editor.putLong("lastUpdateTime",lastUpdateTime);
            editor.commit();

            if(isConnectingToInternet()){
                myAsyncTaskdbchk asa1 = new myAsyncTaskdbchk();
                asa1.execute();
            }
            else{

                da.Show_Toast("Cannot connect to internet");

            }

        }


    }

    private void UpdateDBDialog() {
    }


    /**
     * Builds the twelve grid tiles and maps each tapped position to its screen or action.
     */
    private void init() {
        itemsGrid = (GridView) findViewById(R.id.itemsGrid);
        GridItem item1 = new GridItem("Schedule", R.drawable.schedule,R.drawable.m1);
        GridItem item2 = new GridItem("PNR", R.drawable.pnrstatus,R.drawable.m2);
        GridItem item3 = new GridItem("Seat Availability", R.drawable.seatavailiblity,R.drawable.m3);
        GridItem item4 = new GridItem("Fare", R.drawable.fare,R.drawable.m4);
        GridItem item5 = new GridItem("Live Status", R.drawable.spottrain,R.drawable.m5);
        GridItem item6 = new GridItem("Train / No.", R.drawable.searchtrain,R.drawable.m6);
        GridItem item7 = new GridItem("Live Station", R.drawable.passingtain,R.drawable.m7);

        GridItem item8 = new GridItem("Seat Map", R.drawable.seatbarthmap,R.drawable.m8);
        GridItem item9 = new GridItem("Rate Us", R.drawable.rateus,R.drawable.m9);
        GridItem item10 = new GridItem("Offers", R.drawable.offers,R.drawable.m10);
        GridItem item11 = new GridItem("Help", R.drawable.help,R.drawable.m11);
        GridItem item12 = new GridItem("More", R.drawable.moreapp,R.drawable.m12);

        gridItemsList = new ArrayList<>();


        gridItemsList.add(item1);
        gridItemsList.add(item2);
        gridItemsList.add(item3);
        gridItemsList.add(item4);
        gridItemsList.add(item5);


        // item7 is added before item6, so position 5 is "Live Station" and position 6 is "Train /
        // No."; the switch below follows this order.
        gridItemsList.add(item7);
        gridItemsList.add(item6);

        gridItemsList.add(item8);
        gridItemsList.add(item9);
        gridItemsList.add(item10);
        gridItemsList.add(item11);
        gridItemsList.add(item12);
        mcontext=this;
        MyGridAdapter myAdapter = new MyGridAdapter(mcontext, gridItemsList);
        itemsGrid.setAdapter(myAdapter);


        itemsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {

                    case 0:
                        startActivity(new Intent(mcontext, TrainSearch.class));

                        break;
                    case 1:
                        startActivity(new Intent(mcontext, PnrStatus.class));
                        break;
                    case 2:
                        startActivity(new Intent(mcontext,SeatAvailibility.class));
                        break;
                    case 3:
                        startActivity(new Intent(mcontext,Fare.class));
                        break;
                    case 4:
                        startActivity(new Intent(mcontext,LiveStatus.class));
                        break;
                    case 5:
                        startActivity(new Intent(mcontext, PassingTrains.class));
                        break;
                    case 6:
                        startActivity(new Intent(mcontext, SearchTNameorNo.class));
                        break;
                    case 7:
                        startActivity(new Intent(mcontext, Seat.class));
                        break;
                    case 8:
                        // Unlike the other tiles, "Rate Us" opens the store page for this package
                        // and then closes this activity.
                        final Intent I= new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+ getPackageName()));
                        startActivity(I);
                        finish();
                        break;

                    case 9:
                        startActivity(new Intent(mcontext, offers.class));
                        break;

                    case 10:
                        startActivity(new Intent(mcontext, help.class));
                        break;
                    case 11:
                        startActivity(new Intent(mcontext, More.class));
                        break;
                    default:
                        break;
                }

            }
        });


    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Opens a fixed web page in whichever app handles ACTION_VIEW.
     */
    public void likefb(){
        Intent myIntent = new Intent(Intent.ACTION_VIEW);

        myIntent.setData(Uri.parse("https://www.facebook.com/exampleapp"));

        startActivity(myIntent);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Consumes the click after opening the drawer.
        if (id == R.id.home) {

            result.openDrawer();
            return true;
        }

        if (id == R.id.likefb) {
            // Falls through, so the method returns the base class's result.
            likefb();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onToolbarGroupChanged(int oldGroupId, int groupId) {

    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. It returns
     * false when the service or the array is null, or when no network is connected.
     */
    public boolean isConnectingToInternet(){

        ConnectivityManager connectivity = (ConnectivityManager) mcontext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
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
    /**
     * Runs one update check: a background GET through JSONParser into json, then UI-thread
     * handling in onPostExecute. A new instance is made for each check because an AsyncTask can
     * execute only once.
     */
    class myAsyncTaskdbchk extends AsyncTask<Void, Void, Void> {
        JSONParser jsonParser;
        JSONArray products;
        private SharedPreferences prefs;

        @Override
        protected void onPostExecute(Void result) {
            try {
                products = json.getJSONArray("products");
                JSONObject d;
                // only the first product entry is checked
                for(int in=0; in<products.length();)
                {
                    d = products.getJSONObject(in);
                    finaldisc= d.getString("txt");
                    finaluri= d.getString("ver");
                    PackageNameFromServer=d.getString("uri");
                    String DownloadUrl = d.getString("downloadurl");
                    // A "ver" value that is not a number throws NumberFormatException, which lands
                    // in the generic catch; no toast or dialog appears.
                    int finaluriInt=Integer.parseInt(finaluri);

                    // If the server's "uri" value differs from this package name, the Moved flag
                    // and download URL are stored in preferences named after the package. That is
                    // a different file from the activity preferences used by checkMoved. The
                    // method then opens MovedActivity and finishes, and the version check below
                    // still runs in the same pass.
                    if(!PackageNameFromServer.equals(getApplicationContext().getPackageName().toString())){
                        prefs = getSharedPreferences(getApplicationContext().getPackageName().toString(), MODE_PRIVATE);
                        prefs.edit().putBoolean("Moved",true).commit();
                        prefs.edit().putString("Moveddownloadurl",DownloadUrl).commit();


                        startActivity(new Intent(mcontext,MovedActivity.class));
                        finish();

                    }

                    // Example: a server "ver" of "5" with local version 4 shows the update dialog;
                    // "4" gives the "latest database" toast.
                    if(finaluriInt> da.getdbver()){
                        try{
                            final Dialog dialog12 = new Dialog(mcontext);
                            dialog12.setContentView(R.layout.dbupdatepopup);
                            dialog12.setTitle("Database Update Available");

                            // The layout area and the button below both dismiss the dialog and
                            // open AndroidFileDownloader.
                            RelativeLayout r1 = (RelativeLayout) dialog12.findViewById(R.id.r1);
                            r1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog12.dismiss();
                                    startActivity(new Intent(MainActivity.this, AndroidFileDownloader.class));
                                }
                            });

                            Button s4 = (Button) dialog12.findViewById(R.id.getseatavailibility);
                            s4.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog12.dismiss();
                                    startActivity(new Intent(MainActivity.this, AndroidFileDownloader.class));
                                }
                            });
                            dialog12.show();
                        }
                        catch(Exception e){
                            // An error while building the dialog is only printed, and no toast
                            // replaces it.
                            e.printStackTrace();
                        }

                    }
                    else{
                        da.Show_Toast("You have latest database");
                    }
                    break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            catch(Exception e){
                Log.v("second ex",e.toString());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            jsonParser=new JSONParser();

            try{
                json = jsonParser.getJSONFromUrl("https://railapp.example/irt/json/db_chkNew.php");
            }
            catch(Exception e){
                Log.v("http exc",e.toString());
            }
            return null;
        }
    }



    /**
     * Does nothing unless an ad has finished loading; it never requests a new ad.
     */
    public void  displayInterstitial(){
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
