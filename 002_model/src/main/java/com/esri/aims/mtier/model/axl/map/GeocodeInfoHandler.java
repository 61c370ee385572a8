/*
 * Builds one FeatureLayer per LAYERINFO element in a geocode-info XML response, carrying its name,
 * id and address-match settings. LAYERINFO creates the layer, GCSTYLE creates an
 * AddressMatchInputs and fills its style values, and GCINPUT adds input descriptions to it. The
 * GCSTYLE end tag attaches the inputs to the layer, and the LAYERINFO end tag stores the layer and
 * clears both current objects. Layers are kept in document order and read back by index, and ERROR
 * text is gathered as the error message.
 */
package com.esri.aims.mtier.model.axl.map;

import com.esri.aims.mtier.model.map.layer.FeatureLayer;
import com.esri.aims.mtier.model.map.layer.geocode.AddressMatchInputs;
import com.esri.wms.DoubleConversion;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

import java.util.Vector;

public class GeocodeInfoHandler extends HandlerBase {
	private Vector layerList;
	private FeatureLayer currentLayer;
	private AddressMatchInputs addressMatchInputs;
	private String errorTag;
	private String errorMessage;

	public GeocodeInfoHandler() {
		super();
		layerList = new Vector();
		this.currentLayer = null;
		this.addressMatchInputs = null;
		this.errorTag = null;
		this.errorMessage = null;
	}

	public String getErrorException() {
		return this.errorMessage;
	}

	public int getLayerVectorCount() {
		return this.layerList.size();
	}

	/**
	 * Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to
	 * getLayerVectorCount() minus one.
	 */
	public FeatureLayer getFeatureLayer(int index) {
		return (FeatureLayer) this.layerList.get(index);
	}

	public void startElement(String name, AttributeList attribs)
			throws SAXException {
		if (name.equals("ERROR")) {
			this.errorTag = name;
		}

		if (name.equals("LAYERINFO")) {
			this.parseLayerInfo(name, attribs);
		}

		if (name.equals("GCINPUT")) {
			this.parseInputs(name, attribs);
		}

		// The inputs object exists from here until LAYERINFO ends, so GCINPUT tags must come after
		// GCSTYLE opens within the same layer.
		if (name.equals("GCSTYLE")) {
			this.addressMatchInputs = new AddressMatchInputs();
			this.parseStyle(name, attribs);
		}
	}

	public void endElement(String name) throws SAXException {
		if (name.equals("ERROR")) {
			this.errorTag = null;
		}

		if (name.equals("GCSTYLE")) {
			// Needs an open LAYERINFO, since the inputs are set on currentLayer.
			this.currentLayer.setAddressMatchInputs(this.addressMatchInputs);
		}

		if (name.equals("LAYERINFO")) {
			this.layerList.add(this.currentLayer);
			this.currentLayer = null;
			this.addressMatchInputs = null;
		}
	}

	public void characters(char[] buf, int offset, int len) throws SAXException {
		if (this.errorTag != null) {
			this.errorMessage = (this.errorMessage == null ? "" : this.errorMessage) + new String(buf, offset, len);
		}
	}

	/**
	 * Each attribute present adds one entry to its own list and an absent attribute adds nothing,
	 * so the lists can differ in length.
	 */
	private void parseInputs(String name, AttributeList attribs) {
		for (int x = 0; x < attribs.getLength(); x++) {
			if (attribs.getName(x).equals("id")) {
				this.addressMatchInputs.addID(attribs.getValue(x));
			}
			if (attribs.getName(x).equals("type")) {
				this.addressMatchInputs.addType(attribs.getValue(x));
			}
			if (attribs.getName(x).equals("label")) {
				this.addressMatchInputs.addLabel(attribs.getValue(x));
			}
			if (attribs.getName(x).equals("width")) {
				this.addressMatchInputs.addWidth(attribs.getValue(x));
			}
			if (attribs.getName(x).equals("description")) {
				this.addressMatchInputs.addDescription(attribs.getValue(x));
			}
		}
	}

	private void parseStyle(String name, AttributeList attribs) {
		for (int x = 0; x < attribs.getLength(); x++) {
			if (attribs.getName(x).equals("name")) {
				this.addressMatchInputs.setStyle(attribs.getValue(x));
			}
			if (attribs.getName(x).equals("endoffset")) {
				this.addressMatchInputs.setEndOffset(DoubleConversion
						.stringToDouble(attribs.getValue(x)));
			}
			if (attribs.getName(x).equals("sideoffset")) {
				this.addressMatchInputs.setSideOffset(DoubleConversion
						.stringToDouble(attribs.getValue(x)));
			}
			if (attribs.getName(x).equals("sideoffsetunits")) {
				this.addressMatchInputs.setSideOffsetUnits(attribs.getValue(x));
			}
			if (attribs.getName(x).equals("spellingsensitivity")) {
				// new Integer throws NumberFormatException if the value is not a whole number.
				this.addressMatchInputs.setSpellingSensitivity(new Integer(
						attribs.getValue(x)));
			}
		}
	}

	/**
	 * An absent name or id stays null and is passed on unchanged; the new layer replaces any
	 * previous currentLayer.
	 */
	private void parseLayerInfo(String name, AttributeList attribs) {
		String layerName = null;
		String layerId = null;
		for (int x = 0; x < attribs.getLength(); x++) {
			if (attribs.getName(x).equals("name")) {
				layerName = attribs.getValue(x);
			}
			if (attribs.getName(x).equals("id")) {
				layerId = attribs.getValue(x);
			}
		}

		this.currentLayer = new FeatureLayer(layerId, null, null);
		this.currentLayer.setName(layerName);
	}
}
