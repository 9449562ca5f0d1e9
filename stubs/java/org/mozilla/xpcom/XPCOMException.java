/*
 * Stand-in for JavaXPCOM's XPCOMException: an XPCOM call that failed, with its nsresult error code.
 */
package org.mozilla.xpcom;

public class XPCOMException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public long errorcode;

	/**
	 * Only this code constructor exists; JavaXPCOM's class also has constructors that take a
	 * message.
	 */
	public XPCOMException(long code) {
		super("XPCOM error 0x" + Long.toHexString(code));
		errorcode = code;
	}
}
