package org.valtano;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

import org.valtano.gui.PaintScreen;
import org.valtano.reality.PhysicalPlace;
import org.valtano.render.Camera;
import org.valtano.render.MixVector;

import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.util.ImageUtil;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.addons.AddOns;
import pl.quanenex.szczecin.model.Place;
import pl.quanenex.szczecin.model.PlaceTable;

/**
 * This class is responsible for handling Markers, which are the children of POIs
 * (Points of Interests)
 * 
 */

public class Marker implements Comparable<Marker>{

	public static final String DEFAULT_NAME = "No Name";
	protected String name;
	protected boolean isVisible;
	private String marker_pointer=null;
	private String image_url=null;
	private String description=null;
	private String id=null;
	
	
	private boolean loadingError=false;

	protected double distance;
	private boolean active;

	public static final DecimalFormat MARKER_KM_DECIMAL_FORMAT = new DecimalFormat("0.0");
	/**
	 * Example: 1234 m formats as "1.2" km with the first format and "1234" m with the second.
	 */
	public static final DecimalFormat MARKER_M_DECIMAL_FORMAT = new DecimalFormat("0");
	
	public static int MAX_OBJECTS = 1000 ;
	
	public static int DEFAULT_MARKER_IMAGE_ID = R.drawable.default_marker;
	
	public static int DESCRIPTION_IMAGE_ID = R.drawable.marker_description_background;
	public static int DESCRIPTION_IMAGE_PADING_RIGHT = 0;
	public static int DESCRIPTION_IMAGE_PADING_BOTTOM = 0;
	
	public static int DESCRIPTION_TEXT_COLOR = Color.WHITE;
	public static int DESCRIPTION_TEXT_SIZE = 20;
	public static Typeface DESCRIPTION_TEXT_TYPEFACE = Typeface.defaultFromStyle(Typeface.BOLD);
	
	public static int MARKER_HEIGHTS_PADDING = 100;
	
	@Override
	public int compareTo(Marker rightPm) {
		// Orders markers by ascending distance, so sorting puts the nearest first.
		return Double.compare(this.getDistance(), rightPm.getDistance());
	}
	
	@Override
	public boolean equals(Object marker) {
		// Compares ids only. A null id here throws NullPointerException, and a non-Marker argument
		// throws ClassCastException.
		return this.id.equals(((Marker)marker).getId());
	}
	
	
	public boolean isActive() {
		return active;
		
	}
	public void setActive(boolean active) {
		this.active = active;
		
	}

	protected PhysicalPlace mGeoLoc;

	/**
	 * Marker Ticket
	 */
	public MixVector cMarker;

	/**
	 * The ticket for the poi's signMarker
	 */
	protected MixVector signMarker;

	/**
	 * Relative position of the POI related to current position
	 */
	protected MixVector locationVector;

	/**
	 * Marker origin
	 */
	private MixVector origin = new MixVector(0, 0, 0);

	/**
	 * Up vector used to show text always above POI
	 */
	private MixVector upVector = new MixVector(0, 1, 0);

