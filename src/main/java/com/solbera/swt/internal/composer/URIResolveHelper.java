/*
 * Routes Mozilla channel requests for file, http and default protocol URIs through a pluggable
 * IURIResolver before they are opened. register records a base directory whose files are refused
 * and a directory that missing files are made relative to. It then swaps in ProtocolHandlerFactory
 * instances built around the handlers looked up beforehand. newChannel turns an nsIURI into a
 * java.net.URI, filters and rewrites local file URIs, lets the resolver map the result, and opens
 * a channel with the cached handler for the final scheme. All state is static, so the values set
 * by register and setURIResolver apply to every later request.
 */
package com.solbera.swt.internal.composer;

import com.solbera.swt.composer.IURIResolver;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.interfaces.nsIChannel;
import org.mozilla.interfaces.nsIComponentRegistrar;
import org.mozilla.interfaces.nsIFactory;
import org.mozilla.interfaces.nsIIOService;
import org.mozilla.interfaces.nsIProtocolHandler;
import org.mozilla.interfaces.nsIServiceManager;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.interfaces.nsIURI;
import org.mozilla.xpcom.Mozilla;
import org.mozilla.xpcom.XPCOMException;

public class URIResolveHelper {

	private static final String NS_NETWORK_IO_SERVICE_CONTRACTID_PREFIX	=
		"@mozilla.org/network/io-service;1";

	private static final String NS_NETWORK_PROTOCOL_CONTRACTID_PREFIX	=
		"@mozilla.org/network/protocol;1?name=";

	/**
	 * Handlers keyed by scheme; only non-null lookups are stored, so a missing handler is looked
	 * up again next time.
	 */
	private static Map	protocolHandlers	= new HashMap();
	private static	nsIIOService	ioService	= null;

	/**
	 * Canonical path of the base passed to register; file requests under it are refused.
	 */
	private static String systemURI;
	/**
	 * Directory that local files which do not exist are made relative to.
	 */
	private static URI relativizeURI;
	private static final String excludeFile = "blank.html"; 

	private static IURIResolver uriResolver = null; 
	
	private URIResolveHelper() {
	}
	
	public static void setURIResolver(IURIResolver resolver){
		uriResolver = resolver;
	}

