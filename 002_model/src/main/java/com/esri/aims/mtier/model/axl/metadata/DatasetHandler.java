/*
 * SAX handler that turns a metadata response into a DatasetCollection. Each DELETED_DATASET or
 * METADATA_DATASET element becomes a Dataset appended to the collection, an ENVELOPE element is
 * attached to the most recently appended Dataset, and a METADATA element's attributes set the
 * paging counts on the collection itself. The order of elements matters: an envelope has no link
 * to its dataset other than following it in the document. getDatasets returns the filled
 * collection after the parse.
 */
package com.esri.aims.mtier.model.axl.metadata;

import com.esri.aims.mtier.model.metadata.Dataset;
import com.esri.aims.mtier.model.metadata.DatasetCollection;
import com.esri.aims.mtier.model.metadata.Envelope;
import com.esri.wms.DoubleConversion;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A class that turns a metadata XML document into a 
 * DatasetCollection object.
 */
public class DatasetHandler extends DefaultHandler {

    /**
     * Created once in the constructor and never cleared, so a handler instance serves a single
     * parse.
     */
    private DatasetCollection datasets;
    
    /**
     * Construct a DatasetHandler that when used with
     * a parser will return a DatasetCollection from
     * an XML document. 
     */
    public DatasetHandler() {
        datasets = new DatasetCollection();
    } 
    
    /**
     * Returns a DatasetCollection object.
     * 
     * @return A DatasetCollection object.
     */
    public DatasetCollection getDatasets() {
        return datasets;
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, 
     * java.lang.String, 
     * java.lang.String, 
     * org.xml.sax.Attributes)
     */
    public void startElement(String uri, 
                             String localName, 
                             String name, 
                             Attributes attributes) throws SAXException {
        
        Dataset ds;
        Envelope env;
        // The index is shared by the three blocks below, but a given localName matches at most one
        // of them, so each block starts reading attributes from zero.
        int i = 0;
        
        /* Add a Dataset to the collection if the localName
         * matches one of the dataset tags.
         */
        if ("DELETED_DATASET".equals(localName) ||
            "METADATA_DATASET".equals(localName)) {
            ds = new Dataset();

            while (i < attributes.getLength()) {
                String localAtt = attributes.getLocalName(i);
                if (localAtt.equals("name")) {
                    ds.setName(attributes.getValue(i));
                } else if (localAtt.equals("owner")) {
                    ds.setOwner(attributes.getValue(i));
                } else if (localAtt.equals("docid")) {
                    ds.setDocID(attributes.getValue(i));
                } else if (localAtt.equals("timestamp")) {
                    ds.setTimeStamp(attributes.getValue(i));
                } else if (localAtt.equals("children")) {
                    // Boolean.valueOf yields TRUE only for "true" in any letter case; "yes", "1"
                    // or a missing value all give FALSE.
                    ds.setHasChildren(Boolean.
                                      valueOf(attributes.getValue(i)));
                } else if (localAtt.equals("siblings")) {
                    ds.setHasSiblings(Boolean.
                                      valueOf(attributes.getValue(i)));
                } else if (localAtt.equals("private")) {
                    ds.setIsPrivate(Boolean.
                                    valueOf(attributes.getValue(i)));
                } else if (localAtt.equals("folder")) {
                    ds.setIsFolder(Boolean.
                                   valueOf(attributes.getValue(i)));
                } else if (localAtt.equals("refcount")) {
                    // Long.parseLong throws an unchecked NumberFormatException for text such as
                    // "3.0" or an empty string, which ends the parse.
                    ds.setRefCount(Long.parseLong(attributes.getValue(i)));
                } else if (localAtt.equals("onlink")) {
                    ds.setOnLink(attributes.getValue(i));
                } else if (localAtt.equals("server")) {
                    ds.setServer(attributes.getValue(i));
                } else if (localAtt.equals("service")) {
                    ds.setService(attributes.getValue(i));
                } else if (localAtt.equals("servicetype")) {
                    ds.setServiceType(attributes.getValue(i));
                } else if (localAtt.equals("gnd")) {
                    ds.setGnd(attributes.getValue(i));
                } else if (localAtt.equals("url")) {
                    ds.setUrl(attributes.getValue(i));
                } else if (localAtt.equals("thumbnail")) {
                    ds.setThumbnail(attributes.getValue(i));
                } else if (localAtt.equals("content")) {
                    ds.setContent(attributes.getValue(i));
                } else if (localAtt.equals("index_status")) {
                    ds.setIndexStatus(attributes.getValue(i));
                } else if (localAtt.equals("updated")) {
                    ds.setUpdated(attributes.getValue(i));
                } else {
                    // Any attribute not named above is kept as a custom attribute under its local
                    // name, so unexpected attributes are not discarded.
                    ds.addCustomAttribute(localAtt, attributes.getValue(i));
                }
                i++;
            }
            // The Dataset is added only after all its attributes are read; deleted and regular
            // datasets go into the same collection with nothing recording which tag produced them.
            datasets.addDataset(ds);
        }
        
        // Unlike the dataset block, envelope attributes not listed below are ignored.
        if ("ENVELOPE".equals(localName)) {
            env = new Envelope();
            while (i < attributes.getLength()) {
                String localAtt = attributes.getLocalName(i);
                if (localAtt.equals("minx")) {
                    env.setMinX(DoubleConversion.stringToDouble(attributes.
                                                                getValue(i)));
                } else if (localAtt.equals("maxx")) {
                    env.setMaxX(DoubleConversion.stringToDouble(attributes.
                                                                getValue(i)));
                } else if (localAtt.equals("miny")) {
                    env.setMinY(DoubleConversion.stringToDouble(attributes.
                                                                getValue(i)));
                } else if (localAtt.equals("maxy")) {
                    env.setMaxY(DoubleConversion.stringToDouble(attributes.
                                                                getValue(i)));
                } else if (localAtt.equals("operator")) {
                    // The operator text is handed over unchanged; Envelope decides how it maps to
                    // an operator.
                    env.setOpFromString(attributes.getValue(i));
                }
                i++;  
            }
            // Attaches to the last dataset added, so with datasets A then B parsed, an envelope
            // that follows B goes to item(1), which is B.
            datasets.item(datasets.size() - 1).setEnvelope(env);
        }
        // These counts describe the paging of the whole result and are stored on the collection,
        // not on any Dataset; other attributes here are ignored.
        if ("METADATA".equals(localName)) {
            while (i < attributes.getLength()) {
                String localAtt = attributes.getLocalName(i);
                if (localAtt.equals("numresults")) {
                    // Integer.parseInt throws NumberFormatException for missing or non-integer
                    // text, which ends the parse.
                    datasets.setNumResults(Integer.parseInt(attributes.
                                                            getValue(i)));
                } else if (localAtt.equals("startresult")) {
                    datasets.setStartResult(Integer.parseInt(attributes.
                                                             getValue(i)));
                } else if (localAtt.equals("total")) {
                    datasets.setTotal(Integer.parseInt(attributes.getValue(i)));
                }
                i++;
            }
        }  
    }
}
