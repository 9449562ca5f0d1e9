package com.solbera.swt.composer;

/**
 * An editor command for HyperComposer.execCommand and queryCommandState. The instances are the
 * CMD_ constants of HyperComposer.
 */
public abstract class EditorCommand {
}
