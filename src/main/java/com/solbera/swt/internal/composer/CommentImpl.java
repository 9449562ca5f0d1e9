/*
 * Presents a native character-data node as a W3C Comment; every data operation is inherited
 * unchanged from CharacterDataImpl.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsIDOMCharacterData;
import org.w3c.dom.Comment;

/**
 * CommentImpl implements the Comment interface and extends CharacterDataImpl.
 */
public final class CommentImpl extends CharacterDataImpl implements Comment {

	public CommentImpl(IDOMDirtyListener dirtyListener, nsIDOMCharacterData node) {
		super(dirtyListener, node);
	}

	public CommentImpl(NodeImpl node) {
		super(node);
	}
}
