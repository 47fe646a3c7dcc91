/*
 * Drives one screen refresh of the camera overlay. init sizes a Camera to the canvas and loads
 * markers; each draw call then works out bearing from the camera transform, projects and paints
 * every active marker, draws the radar with a compass label, and handles at most one queued input
 * event. clickEvent and keyEvent only append to uiEvents under a lock on that list, and draw takes
 * them off the same way, so posting and handling are kept apart. refreshMarkerData reloads the
 * marker list and reapplies or closes the current marker selection.
 */
package org.valtano;

import android.graphics.Color;
import android.location.Location;

import java.util.ArrayList;

import org.valtano.data.DataHandler;
import org.valtano.gui.PaintScreen;
import org.valtano.gui.RadarPoints;
import org.valtano.render.Camera;

import pl.quanenex.szczecin.R;

/**
 * DataView calculates the view of one refresh in the data environment
 * 
 */
public class DataView {

	public static final int CONNECTION_ERROR_DIALOG_TEXT = R.string.connection_error_dialog;
	public static final int CONNECTION_ERROR_DIALOG_BUTTON1 = R.string.connection_error_dialog_button1;
	public static final int CONNECTION_ERROR_DIALOG_BUTTON2 = R.string.connection_error_dialog_button2;
	public static final int CONNECTION_ERROR_DIALOG_BUTTON3 = R.string.connection_error_dialog_button3;

	public static final int CONNECTION_GPS_DIALOG_TEXT = R.string.connection_GPS_dialog_text;
	public static final int CONNECTION_GPS_DIALOG_BUTTON1 = R.string.connection_GPS_dialog_button1;
	public static final int CONNECTION_GPS_DIALOG_BUTTON2 = R.string.connection_GPS_dialog_button2;

	public static final int GPS_ACCURACY = R.string.accuracy;
	public static final int GPS_ALTITUDE = R.string.altitude;
	public static final int GPS_LATITUDE = R.string.latitude;
	public static final int GPS_LONGITUDE = R.string.longitude;
	public static final int GPS_LAST_FIX = R.string.gps_last_fix;
	public static final int GPS_SPEED = R.string.speed;

	public static final int DATA_SOURCE_CHANGE_WIKIPEDIA = R.string.data_source_change_wikipedia;
	public static final int DATA_SOURCE_CHANGE_TWITTER = R.string.data_source_change_twitter;
	public static final int DATA_SOURCE_CHANGE_OSM = R.string.data_source_change_osm;

	public static final int SEARCH_ACTIVE_1 = R.string.search_active_1;
	public static final int SEARCH_ACTIVE_2 = R.string.search_active_2;
	public static final int SEARCH_FAILED_NOTIFICATION = R.string.search_failed_notification;

	public static final int EMPTY_LIST_STRIG_ID = R.string.empty_list;
	public static final int EMPTY_LIST_STRING_ID = R.string.empty_list;
	public static final int SOURCE_OPENSTREETMAP = R.string.source_openstreetmap;
	public static final int MAP_CURRENT_LOCATION_CLICK = R.string.map_current_location_click;
	public static final int MAP_MENU_SATELLITE_MODE = R.string.map_menu_satellite_mode;
	public static final int MAP_MENU_NORMAL_MODE = R.string.map_menu_normal_mode;
	public static final int MENU_CAM_MODE = R.string.map_menu_cam_mode;
	public static final int OPTION_NOT_AVAILABLE_STRING_ID = R.string.option_not_available;
	public static final int MAP_MY_LOCATION = R.string.map_my_location;
	/**
	 * This variable is for the string/title of menu item 6
	 */
	public static final int MENU_ITEM_6 = R.string.menu_item_6;
	private boolean isLauncherStarted;

	/**
	 * The properties of the camera
	 */
	private Camera cam = null;

	/**
	 * The state of the camera
	 */
	private MixState state;

	/**
	 * If initialized then true, if not then false.
	 */
	private boolean isInit;

	/**
	 * The width and height of the canvas drawing onto
	 */
	private int width;
	private int height;

	/**
	 * Whether the view is frozen; toggled by the center and camera keys
	 */
	private boolean frozen;

	/**
	 * The currentFix holds longitude and latitude values of the current
	 * location.
	 */
	private Location curFix;

	/**
	 * dataHandler holds data objects
	 */
	private DataHandler dataHandler;
	
	/**
	 * The context in where the application holds
	 */
	private MixContext mixContext;

	public MixContext getContext() {
		return mixContext;
	}

	public boolean isLauncherStarted() {
		return isLauncherStarted;
	}

	public boolean isFrozen() {
		return frozen;
	}

	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	public DataHandler getDataHandler() {
		return dataHandler;
	}

