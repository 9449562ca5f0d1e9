/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: text, CDATA
 * sections and comments of a document, over the JDK DOM's character data.
 */
package gecko;

import org.mozilla.interfaces.nsIDOMCDATASection;
import org.mozilla.interfaces.nsIDOMCharacterData;
import org.mozilla.interfaces.nsIDOMComment;
import org.mozilla.interfaces.nsIDOMText;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

abstract class DomCharacterData extends DomNode implements nsIDOMCharacterData {

	DomCharacterData(Node node) {
		super(node);
	}

	CharacterData data() {
		return (CharacterData) node;
	}

	public void appendData(String arg) {
		data().appendData(arg);
	}

	public void deleteData(int offset, int count) {
		data().deleteData(offset, count);
	}

	public String getData() {
		return data().getData();
	}

	public long getLength() {
		return data().getLength();
	}

	public void insertData(int offset, String arg) {
		data().insertData(offset, arg);
	}

	public void replaceData(int offset, int count, String arg) {
		data().replaceData(offset, count, arg);
	}

	public void setData(String value) {
		data().setData(value);
	}

	public String substringData(int offset, int count) {
		return data().substringData(offset, count);
	}
}

/**
 * Serves text nodes and CDATA sections alike, so every DomText answers to nsIDOMCDATASection,
 * unlike Gecko, which gives that interface to CDATA sections only.
 */
class DomText extends DomCharacterData implements nsIDOMCDATASection {

	DomText(Node node) {
		super(node);
	}

	public nsIDOMText splitText(int offset) {
		return (nsIDOMText) wrap(((Text) node).splitText(offset));
	}
}

class DomComment extends DomCharacterData implements nsIDOMComment {

	DomComment(Node node) {
		super(node);
	}
}
