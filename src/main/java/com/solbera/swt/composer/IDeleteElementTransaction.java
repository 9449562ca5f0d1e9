/*
 * A transaction that deletes one element and gives listeners the deleted node.
 */
package com.solbera.swt.composer;

import org.w3c.dom.Node;

public interface IDeleteElementTransaction extends ITransaction {

	public Node getNode();
}
