/*
 * Wraps a bundled SQLite timetable of trains, stations, routes, fares and saved favourites. On
 * construction it copies the database asset into the app's files directory when no copy exists, or
 * when the app's version code is larger than the dbver stored in db_information. Most methods open
 * their own handle into the shared db field through openDB, query or update, and close again.
 * Methods that return a Cursor leave the handle open, so the caller must close the cursor and then
 * call close(). Route searches walk getalldata and gethaltcursor in step, because both sort by
 * trainId, and turn each pair of rows into a data object in data_list.
 */
package com.veltador.in;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DatabaseAdapter extends SQLiteOpenHelper {

	/**
	 * These five day-column names are filled by setweekdays and spliced straight into the schedule
	 * SQL as column names. They stay null until a call with a known three-letter day.
	 * getarrivalcursor and gethaltcursor read whatever the last call left in them.
	 */
	String prevDay2;
	String prevDay3;
	String prevDay1;
	String prevDay4;
	String same;
	/**
	 * Serves as the asset name, the file name under DB_PATH and the helper's database name.
	 */
	static String DB_NAME = "ODB";
	/**
	 * Holds the dbver last read, by checkDB during construction or later by getdbver. When
	 * db_information has no rows, getdbver leaves the earlier value in place.
	 */
	public int ver;
	int curVersion;
	/**
	 * The app's version code. If the package lookup fails it stays 0, and 0 is never greater than
	 * a stored dbver of 0 or more, so no fresh copy is forced.
	 */
	public int dbv;
	/**
	 * Nothing ever clears this list, and every Get_Trains, Get_TrainsNoHalt and Get_StationTrains
	 * call appends to it. A caller that reuses one adapter gets the rows of earlier calls as well.
	 */
	private final ArrayList<data> data_list = new ArrayList<data>();
	/**
	 * The files directory with a trailing slash. openDB, checkDB and copyDB all work on DB_PATH +
	 * DB_NAME.
	 */
	String DB_PATH;

	/**
	 * Text of the last exception from copying the asset, which is also shown as a toast.
	 */
	String err;
	private final Context mContext;
	/**
	 * The current handle, reassigned by every openDB call. A cursor returned by a query method
	 * reads through the handle that was current when it was made.
	 */
	SQLiteDatabase db;

	/**
	 * The helper version is fixed at 1, so onCreate and onUpgrade play no part; createDB decides
	 * whether the copy is fresh. dbv and DB_PATH must be set before createDB runs, because checkDB
	 * compares against dbv and both checkDB and copyDB build the path from DB_PATH.
	 */
	public DatabaseAdapter(Context context) {
		super(context, DB_NAME, null, 1);
		this.mContext = context;

		// dbv only feeds the comparison in checkDB, so it has to be known before createDB.
		try {
			dbv = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The trailing slash lets DB_PATH + DB_NAME form the full file path.
		DB_PATH = mContext.getFilesDir().getPath().toString() + "/";
		createDB();
	}

	/**
	 * Returns one entry per train_table row in scan order, formatted as the number, a space, a
	 * newline, a space, then the name. The array is sized from getCount, so it has no empty slots,
	 * and an empty table gives a zero-length array.
	 */
	public String[] gettrainandno() {

		String selectQuery = "SELECT * FROM train_table";
		openDB();

		Cursor cursor = db.rawQuery(selectQuery, null);
		String[] items = new String[cursor.getCount()];

		int i = 0;

		if (cursor.moveToFirst()) {
			do {
				String item = cursor.getString(cursor.getColumnIndex("trainNO"));
				String item1 = cursor.getString(cursor.getColumnIndex("trainName"));

				items[i] = item + " \n " + item1;

				i++;

			}

			while (cursor.moveToNext());

		}
		cursor.close();
		close();
		return items;

	}

	/**
	 * Lists every stop of the given train as "name - code". With no ORDER BY the stops come in
	 * whatever order SQLite returns the joined rows.
	 */
	public String[] getTrainStations(String TrainNo) {

		String selectQuery = "select * from route_table left join station_table on route_table.stationId=station_table._id"
				+ " left join train_table  on route_table.trainId=train_table._id where train_table.trainNO=?";
		// Releases any handle left open by an earlier cursor method before a new one is opened.
		close();
		openDB();

		Cursor cursor = db.rawQuery(selectQuery, new String[] { TrainNo });
		String[] items = new String[cursor.getCount()];

		int i = 0;

		if (cursor.moveToFirst()) {
			do {
				String item = cursor.getString(cursor.getColumnIndex("stationName"));
				String item1 = cursor.getString(cursor.getColumnIndex("stationCode"));

				items[i] = item + " - " + item1;

				i++;

			}

			while (cursor.moveToNext());

		}
		cursor.close();
		close();
		return items;

	}

	/**
	 * Runs the same query as getstatandcode but puts the code first. A station named Alpha with
	 * code ABC gives "ABC - Alpha" here and "Alpha - ABC" there.
	 */
	public String[] getstatandcode1() {

		String selectQuery = "SELECT stationName,stationCode FROM station_table";
		openDB();

		Cursor cursor = db.rawQuery(selectQuery, null);
		String[] items = new String[cursor.getCount()];

		int i = 0;

		if (cursor.moveToFirst()) {
			do {
				String item = cursor.getString(cursor.getColumnIndex("stationName"));
				String item1 = cursor.getString(cursor.getColumnIndex("stationCode"));

				items[i] = item1 + " - " + item;

				i++;

			}

			while (cursor.moveToNext());

		}
		cursor.close();
		close();
		return items;

	}

	/**
	 * Entries are "name - code", one per station_table row, in scan order.
	 */
	public String[] getstatandcode() {

		String selectQuery = "SELECT stationName,stationCode FROM station_table";
		openDB();

		Cursor cursor = db.rawQuery(selectQuery, null);
		String[] items = new String[cursor.getCount()];

		int i = 0;

		if (cursor.moveToFirst()) {
			do {
				String item = cursor.getString(cursor.getColumnIndex("stationName"));
				String item1 = cursor.getString(cursor.getColumnIndex("stationCode"));

				items[i] = item + " - " + item1;

				i++;

			}

			while (cursor.moveToNext());

		}
		cursor.close();
		close();
		return items;

	}

	/**
	 * Returns the _id of the last row whose stationName matches, or 0 when no row matches.
	 */
	public int getstatanid(String sname) {

		String selectQuery = "SELECT * FROM station_table where stationName=?";
		int id = 0;

		openDB();

		Cursor cursor = db.rawQuery(selectQuery, new String[] { sname });

		int i = 0;

		if (cursor.moveToFirst()) {
			do {
				id = cursor.getInt(cursor.getColumnIndex("_id"));

				i++;

			}

			while (cursor.moveToNext());

		}
		cursor.close();
		close();
		return id;

	}

	/**
	 * Reads route_table.dist for the train's stop at the named station. When several rows match
	 * the last one wins, and with no match the result is 0.0.
	 */
	public double getdist(String trainno, String sname) {

		String selectQuery = "select dist from route_table left join station_table on route_table.stationId=station_table._id left join train_table on route_table.trainId=train_table._id where stationName=?"
				+ " and trainNO=?";
		double d = 0.0;
		openDB();

		Cursor cursor = db.rawQuery(selectQuery, new String[] { sname, trainno });

		if (cursor.moveToFirst()) {
			do {
				d = cursor.getDouble(cursor.getColumnIndex("dist"));

			}

			while (cursor.moveToNext());

		}
		cursor.close();
		close();
		return d;

	}

	/**
	 * The inner query sorts the station's route rows by arrival and the outer select applies the
	 * same name filter again, so the name is bound twice. The returned cursor keeps db open; the
	 * caller closes it and then the adapter.
	 */
	public Cursor getalltrainfromstationcursor(String StationName) {

		String selectQuery = "select * from (select * from route_table left join station_table on route_table.stationId=station_table._id"
				+ " left join train_table  on route_table.trainId=train_table._id where station_table.stationName=?"
				+ " order by route_table.arrival) where stationName=?";
		openDB();

		Cursor cursor = db.rawQuery(selectQuery, new String[] { StationName, StationName });

		return cursor;

	}

	// Sets the given weekday and the four days before it, used as day columns in the schedule queries
	public void setweekdays(String wd) {
		// Each branch stores the day itself and the four days before it, so "mon" gives sun, sat,
		// fri and thu. The checks are separate ifs, so only a matching value changes the fields
		// and any other string leaves them as they were.
		if (wd.equals("mon")) {
			same = "mon";
			prevDay1 = "sun";
			prevDay2 = "sat";
			prevDay3 = "fri";
			prevDay4 = "thu";
		}
		if (wd.equals("tue")) {
			same = "tue";
			prevDay1 = "mon";
			prevDay2 = "sun";
			prevDay3 = "sat";
			prevDay4 = "fri";
		}
		if (wd.equals("wed")) {
			same = "wed";
			prevDay1 = "tue";
			prevDay2 = "mon";
			prevDay3 = "sun";
			prevDay4 = "sat";
		}
		if (wd.equals("thu")) {
			same = "thu";
			prevDay1 = "wed";
			prevDay2 = "tue";
			prevDay3 = "mon";
			prevDay4 = "sun";
		}
		if (wd.equals("fri")) {
			same = "fri";
			prevDay1 = "thu";
			prevDay2 = "wed";
			prevDay3 = "tue";
			prevDay4 = "mon";
		}
		if (wd.equals("sat")) {
			same = "sat";
			prevDay1 = "fri";
			prevDay2 = "thu";
			prevDay3 = "wed";
			prevDay4 = "tue";
		}
		if (wd.equals("sun")) {
			same = "sun";
			prevDay1 = "sat";
			prevDay2 = "fri";
			prevDay3 = "thu";
			prevDay4 = "wed";
		}

	}

	/**
	 * Finds trains that stop at both station codes. A weekday of "n" skips the day filter. Any
	 * other value must be one of the seven three-letter day names, because those are spliced into
	 * SQL as column names. The parameters bind as from, to, to: the IN list takes both codes and
	 * the outer filter matches the second code again, so each row describes the train at the
	 * destination. max(route_table._id) makes each train's group carry its later stop, so only
	 * trains that reach the second code after the first one are kept.
	 */
	public Cursor getalldata(String from, String to, String weekday) {

		String selectQuery;
		// The "n" branch needs exactly two matching rows per train, while the weekday branch
		// accepts more than one. A train that lists one of the codes more than once can therefore
		// pass only the weekday branch.
		if (weekday.equals("n")) {
			selectQuery = "select * from (select *, max(route_table._id) from route_table left join station_table on route_table.stationId=station_table._id"
					+ " left join train_table  on route_table.trainId=train_table._id where station_table.stationCode in(?,?)"
					+ " GROUP BY route_table.trainId HAVING COUNT(trainId) = 2 order by route_table._id) where stationCode=?"
					+ " order by trainId";
		} else {
			// setweekdays must run before the string is built, because the five day fields are
			// concatenated into it. gethaltcursor and getarrivalcursor later reuse the values set
			// here.
			setweekdays(weekday);
			// datePlus is the destination's day number in the run, and each term pairs it with the
			// day datePlus - 1 days before the chosen weekday. With "wed", a row with datePlus=3
			// passes only when the mon column is 1, since prevDay2 is mon. Rows with datePlus
			// above 5 never pass this filter.
			selectQuery = "select * from (select *, max(route_table._id) from route_table left join station_table on route_table.stationId=station_table._id"
					+ " left join train_table  on route_table.trainId=train_table._id where station_table.stationCode in(?,?)"
					+ " GROUP BY route_table.trainId HAVING COUNT(*) > 1 order by route_table._id) where stationCode=?"
					+ " and ((" + same + "=1 and datePlus=1) or (" + prevDay1 + "=1 and datePlus=2) or (" + prevDay2
					+ "=1 and datePlus=3) or (" + prevDay3 + "=1 and datePlus=4) or (" + prevDay4
					+ "=1 and datePlus=5)) order by trainId";
		}

		// The cursor is returned open, along with db. Callers pair it with gethaltcursor, and both
		// sort by trainId so their rows line up train by train.
		openDB();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { from, to, to });
		return cursor;

	}

	/**
	 * The bind order from, to, from, to fills the outer stationName filter with from, the two
	 * names of the OR, and the inner filter that keeps trains whose grouped row is at to. The
	 * result holds only arrival times at from, matched by station name rather than code.
	 */
	public Cursor getarrivalcursor(String from, String to, String weekday) {

		String selectQuery;
		if (weekday.equals("n")) {
			selectQuery = "select arrival from route_table left join station_table on route_table.stationId=station_table._id where stationName=?"
					+ " and trainId in (select trainId from (select * from route_table left join station_table on route_table.stationId=station_table._id"
					+ " left join train_table  on route_table.trainId=train_table._id where station_table.stationName=?"
					+ " or station_table.stationName=?"
					+ " GROUP BY route_table.trainId HAVING COUNT(*) > 1 order by route_table._id) where stationName=?"
					+ ")";
		} else {
			// This branch reads same and prevDay1 to prevDay4 without calling setweekdays, so it
			// depends on an earlier call, for example through getalldata with the same weekday.
			selectQuery = "select arrival from route_table left join station_table on route_table.stationId=station_table._id where stationName=?"
					+ " and trainId in (select trainId from (select * from route_table left join station_table on route_table.stationId=station_table._id"
					+ " left join train_table  on route_table.trainId=train_table._id where station_table.stationName=?"
					+ " or station_table.stationName=?"
					+ " GROUP BY route_table.trainId HAVING COUNT(*) > 1 order by route_table._id) where stationName=?"
					+ " and ((" + same + "=1 and datePlus=1) or (" + prevDay1 + "=1 and datePlus=2) or (" + prevDay2
					+ "=1 and datePlus=3) or (" + prevDay3 + "=1 and datePlus=4) or (" + prevDay4 + "=1 and datePlus=5)))";
		}

		openDB();
		// The cursor and its handle stay open for the caller to close.
		Cursor cursor = db.rawQuery(selectQuery, new String[] { from, to, from, to });
		return cursor;

	}

	/**
	 * Returns arrival, halt and datePlus at the origin code for each train that also reaches the
	 * destination. The inner grouping by max(route_table._id) keeps each train's later stop, and
	 * the filter on that row requires it to be the destination. Like getalldata it sorts by
	 * trainId, so row n of each cursor refers to the same train as long as both queries keep the
	 * same set of trains.
	 */
	public Cursor gethaltcursor(String from, String to, String weekday) {

		String selectQuery;
		if (weekday.equals("n")) {
			selectQuery = "select arrival,halt,datePlus from route_table left join station_table on route_table.stationId=station_table._id where stationCode=?"
					+ " and trainId in (select trainId from (select *, max(route_table._id) from route_table left join station_table on route_table.stationId=station_table._id"
					+ " left join train_table  on route_table.trainId=train_table._id where station_table.stationCode=?"
					+ " or station_table.stationCode=?"
					+ " GROUP BY route_table.trainId HAVING COUNT(trainId) = 2 order by route_table._id) where stationCode=?"
					+ " ) order by trainId";
		} else {
			// The weekday test applies to the destination row inside the subquery, as in
			// getalldata, and again depends on the day fields from an earlier setweekdays.
			selectQuery = "select arrival,halt,datePlus from route_table left join station_table on route_table.stationId=station_table._id where stationCode=?"
					+ " and trainId in (select trainId from (select *, max(route_table._id) from route_table left join station_table on route_table.stationId=station_table._id"
					+ " left join train_table  on route_table.trainId=train_table._id where station_table.stationCode=?"
					+ " or station_table.stationCode=?"
					+ " GROUP BY route_table.trainId HAVING COUNT(*) > 1 order by route_table._id) where stationCode=?"
					+ " and ((" + same + "=1 and datePlus=1) or (" + prevDay1 + "=1 and datePlus=2) or (" + prevDay2
					+ "=1 and datePlus=3) or (" + prevDay3 + "=1 and datePlus=4) or (" + prevDay4
					+ "=1 and datePlus=5))) order by trainId";
		}

		openDB();
		// The arguments fill the outer origin code, the two codes of the OR and then the
		// destination filter, in that order.
		Cursor cursor = db.rawQuery(selectQuery, new String[] { from, to, from, to });
		return cursor;

	}

	/**
	 * Turns every route row at the named station into a data object and appends it to data_list.
	 * Any exception, such as a missing column, is swallowed, and the list comes back with whatever
	 * rows were added before it.
	 */
	public ArrayList<data> Get_StationTrains(String from) {

		try {
			Cursor alldatacursor = getalltrainfromstationcursor(from);

			if (alldatacursor.moveToFirst()) {
				do {

					data datav = new data();
					datav.setID(alldatacursor.getInt(alldatacursor.getColumnIndex("_id")));
					datav.set_trainno(alldatacursor.getString(alldatacursor.getColumnIndex("trainNO")));
					// One row holds a single stop, so datePlus fills both day fields, and below
					// arrival fills both arrival and reach.
					datav.set_dateplus(alldatacursor.getInt(alldatacursor.getColumnIndex("datePlus")));
					datav.set_arrivaldateplus(alldatacursor.getInt(alldatacursor.getColumnIndex("datePlus")));
					datav.set_trainname(alldatacursor.getString(alldatacursor.getColumnIndex("trainName")));
					datav.set_arrival(alldatacursor.getString(alldatacursor.getColumnIndex("arrival")));
					datav.set_reach(alldatacursor.getString(alldatacursor.getColumnIndex("arrival")));

					datav.set_stationCode(alldatacursor.getString(alldatacursor.getColumnIndex("stationCode")));

					datav.set_stationName(alldatacursor.getString(alldatacursor.getColumnIndex("stationName")));

					datav.set_sun(alldatacursor.getInt(alldatacursor.getColumnIndex("sun")));
					datav.set_mon(alldatacursor.getInt(alldatacursor.getColumnIndex("mon")));
					datav.set_tue(alldatacursor.getInt(alldatacursor.getColumnIndex("tue")));
					datav.set_wed(alldatacursor.getInt(alldatacursor.getColumnIndex("wed")));
					datav.set_thu(alldatacursor.getInt(alldatacursor.getColumnIndex("thu")));
					datav.set_fri(alldatacursor.getInt(alldatacursor.getColumnIndex("fri")));
					datav.set_sat(alldatacursor.getInt(alldatacursor.getColumnIndex("sat")));
					data_list.add(datav);

				} while (alldatacursor.moveToNext());
			}
			// Closing the cursor and then the adapter releases the handle opened by
			// getalltrainfromstationcursor.
			alldatacursor.close();

			close();
		}

		catch (Exception e) {
		}
		return data_list;

	}

	/**
	 * Returns dbver from the last db_information row. With no rows the ver field keeps its earlier
	 * value, which checkDB set during construction.
	 */
	public int getdbver() {

		openDB();
		Cursor r = db.rawQuery("Select dbver from db_information", null);

		if (r.moveToFirst()) {
			do {
				ver = r.getInt(r.getColumnIndex("dbver"));

			} while (r.moveToNext());
		}

		r.close();
		close();
		return ver;

	}

	/**
	 * Combines the two cursors row by row. alldatacursor gives the destination stop and the train
	 * details, and haltcursor gives the stop at the origin. The loop ends as soon as either cursor
	 * runs out, so when the two queries return different numbers of trains the extra rows are not
	 * used.
	 */
	public ArrayList<data> Get_TrainsNoHalt(String from, String to, String weekday) {

		try {
			Cursor alldatacursor = getalldata(from, to, weekday);
			Cursor haltcursor = gethaltcursor(from, to, weekday);
			// If either cursor is empty, nothing is added to the list.
			if (alldatacursor.moveToFirst() && haltcursor.moveToFirst()) {
				do {
					// Here the day string is rotated by the destination's datePlus, so each of the
					// seven slots is read from a day flag of the train's start days.
					int _dateplus = alldatacursor.getInt(alldatacursor.getColumnIndex("datePlus"));
					String daystring = "";

					// On day 1 the slots map straight across, Sun from sun through Sat from sat,
					// with " --- " for a day the train does not run.
					if (_dateplus == 1) {
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sun")) == 1) {
							daystring = daystring + " Sun ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("mon")) == 1) {
							daystring = daystring + " Mon ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("tue")) == 1) {
							daystring = daystring + " Tue ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("wed")) == 1) {
							daystring = daystring + " Wed ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("thu")) == 1) {
							daystring = daystring + " Thu ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("fri")) == 1) {
							daystring = daystring + " Fri ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sat")) == 1) {
							daystring = daystring + " Sat ";
						} else {
							daystring = daystring + " --- ";
						}
					}

					// On day 2 each slot reads the day before, so Sun reads sat and Mon reads sun.
					// A train that runs only on fri gives six " --- " slots followed by " Sat ".
					if (_dateplus == 2) {
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sat")) == 1) {
							daystring = daystring + " Sun ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sun")) == 1) {
							daystring = daystring + " Mon ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("mon")) == 1) {
							daystring = daystring + " Tue ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("tue")) == 1) {
							daystring = daystring + " Wed ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("wed")) == 1) {
							daystring = daystring + " Thu ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("thu")) == 1) {
							daystring = daystring + " Fri ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("fri")) == 1) {
							daystring = daystring + " Sat ";
						} else {
							daystring = daystring + " --- ";
						}

					}

					if (_dateplus == 3) {
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("thu")) == 1) {
							daystring = daystring + " Sun ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("fri")) == 1) {
							daystring = daystring + " Mon ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sat")) == 1) {
							daystring = daystring + " Tue ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sun")) == 1) {
							daystring = daystring + " Wed ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("mon")) == 1) {
							daystring = daystring + " Thu ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("tue")) == 1) {
							daystring = daystring + " Fri ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("wed")) == 1) {
							daystring = daystring + " Sat ";
						} else {
							daystring = daystring + " --- ";
						}
					}
					if (_dateplus == 4) {
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("wed")) == 1) {
							daystring = daystring + " Sun ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("thu")) == 1) {
							daystring = daystring + " Mon ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("fri")) == 1) {
							daystring = daystring + " Tue ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sat")) == 1) {
							daystring = daystring + " Wed ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sun")) == 1) {
							daystring = daystring + " Thu ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("mon")) == 1) {
							daystring = daystring + " Fri ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("tue")) == 1) {
							daystring = daystring + " Sat ";
						} else {
							daystring = daystring + " --- ";
						}

					}

					if (_dateplus == 5) {
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("tue")) == 1) {
							daystring = daystring + " Sun ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("wed")) == 1) {
							daystring = daystring + " Mon ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("thu")) == 1) {
							daystring = daystring + " Tue ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("fri")) == 1) {
							daystring = daystring + " Wed ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sat")) == 1) {
							daystring = daystring + " Thu ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sun")) == 1) {
							daystring = daystring + " Fri ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("mon")) == 1) {
							daystring = daystring + " Sat ";
						} else {
							daystring = daystring + " --- ";
						}
					}

					// Day 6 is handled here, although the getalldata weekday filter only lets 1 to
					// 5 through; it can arrive through the "n" path. A value outside 1 to 6 leaves
					// daystring empty.
					if (_dateplus == 6) {
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("mon")) == 1) {
							daystring = daystring + " Sun ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("tue")) == 1) {
							daystring = daystring + " Mon ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("wed")) == 1) {
							daystring = daystring + " Tue ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("thu")) == 1) {
							daystring = daystring + " Wed ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("fri")) == 1) {
							daystring = daystring + " Thu ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sat")) == 1) {
							daystring = daystring + " Fri ";
						} else {
							daystring = daystring + " --- ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sun")) == 1) {
							daystring = daystring + " Sat ";
						} else {
							daystring = daystring + " --- ";
						}
					}

					// The train number, name and reach time come from the destination row. The
					// departure time and its day number come from the origin row in haltcursor.
					String _trainno = alldatacursor.getString(alldatacursor.getColumnIndex("trainNO"));
					int _arrivaldateplus = haltcursor.getInt(haltcursor.getColumnIndex("datePlus"));
					String _trainname = alldatacursor.getString(alldatacursor.getColumnIndex("trainName"));
					String _arrival = haltcursor.getString(haltcursor.getColumnIndex("arrival"));
					String _reach = alldatacursor.getString(alldatacursor.getColumnIndex("arrival"));
					String _stationName = alldatacursor.getString(alldatacursor.getColumnIndex("stationName"));
					String adate = null;
					String rdate = null;

					// Both times are placed on days of one fixed month, so gettimeDiff only sees
					// the day offset and the clock time. Example: origin 22.30 on day 1 and
					// destination 06.15 on day 2 become days 11 and 12, a gap of 7 h 45 m.
					if (_arrivaldateplus == _dateplus) {
						adate = "2013-11-11 " + _arrival + ":00";
						rdate = "2013-11-11 " + _reach + ":00";
					}

					// When the origin's day number is larger than the destination's, neither
					// branch runs and adate and rdate stay null. gettimeDiff then throws on the
					// null and the inner catch leaves the timer unset.
					if (_arrivaldateplus < _dateplus) {

						int a = _arrivaldateplus + 10;
						int r = _dateplus + 10;
						adate = "2013-11-" + Integer.toString(a) + " " + _arrival + ":00";
						rdate = "2013-11-" + Integer.toString(r) + " " + _reach + ":00";

					}

					data cnt = new data();
					cnt.set_trainno(_trainno);
					cnt.set_dateplus(_dateplus);
					cnt.set_arrivaldateplus(_arrivaldateplus);
					cnt.set_trainname(_trainname);
					cnt.set_arrival(_arrival);
					cnt.set_reach(_reach);
					cnt.set_stationName(_stationName);

					try {
						cnt.set_timer(gettimeDiff(adate, rdate));
					} catch (Exception e) {
					}

					cnt.set_days(daystring);

					// Adding train to list
					data_list.add(cnt);

				}

				while (alldatacursor.moveToNext() && haltcursor.moveToNext());
				alldatacursor.close();
				haltcursor.close();
				close();
				close();

			}
		} catch (Exception e) {
		}
		// Exceptions from the queries or the loop are swallowed; the list holds whatever was added
		// before the failure.
		return data_list;

	}

	/**
	 * Uses the same pairing of cursors as Get_TrainsNoHalt, and also adds halt and train type.
	 * Absent days print " - ".
	 */
	public ArrayList<data> Get_Trains(String from, String to, String weekday) {
		// Unlike Get_TrainsNoHalt, the cursors are opened before the try, so a failing query
		// propagates to the caller instead of being swallowed.
		Cursor alldatacursor = getalldata(from, to, weekday);
		Cursor haltcursor = gethaltcursor(from, to, weekday);
		try {
			if (alldatacursor.moveToFirst() && haltcursor.moveToFirst()) {
				do {
					// _dateplus is first taken from the origin row, so the day string here shows
					// the days the train leaves the origin. Further down it is reassigned from the
					// destination row before the time calculation.
					int _dateplus = haltcursor.getInt(haltcursor.getColumnIndex("datePlus"));
					String daystring = "";
					if (_dateplus == 1) {
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sun")) == 1) {
							daystring = daystring + " Sun ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("mon")) == 1) {
							daystring = daystring + " Mon ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("tue")) == 1) {
							daystring = daystring + " Tue ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("wed")) == 1) {
							daystring = daystring + " Wed ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("thu")) == 1) {
							daystring = daystring + " Thu ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("fri")) == 1) {
							daystring = daystring + " Fri ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sat")) == 1) {
							daystring = daystring + " Sat ";
						} else {
							daystring = daystring + " - ";
						}
					}

					// As in Get_TrainsNoHalt, day 2 shifts each slot back by one day, Sun reading
					// sat, with " - " for a day the train does not run.
					if (_dateplus == 2) {
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sat")) == 1) {
							daystring = daystring + " Sun ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sun")) == 1) {
							daystring = daystring + " Mon ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("mon")) == 1) {
							daystring = daystring + " Tue ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("tue")) == 1) {
							daystring = daystring + " Wed ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("wed")) == 1) {
							daystring = daystring + " Thu ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("thu")) == 1) {
							daystring = daystring + " Fri ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("fri")) == 1) {
							daystring = daystring + " Sat ";
						} else {
							daystring = daystring + " - ";
						}

					}

					if (_dateplus == 3) {
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("thu")) == 1) {
							daystring = daystring + " Sun ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("fri")) == 1) {
							daystring = daystring + " Mon ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sat")) == 1) {
							daystring = daystring + " Tue ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sun")) == 1) {
							daystring = daystring + " Wed ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("mon")) == 1) {
							daystring = daystring + " Thu ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("tue")) == 1) {
							daystring = daystring + " Fri ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("wed")) == 1) {
							daystring = daystring + " Sat ";
						} else {
							daystring = daystring + " - ";
						}
					}
					if (_dateplus == 4) {
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("wed")) == 1) {
							daystring = daystring + " Sun ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("thu")) == 1) {
							daystring = daystring + " Mon ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("fri")) == 1) {
							daystring = daystring + " Tue ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sat")) == 1) {
							daystring = daystring + " Wed ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sun")) == 1) {
							daystring = daystring + " Thu ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("mon")) == 1) {
							daystring = daystring + " Fri ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("tue")) == 1) {
							daystring = daystring + " Sat ";
						} else {
							daystring = daystring + " - ";
						}

					}

					if (_dateplus == 5) {
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("tue")) == 1) {
							daystring = daystring + " Sun ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("wed")) == 1) {
							daystring = daystring + " Mon ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("thu")) == 1) {
							daystring = daystring + " Tue ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("fri")) == 1) {
							daystring = daystring + " Wed ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sat")) == 1) {
							daystring = daystring + " Thu ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sun")) == 1) {
							daystring = daystring + " Fri ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("mon")) == 1) {
							daystring = daystring + " Sat ";
						} else {
							daystring = daystring + " - ";
						}
					}

					if (_dateplus == 6) {
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("mon")) == 1) {
							daystring = daystring + " Sun ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("tue")) == 1) {
							daystring = daystring + " Mon ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("wed")) == 1) {
							daystring = daystring + " Tue ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("thu")) == 1) {
							daystring = daystring + " Wed ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("fri")) == 1) {
							daystring = daystring + " Thu ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sat")) == 1) {
							daystring = daystring + " Fri ";
						} else {
							daystring = daystring + " - ";
						}
						if (alldatacursor.getInt(alldatacursor.getColumnIndex("sun")) == 1) {
							daystring = daystring + " Sat ";
						} else {
							daystring = daystring + " - ";
						}
					}

					String _trainno = alldatacursor.getString(alldatacursor.getColumnIndex("trainNO"));
					int _arrivaldateplus = haltcursor.getInt(haltcursor.getColumnIndex("datePlus"));
					// halt comes from the origin row and is read as an int.
					int _halt = haltcursor.getInt(haltcursor.getColumnIndex("halt"));
					String _trainname = alldatacursor.getString(alldatacursor.getColumnIndex("trainName"));
					String _arrival = haltcursor.getString(haltcursor.getColumnIndex("arrival"));
					String _reach = alldatacursor.getString(alldatacursor.getColumnIndex("arrival"));

					// ttype reaches this row through the join with train_table.
					String ttype = alldatacursor.getString(alldatacursor.getColumnIndex("ttype"));

					String adate = null;
					String rdate = null;
					// From here on _dateplus is the destination's day number. The timing and
					// set_dateplus use it, while the day string above was built from the origin's.
					_dateplus = alldatacursor.getInt(alldatacursor.getColumnIndex("datePlus"));
					if (_arrivaldateplus == _dateplus) {
						adate = "2013-11-11 " + _arrival + ":00";
						rdate = "2013-11-11 " + _reach + ":00";
					}

					if (_arrivaldateplus < _dateplus) {

						int a = _arrivaldateplus + 10;
						int r = _dateplus + 10;
						adate = "2013-11-" + Integer.toString(a) + " " + _arrival + ":00";
						rdate = "2013-11-" + Integer.toString(r) + " " + _reach + ":00";

					}

					data cnt = new data();
					cnt.set_trainno(_trainno);
					cnt.set_dateplus(_dateplus);
					cnt.set_arrivaldateplus(_arrivaldateplus);
					cnt.set_halt(_halt);
					cnt.set_trainname(_trainname);
					cnt.set_arrival(_arrival);
					cnt.set_reach(_reach);
					cnt.set_stationName("JTERERERRE");

					cnt.set_ttype(ttype);

					// A failed parse is printed and leaves the timer unset; the row is still
					// added.
					try {
						cnt.set_timer(gettimeDiff(adate, rdate));
					} catch (Exception e) {
						e.printStackTrace();
					}

					cnt.set_days(daystring);

					// Adding train to list
					data_list.add(cnt);

				}

				while (alldatacursor.moveToNext() && haltcursor.moveToNext());
				alldatacursor.close();
				haltcursor.close();
				close();

			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return data_list;

	}

	/**
	 * Both strings must match yyyy-MM-dd HH:mm:ss once dots become colons, so a clock time stored
	 * as 22.30 parses the same as 22:30. The gap, curTime minus time, is split into whole days,
	 * hours and minutes, and seconds are dropped. Zero parts are left out: 1 day 0 h 5 m gives "1
	 * d 5 m ", and a zero gap gives an empty string.
	 */
	String gettimeDiff(String time, String curTime) throws ParseException {
		String s = time.replace(".", ":");
		String s1 = curTime.replace(".", ":");

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date curDate = formatter.parse(s1);
		Date oldDate = formatter.parse(s);

		long difference = curDate.getTime() - oldDate.getTime();

		// The millisecond constants use int arithmetic, and 1000*60*60*24*days stays in range for
		// gaps under 25 days.
		int days = (int) (difference / (1000 * 60 * 60 * 24));
		int hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
		int min = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);

		String tt = "";
		// A negative gap under one day gives 0 days and zero or negative hours and minutes, none
		// of which pass the > 0 tests, so the result is empty.
		if (days > 0) {
			tt = days + " d ";
		}
		if (hours > 0) {
			tt = tt + hours + " h ";
		}
		if (min > 0) {
			tt = tt + min + " m ";
		}

		return tt;

	}

	/**
	 * Returns the train_table row for the number and leaves the cursor and handle open.
	 */
	public Cursor getraincursor(String trainno) {

		String selectQuery = "select * from train_table where trainNO=?";
		openDB();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { trainno });

		return cursor;

	}

	public Cursor getdcursor(String trainno) {

		// halt1 and datePlus1 are display strings built in SQL; halt 5 and datePlus 2 give "Halt :
		// 5" and "Day : 2".
		String selectQuery = "select *,('Halt : ' || halt ) as halt1,('Day : ' || datePlus ) as datePlus1 from route_table left join station_table on route_table.stationId=station_table._id"
				+ " left join train_table  on route_table.trainId=train_table._id where train_table.trainNO=?";
		openDB();

		Cursor cursor = db.rawQuery(selectQuery, new String[] { trainno });

		return cursor;

	}

	/**
	 * With r true the query returns the route rows of every other train that shares trainName but
	 * has a different number. With r false it returns the route rows of trainno itself.
	 */
	public Cursor getdcursor(String trainno, String trainName, boolean r) {

		String s;
		String[] args;
		if (r)

		{
			s = "select * from route_table left join station_table on route_table.stationId=station_table._id"
					+ " left join train_table  on route_table.trainId=train_table._id where train_table.trainNO!=?"
					+ " and trainName=?";
			args = new String[] { trainno, trainName };
		} else

		{
			s = "select * from route_table left join station_table on route_table.stationId=station_table._id"
					+ " left join train_table  on route_table.trainId=train_table._id where train_table.trainNO=?";
			args = new String[] { trainno };
		}
		openDB();

		Cursor cursor = db.rawQuery(s, args);

		return cursor;

	}

	/**
	 * Shows a short toast on the adapter's context; createDB and copyDB use it during
	 * construction.
	 */
	public void Show_Toast(String msg) {

		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

	}

	/**
	 * When checkDB finds no usable copy, getReadableDatabase is called on the helper and then
	 * copyDB writes the asset to DB_PATH + DB_NAME. A copy failure is stored in err and shown as a
	 * toast, and the constructor still returns.
	 */
	public void createDB() {
		boolean dbExist = checkDB();

		if (!dbExist) {
			this.getReadableDatabase();

			try {
				copyDB();
			}

			catch (Exception e) {
				err = e.toString();
				Show_Toast(err);
			}
		}

	}

	/**
	 * Copies the asset of the same name byte for byte in 1024-byte chunks. FileOutputStream
	 * truncates an existing target on open, so an old file is fully replaced.
	 */
	public void copyDB() throws IOException {
		// Open the bundled db asset as the input stream
		InputStream dbInput = mContext.getAssets().open(DB_NAME);

		String outFile = DB_PATH + DB_NAME;

		// Open the target db file as the output stream
		OutputStream dbOutput = new FileOutputStream(outFile);

		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((length = dbInput.read(buffer)) > 0) {
			dbOutput.write(buffer, 0, length);
		}// Transfer bytes from the input file to the output file

		// Close the streams
		dbOutput.flush();
		dbOutput.close();
		dbInput.close();
		// The toast appears only after every byte has been written and both streams are closed.
		Show_Toast("Ready to Use");

	}

	/**
	 * Returns true only when the file opens read-only and its dbver is at least the app's version
	 * code. With versionCode 7, a stored dbver of 6 deletes the file and returns false, so
	 * createDB copies the asset again, while a dbver of 7 or 8 keeps the file.
	 */
	private boolean checkDB() {
		SQLiteDatabase check = null;
		boolean chk = false;
		try {
			check = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
			if (check != null) {
				// ver starts at 0, so an empty db_information table counts as version 0 and any
				// positive versionCode forces a fresh copy.
				ver = 0;
				Cursor r = check.rawQuery("Select dbver from db_information", null);

				if (r.moveToFirst()) {
					do {

						ver = r.getInt(r.getColumnIndex("dbver"));

					} while (r.moveToNext());
				}

				check.close();

				// An app version newer than the stored db version forces a fresh copy
				if (dbv > ver) {
					// The stale copy is removed before false is returned, so the copy that follows
					// starts from an absent file.
					mContext.deleteDatabase(DB_PATH + DB_NAME);
					return false;
				} else {
					return true;
				}
			}
		} catch (Exception e) {

			// Opening fails when the file does not exist yet, as on first run; false then sends
			// createDB to copy the asset.
			return chk;
		}
		// Reached only when openDatabase returned null without throwing.
		try {
			mContext.deleteDatabase(DB_PATH + DB_NAME);
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Opens the copied file directly rather than through the helper. CREATE_IF_NECESSARY turns a
	 * missing file into an empty database instead of an error, so queries would then fail on
	 * missing tables. NO_LOCALIZED_COLLATORS skips locale collator setup, so the file needs no
	 * android_metadata table.
	 */
	public void openDB() {
		db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);

	}

	// close the database
	@Override
	public synchronized void close() {

		// Closes the handle in db first, then lets the helper close its own database, such as the
		// one opened by getReadableDatabase.
		if (db != null)

			db.close();

		super.close();

	}

	/**
	 * Left empty: no tables are created here, so every table this adapter reads must already exist
	 * in the copied file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * The version passed to the helper is always 1, so there is no version change to react to;
	 * refreshes come from checkDB comparing dbver.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Returns the largest udate in train_table as SQLite orders the stored values, or null when
	 * the table is empty.
	 */
	public String getupdatedate() {
		String date = null;

		close();
		this.openDB();
		Cursor r = db.rawQuery("select udate from train_table order by udate desc limit 1", null);
		if (r.moveToFirst()) {
			do {
				date = r.getString(r.getColumnIndex("udate"));
			} while (r.moveToNext());
		}
		db.close();
		this.close();

		return date;

	}

	/**
	 * Runs the same query as getupdatedate and returns the same value.
	 */
	public String getRakeString() {
		String date = null;

		close();
		this.openDB();
		Cursor r = db.rawQuery("select udate from train_table order by udate desc limit 1", null);
		if (r.moveToFirst()) {
			do {
				date = r.getString(r.getColumnIndex("udate"));
			} while (r.moveToNext());
		}
		db.close();
		this.close();

		return date;

	}

	/**
	 * Tests for existence with getCount on a "select 1". The handle opened here stays open after
	 * returning, and the next method that calls close() first releases it, as deletetrain and
	 * addtrain do.
	 */
	public boolean iftrainthere(String trainno) {

		close();
		this.openDB();
		Cursor cursor = db.rawQuery("select 1 from train_table where trainNO=?", new String[] { trainno });
		boolean there = false;
		if (cursor.getCount() > 0) {
			there = true;
		}
		cursor.close();
		return there;

	}

	/**
	 * Same pattern as iftrainthere, keyed by station code, and it also leaves the handle open.
	 */
	public boolean ifstationthere(String code) {

		close();
		this.openDB();
		Cursor cursor = db.rawQuery("select 1 from station_table where stationCode=?", new String[] { code });
		boolean there = false;
		if (cursor.getCount() > 0) {
			there = true;
		}
		cursor.close();
		return there;

	}

	/**
	 * Removes a train together with its route rows.
	 */
	public void deletetrain(String trainno) {

		close();
		this.openDB();
		// Routes go first because their delete finds the train's _id through train_table; once the
		// train row is gone the subquery finds nothing and the routes would remain.
		db.execSQL("delete from route_table where trainId =(select _id from train_table where trainNO = ?"
				+ " )  ;", new Object[] { trainno });
		db.execSQL("delete from train_table where trainNO = ? ;", new Object[] { trainno });
		close();

	}

	/**
	 * Works as insert-or-replace keyed by trainNO. An existing train and all its route rows are
	 * deleted before the new row is inserted, so addroutetable must be called again for every stop
	 * afterwards. Every String argument goes through bindString, which throws
	 * IllegalArgumentException on null, so none may be null.
	 */
	public void addtrain(String trainNO, String trainName, int sun, int mon, int tue, int wed, int thu, int fri, int sat,
			String udate, int pantry, String c, String ftype, String ttype, int Special, String returntrain,
			String coachname, String coachtype) {
		// iftrainthere leaves its handle open; deletetrain and the close() below release it before
		// the insert opens a new one.
		if (iftrainthere(trainNO))

		{
			deletetrain(trainNO);
		}

		close();
		this.openDB();
		// The transaction wraps a single insert; setTransactionSuccessful before endTransaction
		// commits it.
		db.beginTransaction();

		String sql = "insert into train_table (trainNO , trainName, sun, mon, tue, wed, thu, fri, sat,  udate, pantry,class,ftype,ttype,Special,returntrain,coachname,coachtype) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ;";

		SQLiteStatement insert = db.compileStatement(sql);
		insert.bindString(1, trainNO);
		insert.bindString(2, trainName);
		insert.bindLong(3, sun);
		insert.bindLong(4, mon);
		insert.bindLong(5, tue);
		insert.bindLong(6, wed);

		insert.bindLong(7, thu);
		insert.bindLong(8, fri);
		insert.bindLong(9, sat);

		insert.bindString(10, udate);

		insert.bindLong(11, pantry);
		insert.bindString(12, c);
		insert.bindString(13, ftype);
		insert.bindString(14, ttype);
		insert.bindLong(15, Special);
		insert.bindString(16, returntrain);
		insert.bindString(17, coachname);
		insert.bindString(18, coachtype);
		insert.execute();
		db.setTransactionSuccessful();
		db.endTransaction();

		close();

	}

	/**
	 * Adds one stop of a train. The station is inserted first when its code is unknown, and then
	 * the route row looks up trainId and stationId by subquery. addtrain must already have stored
	 * trainNo, or the trainId subquery gives NULL.
	 */
	public void addroutetable(String arrival, int halt, int dist, String stationCode, String stationName,
			String trainNo, int datePlus) {

		// A code that is already known keeps its stored name; the stationName argument is used
		// only for a new code.
		if (!ifstationthere(stationCode)) {
			close();
			this.openDB();
			db.execSQL("insert into station_table (stationCode,stationName) values(?,?) ;",
					new Object[] { stationCode, stationName });
			close();
		}

		close();
		this.openDB();
		db.beginTransaction();
		// The stationId subquery can rely on the station row, because the step above inserts it
		// first when the code is new.
		String sql = "insert into route_table  (trainId,stationId, arrival,datePlus,halt, dist) Values((select _id from train_table"
				+ " where trainNO = ? ),(select _id from station_table where stationCode = ?"
				+ " ),?,?,?,?) ;";

		SQLiteStatement insert = db.compileStatement(sql);
		insert.bindString(1, trainNo);
		insert.bindString(2, stationCode);
		insert.bindString(3, arrival);
		insert.bindLong(4, datePlus);
		insert.bindLong(5, halt);

		insert.bindLong(6, dist);

		insert.execute();
		db.setTransactionSuccessful();
		db.endTransaction();

		close();

	}

	public void updatedeldate(String string) {
		close();
		this.openDB();
		db.execSQL("update train_table where ");
		close();

	}

	/**
	 * Overwrites t and f in every last_route row; with an empty table nothing changes and nothing
	 * is stored. t takes toStation and f takes fromStation, the reverse of the parameter order.
	 */
	public void setlastroute(String toStation, String fromStation) {

		close();
		this.openDB();
		db.execSQL("update last_route set t = ? , f = ? ", new Object[] { toStation, fromStation });
		close();

	}

	/**
	 * Returns f from the last last_route row, or null when the table is empty.
	 */
	public String getlast_routefrom() {
		String from = null;
		close();

		this.openDB();
		Cursor r = db.rawQuery("Select f from last_route", null);
		if (r.moveToFirst()) {
			do {
				from = r.getString(r.getColumnIndex("f"));
			} while (r.moveToNext());
		}
		db.close();
		this.close();

		return from;
	}

	/**
	 * Returns t from the last last_route row, or null when the table is empty.
	 */
	public String getlast_routeto() {
		String to = null;
		close();

		this.openDB();
		Cursor r = db.rawQuery("Select t from last_route", null);
		if (r.moveToFirst()) {
			do {
				to = r.getString(r.getColumnIndex("t"));
			} while (r.moveToNext());
		}
		db.close();
		this.close();

		return to;
	}

	/**
	 * Works out a fare from the fare_table band that contains distance, using a column named after
	 * the train's ftype and the class. ctype picks the share of that band value: "smale" 60%,
	 * "sfemale" or "child" 50%, "n" the full value. Reservation Charge is added for every class
	 * except GN, and Superfast Charge when the train's ftype is 'Superfast'. Failures outside the
	 * retry, such as an unknown train or an unmatched ctype, end in the outer catch and return 0.
	 */
	int getfare(String class1, String trainNO, String ctype, long distance) {

		int total_fare = 0;
		try {

			String ftype = null;
			String cname = null;
			String stax = null;

			long fare = 0;
			Cursor d = null;
			close();

			this.openDB();
			Cursor r = db.rawQuery("Select ftype from train_table where trainNO=?", new String[] { trainNO });
			if (r.moveToFirst()) {
				do {
					ftype = r.getString(r.getColumnIndex("ftype"));
				} while (r.moveToNext());
			}
			db.close();
			this.close();
			
			// An unknown train number leaves ftype null, so this equals call throws and the method
			// returns 0. Superfast trains read MailExpress columns, while the SQL adds the
			// Superfast surcharge from the unchanged train_table value.
			if (ftype.equals("Superfast")) {
				ftype = "MailExpress";
			}
			
			// The fare column name is built from the fare type and the class
			ftype = ftype.replace(" ", "");
			// An ftype of "Mail Express" with class "3A" first gives "MailExpress_3A"; the AC
			// branch below then replaces it with "ACServices_3A".
			cname = ftype + "_" + class1;
			// Families whose column name contains one of these words keep their own columns. Every
			// other family maps classes containing A or CC to ACServices columns, and 2A and 1A
			// also take the Lean suffix, so 2A becomes "ACServices_2ALean".
			if (cname.contains("Rajdhani") || cname.contains("Shatabdi") || cname.contains("Garibrath")
					|| cname.contains("JanShatabdi")) {

				if (cname.contains("Shatabdi")) {

				}

			} else {
				if (class1.contains("A") || class1.contains("CC")) {
					cname = "ACServices_" + class1;

					if (class1.contains("2A")) {
						cname = "ACServices_" + class1 + "Lean";
					}

					if (class1.contains("1A")) {
						cname = "ACServices_" + class1 + "Lean";
					}
					if (class1.contains("CC")) {
						cname = "ACServices_" + class1;
					}
				}
			}
			
			// GN reads the _2S column, from Ordinary when the name still holds Ordinary and from
			// MailExpress otherwise. These checks run after the family choice, so for GN they
			// decide the column.
			if (class1.contains("GN") && !cname.contains("Ordinary")) {
				cname = "MailExpress_2S";
			}
			if (class1.contains("GN") && cname.contains("Ordinary")) {
				cname = "Ordinary_2S";
			}
			close();
			this.openDB();
			try {
				// cname is spliced in as a column name and distance as a number; only trainNO is
				// bound. A column name missing from fare_table or fare_index makes rawQuery throw,
				// which leads to the retry below.
				if (ctype.equals("smale")) {
					if (class1.contains("GN")) {
						// The band is the fare_table row with min <= distance <= max. Its value is
						// scaled and added to the surcharge picked by the CASE. With integer
						// values SQLite truncates * 60/100, so 255 gives 15300/100 = 153.
						d = db.rawQuery("select (((select " + cname + " from fare_table where min <= " + distance + "  and max >= "
								+ distance + ")* 60/100) + (select case when(select ftype from train_table where trainNO = ?"
								+ ") = 'Superfast'  then (select " + cname
								+ " from fare_index where class = 'Superfast Charge')else (select 0) END))as fare,(select "
								+ cname + " from fare_index where class = 'Service Tax 3.708%') as service_tax from fare_table limit 1", new String[] { trainNO });
					} else {
						d = db.rawQuery("select (((select " + cname + " from fare_table where min <= " + distance + "  and max >= "
								+ distance + ")* 60/100) + (select " + cname + " from fare_index where class= 'Reservation Charge') "
								+ "+(select case when(select ftype from train_table where trainNO = ?"
								+ ") = 'Superfast'  then (select " + cname + " from fare_index where class = 'Superfast Charge') "
								+ "else (select 0) END))as fare,(select " + cname + " from fare_index where class = 'Service Tax 3.708%') "
								+ "as service_tax from fare_table limit 1", new String[] { trainNO });
					}
				}
				// Both of these ctype values use the same 50% share of the band value.
				if (ctype.equals("sfemale") || ctype.equals("child")) {
					if (class1.contains("GN")) {
						d = db.rawQuery("select (((select " + cname + " from fare_table where min <= " + distance + "  and max >= "
								+ distance + ")* 50/100) + (select case when(select ftype from train_table where trainNO = ?"
								+ ") = 'Superfast'  then (select " + cname
								+ " from fare_index where class = 'Superfast Charge') else (select 0) END))as fare,(select "
								+ cname + " from fare_index where class = 'Service Tax 3.708%') as service_tax " + "from fare_table limit 1", new String[] { trainNO });
					} else {
						d = db.rawQuery("select (((select " + cname + " from fare_table where min <= " + distance + "  and max >= "
								+ distance + ")* 50/100) + (select " + cname + " from fare_index where class= 'Reservation Charge') "
								+ "+(select case when(select ftype from train_table where trainNO = ?"
								+ ") = 'Superfast'  then (select " + cname + " from fare_index where class = 'Superfast Charge') "
								+ "else (select 0) END))as fare,(select " + cname + " from fare_index where class = 'Service Tax 3.708%') "
								+ "as service_tax from fare_table limit 1", new String[] { trainNO });
					}
				}
				// The full band value is used here, with no scaling.
				if (ctype.equals("n")) {
					if (class1.contains("GN")) {
						d = db.rawQuery("select ((select " + cname + " from fare_table where min <= " + distance + "  and max >= "
								+ distance + ") + (select case when(select ftype from train_table where trainNO = ?"
								+ ") = 'Superfast'  then (select " + cname
								+ " from fare_index where class = 'Superfast Charge') else (select 0) END))as fare,(select "
								+ cname + " from fare_index where class = 'Service Tax 3.708%') as service_tax " + "from fare_table limit 1", new String[] { trainNO });
					} else {
						d = db.rawQuery("select ((select " + cname + " from fare_table where min <= " + distance + "  and max >= "
								+ distance + ") + (select " + cname + " from fare_index where class= 'Reservation Charge') "
								+ "+(select case when(select ftype from train_table where trainNO = ?"
								+ ") = 'Superfast'  then (select " + cname + " from fare_index where class = 'Superfast Charge') "
								+ "else (select 0) END))as fare,(select " + cname + " from fare_index where class = 'Service Tax 3.708%') "
								+ "as service_tax from fare_table limit 1", new String[] { trainNO });
					}
				}
			} catch (Exception e) {
				
				// Retry with the MailExpress fare columns
				try {

					// The retry ignores the train's own family and builds cname from MailExpress
					// with the same class rules. If it also fails, d stays null, the later
					// d.moveToFirst throws into the outer catch, and the method returns 0.
					ftype = "MailExpress";

					cname = ftype + "_" + class1;

					if (class1.contains("GN") && !cname.contains("Ordinary")) {
						cname = "MailExpress_2S";
					}
					if (class1.contains("GN") && cname.contains("Ordinary")) {
						cname = "Ordinary_2S";
					}
					if (class1.contains("A") || class1.contains("CC")) {
						cname = "ACServices_" + class1;

						if (class1.contains("2A")) {
							cname = "ACServices_" + class1 + "Lean";
						}

						if (class1.contains("1A")) {
							cname = "ACServices_" + class1 + "Lean";
						}
						if (class1.contains("CC")) {
							cname = "ACServices_" + class1;
						}
					}

					if (ctype.equals("smale")) {
						if (class1.contains("GN")) {
							d = db.rawQuery("select (((select " + cname + " from fare_table where min <= " + distance + "  and max >= "
									+ distance + ")* 60/100) + (select case when(select ftype from train_table where trainNO = ?"
									+ ") = 'Superfast'  then (select " + cname
									+ " from fare_index where class = 'Superfast Charge')else (select 0) END))as fare,(select "
									+ cname + " from fare_index where class = 'Service Tax 3.708%') as service_tax "
									+ "from fare_table limit 1", new String[] { trainNO });
						} else {
							d = db.rawQuery("select (((select " + cname + " from fare_table where min <= " + distance + "  and max >= "
									+ distance + ")* 60/100) + (select " + cname + " from fare_index where class= 'Reservation Charge') "
									+ "+(select case when(select ftype from train_table where trainNO = ?"
									+ ") = 'Superfast'  then (select " + cname + " from fare_index where class = 'Superfast Charge') "
									+ "else (select 0) END))as fare,(select " + cname + " from fare_index where class = 'Service Tax 3.708%') "
									+ "as service_tax from fare_table limit 1", new String[] { trainNO });
						}
					}
					if (ctype.equals("sfemale") || ctype.equals("child")) {
						if (class1.contains("GN")) {
							d = db.rawQuery("select (((select " + cname + " from fare_table where min <= " + distance + "  and max >= "
									+ distance + ")* 50/100) + (select case when(select ftype from train_table where trainNO = ?"
									+ ") = 'Superfast'  then (select " + cname
									+ " from fare_index where class = 'Superfast Charge') else (select 0) END))as fare,(select "
									+ cname + " from fare_index where class = 'Service Tax 3.708%') "
									+ "as service_tax from fare_table limit 1", new String[] { trainNO });
						} else {
							d = db.rawQuery("select (((select " + cname + " from fare_table where min <= " + distance + "  and max >= "
									+ distance + ")* 50/100) + (select " + cname + " from fare_index where class= 'Reservation Charge') "
									+ "+(select case when(select ftype from train_table where trainNO = ?"
									+ ") = 'Superfast'  then (select " + cname + " from fare_index where class = 'Superfast Charge') "
									+ "else (select 0) END))as fare,(select " + cname + " from fare_index where class = 'Service Tax 3.708%') "
									+ "as service_tax from fare_table limit 1", new String[] { trainNO });
						}
					}
					if (ctype.equals("n")) {
						if (class1.contains("GN")) {
							d = db.rawQuery("select ((select " + cname + " from fare_table where min <= " + distance + "  and max >= "
									+ distance + ") + (select case when(select ftype from train_table where trainNO = ?"
									+ ") = 'Superfast'  then (select " + cname
									+ " from fare_index where class = 'Superfast Charge') else (select 0) END))as fare,(select "
									+ cname + " from fare_index where class = 'Service Tax 3.708%') as service_tax "
									+ "from fare_table limit 1", new String[] { trainNO });
						} else {
							d = db.rawQuery("select ((select " + cname + " from fare_table where min <= " + distance + "  and max >= "
									+ distance + ") + (select " + cname + " from fare_index where class= 'Reservation Charge') "
									+ "+(select case when(select ftype from train_table where trainNO = ?"
									+ ") = 'Superfast'  then (select " + cname + " from fare_index where class = 'Superfast Charge') "
									+ "else (select 0) END))as fare,(select " + cname + " from fare_index where class = 'Service Tax 3.708%') "
									+ "as service_tax from fare_table limit 1", new String[] { trainNO });
						}
					}

				} catch (Exception e1) {

				}

			}
			// With limit 1 there is at most one row. When no band holds the distance the fare is
			// NULL, and getLong reads NULL as 0.
			if (d.moveToFirst()) {
				do {
					fare = d.getLong(d.getColumnIndex("fare"));
					stax = d.getString(d.getColumnIndex("service_tax"));
				} while (d.moveToNext());
			}
			db.close();
			this.close();
			// service_tax is the same column taken from the Service Tax row. Only the value "Yes"
			// adds 3.708 percent, and the int cast drops the fraction.
			if (stax != null) {
				if (stax.equals("Yes")) {
					total_fare = (int) (fare + fare * 0.03708);
				} else {
					total_fare = (int) fare;
				}
			} else {
				total_fare = (int) fare;
			}
			// Round the fare to a multiple of 5
			int a = total_fare / 5;
			// Integer division has already dropped the remainder, so Math.ceil changes nothing and
			// the result is the multiple of 5 at or below. A fare of 200 with tax gives 207.416,
			// cast to 207, then 41, then 205.
			total_fare = (int) (5 * ((Math.ceil(Math.abs(a)))));
		} catch (Exception e) {
		}

		return total_fare;

	}

	/**
	 * Returns the train's class text, or an empty string when the train number is unknown.
	 */
	String getclass1(String trainno) {
		String class1 = "";
		close();

		this.openDB();
		Cursor r = db.rawQuery("Select class from train_table where trainNO=?", new String[] { trainno });
		if (r.getCount() > 0) {
			if (r.moveToFirst()) {
				do {
					class1 = r.getString(r.getColumnIndex("class"));
				} while (r.moveToNext());
			}
		}
		r.close();
		this.close();

		return class1;
	}

	/**
	 * Returns true when a fav_route_table row matches both ends and the last matching row's _id is
	 * not null. From goes to f and to goes to t, so A to B and B to A are separate favourites.
	 */
	public boolean isfav(String fromStation, String toStation) {

		String selectQuery = "select *  from fav_route_table where f=? and t=?";
		openDB();

		Cursor cursor = db.rawQuery(selectQuery, new String[] { fromStation, toStation });
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			String items;
			do {
				items = cursor.getString(cursor.getColumnIndex("_id"));

			}

			while (cursor.moveToNext());
			cursor.close();

			close();
			if (items != null)
				return true;
			else
				return false;

		}
		cursor.close();
		close();

		return false;

	}

	/**
	 * Deletes every matching row, including duplicates of the same pair.
	 */
	public void remfav(String fromStation, String toStation) {
		close();
		this.openDB();
		db.execSQL("delete from fav_route_table where f=? and t=?", new Object[] { fromStation, toStation });
		close();

	}

	/**
	 * Inserts without checking for an existing row, so calling it twice stores the pair twice.
	 */
	public void setfav(String fromStation, String toStation) {

		close();
		this.openDB();
		db.execSQL("insert into fav_route_table(f,t) values(?,?) ", new Object[] { fromStation, toStation });
		close();

	}

	/**
	 * Returns all favourite routes and leaves the cursor and handle open for the caller.
	 */
	public Cursor getfavcursor() {

		String selectQuery = "select * from fav_route_table";
		openDB();

		Cursor cursor = db.rawQuery(selectQuery, null);

		return cursor;

	}

	/**
	 * trainName comes from a correlated subquery, so a favourite whose number is no longer in
	 * train_table gets a null name.
	 */
	public Cursor getfavtraincursor() {

		String selectQuery = "select _id,trainNO,(select trainName from train_table where trainNO = a.trainNO)"
				+ " as trainName from fav_train as a";
		openDB();

		Cursor cursor = db.rawQuery(selectQuery, null);

		return cursor;

	}

	/**
	 * Builds "FROM -> TO" from the codes of the two names; codes AAA and BBB give "AAA -> BBB". If
	 * either name is unknown its subquery is NULL, the whole concatenation is NULL, and the method
	 * returns null.
	 */
	public String getroutecode(String fromStation, String toStation) {
		String date = null;

		close();
		this.openDB();
		Cursor r = db.rawQuery("Select ((Select stationCode from station_table where stationName=?)"
				+ " || ' -> ' || (Select stationCode from station_table where stationName=?)) as dbdate ",
				new String[] { fromStation, toStation });
		if (r.moveToFirst()) {
			do {
				date = r.getString(r.getColumnIndex("dbdate"));
			} while (r.moveToNext());
		}
		db.close();
		this.close();

		return date;

	}

	/**
	 * Returns the stop's datePlus minus one, so the first day is 0, and returns -1 when no stop
	 * matches. The station is matched by name.
	 */
	public int getdateplus(String trainno, String fromStation) {

		int date = 0;

		close();
		this.openDB();
		Cursor r = db.rawQuery(
				"select datePlus from route_table where stationId=(select _id from station_table where stationName=?"
						+ ") and trainId = (select _id from train_table where trainNO=?)", new String[] { fromStation, trainno });
		if (r.moveToFirst()) {
			do {
				date = r.getInt(r.getColumnIndex("datePlus"));
			} while (r.moveToNext());
		}
		db.close();
		this.close();

		return date - 1;
	}

	/**
	 * Gives the same result as getdateplus but matches the station by code; the arguments bind as
	 * trainno then fromStation, the reverse of the parameter order.
	 */
	public int getdateplusLiveStatus(String fromStation, String trainno) {

		int date = 0;

		close();
		this.openDB();
		Cursor r = db.rawQuery("select datePlus from route_table left join train_table on train_table._id= route_table.trainId "
				+ "left join station_table on route_table.stationId= station_table._id where train_table.trainNO= ?"
				+ " and station_table.stationCode=?", new String[] { trainno, fromStation });
		if (r.moveToFirst()) {
			do {

				date = r.getInt(r.getColumnIndex("datePlus"));
			} while (r.moveToNext());
		}
		db.close();
		this.close();

		return date - 1;
	}

	/**
	 * Looks the argument up as a stationName and returns its code, or null when no station has
	 * that name.
	 */
	public String getstationcode(String toScode) {
		String date = null;

		close();
		this.openDB();
		Cursor r = db.rawQuery("Select stationCode from station_table where stationName=?", new String[] { toScode });
		if (r.moveToFirst()) {
			do {
				date = r.getString(r.getColumnIndex("stationCode"));
			} while (r.moveToNext());
		}
		db.close();
		this.close();

		return date;

	}

	/**
	 * Same test as isfav, applied to fav_train by train number.
	 */
	public boolean isfavtrain(String trainno) {

		String selectQuery = "select *  from fav_train where trainNO=?";
		openDB();

		Cursor cursor = db.rawQuery(selectQuery, new String[] { trainno });
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			String items;
			do {
				items = cursor.getString(cursor.getColumnIndex("_id"));

			}

			while (cursor.moveToNext());
			cursor.close();

			close();
			if (items != null) {
				return true;
			}

			else
				return false;

		}
		cursor.close();
		close();

		return false;

	}

	/**
	 * Removes every fav_train row for the number, duplicates included.
	 */
	public void remfavtrain(String trainno) {
		close();
		this.openDB();
		db.execSQL("delete from fav_train where trainNO=? ", new Object[] { trainno });
		close();

	}

	/**
	 * Inserts without a check, so repeated calls store duplicate rows.
	 */
	public void setfavtrain(String trainno) {
		close();
		this.openDB();
		db.execSQL("insert into fav_train(trainNO) values(?) ", new Object[] { trainno });
		close();

	}

	/**
	 * SQLite takes the first row the inner scalar subquery produces. There is no ORDER BY, so
	 * which stop that is depends on the scan order.
	 */
	public String fromstation(String trainno) {
		String date = null;

		close();
		this.openDB();
		Cursor r = db.rawQuery("select stationName from station_table where _id= "
				+ "(select stationId from route_table where trainId=(select _id from train_table where " + "trainNO=?"
				+ ") )", new String[] { trainno });
		if (r.moveToFirst()) {
			do {
				date = r.getString(r.getColumnIndex("stationName"));
			} while (r.moveToNext());
		}
		db.close();
		this.close();

		return date;

	}

	/**
	 * Sorting route rows by _id descending makes the scalar subquery take the stop with the
	 * highest route _id, which is the last stop when addroutetable added stops in travel order.
	 */
	public String tostation(String trainno) {
		String date = null;

		close();
		this.openDB();
		Cursor r = db.rawQuery("select stationName from station_table where _id= "
				+ "(select stationId from route_table where trainId=(select _id from train_table where " + "trainNO=?"
				+ ") order by _id desc)", new String[] { trainno });

		if (r.moveToFirst()) {
			do {
				date = r.getString(r.getColumnIndex("stationName"));
			} while (r.moveToNext());
		}
		db.close();
		this.close();

		return date;

	}

	/**
	 * Returns the train's coachname, or null for an unknown number.
	 */
	public String getcoachname(String trainno) {
		String date = null;

		close();
		this.openDB();
		Cursor r = db.rawQuery("select coachname from train_table where trainNO=?", new String[] { trainno });
		if (r.moveToFirst()) {
			do {
				date = r.getString(r.getColumnIndex("coachname"));
			} while (r.moveToNext());
		}
		db.close();
		this.close();

		return date;

	}

	/**
	 * Returns the train's coachtype, or null for an unknown number.
	 */
	public String getcoachtype(String trainno) {
		String date = null;

		close();
		this.openDB();
		Cursor r = db.rawQuery("select coachtype from train_table where trainNO=?", new String[] { trainno });
		if (r.moveToFirst()) {
			do {
				date = r.getString(r.getColumnIndex("coachtype"));
			} while (r.moveToNext());
		}
		db.close();
		this.close();

		return date;

	}

	/**
	 * Builds a day string with running days written as names and absent days as "-", then splits
	 * on "-". Adjacent running days are not separated: on day 2 a train that runs only sat and sun
	 * gives "SunMon-----" and a single element "SunMon". split drops trailing empty strings but
	 * keeps those between dashes, so "Sun--Wed" gives "Sun", "" and "Wed".
	 */
	public String[] getdaysfromstation(int _dateplus, String trainno) {

		close();
		this.openDB();

		// An unknown train skips the loop, daystring stays empty, and the split returns one empty
		// string.
		Cursor alldatacursor = db.rawQuery("select * from train_table where trainNO=?", new String[] { trainno });

		String daystring = "";

		if (alldatacursor.moveToFirst()) {
			do {

				// In this day-1 branch an absent sun or mon appends nothing instead of "-". In
				// every branch Thu is written with spaces around it.
				if (_dateplus == 1) {

					if (alldatacursor.getInt(alldatacursor.getColumnIndex("sun")) == 1) {
						daystring = daystring + "Sun";
					} else {
						daystring = daystring + "";
					}

					if (alldatacursor.getInt(alldatacursor.getColumnIndex("mon")) == 1) {
						daystring = daystring + "Mon";
					} else {
						daystring = daystring + "";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("tue")) == 1) {
						daystring = daystring + "Tue";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("wed")) == 1) {
						daystring = daystring + "Wed";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("thu")) == 1) {
						daystring = daystring + " Thu ";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("fri")) == 1) {
						daystring = daystring + "Fri";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("sat")) == 1) {
						daystring = daystring + "Sat";
					} else {
						daystring = daystring + "-";
					}
				}

				if (_dateplus == 2) {
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("sat")) == 1) {
						daystring = daystring + "Sun";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("sun")) == 1) {
						daystring = daystring + "Mon";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("mon")) == 1) {
						daystring = daystring + "Tue";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("tue")) == 1) {
						daystring = daystring + "Wed";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("wed")) == 1) {
						daystring = daystring + " Thu ";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("thu")) == 1) {
						daystring = daystring + "Fri";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("fri")) == 1) {
						daystring = daystring + "Sat";
					} else {
						daystring = daystring + "-";
					}

				}

				if (_dateplus == 3) {
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("thu")) == 1) {
						daystring = daystring + "Sun";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("fri")) == 1) {
						daystring = daystring + "Mon";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("sat")) == 1) {
						daystring = daystring + "Tue";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("sun")) == 1) {
						daystring = daystring + "Wed";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("mon")) == 1) {
						daystring = daystring + " Thu ";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("tue")) == 1) {
						daystring = daystring + "Fri";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("wed")) == 1) {
						daystring = daystring + "Sat";
					} else {
						daystring = daystring + "-";
					}
				}
				if (_dateplus == 4) {
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("wed")) == 1) {
						daystring = daystring + "Sun";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("thu")) == 1) {
						daystring = daystring + "Mon";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("fri")) == 1) {
						daystring = daystring + "Tue";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("sat")) == 1) {
						daystring = daystring + "Wed";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("sun")) == 1) {
						daystring = daystring + " Thu ";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("mon")) == 1) {
						daystring = daystring + "Fri";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("tue")) == 1) {
						daystring = daystring + "Sat";
					} else {
						daystring = daystring + "-";
					}
				}

				if (_dateplus == 5) {
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("tue")) == 1) {
						daystring = daystring + "Sun";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("wed")) == 1) {
						daystring = daystring + "Mon";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("thu")) == 1) {
						daystring = daystring + "Tue";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("fri")) == 1) {
						daystring = daystring + "Wed";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("sat")) == 1) {
						daystring = daystring + " Thu ";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("sun")) == 1) {
						daystring = daystring + "Fri";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("mon")) == 1) {
						daystring = daystring + "Sat";
					} else {
						daystring = daystring + "-";
					}
				}

				// A datePlus outside 1 to 6 matches no branch and also ends as a single empty
				// element.
				if (_dateplus == 6) {
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("mon")) == 1) {
						daystring = daystring + "Sun";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("tue")) == 1) {
						daystring = daystring + "Mon";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("wed")) == 1) {
						daystring = daystring + "Tue";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("thu")) == 1) {
						daystring = daystring + "Wed";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("fri")) == 1) {
						daystring = daystring + " Thu ";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("sat")) == 1) {
						daystring = daystring + "Fri";
					} else {
						daystring = daystring + "-";
					}
					if (alldatacursor.getInt(alldatacursor.getColumnIndex("sun")) == 1) {
						daystring = daystring + "Sat";
					} else {
						daystring = daystring + "-";
					}
				}

			}

			while (alldatacursor.moveToNext());

		}

		db.close();
		this.close();

		// A dash at the very start leaves a leading empty element, because split keeps empty
		// strings that come before later content.
		String[] dayarr = daystring.split("-");

		return dayarr;

	}

}
