package com.esri.aims.mtier.model.metadata.publish;

import com.esri.aims.mtier.model.axl.AXLAttributeException;
import com.esri.aims.mtier.model.axl.metadata.MetadataElementFactory;
import org.w3c.dom.Element;

/**
 *
 * The SemanticPair represents the semantic query that a document can have. It is a pair of a tag and an
 * attribute for that tag. Please set the tag, zcode, and attibute for the pair using the relative get and set methods
 * in this object.
 *
 * @see SemanticPairCollection
 * @see Publish#setSemanticPairCollection
*/
public class SemanticPair
{
    /**
     * The three values start null and are not validated when set.
     */
    private String tag;
    private String zcode;
    private String attribute;

    /** Creates a new instance of SemanticPair */
    public SemanticPair ()
    {
    }

    /**
     * Gets the tag of the pair.
     *
     * @return String
     *
     * */
    public String getTag(){
        return this.tag;
    }

    /**
     * Gets the zcode of the pair.
     *
     * @return String
     *
     * */
    public String getZcode(){
       return this.zcode;
    }

    /**
     * Gets the attribute of the pair.
     *
     * @return String
     *
     * */
    public String getAttribute(){
        return this.attribute;
    }

    /**
     * Sets the tag of the pair
     *
     * @param tag The tag string
     *
     * */
    public void setTag(String tag){
        this.tag = tag;
    }

    /**
     * Sets the zcode of the pair.
     *
     *
     * @param zcode The zcode for the pair
     *
     * */
    public void setZcode(String zcode){
        this.zcode = zcode;
    }

    /**
     * Sets the Attribute of the pair.
     *
     *
     * @param attribute the attribute for the pair.
     *
     * */
    public void setAttribute(String attribute){
      this.attribute = attribute;
    }

    /**
     * Creates a semantic pair element from this pair.
     *
     * */
    public Element getSemanticPairElement() throws AXLAttributeException {
        // Arguments go to the factory in the order tag, zcode, attribute. The factory, not this
        // class, decides which values are acceptable and may throw AXLAttributeException.
        return MetadataElementFactory.createSemanticPairElement(this.tag, this.zcode, this.attribute);
    }
}
