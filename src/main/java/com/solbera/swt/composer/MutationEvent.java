/*
 * Abstract read-only view of a DOM mutation, with change codes 1 to 3 for the value returned by
 * getAttrChange.
 */
package com.solbera.swt.composer;

import org.w3c.dom.Node;

/**
 * Corresponds to DOM MutationEvent.
 */
public abstract class MutationEvent  {
	
	public static final short	MODIFICATION	= 1;
	public static final short	ADDITION		= 2;
	public static final short	REMOVAL			= 3;

	public abstract Node getTargetNode();

	public abstract Node getRelatedNode();

	public abstract String getAttrName();

	public abstract int getAttrChange();

	public abstract String getPrevValue();

	public abstract String getNewValue();
}
