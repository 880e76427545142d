/*
 * Holds one train or stop record as public fields with matching getter and setter pairs, and has
 * no logic of its own beyond the logging in get_class. Values go in through the setters or the
 * fields directly and come back out unchanged, so any parsing or checking of them happens in the
 * code that fills or reads a data object.
 */
package com.veltador.in;

import android.util.Log;

public class data {
	/**
	 * Int fields default to 0 until set; because the fields are public, code may read and write
	 * them without going through the accessors.
	 */
	public int _id, _sun, _sat, _fri ,_thu ,_wed ,_tue ,_mon, _dateplus, _halt, _arrivaldateplus;
	/**
	 * String fields default to null until set, so a getter for an unset field returns null.
	 */
	public String _timer, _trainno , _days, _trainname, _class, _pantry, _reach, _arrival, _dist, _stationCode, _stationName, _ttype;
	/**
	 * The empty constructor leaves every field at its default, so each value must be set before it
	 * is read.
	 */
	public data(){}
	public String get_ttype() {
		return _ttype;
	}
	public void set_ttype(String _ttype) {
		this._ttype = _ttype;
	}
	public String get_stationName() {
		return _stationName;
	}
	public void set_stationName(String _stationName) {
		this._stationName = _stationName;
	}
	public String get_stationCode() {
		return _stationCode;
	}
	public void set_stationCode(String _stationCode) {
		this._stationCode = _stationCode;
	}
	public String get_reach() {
		return _reach;
	}
	public void set_reach(String _reach) {
		this._reach = _reach;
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
	public int get_sun() {
		return _sun;
	}
	public void set_sun(int _sun) {
		this._sun = _sun;
	}
	public int get_sat() {
		return _sat;
	}
	public void set_sat(int _sat) {
		this._sat = _sat;
	}
	public int get_fri() {
		return _fri;
	}
	public void set_fri(int _fri) {
		this._fri = _fri;
	}
	public int get_thu() {
		return _thu;
	}
	public void set_thu(int _thu) {
		this._thu = _thu;
	}
	public int get_wed() {
		return _wed;
	}
	public void set_wed(int _wed) {
		this._wed = _wed;
	}
	public int get_tue() {
		return _tue;
	}
	public void set_tue(int _tue) {
		this._tue = _tue;
	}
	public int get_mon() {
		return _mon;
	}
	public void set_mon(int _mon) {
		this._mon = _mon;
	}
	public String get_dist() {
		return _dist;
	}
	public void set_dist(String _dist) {
		this._dist = _dist;
	}
	public int get_halt() {
		return _halt;
	}
	public void set_halt(int _halt) {
		this._halt = _halt;
	}


	public int get_dateplus() {
		return _dateplus;
	}
	public void set_dateplus(int _dateplus) {
		this._dateplus = _dateplus;
	}
	public int get_arrivaldateplus() {
		return _arrivaldateplus;
	}
	public void set_arrivaldateplus(int _arrivaldateplus) {
		this._arrivaldateplus = _arrivaldateplus;
	}
	public String get_trainno() {
		return _trainno;
	}
	public void set_trainno(String _trainno) {
		this._trainno = _trainno;
	}
	/**
	 * getID and setID read and write _id.
	 */
	public int getID(){return this._id;}
	public void setID(int id){this._id=id;}
	/**
	 * _days is held as text, separate from the per-day int fields.
	 */
	public String get_days() {return _days;}
	public void set_days(String days) {this._days = days;}
	public String get_timer() {
		return _timer;
	}
	public void set_timer(String _timer) {this._timer = _timer;}
	public void set_pantry(String _pantry) {
		this._pantry = _pantry;
	}
	/**
	 * Stored as a String, while get_class hands it back as a CharSequence, so callers that need a
	 * String must call toString on the result.
	 */
	public void set_class(String c) {
		this._class = c;
	}
	/**
	 * Returns a CharSequence rather than a String, and logs _class every time it is read (as
	 * "null" when it was never set, since the log refuses a null message).
	 */
	public CharSequence get_class() {
		Log.v("Get class",""+_class);
		return _class;
	}
	public String get_pantry() {
		return _pantry;
	}
}