	/**
	 * Without a resolver every request fails. Exceptions raised while converting or resolving are
	 * printed and swallowed, leaving aURI as given; exclusion, a null URI and a missing scheme
	 * handler are reported by throwing.
	 */
	public static nsIChannel newChannel(nsIURI aURI) {
		if(uriResolver != null) {
			// Backslashes become slashes, so C:\a\b.html is handled as C:/a/b.html.
			String spec=aURI.getSpec().replace('\\','/');
			boolean excluded = false;
			try {
				//Convert nsIURI to URI
				URI original = null;
				try{
					original = new URI(spec);
				}catch(URISyntaxException e){
					//Failed on miss scheme(Windows dependent)
					int index = spec.indexOf(':');
					if(index == -1) {
						// This throw is caught by the outer catch below, so a spec without a colon
						// falls through and opens with the unchanged aURI.
						throw new XPCOMException(2147500034L);
					}
					String scheme = spec.substring(0,index);
					// A scheme longer than one letter is kept and the rest used as the path; the
					// multi-argument constructor quotes characters the single-string parse
					// rejected.
					if(scheme.length() > 1) {
						String path = spec.substring(index + 1);
						original = new URI(scheme,null,path,null);
					}else{
						//TODO Convert scheme file only. Should we convert others ?
						original = new URI("file:///" + spec);
					}
				}
				//Check scheme for Windows
				if(original.getScheme().length() == 1) {
					original = new URI("file:///" + spec);
				}

				//Local files: relativize missing ones, keep only the fragment of anchors.
				if("file".equals(original.getScheme())){
					if(original.getFragment() == null) {
						try {
							// File(URI) accepts only absolute hierarchical file URIs; its
							// exception, like a NullPointerException when register has not set
							// systemURI, lands in the silent catch and leaves original unchanged.
							File file = new File(original);
							if(file.getCanonicalPath().startsWith(systemURI)) {
								throw new XPCOMException(2147500034L);
							}
							if(!file.exists()){
								// A file that does not exist becomes a scheme-less relative URI
								// against relativizeURI.
								original = relativize(relativizeURI,original);
							}
							//Skip blank.html
							if(excludeFile.equalsIgnoreCase(original.toString())) {
								// Only a relativized value can equal blank.html, since an existing
								// file keeps its full file: URI.
								throw new XPCOMException(2147500034L);
							}
						}catch (XPCOMException e) {
							excluded = true;
						}catch (Exception e) {
						}
					}else{
						original = new URI("#" + original.getFragment());
					}
				}
				//resolve it.
				if(!excluded) {
					// A null result keeps the incoming aURI.
					URI uri = uriResolver.resolve(original);
					if(uri != null){
						aURI = newURI(uri.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Exclusion is rethrown here, outside the try, so the catch-all above cannot swallow
			// it.
			if(excluded) {
				throw new XPCOMException(2147500034L);
			}
			if(aURI == null) {
				throw new XPCOMException(2147500034L);
			}
	
			String	scheme	= aURI.getScheme();
			nsIProtocolHandler handler	= getProtocolHandler(scheme);
			if(handler == null) {
				throw new XPCOMException(2147500034L);
			}
			return handler.newChannel(aURI);
		}else {
			throw new XPCOMException(2147500034L);
		}
	}

	/**
	 * Builds a relative path from base to uri using canonical paths. Example on Unix: base /a/b
	 * and uri /a/c/d.html give base spec /a/b/; the shared prefix ends after the separator at
	 * index 2, so relPathToIndex is 3, one separator remains after the mismatch, and the result is
	 * ../c/d.html. A uri under base, such as /a/b/x.html, just loses the prefix and gives x.html.
	 */
	private static URI relativize(URI base,URI uri) throws IOException, URISyntaxException {
		//Canonical path of the target file
		String strSpec = new File(uri).getCanonicalPath();
		StringBuffer path = new StringBuffer(strSpec);
		String strBaseSpec = new StringBuilder(new File(base).getCanonicalPath()).append(File.separatorChar).toString();

		int relPathToIndex = 0;
		String relPathFrom = "";
		if(strSpec.startsWith(strBaseSpec)) {
			relPathToIndex = strBaseSpec.length();
		}else{
			char[] chBase = strBaseSpec.toCharArray();
			int i=0;
			// Scans the common prefix, remembering the position just after its last separator.
			for(;i<chBase.length;i++) {
				if(path.charAt(i) == chBase[i]) {
					if(chBase[i] == File.separatorChar) relPathToIndex = i+1;
				}else{
					break;
				}
			}
			int backSteps = 0;
			// Each separator left in base after the mismatch costs one ../ step.
			for(;i < chBase.length;i++) {
				if(chBase[i] == File.separatorChar) backSteps++;
			}
			StringBuffer tmp = new StringBuffer();
			String backPath = new StringBuilder("..").append(File.separatorChar).toString();
			for(i=0; i < backSteps; i++) {
				tmp.append(backPath);
			}
			relPathFrom = tmp.toString();
		}
		path.replace(0,relPathToIndex,relPathFrom);
		
		String str = path.toString();
		// Separators become slashes so the path is valid in a URI.
		if(File.separatorChar != '/') {
			str = str.replace(File.separatorChar,'/');
		}
		// No scheme or authority: the URI holds only a relative path.
		return new URI(null,null,str,null);
	}


	public static nsIURI newURI(String spec) {
		return getIOService().newURI(spec, null, null);
	}

	/**
	 * Fetched lazily; if the service manager returns null, the lookup is repeated on the next
	 * call.
	 */
	private static nsIIOService getIOService() {
		if(ioService == null) {
			nsIServiceManager	servMgr	= Mozilla.getInstance().getServiceManager();
			//@mozilla.org/network/io-service;1
			nsISupports	service	= servMgr.getServiceByContractID(NS_NETWORK_IO_SERVICE_CONTRACTID_PREFIX,
					"{bddeda3f-9020-4d12-8c70-984ee9f7935e}");

			if (service != null) {
				ioService=	(nsIIOService)service;
			}
		}
		return ioService;
	}

	/**
	 * The contract ID is the prefix plus the scheme, e.g. ending in ?name=http, and a found
	 * handler is cached.
	 */
	private static nsIProtocolHandler getProtocolHandler(String proto) {
		nsIProtocolHandler	handler	= (nsIProtocolHandler)protocolHandlers.get(proto);

		if(handler == null) {
			nsIServiceManager	servMgr	= Mozilla.getInstance().getServiceManager();

			nsISupports	service	= servMgr.getServiceByContractID(NS_NETWORK_PROTOCOL_CONTRACTID_PREFIX + proto,
					"{15fd6940-8ea7-11d3-93ad-00104ba0fd40}");

			if (service != null) {
				handler=	(nsIProtocolHandler)service;
				protocolHandlers.put(proto,handler);
			}
		}
		return handler;
	}

	/**
	 * relativizeURI is replaced even if the canonical path of base fails, in which case systemURI
	 * keeps its previous value.
	 */
	public static void register(URI base, URI uri) {
		relativizeURI = uri;
		try{ systemURI = (new File(base)).getCanonicalPath(); }catch(IOException e){}
		registerProtocolFactory("file");
		registerProtocolFactory("http");
		registerProtocolFactory("default");
	}

	private static void registerProtocolFactory(String proto) {
		// The current handler is fetched, and cached, before its factory is replaced, so the
		// wrapper and later getProtocolHandler calls use the handler from before the replacement.
		nsIProtocolHandler	handler		= getProtocolHandler(proto);
		nsIComponentRegistrar reg	= Mozilla.getInstance().getComponentRegistrar();
	
		ProtocolHandlerFactory	factory	= new ProtocolHandlerFactory(handler);
	
		String contractID	= new StringBuilder(NS_NETWORK_PROTOCOL_CONTRACTID_PREFIX).append(proto).toString();
		String cID	= reg.contractIDToCID(contractID);
	
		nsIFactory f	= (nsIFactory)Mozilla.getInstance().getComponentManager().getClassObject(
				cID, nsIFactory.NS_IFACTORY_IID);
	
		// The existing factory is unregistered and the new one registered under the same CID and
		// contract ID, named for example HTTP Protocol Factory.
		reg.unregisterFactory(cID,f);
		reg.registerFactory(cID, new StringBuilder(proto.toUpperCase()).append(" Protocol Factory").toString(), 
					contractID, factory);
	}
	
}
