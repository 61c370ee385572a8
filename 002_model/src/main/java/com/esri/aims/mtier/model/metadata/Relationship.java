package com.esri.aims.mtier.model.metadata;

/**
 * A relationship object between two metadata documents.
 *
 *
 * @supplierCardinality 0..1
 * @link aggregation
 * @directed
 * @label AXL
 * @supplierCardinality 0..1
 * @label AXL
 */
public class Relationship
{

    /** Denotes a child relationship type */
    public static final int CHILD_TYPE           = 0;
    /** Denotes a parent relationship type.*/
    public static final int PARENT_TYPE          = 1;
    /** Denotes a sibling relationship type.*/
    public static final int SIBLING_TYPE         = 2;
    /** Denotes an ancestor relationship type.*/
    public static final int ANCESTOR_TYPE        = 3;
    /** Denotes a descendant relationship type. */
    public static final int DESCENDANT_TYPE      = 4;
    /** Denotes an unknown relationship type */
    public static final int UNKNOWN_TYPE         = -1;


    private String fromDocid = null;
    private String toDocid = null;
    private int relationshipType = UNKNOWN_TYPE;



    public Relationship(){
    }

    /**
     * Returns the docId of the document from which the relationship is to be added.
     *
     *
     *
     * @return String
     *
     * */
    public String getFromDocid(){
        // May be null if no id was ever set.
        return this.fromDocid;
    }

    /**
     * Sets the docId of the parent metadata document from whom the children should
     * be appended.
     *
     *
     * @param fromDocid the docId of the metadata whose child is getting added.
     *
     * */
    public void setFromDocid(String fromDocid){
      this.fromDocid = fromDocid;
    }

    /**
     * Returns the relationship type.
     *
     * @return int The type of relationship to be added between the two metadata items:<br>
     * <code>CHILD_TYPE, PARENT_TYPE, SIBLING_TYPE, ANCESTOR_TYPE, DESCENDANT_TYPE, UNKNOWN_TYPE</code>.<br>
     * This specifies the relationship type to be added between
     * fromDocid to the toDocid.<br>
     * For instance, the following settings:<br>
     * <pre>
     * fromDocid : d1
     * toDocid : d2
     * relationship : CHILD_TYPE
     * </pre>
     *
     * will set d2 as a child of d1.
     * The following settings:<br>
     * <pre>
     * fromDocid : d1
     * toDocid : d2
     * relationship : SIBLING_TYPE
     * </pre>
     *
     * will set d2 as a sibling of d1.
     * The following settings:<br>
     * <pre>
     * fromDocid : d1
     * toDocid : d2
     * relationship : DESCENDANT_TYPE
     * </pre>
     *
     * will set d2 as a descendant of d1.
     *
     * */
    public int getRelationship(){
        return relationshipType;
    }

    /**
     * Sets the relationship type. This specifies the relationship type to be added between
     * fromDocid to the toDocid.
     *
     *
     * @param relationshipType The type of relationship to be added between the two metadata items.
     * Should be one of these constants:<br><code>
     * CHILD_TYPE, PARENT_TYPE, SIBLING_TYPE, ANCESTOR_TYPE, DESCENDANT_TYPE, UNKNOWN_TYPE</code><br>
     *
     * For instance, the following settings:<br>
     * <pre>
     * fromDocid : d1
     * toDocid : d2
     * relationship : CHILD_TYPE
     * </pre>
     *
     * will set d2 as a child of d1.
     * The following settings:<br>
     * <pre>
     * fromDocid : d1
     * toDocid : d2
     * relationship : SIBLING_TYPE
     * </pre>
     *
     * will set d2 as a sibling of d1.
     * The following settings:<br>
     * <pre>
     * fromDocid : d1
     * toDocid : d2
     * relationship : DESCENDANT_TYPE
     * </pre>
     *
     * will set d2 as a descendant of d1.
     *
     * */
    public void setRelationship(int relationshipType){
        // Any int is accepted. Nothing checks it against the defined constants, so a value outside
        // them is stored unchanged.
        this.relationshipType = relationshipType;
    }

    /**
     * Returns the DocId of the metadata document which is to be changed such that it
     * becomes the child or sibling of fromDocid.
     * This is the document that needs to have the relationship specified by the
     * getRelationship() method with the metadata item specified by
     * getFromDocid().
     *
     * @see #getFromDocid
     * @see #getRelationship
     *
     * @return String
     *
     * */
    public String getToDocid(){
        return this.toDocid;
    }

    /**
     * Sets the DocId of the metadata document which is to be changed such that it
     * becomes the child or sibling of fromDocid.
     * This is the document that needs to have the relationship specified by the
     * getRelationship() method with the metadata item specified by
     * getFromDocid().
     *
     * @see #getFromDocid
     * @see #getRelationship
     *
     * @param toDocid The docId of the document that needs to have the relationship
     * specified by the getRelationship() method with the metadata item specified by
     * getFromDocid().
     *
     * */
    public void setToDocid(String toDocid){
        this.toDocid = toDocid;
    }



}
