package pl.melteren.android.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import pl.melteren.android.R;
import pl.melteren.android.util.ImageUtil;

/**
 * Adapter listy.
 */
public class HQSListAdapter extends ArrayAdapter<HQSListData> {

	/**
	 * This is the same list handed to ArrayAdapter, so getItem(), setFilter and getFilterIds all
	 * work on the same objects.
	 */
	private ArrayList<HQSListData> list_data;
	protected Context context = null;
	private ArrayList<Integer> onClickLayoutIds = new ArrayList<Integer>();
	private ArrayList<AdapterOnClickInterface> onClickListenersObjects = new ArrayList<AdapterOnClickInterface>();
	private LayoutInflater listitemlayout;
	private int list_item_layout = 0;
	private int list_itemseparator_layout = 0;
	private Boolean use_title = false;
	private Boolean use_text = false;
	private Boolean use_date = false;
	private Boolean use_image = false;
	private Boolean use_image_byte_array = false;
	private Boolean use_separators = false;
	private Boolean use_custom_string_1 = false;
	private Boolean use_custom_string_2 = false;
	private Boolean use_custom_string_3 = false;
	private Typeface font = null;
	private Typeface title_font = null;
	private Typeface text_font = null;
	private Typeface date_font = null;
	private Typeface custom_string_font = null;

	/** Id of the default image drawable. */
	private int default_image = 0;

	public HQSListAdapter(Context context, ArrayList<HQSListData> list_data) {
		// Resource 0 is passed because getView inflates its own layouts.
		super(context, 0, list_data);
		listitemlayout = LayoutInflater.from(context);
		this.context = context;
		this.list_data = list_data;
	}

	public void setListItemLayout(int layout) {
		list_item_layout = layout;
	}

	public void setListItemSeparatorLayout(int layout) {
		list_itemseparator_layout = layout;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// The type is matched by substring, so any type containing "separator" gets the separator
		// layout. Such rows are inflated fresh and made not clickable.
		if (use_separators && getItem(position).getType().contains("separator")) {
			convertView = listitemlayout.inflate(list_itemseparator_layout, parent, false);
			convertView.setClickable(false);
		} else if (use_separators || convertView == null) {
			convertView = listitemlayout.inflate(list_item_layout, parent, false);
		}

		// Each field is filled when its global flag is on or when the item's type contains its
		// name; for example, type "title_text" fills both title and text. getType() must never
		// return null for any item. Rows are reused only without separators, so only there an
		// empty field is cleared and an item without an image URL gets the default image.
		if (use_title || getItem(position).getType().contains("title")) {
			setTitle(convertView, position);
		}

		if (use_text || getItem(position).getType().contains("text")) {
			setText(convertView, position);
		}

		if (use_date || getItem(position).getType().contains("date")) {
			setDate(convertView, position);
		}

		if (use_image || getItem(position).getType().contains("image")) {
			setImage(convertView, position);
		}
		// If both image sources apply, the byte array drawable is set now. The downloaded image
		// replaces it later, when its task finishes.
		if (use_image_byte_array) {
			setImageFromByteArray(convertView, position);
		}
		if (use_custom_string_1 || getItem(position).getType().contains("custom_string_1")) {
			setCustomString1(convertView, position);
		}
		if (use_custom_string_2 || getItem(position).getType().contains("custom_string_2")) {
			setCustomString2(convertView, position);
		}
		if (use_custom_string_3 || getItem(position).getType().contains("custom_string_3")) {
			setCustomString3(convertView, position);
		}

		// Click listeners are attached only to non-separator rows. The ids and listener objects
		// are paired by index.
		if (!getItem(position).getType().contains("separator")) {

			for (int onClickLayoutCounter = 0; onClickLayoutCounter < onClickLayoutIds.size(); ++onClickLayoutCounter) {
				setOnclickForItem(convertView, onClickLayoutCounter, position);
			}

		}
		return convertView;
	}

	/**
	 * Ustawia nasluchiwanie zdarzen klikniecia
	 * 
	 * @param convertView
	 * @param position
	 */
	private void setOnclickForItem(final View convertView, final int onClickLayoutCounter, final int position) {

		// An id that is missing from this row's layout, or a null listener object, is skipped.
		View view = convertView.findViewById(onClickLayoutIds.get(onClickLayoutCounter));

		if (view != null && onClickListenersObjects.get(onClickLayoutCounter) != null) {
			// A new listener bound to the current item is created on every getView. It replaces
			// the one a recycled view carried.
			view.setOnClickListener(onClickListenersObjects.get(onClickLayoutCounter).createOnClickListener(
					onClickLayoutIds.get(onClickLayoutCounter), getItem(position)));
		}
	}

