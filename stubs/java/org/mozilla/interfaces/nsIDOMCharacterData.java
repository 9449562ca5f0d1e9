/*
 * Stand-in for the JavaXPCOM interface nsIDOMCharacterData of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIDOMCharacterData extends nsIDOMNode {
	void appendData(String arg);
	void deleteData(int offset, int count);
	String getData();
	long getLength();
	void insertData(int offset, String arg);
	void replaceData(int offset, int count, String arg);
	void setData(String data);
	String substringData(int offset, int count);
}
