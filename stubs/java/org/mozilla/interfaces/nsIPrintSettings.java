/*
 * Stand-in for the JavaXPCOM interface nsIPrintSettings of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIPrintSettings extends nsISupports {
	void setDocURL(String docURL);
	void setHeaderStrLeft(String left);
	void setHeaderStrCenter(String center);
	void setHeaderStrRight(String right);
	void setFooterStrLeft(String left);
	void setFooterStrCenter(String center);
	void setFooterStrRight(String right);
	void setShrinkToFit(boolean shrinkToFit);
}
