package com.esri.aims.mtier.model.metadata;

/**
 * A Tag object is an individual item of the
 * tag collection that a metadata document has.
 *
 * @supplierCardinality 0..1
 * @link aggregation
 * @directed
 * @label AXL
 */
public class Tag
{
    /** Denotes that the index type is of type string, and not exact*/
    public static final int STRING                       = 0;
    /**
     * Text forms of the index type constants. UNKNOWN has no text form.
     */
    public static final String STR_STRING = "STRING";
    /** Denotes that the index type is of type double.*/
    public static final int DOUBLE                       = 1;
    public static final String STR_DOUBLE = "DOUBLE";
    /** Denotes that the index type is of type varchar2.*/
    public static final int VARCHAR                      = 2;
    public static final String STR_VARCHAR = "VARCHAR";
    /** Denotes unknown index type */
    public static final int UNKNOWN                      = -1;

    /**
     * Both fields are public, so code can bypass the setters, and neither setter validates.
     * indexType starts at -1, the UNKNOWN value.
     */
    public java.lang.String value		= null;
    public int indexType 	= UNKNOWN;

    /**
     * Returns the indexType of the Tag.
     * This can be one of the following:
     * <UL>
     * <LI>STRING </LI>
     * <LI>DOUBLE </LI>
     * <LI>VARCHAR </LI>
     *
     * @see #setIndexType
     *
     * @return int The type of index applied on the Tag.
     *
     * */
    public int getIndexType() {
        return indexType;
    }

    /**
     * Sets the indextype of the values in the Tag.
     *
     * @param indexType The indexType to be set.
     * This can be one of the following:
     * <UL>
     * <LI>STRING</LI>
     * <LI>DOUBLE</LI>
     * <LI>VARCHAR</LI>
     * @see #getIndexType
     * */
    public void setIndexType(int indexType) {
        this.indexType = indexType;
    }

    /**
     * Returns the value of the Tag.
     *
     * @return String The value of the tag.
     *
     * */
    public java.lang.String getValue() {
        return value;
    }

    /**
     * Sets the value of the Tag.
     *
     * @param value The value of the tag.
     *
     * */
    public void setValue(java.lang.String value) {
        this.value = value;
    }

    /**
     * Returns the Tag as a string.
     *
     * @return String The tag, as a value.
     *
     * */
    public String toString(){
        // Returns the raw value, so it is null until setValue is called.
        return this.value;
    }

}
