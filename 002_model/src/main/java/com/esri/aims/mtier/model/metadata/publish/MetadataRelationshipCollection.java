package com.esri.aims.mtier.model.metadata.publish;

import com.esri.aims.mtier.model.axl.AXLAttributeException;
import org.w3c.dom.Element;

import java.util.Vector;

/**
 * The <code>MetadataRelationshipCollection</code> object determines document relationships
 * for a metadata document object.
 *
 * @see MetadataRelationship
 * @see Publish#setMetadataRelationshipCollection(com.esri.aims.mtier.model.metadata.publish.MetadataRelationshipCollection)
 *
 */
public class MetadataRelationshipCollection
{
    /**
     * Both lists keep insertion order and accept duplicates and null. They are created in the
     * constructor and are never null.
     */
    private Vector childRelationships;
    private Vector siblingRelationships;

    /**
     * Creates a new instance of MetadataRelationshipCollection
     *
     * @see MetadataRelationship
     *
     * */
    public MetadataRelationshipCollection ()
    {
        initVectors();
    }

    /**
     * Sets this document as a child of the passed parameter.
     *
     *
     * @param rel The MetadataRelationship object referencing the MetadataChild relationship
     *
     * @return boolean Whether successfully added or not
     *
     * */
    public boolean addMetadataChild(MetadataRelationship rel){
        // Vector.add always returns true here. A null relationship is accepted, but
        // getMetadataChildElements then throws NullPointerException when it reaches it.
        return childRelationships.add(rel);
    }

    /**
     * Sets this document as a sibling of the passed parameter.
     *
     *
     * @param rel The MetadataRelationship object referencing the sibling relationship
     *
     * @return boolean Whether successfully added or not
     *
     * */
    public boolean addMetadataSibling(MetadataRelationship rel){
        return siblingRelationships.add(rel);
    }

    /**
     * Gets the number of metadata objects that are children of the current
     * metadata object.
     *
     * @see #addMetadataChild(com.esri.aims.mtier.model.metadata.publish.MetadataRelationship)
     *
     * @return int
     *
     * */
    public int metadataChildSize(){
        return  childRelationships.size();
    }

    /**
     * Gets the number of metadata objects that are siblings of the current
     * metadata object.
     *
     *
     * @return int
     *
     * */
    public int metadataSiblingSize(){
        return  siblingRelationships.size();
    }

    public Element[] getMetadataChildElements(){
        int ctr = 0;
        // The result lines up index for index with the order of addition. An entry whose element
        // cannot be built is left null and the loop continues, so callers must skip nulls. An
        // empty collection gives an empty array.
        Element[] elems = new Element[childRelationships.size()];
        for(ctr = 0;ctr < elems.length;ctr++){
            try{
                elems[ctr] = ((MetadataRelationship)this.childRelationships.get(ctr)).getMetadataChildElement();
            }catch(AXLAttributeException ex){
                elems[ctr] = null;
            }
        }

        return elems;
    }

    public Element[] getMetadataSiblingElements(){
        int ctr;
        // Same rule as for children: one slot per added sibling, null where the factory throws.
        Element[] elems = new Element[siblingRelationships.size()];
        for(ctr = 0;ctr < elems.length;ctr++){
            try{
                elems[ctr] = ((MetadataRelationship)this.siblingRelationships.get(ctr)).getMetadataSiblingElement();
            }catch(AXLAttributeException ex){
                elems[ctr] = null;
            }
        }

        return elems;
    }

    private void initVectors(){
        this.childRelationships = new Vector();
        this.siblingRelationships = new Vector();
    }
}
