/*
 * Mutable holder for one filter choice with plain getters and setters. selected starts false; id,
 * name, icon and icon bytes start null until set.
 */
package pl.quanenex.szczecin.sections.filter.adapter;

/**
 * One choice on a filter screen: a category or language with its icon and selection state.
 */
public class FilterItem {

    private String id;
    private String name;
    private String icon;
    private byte[] icon_bitmap;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public byte[] getIcon_bitmap() {
        return icon_bitmap;
    }

    /**
     * The array is stored as given, not copied, so later changes to it show through
     * getIcon_bitmap.
     */
    public void setIcon_bitmap(byte[] icon_bitmap) {
        this.icon_bitmap = icon_bitmap;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
