/*
 * Static helpers for the embedded Mozilla runtime. They resolve the runtime path from a system
 * property, build URIs beneath it, print warnings while DEBUG is on, and serialize wrapped DOM
 * nodes with one shared native serializer. Every cached value is created on first use.
 */
package com.solbera.swt.internal.composer;

import java.io.File;
import java.net.URI;

import org.mozilla.interfaces.nsIComponentManager;
import org.mozilla.interfaces.nsIDOMSerializer;
import org.mozilla.xpcom.Mozilla;
import org.w3c.dom.Node;

final class MozillaEmbed {
	private static boolean DEBUG = true;
	
    private static final String NS_XMLSERIALIZER_CID = "a6cf9124-15b3-11d2-932e-00805f8add32";
	
	protected static boolean ENABLE_HTML_MODIFICATIONS = true;

    private static String mozillaPath = null;
    private static URI blankURI = null;
    
    public static URI getSpellURI() {
    	// Resolves to the components/myspell directory under the runtime path.
    	return new File( new File( MozillaEmbed.getMozillaPath(), "components" ), "myspell" ).toURI();
    }
    
    public static void doWarning( String text ) {
    	if (DEBUG) {System.err.println( text );}
    }
    
	/**
	 * Created on first serialization and reused after that; creating it needs an initialized
	 * Mozilla instance.
	 */
	private static nsIDOMSerializer serializer = null;

	protected static String serializeNode(Node node)
	{
		if( serializer == null) {
			nsIComponentManager manager = Mozilla.getInstance().getComponentManager();
			serializer = (nsIDOMSerializer) manager.createInstance(NS_XMLSERIALIZER_CID, null, "{9fd4ba15-e67c-4c98-b52c-7715f62c9196}");
		}
		
		// The node must be a NodeImpl, because its native node is read from it directly.
		return serializer.serializeToString(((NodeImpl)node).node);
	}
    
    public static URI getBlankURI() {
    	if( blankURI == null )
    		blankURI = new File( MozillaEmbed.getMozillaPath(), "blank.html").toURI();
    	return blankURI;
    }
    
    public static String getMozillaPath() {
    	if( mozillaPath == null )
    		mozillaPath = System.getProperty("org.eclipse.swt.browser.XULRunnerPath");
    	return mozillaPath;    		
    }
}
