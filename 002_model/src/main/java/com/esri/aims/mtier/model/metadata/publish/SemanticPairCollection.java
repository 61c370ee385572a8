package com.esri.aims.mtier.model.metadata.publish;

import com.esri.aims.mtier.model.axl.AXLAttributeException;
import org.w3c.dom.Element;

import java.util.Vector;

/**
 * The SemanticPairCollection is a collection of individual SemanticPair objects describing the pair of
 * metadata objects. To add a SemanticPair object, create
 * a new SemanticPair object, and set its appropriate values, then add to the SemanticPairCollection with
 * the {@link #addSemanticPair} method.
 *
 * @see SemanticPair
 *
*/
public class SemanticPairCollection
{
    /**
     * Created in the constructor and never null. Pairs keep insertion order, and duplicates are
     * allowed.
     */
    private Vector pairs;

    /** Creates a new instance of SemanticPairCollection */
    public SemanticPairCollection()
    {
        initPairs();
    }

    /**
     * Adds a semantic pair to the collection of pairs.
     *
     *
     * @param pair The semantic pair to add
     *
     * */
    public boolean addSemanticPair(SemanticPair pair){
        return this.pairs.add(pair);
    }

    /**
     * Gets the number of semantic pairs currently in the SemanticPairCollection.
     *
     * @return int
     * */
    public int semanticPairSize(){
        return this.pairs.size();
    }

    /**
     * Returns the elements of the semantic pairs in this collection.
     * @return Element[]
     * @see SemanticPair
     * */
    public Element[] getSemanticPairElements(){
        int ctr = 0;
        // One array slot per pair, in insertion order. A pair whose element cannot be built leaves
        // its slot null. An empty collection gives an empty array.
        Element[] elems = new Element[this.pairs.size()];
        for(ctr = 0;ctr < elems.length;ctr++){
            try{
                elems[ctr] = ((SemanticPair)this.pairs.get(ctr)).getSemanticPairElement();
            }catch(AXLAttributeException ex){
                elems[ctr] = null;
            }
        }
        return elems;

    }

    private void initPairs(){
        this.pairs = new Vector();
    }
}
