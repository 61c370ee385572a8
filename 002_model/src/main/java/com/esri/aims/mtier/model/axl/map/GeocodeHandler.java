/*
 * Gathers address-match results from a geocode XML response through SAX 1 callbacks. Each FEATURE
 * opens a Result, and FIELD tags queue field names. The next FIELDVALUE is read according to the
 * first queued name, POINT sets the result's coordinates, and the FEATURE end tag adds the Result
 * to addressMatchResults. Text inside ERROR is collected as the error message.
 */
package com.esri.aims.mtier.model.axl.map;

import com.esri.aims.mtier.model.map.layer.geocode.AddressMatchResults;
import com.esri.aims.mtier.model.map.layer.geocode.Result;
import com.esri.wms.DoubleConversion;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

import java.util.Vector;

public class GeocodeHandler extends HandlerBase {
	private Vector featureTags;
	private Vector fieldNames;
	private AddressMatchResults addressMatchResults;
	private Result currentResult;
	private String errorTag;
	private String errorMessage;
	private long geocodeCount;

	public GeocodeHandler() {
		super();
		this.featureTags = new Vector();
		this.fieldNames = new Vector();
		this.addressMatchResults = new AddressMatchResults();
		this.currentResult = null;
		this.errorTag = null;
		this.errorMessage = null;
	}

	public String getErrorException() {
		return this.errorMessage;
	}

	public AddressMatchResults getAddressMatchResults() {
		return this.addressMatchResults;
	}

	/**
	 * FIELDVALUE and POINT work on currentResult, so they are expected inside a FEATURE element.
	 */
	public void startElement(String name, AttributeList attribs)
			throws SAXException {
		if (name.equals("ERROR")) {
			this.errorTag = name;
		}

		if (name.equals("FEATURE")) {
			this.featureTags.add(name);
			this.currentResult = new Result();
		}

		if (name.equals("GCCOUNT")) {
			this.parseCount(name, attribs);
		}

		if (name.equals("FIELD")) {
			this.parseFieldNames(name, attribs);
		}

		if (name.equals("FIELDVALUE")) {
			this.parseFieldValues(name, attribs);
		}

		if (name.equals("POINT")) {
			this.parsePointCoords(name, attribs);
		}
	}

	public void endElement(String name) throws SAXException {
		if (name.equals("ERROR")) {
			this.errorTag = null;
		}

		if (name.equals("FEATURE")) {
			this.featureTags.clear();
			this.addressMatchResults.addResult(this.currentResult);
		}
	}

	public void characters(char[] buf, int offset, int len) throws SAXException {
		if (this.errorTag != null) {
			// Text may arrive over several calls, so each chunk is appended to the message.
			this.errorMessage = (this.errorMessage == null ? "" : this.errorMessage) + new String(buf, offset, len);
		}
	}

	private void parseCount(String name, AttributeList attribs) {
		for (int x = 0; x < attribs.getLength(); x++) {
			if (attribs.getName(x).equals("count")) {
				this.geocodeCount = Long.parseLong(attribs.getValue(x));
			}
		}
	}

	/**
	 * SHAPEFIELD names are skipped so they never pair with a value.
	 */
	private void parseFieldNames(String name, AttributeList attribs) {
		for (int x = 0; x < attribs.getLength(); x++) {
			if (attribs.getName(x).equals("name")) {
				if (!attribs.getValue(x).equals("SHAPEFIELD")) {
					this.fieldNames.add(attribs.getValue(x));
				}
			}
		}
	}

	/**
	 * Only the first queued name decides what the value means, and the queue is cleared once a
	 * valuestring is seen, so the next FIELDVALUE pairs with the next FIELD. Example: FIELD
	 * name="SCORE" followed by FIELDVALUE valuestring="85" calls setScore(85); any other name
	 * stores nothing. With an empty queue, get(0) throws.
	 */
	private void parseFieldValues(String name, AttributeList attribs) {
		if (attribs.getLength() != 0) {
			for (int x = 0; x < attribs.getLength(); x++) {
				if (attribs.getName(x).equals("valuestring")) {
					if (this.fieldNames.get(0).toString().equals("SCORE")) {
						// Long.parseLong throws NumberFormatException on a non-integer score such
						// as "85.5".
						this.currentResult.setScore(Long.parseLong(attribs
								.getValue(x)));
					}
					if (this.fieldNames.get(0).toString()
							.equals("ADDRESSFOUND")) {
						this.currentResult.setValue(attribs.getValue(x));
					}
					this.fieldNames.clear();
				}
			}
		}
	}

	private void parsePointCoords(String name, AttributeList attribs) {
		for (int x = 0; x < attribs.getLength(); x++) {
			if (attribs.getName(x).equals("x")) {
				this.currentResult.getPointObject().setX(
						DoubleConversion.stringToDouble(attribs.getValue(x)));
			}

			if (attribs.getName(x).equals("y")) {
				this.currentResult.getPointObject().setY(
						DoubleConversion.stringToDouble(attribs.getValue(x)));
			}
		}
	}
}
