/*
 * Stand-in for the JavaXPCOM interface nsIWebProgressListener of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

/**
 * Declares no STATE_START or other flag constants for stateFlags, unlike JavaXPCOM.
 */
public interface nsIWebProgressListener extends nsISupports {
	void onStateChange(nsIWebProgress webProgress, nsIRequest request, long stateFlags, long status);
	void onProgressChange(nsIWebProgress webProgress, nsIRequest request, int curSelfProgress, int maxSelfProgress, int curTotalProgress, int maxTotalProgress);
	void onLocationChange(nsIWebProgress webProgress, nsIRequest request, nsIURI location);
	void onStatusChange(nsIWebProgress webProgress, nsIRequest request, long status, String message);
	void onSecurityChange(nsIWebProgress webProgress, nsIRequest request, long state);
}
