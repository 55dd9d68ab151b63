/*
 * Names an image by label; portions point to it to choose their source.
 */
package com.misatra.st3dynamicspritesystem;

class St3Picture {
	public String Label;
}