	/**
	 * Sets image if stored as image url address.
	 */
	protected void setImage(View convertView, int position) {
		if (getItem(position).getImageUrl() != null && !getItem(position).getImageUrl().equals("")) {
			// When an item has a URL, the item layout must contain an HQSImageView with this id
			// and a progress view for the loader.
			HQSImageView imageView = (HQSImageView) convertView.findViewById(R.id.content_element_list_item_image_id);
			View loader = convertView.findViewById(R.id.image_progress_bar);
			imageView.setLoader(loader);
			imageView.setImageUrl(getItem(position).getImageUrl());
		} else if (default_image != 0 && !use_separators) {
			((HQSImageView) convertView.findViewById(R.id.content_element_list_item_image_id)).setImageResource(default_image);
		}
	}

	/**
	 * Sets image if stored as image's byte array.
	 */
	protected void setImageFromByteArray(View convertView, int position) {
		if (getItem(position).getImageByteArray() != null) {
			HQSImageView imageView = (HQSImageView) convertView.findViewById(R.id.content_element_list_item_image_id);

			// Any decoding failure is printed, and the view shows the default image (none if 0).
			try {
				imageView.setImageDrawable(ImageUtil.getDrawableFromByteArray(getItem(position).getImageByteArray(),
						context.getResources()));
			} catch (Exception e) {
				e.printStackTrace();
				imageView.setImageResource(default_image);
			}
		}
	}

	private void setDate(View convertView, int position) {
		if (getItem(position).getDate() != null && !getItem(position).getDate().equals("")) {
			TextView tv = (TextView) convertView.findViewById(R.id.content_element_list_item_date_id);
			tv.setText(getItem(position).getDate());
			tv.setTypeface(date_font);
		} else if (!use_separators) {
			((TextView) convertView.findViewById(R.id.content_element_list_item_date_id)).setText("");
		}
	}

	private void setCustomString1(View convertView, int position) {
		if (getItem(position).getCustom_string_1() != null && !getItem(position).getCustom_string_1().equals("")) {
			TextView tv = (TextView) convertView.findViewById(R.id.content_element_list_item_custom_string_1_id);
			tv.setText(getItem(position).getCustom_string_1());
			tv.setTypeface(custom_string_font);
		} else if (!use_separators) {
			((TextView) convertView.findViewById(R.id.content_element_list_item_custom_string_1_id)).setText("");
		}
	}

	private void setCustomString2(View convertView, int position) {
		if (getItem(position).getCustom_string_2() != null && !getItem(position).getCustom_string_2().equals("")) {
			TextView tv = (TextView) convertView.findViewById(R.id.content_element_list_item_custom_string_2_id);
			tv.setText(getItem(position).getCustom_string_2());
			tv.setTypeface(custom_string_font);
		} else if (!use_separators) {
			((TextView) convertView.findViewById(R.id.content_element_list_item_custom_string_2_id)).setText("");
		}
	}

	protected void setCustomString3(View convertView, int position) {
		if (getItem(position).getCustom_string_3() != null && !getItem(position).getCustom_string_3().equals("")) {
			TextView tv = (TextView) convertView.findViewById(R.id.content_element_list_item_custom_string_3_id);
			tv.setText(getItem(position).getCustom_string_3());
			tv.setTypeface(custom_string_font);
		} else if (!use_separators) {
			((TextView) convertView.findViewById(R.id.content_element_list_item_custom_string_3_id)).setText("");
		}
	}

	private void setText(View convertView, int position) {
		if (getItem(position).getText() != null && !getItem(position).getText().equals("")) {
			TextView tv = (TextView) convertView.findViewById(R.id.content_element_list_item_text_id);
			tv.setText(getItem(position).getText());
			tv.setTypeface(text_font);
		} else if (!use_separators) {
			((TextView) convertView.findViewById(R.id.content_element_list_item_text_id)).setText("");
		}
	}

	private void setTitle(View convertView, int position) {
		if (getItem(position).getTitle() != null && !getItem(position).getTitle().equals("")) {
			TextView tv = (TextView) convertView.findViewById(R.id.content_element_list_item_title_id);
			tv.setText(getItem(position).getTitle());
			tv.setTypeface(title_font);
		} else if (!use_separators) {
			((TextView) convertView.findViewById(R.id.content_element_list_item_title_id)).setText("");
		}
	}

