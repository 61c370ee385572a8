package com.esri.aims.mtier.model.metadata;

import com.esri.aims.mtier.model.axl.AXLAttributeException;
import com.esri.aims.mtier.model.axl.metadata.MetadataElementFactory;
import com.esri.wms.DoubleConversion;
import org.w3c.dom.Element;

/**
 *
 * @supplierCardinality 0..1
 * @link aggregation
 * @directed
 * @label AXL
 */
public class Envelope
{

    /** This is a spatial operator. */
    public static final int WITHIN       = 0;
    /** This is a spatial operator. */
    public static final int OVERLAPS     = 1;
    /** This is a spatial operator. */
    public static final int OVERLAPS2    = 2;
    /** This is a spatial operator. */
    public static final int FUZZYWITHIN  = 3;
    /** This is a spatial operator. */
    public static final int FUZZYEQUALS  = 4;


    /**
     * Bounding box plus a spatial operator code. A new envelope is all zeros with operator -1,
     * which matches none of the constants. Nothing keeps min at or below max.
     */
    private double minX;
    private double minY;
    private double maxX;
    private double maxY;
    private int spatialOperator;


    /** Creates a new instance of Envelope */
    public Envelope ()
    {
        minX = 0.0;
        minY = 0.0;
        maxX = 0.0;
        maxY = 0.0;
        // -1 stands for no operator; operatorName turns it into null.
        spatialOperator = -1;
    }
    /**
     * Returns the minX of the envelope.
     *
     * @return doubleMinX
     *
     * */
    public double getMinX() {
        return minX;
    }

    /**
     * Sets the minX of the envelope.
     *
     * @param minX the x-coordinate of the minimum point of the envelope.
     *
     * */
    public void setMinX(double minX){
        this.minX = minX;
    }

    /**
     * Sets the minY of the envelope.
     *
     * @param minY the y-coordinate of the minimum point of the envelope.
     *
     * */
    public void setMinY(double minY){
        this.minY = minY;
    }


    /**
     * Returns the minY of the envelope.
     *
     * @return doubleMinY
     *
     * */
    public double getMinY() {
        return minY;
    }

    /**
     * Sets the maxX of the envelope.
     *
     * @param maxX
     *
     * */
    public void setMaxX(double maxX){
        this.maxX = maxX;
    }

    /**
     * Returns the maxX of the envelope.
     * @return doubleMaxX
     *
     * */
    public double getMaxX() {
        return maxX;
    }

    /**
     * Sets the maxY of the envelope.
     *
     * @param maxY
     *
     * */
    public void setMaxY(double maxY) {
        this.maxY = maxY;
    }

    /**
     * Returns the maxY of the envelope.
     *
     * @return doubleMaxY
     *
     * */
    public double getMaxY() {
        return maxY;
    }

    /**
     * Sets the spatial operator of the envelope. Use on the defined constants to describe this.
     *
     * @param spatialOperator this parameter can be one of the following:<br>
     * <code>WITHIN, OVERLAPS, OVERLAPS2, FUZZYWITHIN, FUZZYEQUALS</code>.
     *
     * */
    public void setSpatialOperator(int spatialOperator) {
        this.spatialOperator = spatialOperator;
    }

    /**
     * Returns the spatial operator of the envelope.
     *
     *
     * @return int spatialOperator.
     * This parameter can be one of the following:<br>
     * <code>WITHIN, OVERLAPS, OVERLAPS2, FUZZYWITHIN, FUZZYEQUALS</code>.
     *
     * */
    public int getSpatialOperator() {
        return spatialOperator;
    }

    public String getOpAsString(){
        return operatorName( this.spatialOperator );
    }

    /**
     * Returns the AXL envelope element of this envelope, with the spatial operator
     * given as one of the following strings:<br>
     * <code>within, overlaps, overlaps2, fuzzywithin, fuzzyequals</code>.
     *
     *
     * @return Element
     *
     * */
    public Element getEnvelopeElement() throws AXLAttributeException {

        // The factory takes the bounds in the order minX, maxX, minY, maxY, not as a min point
        // followed by a max point. Keep this order if the arguments change. An unset operator is
        // passed as null.
        return MetadataElementFactory.createEnvelopeElement(DoubleConversion.doubleToString(minX),
                                                            DoubleConversion.doubleToString(maxX),
                                                            DoubleConversion.doubleToString(minY),
                                                            DoubleConversion.doubleToString(maxY),
                                                            operatorName( this.spatialOperator ) );
    }

    /**
     * Sets the spatial operator from the string operator.
     *
     *
     * @param opName operator name: should be one of the following: within, overlaps, overlaps2, fuzzywithin, fuzzyequals
     *
     * */
    public void setOpFromString(String opName){
        // Matching ignores case, so "Within" and "WITHIN" both give WITHIN. Any other name,
        // including the empty string, resets the operator to -1. A null name throws
        // NullPointerException.
        if(opName.equalsIgnoreCase("within")){
            spatialOperator = Envelope.WITHIN;
        }else if(opName.equalsIgnoreCase("overlaps")){
            spatialOperator = Envelope.OVERLAPS;
        }else if(opName.equalsIgnoreCase("overlaps2")){
            spatialOperator = Envelope.OVERLAPS2;
        }else if(opName.equalsIgnoreCase("fuzzywithin")){
            spatialOperator = Envelope.FUZZYWITHIN;
        }else if(opName.equalsIgnoreCase("fuzzyequals")){
            spatialOperator = Envelope.FUZZYEQUALS;
        }else{
            spatialOperator = -1;
        }
    }

    /**
     * Returns the AXL String that represents the spatial operator name.
     *
     *
     * @param opType int value representing the same.
     *
     * @return String within, overlaps, overlaps2, fuzzywithin, fuzzyequals
     *
     * */
    private static String operatorName(int opType){
        // Only the five constants map to a name; -1 or any other value falls through and returns
        // null. The cases are not in constant order, but each one breaks, so the order has no
        // effect.
        String name = null;
        switch(opType){

            case Envelope.WITHIN:
                name = "within";
                break;
            case Envelope.OVERLAPS:
                name = "overlaps";
                break;
            case Envelope.OVERLAPS2:
                name = "overlaps2";
                break;
            case Envelope.FUZZYEQUALS:
                name = "fuzzyequals";
                break;
            case Envelope.FUZZYWITHIN:
                name = "fuzzywithin";
                break;
        }
        return name;
    }
}
