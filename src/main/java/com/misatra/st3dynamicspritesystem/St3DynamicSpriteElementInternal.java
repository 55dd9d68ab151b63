/*
 * Adds one flag per transform group, recording whether a state set that group; transition code
 * reads these flags to decide whether to blend, copy or default a value.
 */
package com.misatra.st3dynamicspritesystem;

class St3DynamicSpriteElementInternal extends St3DynamicSpriteElement {
	public boolean Rotation;
	public boolean Revolution;
	public boolean Location;
	public boolean Opacity;
	public boolean Scale;
	
	public St3DynamicSpriteElementInternal()
	{
		this.Rotation = false;
		this.Revolution = false;
		this.Location = false;
		this.Opacity = false;
		this.Scale = false;
	}
}
