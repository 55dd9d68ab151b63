/*
 * Turns one item, an image portion drawn at a layer level, into a drawable element for a given
 * state's property set. BuildElement first copies the portion's source rectangle. It then sets the
 * values and the flag for each property that is present, so St3State and St3Transition can tell
 * which groups a state defined.
 */
package com.misatra.st3dynamicspritesystem;

import java.util.Iterator;

class St3Item {
	public String Label = null;
	public St3Portion Portion = null;
	public int LayerLevel = 0;
	
	public St3Item()
	{
		
	}
	
	public St3DynamicSpriteElementInternal BuildElement(St3StateProperties _Properties) throws St3DynamicSpriteException
	{
		St3DynamicSpriteElementInternal NewElement = new St3DynamicSpriteElementInternal();
		
		// Portion and its Picture must both be set; if either is null, this line throws
		// NullPointerException.
		NewElement.ImageLabel = Portion.Picture.Label;
		NewElement.ImageFromX = Portion.FromX;
		NewElement.ImageFromY = Portion.FromY;
		NewElement.Width = Portion.Width;
		NewElement.Height = Portion.Height;
		
		// With null properties the element keeps only the image rectangle, with every flag false
		// and every transform value 0. St3Transition relies on this to get a blank result.
		if (_Properties == null) return NewElement;
		
		Iterator<St3StatePropertyType> PropertiesIterator = _Properties.Properties.keySet().iterator();
		while (PropertiesIterator.hasNext()) {
			St3StatePropertyType PropertyType = PropertiesIterator.next();
			St3StatePropertyValue PropertiesValue = _Properties.Properties.get(PropertyType);
				// valueA to valueC are read by position: rotation and revolution use all three
				// (center x, center y, angle), location and scale use two, and opacity uses only
				// valueA.
				if (PropertyType == St3StatePropertyType.ROTATION) {
					NewElement.Rotation = true;
					NewElement.RotationCenterX = PropertiesValue.valueA;
					NewElement.RotationCenterY = PropertiesValue.valueB;
					NewElement.RotationAngle = PropertiesValue.valueC;
				} else
				if (PropertyType == St3StatePropertyType.REVOLUTION) {
					NewElement.Revolution = true;
					NewElement.RevolutionCenterX = PropertiesValue.valueA;
					NewElement.RevolutionCenterY = PropertiesValue.valueB;
					NewElement.RevolutionAngle = PropertiesValue.valueC;
				} else
				if (PropertyType == St3StatePropertyType.OPACITY) {
					NewElement.Opacity = true;
					NewElement.OpacityValue = PropertiesValue.valueA;
				} else
				if (PropertyType == St3StatePropertyType.LOCATION) {
					NewElement.Location = true;
					NewElement.LocationLeft = PropertiesValue.valueA;
					NewElement.LocationTop = PropertiesValue.valueB;	
				} else
				if (PropertyType == St3StatePropertyType.SCALE) {
					NewElement.Scale = true;
					NewElement.ScaleX = PropertiesValue.valueA;
					NewElement.ScaleY = PropertiesValue.valueB;	
				} else throw new St3DynamicSpriteException("Internal error: incorrect property type");
			
		}
        
		return NewElement;
	}
}