	public boolean isDetailsView() {
		return state.isDetailsView();
	}

	public void setDetailsView(boolean detailsView) {
		this.state.setDetailsView(detailsView);
	}

	public boolean isInited() {
		return isInit;
	}

	public DataView(MixContext ctx) {
		// Stays false until init finishes; draw needs cam, which is null until init has built it.
		isInit = false;
		dataHandler = new DataHandler();
		state= new MixState();
		mixContext = ctx;
	}

	/**
	 * Sets up the camera for the given canvas size and loads the marker data
	 */
	public void init(int widthInit, int heightInit) {
		// A failure building the camera is only printed; marker loading and the init flag below
		// still run.
		try {
			this.width = widthInit;
			this.height = heightInit;
			cam = new Camera(width, height, true);
			cam.setViewAngle(Camera.DEFAULT_VIEW_ANGLE);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		refreshMarkerData();
		frozen = false;
		isInit = true;
	}

	/**
	 * redraws the GUI and pays attention to the events
	 */
	public void draw(PaintScreen dw) {
		// The same transform object goes to the context first and then to state for pitch and
		// bearing, so keep this order.
		mixContext.getRM(cam.transform);
		curFix = mixContext.getCurrentLocation();
		state.calcPitchBearing(cam.transform);

		double dx = 1.0;

		// resize markers
		if (dataHandler.getMarkerCount() > 0) {
			// The last marker's distance sets the scale so the whole list fits the window height
			// minus padding. With a window height of 800, padding of 100 and a last marker at 1200
			// m, dx = 600 / 1200 = 0.5 px per metre.
			dx = (MixView.WINDOW_HEIGHT - Marker.MARKER_HEIGHTS_PADDING*2)
					/ dataHandler.getMarker(dataHandler.getMarkerCount() - 1).getDistance();
		}

		// Drawing runs from the last index down to 0, so lower-index markers are painted last and
		// end up on top.
		for (int i = dataHandler.getMarkerCount() - 1; i >= 0; i--) {
			Marker marker = dataHandler.getMarker(i);
			if (!marker.isActive())
				continue;
			// The projected y is replaced by a height taken from distance. With the numbers above,
			// a marker at 600 m gets 700 - 300 = 400, the 1200 m marker gets 100, and one at 0 m
			// gets 700, so nearer markers sit lower.
			marker.calcPaint(cam, this.addX, this.addY,
					(float) (MixView.WINDOW_HEIGHT - Marker.MARKER_HEIGHTS_PADDING) - (float)(marker.getDistance()*dx));
			marker.draw(dw);		
		}
		
		/*
		 * 360 degrees horizontal bearing indicator
		 */
		String dirTxt = ""; // e.g. NW
		int bearing = (int) state.getCurBearing();
		// Each 22.5° slice is truncated to an index and paired with its neighbour, so each label
		// covers 45°. A bearing of 100° gives 4.44, so index 4 and "E". A bearing of 350° gives
		// index 15, which maps to "N". A bearing outside 0–360 leaves the label empty.
		int range = (int) ((state.getCurBearing() / 22.5f));
		if (range == 15 || range == 0)
			dirTxt = "N";
		else if (range == 1 || range == 2)
			dirTxt = "NE";
		else if (range == 3 || range == 4)
			dirTxt = "E";
		else if (range == 5 || range == 6)
			dirTxt = "SE";
		else if (range == 7 || range == 8)
			dirTxt = "S";
		else if (range == 9 || range == 10)
			dirTxt = "SW";
		else if (range == 11 || range == 12)
			dirTxt = "W";
		else if (range == 13 || range == 14)
			dirTxt = "NW";

		// RADAR!
		radarPoints.view = this;
		radarPoints.paintRadar(dw, this.radarX, this.radarY);
		// The radar overlay is rotated by the negative bearing so that it turns against the device
		// heading.
		dw.paintObj(radarPoints, this.radarX, this.radarY, -state.getCurBearing(), 1);
		dw.setFill(false);
		dw.setColor(Color.WHITE);
		dw.setFontSize(12);
		// The label is centred on radarX plus the radar radius, 5 px above radarY.
		radarText(dw, bearing + "\u00b0 " + dirTxt, this.radarX + RadarPoints.RADIUS, this.radarY - 5f, true);

		UIEvent evt = null;
		// Only the oldest event is taken per frame; the others wait for later draw calls.
		synchronized (uiEvents) {
			if (uiEvents.size() > 0) {
				evt = uiEvents.get(0);
				uiEvents.remove(0);
			}
		}

		// handle events

		if (evt != null) {
			// The casts rely on each event's type field matching its class.
			switch (evt.type) {
			case UIEvent.KEY: // key event
				handleKeyEvent((KeyEvent) evt);
				break;
			case UIEvent.CLICK: // click event
				handleClickEvent((ClickEvent) evt);
				break;
			}
		}
	}

	/**
	 * Updates the current location and loads the new data sources
	 */
	public void refreshMarkerData() {
		curFix = mixContext.getCurrentLocation();
		MarkerLoader.loadMarkerList(mixContext);

		dataHandler.setMarkerList(MarkerLoader.getMarkerData());
		// Markers get their positions from the fix only after the new list is set, so these two
		// calls must stay in this order.
		dataHandler.onLocationChanged(curFix);

		updateSelectedMarkerView();
	}

	/**
	 * Updates selected marker view if needed.
	 */
	private void updateSelectedMarkerView() {
		// If the selected id is missing from the reloaded list, the selection view is closed;
		// otherwise that marker's buttons are rebuilt.
		if (mixContext.mixView.selectedMarkerId != null) {
			Marker marker = dataHandler.getMarkerById(mixContext.mixView.selectedMarkerId);
			if (marker == null)
				mixContext.mixView.unselectMarkerView();
			else
				marker.setMarkerView(mixContext);
		}
	}

	private RadarPoints radarPoints = new RadarPoints();

	private float radarX = 10;
	private float radarY = 20;
	/**
	 * Offsets build up from D-pad presses, 10 px per press with no bound, and are passed to every
	 * marker projection.
	 */
	private float addX = 0;
	private float addY = 0;

	private void handleKeyEvent(KeyEvent evt) {
		switch (evt.keyCode) {
		case android.view.KeyEvent.KEYCODE_DPAD_LEFT:
			addX -= 10;
			break;
		case android.view.KeyEvent.KEYCODE_DPAD_RIGHT:
			addX += 10;
			break;
		case android.view.KeyEvent.KEYCODE_DPAD_UP:
			addY -= 10;
			break;
		case android.view.KeyEvent.KEYCODE_DPAD_DOWN:
			addY += 10;
			break;
		
		// The centre key and the camera key both flip frozen; this class only exposes the flag and
		// does not read it.
		case android.view.KeyEvent.KEYCODE_DPAD_CENTER:
			frozen = !frozen;
			break;
		case android.view.KeyEvent.KEYCODE_CAMERA:
			frozen = !frozen;
			break;
		}
	}

	/**
	 * Iterates over the markers and passes the click to their fClick()
	 * function until one of them handles it.
	 * 
	 * @param evt
	 *            The click event.
	 * @return True if some marker was clicked, otherwise false.
	 */
	boolean handleClickEvent(ClickEvent evt) {
		boolean evtHandled = false;

		// Clicks are tested from index 0 upward, which is the reverse of the drawing order, so the
		// marker painted on top gets the first chance. fClick uses the visibility and image size
		// from the last draw.
		for (int i = 0; i < dataHandler.getMarkerCount(); i++) {
			Marker marker = dataHandler.getMarker(i);
			evtHandled = marker.fClick(evt.x, evt.y, mixContext, state);
			if (evtHandled) {
				break;
			}
		}

		return evtHandled;
	}

	void radarText(PaintScreen dw, String txt, float x, float y, boolean bg) {
		float padw = 4;
		float padh = 2;
		// The box is the text size plus padding, centred on (x, y). For text 40 px wide with
		// ascent 10 and descent 3, the box is 48 × 17 and the text starts at x - 20 with its
		// baseline at y + 3.5.
		float w = dw.getTextWidth(txt) + padw * 2;
		float h = dw.getTextAsc() + dw.getTextDesc() + padh * 2;
		if (bg) {
			// A black filled rectangle is drawn first, then a white outline over it.
			dw.setColor(Color.BLACK);
			dw.setFill(true);
			dw.paintRect(x - w / 2f, y - h / 2f, w, h);
			dw.setColor(Color.WHITE);
			dw.setFill(false);
			dw.paintRect(x - w / 2f, y - h / 2f, w, h);
		}
		dw.paintText(x + padw - w / 2f, y + padh - h / 2f + dw.getTextAsc(), txt, false);
	}

	/**
	 * A first-in, first-out queue of pending input, filled by clickEvent and keyEvent and drained
	 * one item per draw call.
	 */
	private ArrayList<UIEvent> uiEvents = new ArrayList<UIEvent>();

	public void clickEvent(float x, float y) {

		synchronized (uiEvents) {
			uiEvents.add(new ClickEvent(x, y));
		}

	}

	public void keyEvent(int keyCode) {

		synchronized (uiEvents) {
			uiEvents.add(new KeyEvent(keyCode));
		}
	}

	public void clearEvents() {
		// Drops every pending event that draw has not yet handled.
		synchronized (uiEvents) {
			uiEvents.clear();
		}
	}

}