	/**
	 * Image size
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;
	
	

	public int getMaxObjects() {
		return MAX_OBJECTS;
	}

	public Marker(String id, String title, String description,
			double latitude, double longitude, double altitude, String image_url) {
		
		this.cMarker = new MixVector();
		this.signMarker = new MixVector();
		this.locationVector = new MixVector();

		this.image_url = image_url;
		if (title != null)
			this.name = title;
		else
			this.name = DEFAULT_NAME;
		this.id=id;
		this.description=description;
		this.mGeoLoc = new PhysicalPlace(latitude, longitude, altitude);
		this.active = true;
	}
	
	public void setMarkerPointer(String pointer){
		// Null and "0" are ignored and the previous pointer is kept. The description is drawn only
		// for a non-empty pointer.
		if(pointer!=null && !pointer.equals("0")){
			this.marker_pointer=pointer;
		}
	}
	
	public String getMarkerPointer(){
		return this.marker_pointer;
	}
	
	public String getImageUrl(){
		return this.image_url;
	}
	public String getName() {
		return this.name;
	}

	public double getLatitude() {
		return this.mGeoLoc.getLatitude();
	}

	public double getLongitude() {
		return this.mGeoLoc.getLongitude();
	}

	public double getAltitude() {
		return this.mGeoLoc.getAltitude();
	}

	public MixVector getLocationVector() {
		return this.locationVector;
	}

	/**
	 * Calculates the Marker ticket.
	 * 
	 * @param originalPoint
	 *            The base POI ticket
	 * @param viewCam
	 *            The camera viewing this marker
	 * @param addX
	 *            The current screen x offset of the marker
	 * @param addY
	 *            The current screen y offset of the marker
	 * 
	 */
	private void cCMarker(MixVector originalPoint, Camera viewCam, float addX,
			float addY) {
		// Offsets the origin and a point one unit up by the marker's relative location, makes both
		// camera-relative, then rotates them by the camera transform before projecting.
		MixVector tmpa = new MixVector(originalPoint);
		MixVector tmpc = new MixVector(this.upVector);

		tmpa.add(this.locationVector);
		tmpc.add(this.locationVector);

		tmpa.sub(viewCam.lco);
		tmpc.sub(viewCam.lco);

		tmpa.prod(viewCam.transform);
		tmpc.prod(viewCam.transform);

		MixVector tmpb = new MixVector();
		viewCam.projectPoint(tmpa, tmpb, addX, addY);

		// tmpb is projected into twice, and cMarker takes the first result before the second
		// projection overwrites it.
		this.cMarker.set(tmpb);

		viewCam.projectPoint(tmpc, tmpb, addX, addY);
		this.signMarker.set(tmpb);
	}

	private void setMarkerHeight(float y) {
		// Overrides the projected y of both points, so vertical placement reflects distance and
		// not elevation.
		this.cMarker.y = y;
		this.signMarker.y = y;
	}

	/**
	 * Calculates whether the marker is visible and the given camera and sets
	 * the marker visibility
	 * 
	 * @param viewCam
	 *            The camera viewing this marker
	 */
	private void calcV(Camera viewCam) {
		this.isVisible = false;
		// the marker has to be in front of the camera and inside the view
		if (this.cMarker.z < -1f) {
			// The projected point must also lie within the camera's width and height.
			if (MixUtils.pointInside(cMarker.x, cMarker.y, 0, 0, viewCam.width,
					viewCam.height)) {
					this.isVisible = true;
			}
		}

	}

	public void update(Location curGPSFix) {
		// An altitude of exactly 0.0 is treated as unknown and replaced with the fix's altitude.
		// Once replaced with a non-zero value, it is never changed again.
		if (this.mGeoLoc.getAltitude() == 0.0)
			this.mGeoLoc.setAltitude(curGPSFix.getAltitude());

		// Fills locationVector with this place's position relative to the current fix.
		PhysicalPlace.convLocToVec(curGPSFix, this.mGeoLoc,
				this.locationVector);
	}

	public void calcPaint(Camera viewCam, float addX, float addY) {

		cCMarker(origin, viewCam, addX, addY);
		calcV(viewCam);
	}
	
	public void calcPaint(Camera viewCam, float addX, float addY, float height) {

		cCMarker(origin, viewCam, addX, addY);
		// The height is applied after projection and before the visibility test, so visibility is
		// judged on the distance-based y rather than the projected one.
		setMarkerHeight(height);
		calcV(viewCam);
	}

	/**
	 * At first it's checked if the x and y positions of the click are within
	 * the maximum visible marker size.
	 * 
	 * @param x
	 *            Click x screen position
	 * @param y
	 *            Click y screen position
	 * @return True or false depending on whether the user has clicked the
	 *         marker or not.
	 */
	private boolean isClickValid(float x, float y) {
		// The hit box is the last drawn image size, centred on cMarker, using integer halves (a
		// width of 31 gives 15). Before the first visible draw the size is 0, so only the exact
		// point matches.
		return this.isVisible 
				&& x >= this.cMarker.x - this.imageWidth / 2
				&& x <= this.cMarker.x + this.imageWidth / 2
				&& y >= this.cMarker.y - this.imageHeight / 2
				&& y <= this.cMarker.y + this.imageHeight / 2;
	}

