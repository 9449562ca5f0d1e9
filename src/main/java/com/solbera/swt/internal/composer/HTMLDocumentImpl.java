/*
 * Exposes a native HTML document through the W3C HTMLDocument interface. Each supported call goes
 * through getHtmlDocument, which resolves the native HTML interface once and caches it. Title,
 * body, collections and getElementsByName are delegated to that interface, and any native object
 * returned is wrapped in a wrapper that shares this document's dirty listener. A null native
 * result is turned into a DOMException with INVALID_ACCESS_ERR. The stream, cookie and location
 * members are not implemented and always throw NOT_SUPPORTED_ERR.
 */
package com.solbera.swt.internal.composer;

import com.solbera.swt.internal.composer.dom.HTMLElementImpl;

import org.mozilla.interfaces.nsIDOMHTMLCollection;
import org.mozilla.interfaces.nsIDOMHTMLDocument;
import org.mozilla.interfaces.nsIDOMHTMLElement;
import org.mozilla.interfaces.nsIDOMNodeList;
import org.w3c.dom.DOMException;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;

public final class HTMLDocumentImpl extends DocumentImpl implements HTMLDocument
{

	   /**
	    * Cached HTML view of the inherited node; it stays null until getHtmlDocument first runs.
	    */
	   private nsIDOMHTMLDocument ndHTMLDocument=null;
	   
	   /**
	    * The dirty listener is handed to every wrapper this document creates, so edits made
	    * through them can be reported.
	    */
	   public HTMLDocumentImpl(IDOMDirtyListener dirtyListener,nsIDOMHTMLDocument document)
	   {
		   super(dirtyListener,document);
	   
	   
	   
	   }
	   /**
	    * Rewraps an existing node; the HTML interface is resolved lazily, so a node that is not an
	    * HTML document only fails on the first HTML-specific call.
	    */
	   public HTMLDocumentImpl(NodeImpl node)
	   {
		   super(node);
	   }
	   protected nsIDOMHTMLDocument getHtmlDocument()
	   {
		   
		   if(this.ndHTMLDocument==null)
		   {
			   // If the node already implements the HTML interface it is cast directly; otherwise
			   // it is queried for the interface that the result is cast to, which saves a native
			   // call.
			   this.ndHTMLDocument=(nsIDOMHTMLDocument) ((this.node instanceof nsIDOMHTMLDocument)?this.node:this.node.queryInterface("{a6cf9084-15b3-11d2-932e-00805f8add32}"));
		   }
		   return this.ndHTMLDocument;
	   }
	/**
	 * Unimplemented interface {@link HTMLDocument}
	 * @throws DOMException always
	 */
	public void close()
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR,"no implementation");
	}

	/**
	 * Unimplemented interface {@link HTMLDocument}
	 * @throws DOMException always
	 */

	public void open()
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR,"no implementation");
	}

	/**
	 * Unimplemented interface {@link HTMLDocument}
	 * @throws DOMException always
	 */
	
	public String getCookie()
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR,"no implementation");
	}

	/**
	 * Unimplemented interface {@link HTMLDocument}
	 * @throws DOMException always
	 */
	public String getDomain()
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR,"no implementation");
	}

	/**
	 * Unimplemented interface {@link HTMLDocument}
	 * @throws DOMException always
	 */
	public String getReferrer()
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR,"no implementation");
	}

	/**
	 * Reads straight from the native document on every call; no value is cached.
	 */
	public String getTitle()
	{
		return getHtmlDocument().getTitle();
	}

	/**
	 * Unimplemented interface {@link HTMLDocument}
	 * @throws DOMException always
	 */
	public String getURL()
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR,"no implementation");
	}

	/**
	 * Unimplemented interface {@link HTMLDocument}
	 * @throws DOMException always
	 */
	public void setCookie(String cookie)
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR,"no implementation");
	}

	/**
	 * Unlike setBody, this does not call markDirty on the listener.
	 */
	public void setTitle(String title)
	{
		getHtmlDocument().setTitle(title);
	}

	/**
	 * Unimplemented interface {@link HTMLDocument}
	 * @throws DOMException always
	 */
	public void write(String text)
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR,"no implementation");
	}

	/**
	 * Unimplemented interface {@link HTMLDocument}
	 * @throws DOMException always
	 */	
	public void writeln(String text)
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR,"no implementation");
	}
	/**
	 * Each call builds a new HTMLCollectionImpl around the native collection returned at that
	 * moment.
	 */
	public HTMLCollection getAnchors()
	{
		nsIDOMHTMLCollection nsCollection=getHtmlDocument().getAnchors();
        if(nsCollection==null)
        {
     	   throw new DOMException(DOMException.INVALID_ACCESS_ERR,"call failed");
        }
        return new HTMLCollectionImpl(this.dirtyListener,nsCollection);
	}
	public HTMLCollection getApplets()
	{
		
        nsIDOMHTMLCollection nsCollection=getHtmlDocument().getApplets();
        if(nsCollection==null)
        {
     	   throw new DOMException(DOMException.INVALID_ACCESS_ERR,"call failed");
        }
        return new HTMLCollectionImpl(this.dirtyListener,nsCollection);
	}
	public HTMLCollection getForms()
	{
        nsIDOMHTMLCollection nsCollection=getHtmlDocument().getForms();
        if(nsCollection==null)
        {
     	   throw new DOMException(DOMException.INVALID_ACCESS_ERR,"call failed");
        }
        return new HTMLCollectionImpl(this.dirtyListener,nsCollection);
	}
	public HTMLCollection getImages()
	{
        nsIDOMHTMLCollection nsCollection=getHtmlDocument().getImages();
        if(nsCollection==null)
        {
     	   throw new DOMException(DOMException.INVALID_ACCESS_ERR,"call failed");
        }
        return new HTMLCollectionImpl(this.dirtyListener,nsCollection);
	}
	public HTMLCollection getLinks()
	{
        nsIDOMHTMLCollection nsCollection=getHtmlDocument().getLinks();
        if(nsCollection==null)
        {
     	   throw new DOMException(DOMException.INVALID_ACCESS_ERR,"call failed");
        }
        return new HTMLCollectionImpl(this.dirtyListener,nsCollection);
	}
	public HTMLElement getBody()
	{
        nsIDOMHTMLElement nsElement=getHtmlDocument().getBody();
        if(nsElement==null)
        {
     	   throw new DOMException(DOMException.INVALID_ACCESS_ERR,"call failed");
        }
        return new HTMLElementImpl(this.dirtyListener,nsElement);
	}
	public void setBody(HTMLElement body)
	{
		// The body must be an HTMLElementImpl, because its native element is taken out with a
		// cast; any other HTMLElement implementation raises ClassCastException before the native
		// call.
		getHtmlDocument().setBody(((HTMLElementImpl)body).getHtmlElement());

		// notify the dirty listener about the modification
		if( dirtyListener != null )
			dirtyListener.markDirty();
	}
	

	/**
	 * The native node list is wrapped rather than copied, so reads go through NodeListImpl to the
	 * native list.
	 */
	public NodeList getElementsByName(String elementName)
	{
        nsIDOMNodeList nsList=getHtmlDocument().getElementsByName(elementName);
        if(nsList==null)
        {
     	   throw new DOMException(DOMException.INVALID_ACCESS_ERR,"call failed");
        }
        return new NodeListImpl(this.dirtyListener,nsList);
	}
	
	   
	

}
