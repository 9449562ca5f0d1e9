/*
 * Scroll snapshot holding orientation, current position, maximum and page increment, built either
 * from a mutation event's target element or from a DOM window.
 */
package com.solbera.swt.composer;

import org.mozilla.interfaces.nsIDOMWindow;
import org.w3c.dom.Element;

public class ScrollEvent {
	public static final String HORIZONTAL = "horizontal"; //$NON-NLS-1$
	public static final String VERTICAL = "vertical"; //$NON-NLS-1$

	private static final String ATTRIBUTE_ORIENTATION = "orient"; //$NON-NLS-1$
	private static final String ATTRIBUTE_CURPOS = "curpos"; //$NON-NLS-1$
	private static final String ATTRIBUTE_MAXPOS = "maxpos"; //$NON-NLS-1$
	private static final String ATTRIBUTE_PAGEINCREMENT = "pageincrement"; //$NON-NLS-1$
	
	private String orientation;
	private int curpos;
	private int maxpos;
	private int pageincrement;
	
	/**
	 * The event's target must be an Element, or the cast fails. Each number parses on its own, so
	 * a value such as "12px" leaves only that field at 0 while the others still parse.
	 */
	public ScrollEvent(MutationEvent event) {
		Element element = (Element) event.getTargetNode();
		
		orientation = element.getAttribute(ATTRIBUTE_ORIENTATION);
		try {
			curpos = Integer.parseInt(element.getAttribute(ATTRIBUTE_CURPOS));
		} catch (NumberFormatException e) {
			curpos = 0;
		}
		try {
			maxpos = Integer.parseInt(element.getAttribute(ATTRIBUTE_MAXPOS));
		} catch (NumberFormatException e) {
			maxpos = 0;
		}
		try {
			pageincrement = Integer.parseInt(element.getAttribute(ATTRIBUTE_PAGEINCREMENT));
		} catch (NumberFormatException e) {
			pageincrement = 0;
		}
	}	
	
	/**
	 * Any orientation other than HORIZONTAL, null included, reads the window's vertical offset. A
	 * window gives no maximum or page increment, so both stay 0.
	 */
	public ScrollEvent(nsIDOMWindow window, String orientation) {		
		this.orientation = orientation;
		if (HORIZONTAL.equals(orientation)) {
			curpos = window.getScrollX();
		} else {
			curpos = window.getScrollY();
		}
		maxpos = 0;
		pageincrement = 0;		
	}

	public int getCurpos() {
		return curpos;
	}

	public int getMaxpos() {
		return maxpos;
	}

	public String getOrientation() {
		return orientation;
	}

	public int getPageincrement() {
		return pageincrement;
	}
}
