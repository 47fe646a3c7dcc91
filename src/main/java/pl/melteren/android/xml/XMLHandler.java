/*
 * SAX handler that fills a caller-supplied array of XMLObject matchers in place. On each start tag
 * it takes the currently open tag names and picks the first matcher whose name and parent path
 * equal them and that is still empty, then copies every attribute into it. Text that arrives
 * before that matcher's tag closes is appended to its returned value. lastXmlObjectIndex carries
 * the chosen matcher between startElement, characters and endElement.
 */
package pl.melteren.android.xml;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandler extends DefaultHandler {

	/**
	 * Parallel to tagsValues: each tag name seen gets one slot, true while open, so open names
	 * come out in the order they were first seen.
	 */
	ArrayList<String> tagsNames = new ArrayList<String>();

	ArrayList<Boolean> tagsValues = new ArrayList<Boolean>();

	XMLObject[] xmlObjects = null;

	int lastXmlObjectIndex = -1;

	public XMLHandler(XMLObject[] xmlObjects) {
		super();
		this.xmlObjects = xmlObjects;
	}

	public XMLObject[] getXMLObjectsAfterParsing() {
		return this.xmlObjects;
	}

	@Override
	public void startDocument() throws SAXException {
		// Nothing to do
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

		// Parents are read before the current tag is marked open, so they exclude it; for the root
		// element they are null.
		String parents[] = getAllOpenTags();
		changeTagValueOrAddIfNeeded(localName, true);

		// Skipping matchers that already hold a value or attributes makes repeated identical
		// matchers fill in document order.
		lastXmlObjectIndex = getFirstEmptyMatchingObjectIndexForName(localName, parents);

		if (lastXmlObjectIndex >= 0) {
			for (int i = 0; i < atts.getLength(); i++) {
				String attributeName = atts.getQName(i);
				xmlObjects[lastXmlObjectIndex].setReturnedAtribute(attributeName, atts.getValue(i));
			}
		}

	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		changeTagValueOrAddIfNeeded(localName, false);

		// Only the matcher's own end tag stops capture, so text of nested children that comes
		// before it is appended too.
		if (lastXmlObjectIndex >= 0 && xmlObjects[lastXmlObjectIndex].hasTagName(localName)) {
			lastXmlObjectIndex = -1;
		}
	}

	@Override
	public void characters(char ch[], int start, int length) {

		if (lastXmlObjectIndex >= 0) {
			addStringToXmlObjectReturnedValue(lastXmlObjectIndex, new String(ch, start, length));
		}
	}

	// ///End of DefaultHandler Methods/////////////////////////////////////////////////////////////

	private void addStringToXmlObjectReturnedValue(int xmlObjectIndex, String ch) {
		if (xmlObjects[xmlObjectIndex].returnedValue == null) {
			xmlObjects[xmlObjectIndex].returnedValue = "";
		}

		xmlObjects[xmlObjectIndex].returnedValue += ch;
	}

	private void changeTagValueOrAddIfNeeded(String tagName, boolean value) {
		if (tagsNames.contains(tagName) == false) {
			tagsNames.add(tagName);
			tagsValues.add(value);
		} else {
			tagsValues.set(tagsNames.indexOf(tagName), value);
		}
	}

	private int getFirstEmptyMatchingObjectIndexForName(String tagName, String parents[]) {
		if (xmlObjects != null) {
			for (int i = 0; i < xmlObjects.length; i++) {
				// If tag name matches and there is no returned value
				if (xmlObjects[i].checkMatchingForTagName(tagName, parents)) {
					if (xmlObjects[i].hasReturnedValue() == false && xmlObjects[i].hasAnyReturnedAttribute() == false)
						return i;
				}
			}
		}
		return -1;
	}

	private String[] getAllOpenTags() {
		ArrayList<String> openTags = new ArrayList<String>();
		for (int i = 0; i < tagsNames.size(); i++) {
			if (tagsValues.get(i)) {
				openTags.add(tagsNames.get(i));
			}
		}
		if (openTags.size() > 0) {
			return openTags.toArray(new String[0]);
		}
		return null;
	}

}
