/*
 * Describes one element to capture, by tag name and exact parent path, and stores what XMLHandler
 * found for it: concatenated text in returnedValue and attributes by name. An object counts as
 * empty, and so can still be claimed, while both are unset.
 */
package pl.melteren.android.xml;

import java.util.HashMap;

public class XMLObject {

	public String tagName = null;

	public String[] parents = null;

	/**
	 * Stays null until any text arrives; after that even whitespace leaves it non-null.
	 */
	public String returnedValue = null;

	public HashMap<String, String> returnedAttributes = new HashMap<String, String>();

	public XMLObject(String tagName, String[] parents) {
		super();
		this.tagName = tagName;
		this.parents = parents;
	}

	public boolean hasReturnedValue() {
		if (returnedValue != null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasReturnedAttribute(String attribute) {
		if (returnedAttributes != null && returnedAttributes.containsKey(attribute)) {
			return true;
		}
		return false;
	}

	public boolean hasAnyReturnedAttribute() {
		if (returnedAttributes != null && !returnedAttributes.isEmpty()) {
			return true;
		}
		return false;
	}

	public boolean hasTagName(String tagName) {
		if (this.tagName.equals(tagName)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Matches only the same path. Either both are null, or both have equal length with equal names
	 * at each position. For example, [a, b] does not match [a] or [b, a].
	 */
	public boolean hasThisParents(String parents[]) {

		if (this.parents == null) {
			if (parents == null) {
				return true;
			}
			return false;
		} else {
			if (parents != null && parents.length == this.parents.length) {
				for (int i = 0; i < this.parents.length; i++) {
					if (!this.parents[i].equals(parents[i])) {
						return false;
					}
				}
				return true;
			} else {
				return false;
			}
		}

	}

	public boolean checkMatchingForTagName(String tagName, String parents[]) {

		if (hasTagName(tagName) && hasThisParents(parents)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * A repeated attribute name keeps only the latest value.
	 */
	public void setReturnedAtribute(String name, String value) {
		if (returnedAttributes.containsKey(name)) {
			returnedAttributes.remove(name);
		}

		returnedAttributes.put(name, value);
	}

	public String getAttribute(String name) {
		if (returnedAttributes.containsKey(name)) {
			return returnedAttributes.get(name);
		}
		return null;
	}

}
