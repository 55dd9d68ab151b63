/*
 * Checked exception with a message, thrown for invalid property types, invalid interpolation types
 * and out-of-range progress.
 */
package com.misatra.st3dynamicspritesystem;

public class St3DynamicSpriteException extends Exception {

	public St3DynamicSpriteException(String message) {
		super(message);
	}

	private static final long serialVersionUID = 1763544154563249385L;

}
