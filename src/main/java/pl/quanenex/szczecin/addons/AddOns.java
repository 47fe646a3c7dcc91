/*
 * Static helpers that fill and wire the screens of the city guide. They look up views by resource
 * id on a given Activity, set texts and the shared application typefaces, and attach click
 * listeners. These listeners launch other activities or system intents for dialling, browsing,
 * audio and video. Optional fields of Place and Info data decide whether a button gets a listener
 * or is greyed out with the non-active background and text colour. A field counts as missing when
 * it is null, empty or the literal text "null". Each method that looks views up needs the matching
 * layout already set on the activity, because the casts and setters run on whatever findViewById
 * returns.
 */
package pl.quanenex.szczecin.addons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import pl.melteren.android.util.Utils;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.SzczecinApp;
import pl.quanenex.szczecin.info.CommonWebView;
import pl.quanenex.szczecin.info.WeatherInfo;
import pl.quanenex.szczecin.lists.ToursList;
import pl.quanenex.szczecin.maps.RouteMapActivity;
import pl.quanenex.szczecin.model.Info;
import pl.quanenex.szczecin.model.Place;
import pl.quanenex.szczecin.sections.card.CardActivity;
import pl.quanenex.szczecin.sections.guides.GuidesActivity;

@SuppressLint("ResourceAsColor")
public class AddOns {
    /**
     * Prefixed with "tel:" and sent with ACTION_DIAL by the infoline entry in
     * setInformationStandardData, so it opens the dialer with the number filled in.
     */
    private static final String TOURIST_INFOLINE_NUMBER = "91 434 04 40";

    /**
     * Both getters return static fields of the application class, so callers get whatever
     * typefaces it loaded; the place and information screens apply them to every text they fill.
     */
    public static Typeface getTextFont() {
        return SzczecinApp.text_font;
    }

    public static Typeface getTextFontBold() {
        return SzczecinApp.text_font_bold;
    }

    /**
     * The colour argument is an "R,G,B" string decoded by parseStringToRGBColor.
     */
    public static void setCategoryListText(Activity activity, String title, String color) {
        TextView tv = (TextView) activity.findViewById(R.id.content_element_category_list_content_text_id);
        tv.setText(title);
        tv.setTextColor(parseStringToRGBColor(color));
        tv.setTypeface(getTextFontBold());
    }