	/**
	 * Draws the marker on the screen, if it's visible on the screen.
	 * 
	 * @param dw
	 *            The screen to paint the marker on.
	 */
	
	public void draw(PaintScreen dw) {
		
		drawImage(dw);
		if(marker_pointer!=null && marker_pointer.length()>0)
			drawDescription(dw);

	}
	
	
	public void drawImage(PaintScreen dw) {
		if (this.isVisible) {
			Bitmap bitmap;
			// loadingError is never reset, so after one failed load this marker always uses the
			// default image.
			if(this.image_url==null || this.loadingError)
				bitmap = ((BitmapDrawable)dw.getContext().getResources().getDrawable(DEFAULT_MARKER_IMAGE_ID)).getBitmap();
			else
				try {
					Drawable d = ImageUtil.getImageWithScaling(
							dw.getContext(),
							ImageUtil.getImageId(this.image_url),
							this.image_url, 2);
					bitmap = ((BitmapDrawable) d).getBitmap();
					
				} catch (Exception e) {
					loadingError = true;
					bitmap = ((BitmapDrawable)dw.getContext().getResources().getDrawable(DEFAULT_MARKER_IMAGE_ID)).getBitmap();
					
				}

			// The image size is kept for the click test and for placing the description.
			this.imageHeight = bitmap.getHeight();
			this.imageWidth = bitmap.getWidth();

			dw.paintBitmap(
					bitmap,
					this.cMarker.x - bitmap.getWidth() / 2,
					this.cMarker.y - bitmap.getHeight() / 2);
		}
	}
	
	public void drawDescription(PaintScreen dw){
		if (this.isVisible) {
			// The description sits right of the image, level with the image's top edge, shifted by
			// the two padding constants.
			dw.paintDrawableID(DESCRIPTION_IMAGE_ID, this.cMarker.x
					+ this.imageWidth/2
					+ DESCRIPTION_IMAGE_PADING_RIGHT, this.cMarker.y
					- this.imageHeight/2
					+ DESCRIPTION_IMAGE_PADING_BOTTOM);

			dw.paintText(this.getMarkerPointer(),
					this.cMarker.x + this.imageWidth/2
							+ DESCRIPTION_IMAGE_PADING_RIGHT,
					this.cMarker.y - this.imageHeight/2
							+ DESCRIPTION_IMAGE_PADING_BOTTOM);
		}
	}

	/**
	 * If this marker has been clicked, it shows the selected marker view for
	 * this marker.
	 * 
	 * @param x
	 *            Click x screen position
	 * @param y
	 *            Click y screen position
	 * @param ctx
	 *            The current application context.
	 * @param state
	 *            The current camera state
	 * @return True or false depending on whether the marker was clicked or not.
	 */
	public boolean fClick(float x, float y, MixContext ctx, MixState state) {
		boolean evtHandled = false;
		if (isClickValid(x, y)) {
			evtHandled = true;
		
			setMarkerView(ctx);
		}
		return evtHandled;
	}

	/**
	 * Distance to user in meters.
	 * 
	 * @return distanceValue
	 */
	public double getDistance() {
		return distance;
	}
	
	public double getDistanceInKm() {
		// Converts meters to kilometers, for example 1500 becomes 1.5.
		return distance/1000;
	}

