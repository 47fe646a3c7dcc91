/*
 * Shows one event from EventTable, looked up by the "event_id" extra. Before the layout is built,
 * the event is loaded and its images are turned into gallery data. buildContent then fills an
 * image gallery, the title, date, time and linked content, and a calendar button that starts an
 * edit intent. A place bar that opens RouteMapActivity is added only when the event has a place.
 * The header share icon opens a dialog to post a Facebook feed story, share plain text through a
 * chooser, or cancel.
 */
package pl.quanenex.szczecin.info;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.util.ArrayList;

import pl.melteren.android.layout.HQSAddOns;
import pl.melteren.android.layout.HQSContentElements;
import pl.melteren.android.layout.HQSGalleryAdapter;
import pl.melteren.android.layout.HQSListData;
import pl.melteren.android.util.Utils;
import pl.quanenex.szczecin.AppActivity;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.addons.AddOns;
import pl.quanenex.szczecin.addons.ContentElements;
import pl.quanenex.szczecin.maps.RouteMapActivity;
import pl.quanenex.szczecin.model.AdapterDataTranslator;
import pl.quanenex.szczecin.model.Event;
import pl.quanenex.szczecin.model.EventTable;

public class EventInfo extends AppActivity {

	private LinearLayout scroll;

	private Event event;

	private Gallery gallery;
	/**
	 * Starts empty and is replaced by getEventImages; the gallery adapter built in
	 * buildContentGallery takes whatever list is here at that moment.
	 */
	private ArrayList<HQSListData> gallery_data = new ArrayList<HQSListData>();
	private HQSGalleryAdapter gallery_adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void thingToDoBeforeLayoutBuild() {
		// getEventFromExtras must run before getEventImages, because the images are read from the
		// event it sets.
		super.thingToDoBeforeLayoutBuild();

		getEventFromExtras();
		getEventImages();
	}

	private void getEventImages() {
		gallery_data = AdapterDataTranslator.translateImagesForEvent(event);
	}

	private void getEventFromExtras() {
		String event_id = getIntent().getExtras().getString("event_id");
		// Returns null when no row has that id.
		event = (Event) EventTable.getInstance().findOne("id = ?", new String[] { event_id }, null);
	}

