/*
 * Mutable holder for one list row's values: ids and texts, an image given either as a URL or as
 * raw bytes, three free custom strings, a selection flag and a position. setType is the only
 * setter that changes its input; every other setter stores the value as given.
 */
package pl.melteren.android.layout;

/**
 * One row of an HQSListAdapter list. type is a comma separated set of flags such as "separator"
 * or "title" and is never null.
 */
public class HQSListData {
	private String id;
	private String title;
	private String text;
	private String date;
	/**
	 * Starts empty, and setType turns null into an empty string, so getType never returns null and
	 * callers can split or compare it directly.
	 */
	private String type = "";
	private String imageUrl;
	private byte[] imageByteArray;
	private String custom_string_1;
	private String custom_string_2;
	private String custom_string_3;
	private boolean selected = false;
	/**
	 * Boxed Integer, so a row whose position was never set holds null rather than zero.
	 */
	private Integer position;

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
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type == null ? "" : type;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public byte[] getImageByteArray() {
		return imageByteArray;
	}
	public void setImageByteArray(byte[] imageByteArray) {
		this.imageByteArray = imageByteArray;
	}
	public String getCustom_string_1() {
		return custom_string_1;
	}
	public void setCustom_string_1(String custom_string_1) {
		this.custom_string_1 = custom_string_1;
	}
	public String getCustom_string_2() {
		return custom_string_2;
	}
	public void setCustom_string_2(String custom_string_2) {
		this.custom_string_2 = custom_string_2;
	}
	public String getCustom_string_3() {
		return custom_string_3;
	}
	public boolean getSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public void setPosition(Integer position) {
		this.position = position;
	}
}