	/**
	 * Set the distance from user in meters.
	 * 
	 * @param distance
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}		

	public String getId(){
		return id;
	}
	public void setID(String iD){
		id = iD;
	}
	
	
	/**
	 * The buttons are rebound on every call. Visibility and the animation change only when the
	 * selected id differs, so re-clicking the selected marker starts no animation.
	 */
	public void setMarkerView(final MixContext mixContext){
		setSelectingViewButtons(mixContext, mixContext.mixView.marker_selected_view, mixContext.mixView.dialogPlaceSizes);
		
		if(mixContext.mixView.selectedMarkerId == null){
			mixContext.mixView.marker_selected_view.setVisibility(View.VISIBLE);
			mixContext.mixView.selectedMarkerId=id;
			mixContext.mixView.beginSelectMarkerViewAnimation();
		}else if(!mixContext.mixView.selectedMarkerId.equals(id)){
			mixContext.mixView.selectedMarkerId=id;
			mixContext.mixView.beginSelectMarkerViewAnimation();
		}
		
	}
	private void setSelectingViewButtons(final MixContext mixContext, View view, final int[] sizes) {
		DatabaseRow dbr = null;
		
		// A null id or no matching row takes the else branch below, which clears the listeners and
		// styles both buttons as non-active.
		if(id!=null)
			dbr = PlaceTable.getInstance().findOne("id=?", new String[]{ id }, null);
		
		final TextView marker_description_button = (TextView) view
				.findViewById(R.id.marker_description_button);
		final TextView marker_add_to_tour_button = (TextView) view
				.findViewById(R.id.marker_add_to_tour_button);

		marker_description_button.setTypeface(AddOns.getTextFontBold());
		marker_add_to_tour_button.setTypeface(AddOns.getTextFontBold());

		if (dbr != null) {
			
			final Place place = (Place) dbr;
			
			if (place.existsInMyTour()) {
				marker_add_to_tour_button
						.setText(R.string.text_tourdel);
			} else {
				marker_add_to_tour_button
						.setText(R.string.text_touradd);
			}
			if (description!=null) {
				marker_description_button
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// sizes must hold at least four entries.
								mixContext.mixView.markerDialog = Place.createPlaceDescriptionDialog(
										mixContext.mixView, description, sizes[0], sizes[1], 
											sizes[2], sizes[3]);
								mixContext.mixView.markerDialog.show();
							}
						});
				
				marker_description_button.setBackgroundDrawable(mixContext.mixView
						.getResources().getDrawable(
								R.drawable.button_blue_bck));
				marker_description_button.setTextColor(Color.WHITE);
			} else {
				marker_description_button.setOnClickListener(null);

				marker_description_button
						.setBackgroundDrawable(AddOns
								.getNonActiveButtonBackgorund(mixContext.mixView));
				marker_description_button
						.setTextColor(AddOns
								.getNonActiveButtonTextColor(mixContext.mixView));
			}

			marker_add_to_tour_button
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (place.existsInMyTour()) {
								place.delFromMyTour();
								marker_add_to_tour_button
										.setText(R.string.text_touradd);
								Toast.makeText(
										mixContext.mixView,
										R.string.text_tourdel_toast,
										Toast.LENGTH_SHORT).show();

							} else {
								// Only a return of 0 counts as added. Other values leave the text
								// unchanged and show no toast.
								if (place.addToMyTour() == 0) {
									marker_add_to_tour_button
											.setText(R.string.text_tourdel);
									Toast.makeText(
											mixContext.mixView,
											R.string.text_touradd_toast,
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					});

			marker_add_to_tour_button.setBackgroundDrawable(mixContext.mixView
					.getResources().getDrawable(R.drawable.button_blue_bck));
			marker_add_to_tour_button.setTextColor(Color.WHITE);
		} else {
			marker_add_to_tour_button.setOnClickListener(null);
			marker_description_button.setOnClickListener(null);

			marker_add_to_tour_button
					.setBackgroundDrawable(AddOns
							.getNonActiveButtonBackgorund(mixContext.mixView));
			marker_add_to_tour_button
					.setTextColor(AddOns
							.getNonActiveButtonTextColor(mixContext.mixView));

			marker_description_button
					.setBackgroundDrawable(AddOns
							.getNonActiveButtonBackgorund(mixContext.mixView));
			marker_description_button
					.setTextColor(AddOns
							.getNonActiveButtonTextColor(mixContext.mixView));
		}
		// In my_tour mode the add button is always disabled, whatever the place lookup found.
		if (mixContext.mixView.my_tour) {
			marker_add_to_tour_button.setOnClickListener(null);

			marker_add_to_tour_button
					.setBackgroundDrawable(AddOns
							.getNonActiveButtonBackgorund(mixContext.mixView));
			marker_add_to_tour_button
					.setTextColor(AddOns
							.getNonActiveButtonTextColor(mixContext.mixView));
		}
		marker_description_button.setPadding(20, 0, 0, 0);
		marker_add_to_tour_button.setPadding(20, 0, 0, 0);
	}	
}
