/*
 * One callback that receives a ScrollEvent each time a scroll bar changes.
 */
package com.solbera.swt.composer;

/**
 * Hears the scroll bars of the view.
 */
public interface IScrollListener {

	public void scrollbarChanged(ScrollEvent event);
}
