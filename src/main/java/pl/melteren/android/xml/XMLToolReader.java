/*
 * Fetches the document at a URL and runs it through a SAX parser with external entities disabled,
 * letting XMLHandler fill the given matchers in place.
 */
package pl.melteren.android.xml;

import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XMLToolReader {

	public static XMLObject[] readXml(XMLObject[] xmlObjects, String url) {
		try {
			// Create the needed Objects:
			URL sourceUrl = new URL(url);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Do not resolve external entities from the remote document
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			XMLHandler handler = new XMLHandler(xmlObjects);
			xr.setContentHandler(handler);
			xr.parse(new InputSource(sourceUrl.openStream()));

			return handler.getXMLObjectsAfterParsing();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any failure, from a bad URL to a parse error, is printed and reported as null, which
		// XMLUtils checks.
		return null;

	}

}
