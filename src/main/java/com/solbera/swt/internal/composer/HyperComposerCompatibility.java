package com.solbera.swt.internal.composer;

/**
 * Marks the public editor class, HyperComposer.
 */
public interface HyperComposerCompatibility {
}
