/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: the base of its
 * XPCOM objects. queryInterface gives the object itself for each interface it implements, found by
 * the interface IDs that the project asks for, and null for the others.
 */
package gecko;

import java.util.HashMap;
import java.util.Map;

import org.mozilla.interfaces.*;

public abstract class Supports implements nsISupports {
	static final long NS_ERROR_FAILURE = 0x80004005L;
	static final long NS_ERROR_NO_INTERFACE = 0x80004002L;
	static final long NS_ERROR_NOT_AVAILABLE = 0x80040111L;

	private static final Map<String, Class<?>> IIDS = new HashMap<>();

	static {
		iid(nsISupports.class, "00000000-0000-0000-c000-000000000046");
		iid(nsIFactory.class, "00000001-0000-0000-c000-000000000046");
		iid(nsIInterfaceRequestor.class, "033a1470-8b2a-11d3-af88-00a024ffc08c");
		iid(nsIProtocolHandler.class, "15fd6940-8ea7-11d3-93ad-00104ba0fd40");
		iid(nsIIOService.class, "bddeda3f-9020-4d12-8c70-984ee9f7935e");
		iid(nsICommandParams.class, "83f892cf-7ed3-490e-967a-62640f3158e1");
		iid(nsIDOMSerializer.class, "9fd4ba15-e67c-4c98-b52c-7715f62c9196");
		iid(nsIDOMEventTarget.class, "1c773b30-d1cf-11d2-bd95-00805f8ae3f4");
		iid(nsIDOMMutationEvent.class, "8e440d86-886a-4e76-9e59-c13b939c9a4b");
		iid(nsIDOMKeyEvent.class, "028e0e6e-8b01-11d3-aae7-0010838a3123");
		iid(nsISelectionPrivate.class, "3225ca54-d7e1-4ff5-8ee9-091b0bfcda1f");
		iid(nsITableEditor.class, "4805e684-49b9-11d3-9ce4-ed60bd6cb5bc");
		iid(nsIEditorStyleSheets.class, "4805e682-49b9-11d3-9ce4-ed60bd6cb5bc");
		iid(nsIDOMElement.class, "a6cf9078-15b3-11d2-932e-00805f8add32");
		iid(nsIDOMDocumentRange.class, "7b9badc6-c9bc-447a-8670-dbd195aed24b");
		iid(nsIDOMHTMLDocument.class, "a6cf9084-15b3-11d2-932e-00805f8add32");
		iid(nsIDOMDocument.class, "a6cf9075-15b3-11d2-932e-00805f8add32");
		iid(nsIDOMNode.class, "a6cf907c-15b3-11d2-932e-00805f8add32");
		iid(nsIDOMDocumentType.class, "a6cf9077-15b3-11d2-932e-00805f8add32");
		iid(nsIDOMText.class, "a6cf9082-15b3-11d2-932e-00805f8add32");
		iid(nsIDOMCharacterData.class, "a6cf9072-15b3-11d2-932e-00805f8add32");
		iid(nsIDOMAttr.class, "a6cf9070-15b3-11d2-932e-00805f8add32");
		iid(nsIPrintOptions.class, "d9948a4d-f49c-4456-938a-acda2c8d7741");
		iid(nsIFontEnumerator.class, "a6cf9114-15b3-11d2-932e-00805f8add32");
		iid(nsICommandManager.class, "080d2001-f91e-11d4-a73c-f9242928207c");
		iid(nsIDOMChromeWindow.class, "445fa0fc-2151-4cb4-83d3-34c3e39453de");
		iid(nsIDOMNSHTMLDocument.class, "79beb289-3644-4b54-9432-9fb993945629");
		iid(nsIDOMNSHTMLElement.class, "da83b2ec-8264-4410-8496-ada3acd2ae42");
		iid(nsIEditingSession.class, "d39fd2b4-3978-45d2-a4be-ba448171b61b");
		iid(nsIHTMLAbsPosEditor.class, "91375f52-20e6-4757-9835-eb04fabe5498");
		iid(nsIHTMLEditor.class, "afc36593-5787-4420-93d9-b2c0ccbf0cad");
		iid(nsIHTMLInlineTableEditor.class, "eda2e65c-a758-451f-9b05-77cb8de74ed2");
		iid(nsIHTMLObjectResizer.class, "b0338f6c-ded3-4c39-a953-56e8bae494f5");
		iid(nsIURIRefObject.class, "2226927e-1dd2-11b2-b57f-faab47288563");
		iid(nsIWebBrowserPrint.class, "9a7ca4b0-fbba-11d4-a869-00105a183419");
		iid(nsPIEditorTransaction.class, "4f18ada2-0ddc-11d5-9d3a-0060b0f8baff");
	}

	private static void iid(Class<?> type, String iid) {
		IIDS.put("{" + iid + "}", type);
	}

	/**
	 * The interface an IID names, or null when the engine does not know it.
	 */
	static Class<?> interfaceOf(String iid) {
		return iid == null ? null : IIDS.get(iid.toLowerCase());
	}

	public nsISupports queryInterface(String iid) {
		Class<?> type = interfaceOf(iid);
		// Only IIDs in the table are found, so an object that implements an interface missing from
		// the table still gives null, while a Gecko object answers for every interface it
		// implements.
		return type != null && type.isInstance(this) ? this : null;
	}
}