	@Override
	protected void buildContent() {
		hqs_main.setBackgroundColor(Color.WHITE);
		// The scroll is created first, because the gallery and every later element are added into
		// it.
		scroll = HQSContentElements.addAndGetScroll(this, hqs_main_content);

		buildContentGallery();

		// Adds the event views to the scroll; the getters below look them up there, so this call
		// must come first.
		ContentElements.addEventBottom(this, scroll);

		TextView title = ContentElements.getEventTitleView(scroll);
		TextView date = ContentElements.getEventDateView(scroll);
		TextView time = ContentElements.getEventTimeView(scroll);
		Button add_to_calendar = ContentElements.getEventAddToCalendarButton(scroll);
		TextView content = ContentElements.getEventContentView(scroll);

		title.setText(event.title);
		title.setTypeface(AddOns.getTextFontBold());

		date.setText(event.getFormatedDate());
		time.setText(event.getFormatedTime());

		content.setText(event.content);
		// Adds 4 pixels between lines and keeps the normal line-height multiplier of 1.
		content.setLineSpacing(4, 1);
		// Makes web addresses in the content clickable.
		Linkify.addLinks(content, Linkify.WEB_URLS);

		add_to_calendar.setTypeface(AddOns.getTextFontBold());
		add_to_calendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_EDIT);
				// ACTION_EDIT with the calendar event type opens an event editor filled with the
				// title and times.
				intent.setType("vnd.android.cursor.item/event");
				intent.putExtra(CalendarContract.Events.TITLE, event.title);
				// start holds whole seconds as a decimal string; the cast to long before
				// multiplying avoids int overflow, so "1500000000" becomes 1500000000000 ms
				// instead of a wrapped value.
				intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, ((long) (Integer.parseInt(event.start)) * 1000l));

				// The end is one hour after the start: 60 * 60 * 1000 = 3600000 ms added to the
				// begin time.
				intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, ((long) (Integer.parseInt(event.start)) * 1000l) + 60 * 60 * 1000);

				startActivity(intent);
			}
		});

		// The place bar and its map button are added only when the place text is not empty.
		if (!event.place.equals("")) {

			ContentElements.addEventPlaceBar(this, scroll);

			TextView place_name = ContentElements.getEventPlaceView(scroll);
			place_name.setText(event.place);
			place_name.setTypeface(AddOns.getTextFont());

			Button btn = ContentElements.getEventShowPlaceButton(scroll);
			btn.setTypeface(AddOns.getTextFontBold());
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// Passes the event's coordinates and title to the map screen as extras.
					Intent intent = new Intent(EventInfo.this, RouteMapActivity.class);
					intent.putExtra("latitude", event.lat);
					intent.putExtra("longitude", event.lng);
					intent.putExtra("title", event.title);
					startActivity(intent);
				}
			});
		}

		ContentElements.addDownSpacing(this, scroll);
	}

	private void buildContentGallery() {
		gallery = ContentElements.addAndGetCustomGalleryWithScrollOnePictureForPlaceInfo(this, scroll);

		gallery_adapter = new HQSGalleryAdapter(this, gallery_data);
		// The item layout is set before the adapter is attached to the gallery.
		gallery_adapter.setGaleryItemLayout(R.layout.content_element_category_list_gallery_item);

		gallery.setAdapter(gallery_adapter);
	}

	@Override
	protected void buildHeader() {

		HQSAddOns.setHeaderTitle(hqs_main_header_and_menu, getString(R.string.menu_text_pos_5), AddOns.getTextFontBold());
		HQSAddOns.setHeaderRightIcon(hqs_main_header_and_menu, R.drawable.header_share);

		ImageView header_right_icon = HQSAddOns.getHeaderRightIcon(hqs_main_header_and_menu);
		header_right_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				AlertDialog.Builder builder = new AlertDialog.Builder(EventInfo.this);

				// Not cancelable, so the dialog closes only through one of its three buttons.
				builder.setMessage(R.string.share_message).setTitle(R.string.share_title).setCancelable(false)
						.setPositiveButton(R.string.facebook, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {

								// A new Facebook client is made on each click from the key in the
								// string resources.
								final Facebook facebook = new Facebook(getResources().getString(R.string.fb_api_key));

								// Asks for no extra permissions and forces the login dialog; on
								// success it opens the feed dialog, and errors or cancels are
								// ignored here.
								facebook.authorize(EventInfo.this, new String[0], Facebook.FORCE_DIALOG_AUTH, new Facebook.DialogListener() {
									public void onComplete(Bundle values) {
										Bundle params = new Bundle();

										// The "going to" text and the event title are joined with
										// no separator added.
										params.putString("name", getString(R.string.text_going_to) + event.title);
										params.putString("link", Utils.addHttpIfNeeded(event.www_url));

										facebook.dialog(EventInfo.this, "feed", params, new PostDialogListener());
									}

									public void onFacebookError(FacebookError error) {
									}

									public void onError(DialogError e) {
									}

									public void onCancel() {
									}
								});
							}
						}).setNeutralButton(R.string.share_other, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent sharingIntent = new Intent(Intent.ACTION_SEND);
								sharingIntent.setType("text/plain");
								// Shares the title, a space and the link as one plain-text string,
								// and the chooser always asks which app to use.
								sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, event.title + " " + Utils.addHttpIfNeeded(event.www_url));
								startActivity(Intent.createChooser(sharingIntent, "Share using"));
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});
	}

	/**
	 * Logs Facebook errors and ignores cancel, so subclasses only need to write onComplete.
	 */
	public abstract class BaseDialogListener implements Facebook.DialogListener {

		public void onFacebookError(FacebookError e) {
			e.printStackTrace();
		}

		public void onError(DialogError e) {
			e.printStackTrace();
		}

		public void onCancel() {
		}
	}

	public class PostDialogListener extends BaseDialogListener {

		public void onComplete(Bundle values) {
			// A post_id in the result shows the "posted" toast; without one, the other toast is
			// shown.
			final String postId = values.getString("post_id");
			if (postId != null) {
				Toast.makeText(EventInfo.this, "Message posted on the wall.", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(EventInfo.this, "No message posted on the wall.", Toast.LENGTH_LONG).show();
			}
		}
	}
}
