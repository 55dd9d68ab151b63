/*
 * Describes a rectangle inside a picture by its origin and size.
 */
package com.misatra.st3dynamicspritesystem;

class St3Portion {
	public String Label;
	public St3Picture Picture;
	public float FromX;
	public float FromY;
	public float Width;
	public float Height;
}
