/*
 * Row for the event table that holds one event's fields as strings, filled from a column map by
 * readMap. The start field holds seconds since the epoch: every formatter multiplies it by 1000,
 * and compareTo orders by it. getCategoryName looks up the event's category row in
 * EventCategoryTable by category_id. The three month fields hold the month key the event was
 * fetched under and that month's neighbours.
 */
package pl.quanenex.szczecin.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class Event extends DatabaseRow implements Comparable<Event>{

	public String id;
	public String title;
	public String category_id;
	public String content;
	public String start;
	public String www_url;
	public String www;
	public String place;
	public String lat;
	public String lng;
	public String month;
	public String next_month;
	public String previous_month;

	public Event(){
	}
	
	@Override
	public void readMap(HashMap<String, Object> map) {
		this.id = (String) map.get("id");
		this.title = (String) map.get("title");
		this.category_id = (String) map.get("category_id");
		this.content = (String) map.get("content");
		this.start = (String) map.get("start");
		this.www_url = (String) map.get("www_url");
		this.www = (String) map.get("www");
		this.place  = (String) map.get("place");
		// A missing place, or the literal text "null", becomes an empty string, so place is never
		// null after readMap.
		if(this.place == null || this.place.equals("null")){
			this.place = "";
		}
		this.lat = (String) map.get("lat");
		this.lng = (String) map.get("lng");
		this.month = (String) map.get("month");
		this.next_month = (String) map.get("next_month");
		this.previous_month = (String) map.get("previous_month");
	}

	@Override
	public EventTable getTable() {
		return EventTable.getInstance();
	}
	
	public String getCategoryName(){
		// Queries EventCategoryTable on each call; the name is not cached on the event.
		EventCategory category = (EventCategory) EventCategoryTable.getInstance().findOne("id = ?", new String[] { category_id } , null);
		return category.name;
	}
	
	/**
	 * Each formatter builds a new SimpleDateFormat per call with the default locale and time zone,
	 * so month names follow the device language. start is parsed as a long and scaled from seconds
	 * to milliseconds.
	 */
	public String getFormatedDateAndTime(){
		DateFormat outputDF = new SimpleDateFormat("dd MMMM yyyy, HH:mm");
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(Long.parseLong(start) * 1000);
		return outputDF.format(cal.getTime());
	}
	
	public String getFormatedDate(){
		DateFormat outputDF = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(Long.parseLong(start) * 1000);
		return outputDF.format(cal.getTime());
	}
	
	public String getHumanFormatedDate(){
		DateFormat outputDF = new SimpleDateFormat("dd MMMM yyyy");
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(Long.parseLong(start) * 1000);
		return outputDF.format(cal.getTime());
	}
	
	public String getFormatedTime(){
		DateFormat outputDF = new SimpleDateFormat("HH:mm");
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(Long.parseLong(start) * 1000);
		return outputDF.format(cal.getTime());
	}

	@Override
	public int compareTo(Event another) {
		// Ascending by start time. Here start is parsed as an int, unlike the formatters, which
		// parse it as a long.
		return Integer.parseInt(this.start) - Integer.parseInt(another.start);
	}
	
	@Override
	public boolean equals(Object o) {
		// Delegates to the superclass, so equality is whatever DatabaseRow defines.
		return super.equals(o);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	@Override
	public String toString() {
		return "Event{" +
				"id='" + id + '\'' +
				", title='" + title + '\'' +
				", category_id='" + category_id + '\'' +
				", content='" + content + '\'' +
				", start='" + start + '\'' +
				", www_url='" + www_url + '\'' +
				", www='" + www + '\'' +
				", place='" + place + '\'' +
				", lat='" + lat + '\'' +
				", lng='" + lng + '\'' +
				", month='" + month + '\'' +
				", next_month='" + next_month + '\'' +
				", previous_month='" + previous_month + '\'' +
				'}';
	}
}
