/*
 * Holds the details of a mutation event. Package code assigns the fields directly, and the getters
 * return them unchanged.
 */
package com.solbera.swt.internal.composer;

import com.solbera.swt.composer.MutationEvent;

import org.w3c.dom.Node;

class MutationEventImpl extends MutationEvent
{
	Node target;
	Node related;
	String attrName;
	String prevValue;
	String newValue;
	/**
	 * Stores the kind of attribute change passed through from the event source.
	 */
	int attrChange;

    public Node getTargetNode(){return target;}
    public Node getRelatedNode() {return related;}
	public String getAttrName(){return attrName;}
    public int getAttrChange() {return attrChange;}
    public String getPrevValue(){return prevValue;}
    public String getNewValue(){return newValue;}

}