    /**
     * Reads the first three comma-separated parts as red, green and blue and packs them with
     * Color.rgb, e.g. "255,128,0" gives opaque orange 0xFFFF8000. Integer.parseInt does not trim,
     * so "255, 128, 0" throws on " 128" and the whole colour falls back to black; parts after the
     * third are ignored.
     */
    public static int parseStringToRGBColor(String color) {

        // split at comma
        String[] rgb_str = color.split(",");
        int[] rgb_int = new int[3];
        try {
            rgb_int[0] = Integer.parseInt(rgb_str[0]);
            rgb_int[1] = Integer.parseInt(rgb_str[1]);
            rgb_int[2] = Integer.parseInt(rgb_str[2]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // A single non-numeric part resets all three channels, not just the bad one.
            rgb_int[0] = 0;
            rgb_int[1] = 0;
            rgb_int[2] = 0;
        }

        return Color.rgb(rgb_int[0], rgb_int[1], rgb_int[2]);
    }

    /**
     * Wraps the inflated tab in a new LinearLayout of zero width and a layout weight, so in a
     * horizontal tab bar widths are shared by weight. A middle tab (type null) gets 27 and an edge
     * tab ("left" or "right") gets 27 + 7 = 34; with left, middle and right tabs the edges take
     * 34/95 of the width each and the middle 27/95.
     */
    public static View getConcertTabWigetTextView(Activity activity, String title, String type) {
        LinearLayout parent = new LinearLayout(activity);
        int layout = 0;
        float weight = 27f;
        float extra_space = 7f;

        if (type == null) {
            layout = R.layout.content_element_tabhost;
        } else if (type.equals("left")) {
            weight += extra_space;
            layout = R.layout.content_element_tabhost_left;
        } else if (type.equals("right")) {
            weight += extra_space;
            layout = R.layout.content_element_tabhost_right;
        }

        parent.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                weight));
        // Inflated against parent only so its layout params resolve; attachToRoot is false, so the
        // view is added explicitly below.
        View view = getInflater(activity, layout, parent);
        TextView tv = (TextView) view.findViewById(R.id.content_element_tabhost_title_id);
        tv.setText(title);
        tv.setTypeface(getTextFont(), Typeface.BOLD);
        parent.addView(view);
        return parent;
    }

    /**
     * Fills every text of the place detail screen from place_data and wires its buttons. For
     * video, audio, lat, tour_id, www and phone, a missing value leaves the button without a
     * listener and greys it out. Otherwise a click opens the matching player, map, tour list,
     * browser or dialer. The listeners capture activity and place_data and read the fields when
     * clicked.
     */
    public static void setPlaceInfoData(final Activity activity, final Place place_data) {
        TextView title = (TextView) activity.findViewById(R.id.content_element_place_info_title_id);
        TextView tab1_text = (TextView) activity.findViewById(R.id.content_element_place_info_tab1_text_id);
        TextView tab2_text = (TextView) activity.findViewById(R.id.content_element_place_info_tab2_text_id);
        TextView tab2_card = (TextView) activity.findViewById(R.id.content_element_place_info_tab2_card_id);
        TextView tab3_video = (TextView) activity.findViewById(R.id.content_element_place_info_tab3_video_id);
        TextView tab3_audio = (TextView) activity.findViewById(R.id.content_element_place_info_tab3_audio_id);
        TextView tab3_map = (TextView) activity.findViewById(R.id.content_element_place_info_tab3_map_id);
        TextView tab3_touradd = (TextView) activity.findViewById(R.id.content_element_place_info_tab3_touradd_id);
        TextView tab3_ontour = (TextView) activity.findViewById(R.id.content_element_place_info_tab3_ontour_id);
        TextView tab4_text = (TextView) activity.findViewById(R.id.content_element_place_info_tab4_text_id);
        TextView tab4_www = (TextView) activity.findViewById(R.id.content_element_place_info_tab4_www_id);
        TextView tab4_call = (TextView) activity.findViewById(R.id.content_element_place_info_tab4_call_id);

        // fill texts

        title.setText(place_data.title);
        tab1_text.setText(place_data.content);

        // tourist cards
        if (place_data.tourist_card.equals("")) {
            tab2_text.setText(R.string.text_no_discounts);
            tab2_text.setGravity(Gravity.CENTER);
            // Resources.getColor(int, Theme) exists only from API 23 (M); older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                tab2_text.setTextColor(activity.getResources().getColor(android.R.color.black, activity.getTheme()));
            else
                tab2_text.setTextColor(activity.getResources().getColor(android.R.color.black));
            tab2_card.setVisibility(View.GONE);
        } else {
            tab2_text.setText(place_data.tourist_card);
            tab2_card.setText(R.string.text_more_about_card);
        }

        tab3_video.setText(activity.getResources().getString(R.string.text_video));
        tab3_audio.setText(activity.getResources().getString(R.string.text_audio));
        tab3_map.setText(activity.getResources().getString(R.string.text_map));

        // The label reflects current tour membership and is flipped by the click handler below.
        if (place_data.existsInMyTour())
            tab3_touradd.setText(R.string.text_tourdel);
        else
            tab3_touradd.setText(R.string.text_touradd);

        tab3_ontour.setText(activity.getResources().getString(R.string.text_ontour));
        tab4_text.setText(place_data.contact);
        tab4_www.setText(activity.getResources().getString(R.string.text_www));
        tab4_call.setText(activity.getResources().getString(R.string.text_call));

        // set fonts

        title.setTypeface(getTextFontBold());
        tab1_text.setTypeface(getTextFont());
        // Adds 4 pixels per line with a multiplier of 1, so the normal line height only grows by
        // that fixed amount.
        tab1_text.setLineSpacing(4, 1);
        tab2_text.setTypeface(getTextFont());
        tab2_text.setLineSpacing(4, 1);
        tab2_card.setTypeface(getTextFontBold());
        tab3_video.setTypeface(getTextFontBold());
        tab3_audio.setTypeface(getTextFontBold());
        tab3_map.setTypeface(getTextFontBold());
        tab3_touradd.setTypeface(getTextFontBold());
        tab3_ontour.setTypeface(getTextFontBold());
        tab4_text.setTypeface(getTextFont());
        tab4_text.setLineSpacing(4, 1);
        tab4_www.setTypeface(getTextFontBold());
        tab4_call.setTypeface(getTextFontBold());

        // buttons actions
        if (place_data.video != null && !place_data.video.equals("") && !place_data.video.equals("null")) {
            tab3_video.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    String path = place_data.video;
                    // The stored path goes through Utils.addHttpIfNeeded before
                    // Utils.createVideoIntent receives it with the activity.
                    path = Utils.addHttpIfNeeded(path);
                    Utils.createVideoIntent(path, activity);
                }
            });
        } else {
            tab3_video.setBackgroundDrawable(getNonActiveButtonBackgorund(activity));
            tab3_video.setTextColor(getNonActiveButtonTextColor(activity));
        }

        if (place_data.audio != null && !place_data.audio.equals("") && !place_data.audio.equals("null")) {
            tab3_audio.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    String path = place_data.audio;
                    path = Utils.addHttpIfNeeded(path);
                    Utils.createAudioIntent(path, activity);

                }
            });
        } else {
            tab3_audio.setBackgroundDrawable(getNonActiveButtonBackgorund(activity));
            tab3_audio.setTextColor(getNonActiveButtonTextColor(activity));
        }

        // Only lat gates the map button; RouteMapActivity receives the place id under "place_id",
        // not the coordinates.
        if (place_data.lat == null || place_data.lat.equals("") || place_data.lat.equals("null")) {
            tab3_map.setBackgroundDrawable(getNonActiveButtonBackgorund(activity));
            tab3_map.setTextColor(getNonActiveButtonTextColor(activity));
        } else {
            tab3_map.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(activity, RouteMapActivity.class);
                    intent.putExtra("place_id", place_data.id);
                    activity.startActivity(intent);
                }
            });
        }

        // Attached even when the card link was hidden above, but a GONE view receives no touches,
        // so it fires only for places with card text. The web view gets a header and a fixed key
        // under "browser_data" rather than a URL.
        tab2_card.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                Intent intent = new Intent(activity, CommonWebView.class);
                intent.putExtra("browser_header", activity.getString(R.string.web_view_tourist_card));
                intent.putExtra("browser_data", "Szczecińska Karta Turystyczna");
                activity.startActivity(intent);
            }
        });

        tab3_touradd.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Membership is re-read on each click, so repeated taps alternate between removing
                // and adding, and the label and toast follow the new state.
                if (place_data.existsInMyTour()) {
                    place_data.delFromMyTour();
                    tab3_touradd.setText(R.string.text_touradd);
                    Toast.makeText(activity, R.string.text_tourdel_toast, Toast.LENGTH_LONG).show();
                } else {
                    place_data.addToMyTour();
                    tab3_touradd.setText(R.string.text_tourdel);
                    Toast.makeText(activity, R.string.text_touradd_toast, Toast.LENGTH_LONG).show();
                }
            }
        });

        // tour_id only decides whether the button is active; ToursList is given the place id, not
        // tour_id.
        if (place_data.tour_id == null || place_data.tour_id.equals("") || place_data.tour_id.equals("null")) {
            tab3_ontour.setBackgroundDrawable(getNonActiveButtonBackgorund(activity));
            tab3_ontour.setTextColor(getNonActiveButtonTextColor(activity));
        } else {
            tab3_ontour.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ToursList.class);
                    intent.putExtra("place_id", place_data.id);
                    activity.startActivity(intent);
                }
            });
        }

        if (place_data.www == null || place_data.www.equals("") || place_data.www.equals("null")) {
            tab4_www.setBackgroundDrawable(getNonActiveButtonBackgorund(activity));
            tab4_www.setTextColor(getNonActiveButtonTextColor(activity));
        } else {
            tab4_www.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // ACTION_VIEW on the web address lets the system choose the app that opens it.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.addHttpIfNeeded(place_data.www)));
                    activity.startActivity(i);
                }
            });
        }

        if (place_data.phone == null || place_data.phone.equals("") || place_data.phone.equals("null")) {
            tab4_call.setBackgroundDrawable(getNonActiveButtonBackgorund(activity));
            tab4_call.setTextColor(getNonActiveButtonTextColor(activity));
        } else {
            tab4_call.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // ACTION_DIAL with a "tel:" Uri opens the dialer with the number filled in and
                    // does not place the call, so no call permission is needed.
                    String url = "tel:" + place_data.phone;
                    Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    activity.startActivity(i);
                }
            });
        }
    }

    /**
     * Wires the audio and video buttons of an information screen from data. Missing media hides a
     * button with INVISIBLE, which keeps its space in the layout so the other button does not
     * shift.
     */
    public static void setInformationInfoData(final Activity activity, final LinearLayout parent, final Info data) {

        TextView tv_audio = (TextView) activity.findViewById(R.id.content_element_audio_id);
        TextView tv_video = (TextView) activity.findViewById(R.id.content_element_video_id);

        tv_audio.setText(R.string.text_audio);
        tv_video.setText(R.string.text_video);

        tv_audio.setTypeface(AddOns.getTextFontBold());
        tv_video.setTypeface(AddOns.getTextFontBold());

        if (isStingEmpty(data.audio)) {
            tv_audio.setVisibility(View.INVISIBLE);
        } else {
            tv_audio.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    String path = data.audio;
                    path = Utils.addHttpIfNeeded(path);
                    Utils.createAudioIntent(path,activity);

                }
            });
        }

        if (isStingEmpty(data.video)) {
            tv_video.setVisibility(View.INVISIBLE);
        } else {
            tv_video.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    String path = data.video;
                    path = Utils.addHttpIfNeeded(path);
                    Utils.createVideoIntent(path, activity);
                }
            });
        }
    }

    /**
     * Unlike the other helpers this is an instance method, so callers need an AddOns object. One
     * listener serves all seven entries and picks the action from the clicked view's id. It dials
     * the infoline, opens a web view with extras, or starts the card, guides or weather screen.
     */
    public void setInformationStandardData(final Activity activity) {
        LinearLayout tv_infoline = (LinearLayout) activity.findViewById(R.id.information_tourist_infoline_id);
        LinearLayout tv_guids = (LinearLayout) activity.findViewById(R.id.information_guids_id);
        LinearLayout tv_weather = (LinearLayout) activity.findViewById(R.id.information_weather_id);
        LinearLayout tv_trafic = (LinearLayout) activity.findViewById(R.id.information_trafic_id);
        LinearLayout tv_rentals = (LinearLayout) activity.findViewById(R.id.information_rentals_id);
        LinearLayout tv_tourist_card = (LinearLayout) activity.findViewById(R.id.information_turist_card_id);
        LinearLayout tv_taxi = (LinearLayout) activity.findViewById(R.id.information_taxi_id);

        View.OnClickListener listener = (View v) -> {
            switch (v.getId()) {
                case R.id.information_tourist_infoline_id: {
                    String url = "tel:" + TOURIST_INFOLINE_NUMBER;
                    Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    activity.startActivity(i);
                    break;
                }
                case R.id.information_taxi_id: {
                    Intent intent = new Intent(activity, CommonWebView.class);
                    // The taxi entry passes only an "ID" extra, while the rentals and timetable
                    // entries pass "browser_header" and "browser_url".
                    intent.putExtra("ID", "25638");
                    activity.startActivity(intent);
                    break;
                }
                case R.id.information_turist_card_id:
                    CardActivity.start(activity);
                    break;
                case R.id.information_rentals_id: {
                    Intent intent = new Intent(activity, CommonWebView.class);
                    intent.putExtra("browser_header", activity.getString(R.string.information_rentals));
                    intent.putExtra("browser_url", "http://bikes-srm.pl");
                    activity.startActivity(intent);
                    break;
                }
                case R.id.information_guids_id:
                    GuidesActivity.start(activity);
                    break;
                case R.id.information_weather_id:
                    activity.startActivity(new Intent(activity, WeatherInfo.class));
                    break;
                case R.id.information_trafic_id: {
                    Intent intent = new Intent(activity, CommonWebView.class);
                    intent.putExtra("browser_header", activity.getString(R.string.web_view_shedule));
                    intent.putExtra("browser_url", "http://www.zditm.szczecin.pl/pasazer/rozklady-jazdy,wedlug-linii");
                    activity.startActivity(intent);
                    break;
                }
            }
        };
        tv_taxi.setOnClickListener(listener);
        tv_tourist_card.setOnClickListener(listener);
        tv_rentals.setOnClickListener(listener);
        tv_trafic.setOnClickListener(listener);
        tv_weather.setOnClickListener(listener);
        tv_guids.setOnClickListener(listener);
        tv_infoline.setOnClickListener(listener);
    }

    /**
     * Used together with getNonActiveButtonBackgorund to grey out a button that got no listener.
     */
    public static int getNonActiveButtonTextColor(Activity activity) {
        return activity.getResources().getColor(R.color.nonactive);
    }

    public static Drawable getNonActiveButtonBackgorund(Activity activity) {
        return activity.getResources().getDrawable(R.drawable.button_nonactive_bck);
    }

    /**
     * Passing parent lets the inflated root resolve its layout params without being attached, so
     * the caller decides where it is added.
     */
    private static View getInflater(Activity activity, int layout_id, ViewGroup parent) {
        return activity.getLayoutInflater().inflate(layout_id, parent, false);
    }

    public static void showEventNoEventText(Activity activity) {
        TextView tv = (TextView) activity.findViewById(R.id.content_element_event_no_event_id);
        tv.setVisibility(View.VISIBLE);
        tv.setTypeface(getTextFontBold());
    }

    /**
     * INVISIBLE rather than GONE, so the message keeps its place in the layout while hidden.
     */
    public static void hideEventNoEventText(Activity activity) {
        TextView tv = (TextView) activity.findViewById(R.id.content_element_event_no_event_id);
        tv.setVisibility(View.INVISIBLE);
    }

    /**
     * Treats null, the empty string and the literal text "null" alike; whitespace such as " "
     * counts as present.
     */
    public static boolean isStingEmpty(String string) {
        return (string == null
                || string.equals("")
                || string.equals("null"));
    }
}