	/**
	 * Ustawia wcześniej powstałe zaznaczenia
	 */
	public void setFilter(String ids[]) {
		for (int i = 0; i < list_data.size(); ++i) {
			// Ids are matched with equals(). Items that are not listed are never deselected here.
			if (Arrays.asList(ids).contains(list_data.get(i).getId())) {
				list_data.get(i).setSelected(true);
			}
		}
	}

	/**
	 * Zwraca id zaznaczonych elementów
	 * 
	 * @return New filter's ids.
	 */
	public String[] getFilterIds() {
		ArrayList<String> selectedIds = new ArrayList<String>();
		for (HQSListData item : list_data) {
			if (item.getSelected()) {
				selectedIds.add(item.getId());
			}
		}

		// The ids keep list order. With nothing selected the result is an empty array, not null.
		String new_filter[] = new String[selectedIds.size()];
		for (int i = 0; i < selectedIds.size(); i++) {
			new_filter[i] = selectedIds.get(i);
		}
		return new_filter;
	}

	/**
	 * Okresla czy pokaza tytul.
	 */
	public void useTitle(boolean use) {
		use_title = use;
	}

	/**
	 * Ustawia objekt, który bedzie obslugiwal kliknięcie elementu o danym Id
	 * 
	 * @param item_id
	 * @param objectToCreateLiestener
	 *            objekt ktory skonfiguruje listener klikniecia
	 */
	public void addOnclickItem(int item_id, AdapterOnClickInterface objectToCreateLiestener) {
		// The two lists stay index-aligned. If the same id is added twice, the later listener
		// replaces the earlier one on the view.
		this.onClickLayoutIds.add(item_id);
		this.onClickListenersObjects.add(objectToCreateLiestener);
	}

	/**
	 * Okresla czy pokaza tekst.
	 */
	public void useText(boolean use) {
		use_text = use;
	}

	/**
	 * Okresla czy pokaza custom string 1.
	 */
	public void useCustomString1(boolean use) {
		use_custom_string_1 = use;
	}

	/**
	 * Okresla czy pokaza custom string 2.
	 */
	public void useCustomString2(boolean use) {
		use_custom_string_2 = use;
	}

	/**
	 * Okresla czy pokaza custom string 3.
	 */
	public void useCustomString3(boolean use) {
		use_custom_string_3 = use;
	}

	/**
	 * Okresla czy pokaza date.
	 */
	public void useDate(boolean use) {
		use_date = use;
	}

	/**
	 * Okresla czy pokaza image.
	 * 
	 * @param use
	 *            tak/nie
	 * @param default_image
	 *            id defaultowego obrazka
	 */
	public void useImage(boolean use, int default_image) {
		use_image = use;
		this.default_image = default_image;
	}

	/**
	 * Okresla czy pokaza image.
	 * 
	 * @param use
	 *            tak/nie
	 */
	public void useImage(boolean use) {
		use_image = use;
	}

	/**
	 * Okresla czy uzyc separatorow.
	 */
	public void useSeparators(boolean use) {
		use_separators = use;
	}

	/**
	 * Sets font for list items.
	 * @param font - font
	 */
	public void setFont(Typeface font) {
		// Only the title, text and date fonts that are still null get this font. The custom-string
		// font is left alone. After a first setFont those fonts are no longer null, so a second
		// setFont does not change them. A specific setter called afterwards overrides the font.
		this.font = font;
		
		if(title_font == null) { 
			setTitleFont(font);
		}
		
		if(text_font == null) { 
			setTextFont(font);
		}
		
		if(date_font == null) { 
			setDateFont(font);
		}
	}
	
	/**
	 * Sets title font for list items.
	 * @param title_font - font
	 * Default is set to global font.
	 */
	public void setTitleFont(Typeface title_font) {
		this.title_font = title_font;
	}
	
	/**
	 * Sets text font for list items.
	 * @param text_font - font
	 * Default is set to global font.
	 */
	public void setTextFont(Typeface text_font) {
		this.text_font= text_font;
	}
	
	/**
	 * Sets date font for list items.
	 * @param date_font - font
	 * Default is set to global font.
	 */
	public void setDateFont(Typeface date_font) {
		this.date_font= date_font;
	}
	
	public void setCustomStringFont(Typeface custom_string_font) {
		this.custom_string_font = custom_string_font;
	}
	
	/**
	 * Sets image from byte array.
	 * @param use_image_byte_array
	 */
	public void useImageByteArray(Boolean use_image_byte_array) {
		this.use_image_byte_array = use_image_byte_array;
	}
}
