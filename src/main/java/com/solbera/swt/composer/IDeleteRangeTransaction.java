/*
 * A transaction that deletes a DOM range and gives listeners that range.
 */
package com.solbera.swt.composer;

import org.w3c.dom.ranges.Range;

public interface IDeleteRangeTransaction extends ITransaction {

	public Range getRange();
}
