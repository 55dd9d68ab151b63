/*
 * Holds the public, mutable drawing description of one sprite: the source rectangle of a labelled
 * image, plus its location, scale, opacity, rotation and revolution. toString writes every field
 * out on one line.
 */
package com.misatra.st3dynamicspritesystem;

public class St3DynamicSpriteElement {
	public float Width;
	public float Height;
	public String ImageLabel;
	public float ImageFromX;
	public float ImageFromY;
	
	public float LocationLeft;
	public float LocationTop;
	
	public float ScaleX;
	public float ScaleY;
	
	public float OpacityValue;
	
	public float RotationCenterX;
	public float RotationCenterY;
	public float RotationAngle;
	
	public float RevolutionCenterX;
	public float RevolutionCenterY;
	public float RevolutionAngle;
	
	public St3DynamicSpriteElement()
	{
		
	}
	
	@Override
	public String toString()
	{
		// A null ImageLabel prints as 'null' inside the quotes, and floats use Java's default
		// formatting, for example 2.0.
		String ret = "Picture('"+this.ImageLabel+"',"+this.ImageFromX+","+this.ImageFromY+","+this.Width+","+this.Height+")";
		ret = ret + " Location("+this.LocationLeft+","+this.LocationTop+")";
		ret = ret + " Scale("+this.ScaleX+","+this.ScaleY+")";
		ret = ret + " Opacity("+this.OpacityValue+")";
		ret = ret + " Rotation("+this.RotationCenterX+","+this.RotationCenterY+","+this.RotationAngle+")";
		ret = ret + " Revolution("+this.RevolutionCenterX+","+this.RevolutionCenterY+","+this.RevolutionAngle+")";
		return ret;
	}
}
