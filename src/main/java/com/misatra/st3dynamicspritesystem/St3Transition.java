/*
 * Animates from one state to another over Duration, keeping the accumulated progress in
 * LastProgress between calls. Per-item interpolation choices, merged in through
 * AddOrReplaceItemTransitionProperties, decide how each property group moves.
 * GetTransitionElements advances the progress and returns the from-state's items in layer order,
 * blending those that also exist in the to-state. Each call mutates LastProgress, so calls on one
 * transition must come in sequence, and nothing in this class resets the progress.
 */
package com.misatra.st3dynamicspritesystem;

import java.util.ArrayList;
import java.util.HashMap;

class St3Transition {
	public String Label;
	public St3State FromState;
	public St3State ToState;
	
	/**
	 * LastProgress is measured in the same unit and may not exceed this value. A Duration of 0
	 * lets only a progress of 0 pass the check, and the ratio 0/0 is then NaN in float.
	 */
	public float Duration;
	public HashMap<St3Item,St3TransitionProperties> ItemTransitionProperties;
	
	/**
	 * Running sum of every DeltaProgress passed so far, starting at 0.
	 */
	public float LastProgress = 0.0f;
	
	public St3Transition()
	{
		this.ItemTransitionProperties = new HashMap<St3Item,St3TransitionProperties>();
	}
	
	/**
	 * For an item already present, merges by property type: incoming entries replace entries of
	 * the same type, and other types are kept. For a new item, the given object itself is stored,
	 * so later merges for that item change the caller's object as well.
	 */
	public void AddOrReplaceItemTransitionProperties(St3Item InItem, St3TransitionProperties InProperties)
	{
		if (this.ItemTransitionProperties.containsKey(InItem)) {
			St3TransitionProperties ExistingProperties = this.ItemTransitionProperties.get(InItem);
			
			for (St3StatePropertyType key : InProperties.Properties.keySet()) {			
				
				if (ExistingProperties.Properties.containsKey(key)) {
					ExistingProperties.Properties.remove(key);
				}
				ExistingProperties.Properties.put(key, InProperties.Properties.get(key));
				
			}			
			
		} else {
			this.ItemTransitionProperties.put(InItem, InProperties);
		}
	}
	
	public ArrayList<St3DynamicSpriteElement> GetTransitionElements(float DeltaProgress) throws St3DynamicSpriteException
	{
		// Above 1.0 the sum is rounded to three decimals. For example, ten steps of 0.1f sum to
		// 1.0000001 in float; rounding gives 1.0, which then passes the check against a Duration
		// of 1.0.
		this.LastProgress += DeltaProgress;
		if (this.LastProgress > 1.0f) this.LastProgress = Math.round(this.LastProgress*1000.0f)/1000.0f;
		// LastProgress has already been updated at this point, so after this throws it keeps the
		// out-of-range value.
		if ((this.LastProgress < 0.0f)||(this.LastProgress > this.Duration)||(DeltaProgress < 0.0f)) {
			throw new St3DynamicSpriteException("Internal error: progress value out of bounds: "+this.LastProgress);
		}
		// Normalizes progress for the interpolators; for example, LastProgress 0.5 with Duration 2
		// gives 0.25.
		float InterpolationProgress = this.LastProgress / this.Duration;
		ArrayList<St3DynamicSpriteElement> result = new ArrayList<St3DynamicSpriteElement>();
		
		//Order the items that are in starting state to instanciate
		ArrayList<St3Item> OrderedItemFrom = new ArrayList<St3Item>();	
		
		// Uses the same insertion sort by layer level as St3State.GetStateElements, but over the
		// from-state's items only.
		for (St3Item key : this.FromState.ItemProperties.keySet()) {		
			if (OrderedItemFrom.size() == 0) OrderedItemFrom.add(key); else {
				int slotItem = 0;
				while ((slotItem < OrderedItemFrom.size())&&(OrderedItemFrom.get(slotItem).LayerLevel <= key.LayerLevel)) slotItem++;
				if (slotItem >= OrderedItemFrom.size()) OrderedItemFrom.add(key);
				else OrderedItemFrom.add(slotItem, key);
			}	
		}
		
		for (St3Item key : OrderedItemFrom) {
			St3DynamicSpriteElement InterpolatedElement;
			if (this.ToState.ItemProperties.containsKey(key)) {
				//Interpolate between the starting state item and the same item in the ending state
				InterpolatedElement = this.ComputeInterpolatedElement(key, InterpolationProgress);
			} else {
				//Instanciate and display the starting state item alone
				InterpolatedElement = key.BuildElement(this.FromState.ItemProperties.get(key));
			}
			
			result.add(InterpolatedElement);
		}	
		//Items only in the ending state are not instanciated during the transition
		
		return result;
	}
	
	/**
	 * Returns a St3InterpolationNone when the item has no transition properties at all, or none
	 * for this property type.
	 */
	private St3Interpolation GetInterpolation(St3Item InItem, St3StatePropertyType InPropertyType)
	{
		St3Interpolation result = new St3InterpolationNone();
		if (!this.ItemTransitionProperties.containsKey(InItem)) return result;
		if (!this.ItemTransitionProperties.get(InItem).Properties.containsKey(InPropertyType)) return result;
		return this.ItemTransitionProperties.get(InItem).Properties.get(InPropertyType);
	}
	
	/**
	 * Builds the item at both ends, then fills a blank element group by group. A group set at both
	 * ends is blended as from + (to - from) * interpolation value, and a group set only at the
	 * start is copied. A group missing at the start gets a default, so a group set only in the
	 * to-state has no effect. For example, location 10 to 30 with an interpolation value of 0.25
	 * gives 15.
	 */
	private St3DynamicSpriteElementInternal ComputeInterpolatedElement(St3Item RefItem, float InterpolationProgress) throws St3DynamicSpriteException
	{		
		St3DynamicSpriteElementInternal BaseElemFrom = RefItem.BuildElement(this.FromState.ItemProperties.get(RefItem));
		St3DynamicSpriteElementInternal BaseElemTo = RefItem.BuildElement(this.ToState.ItemProperties.get(RefItem));
		
		// Comes from BuildElement(null), so every flag on the returned element stays false; only
		// its values carry the result.
		St3DynamicSpriteElementInternal result = RefItem.BuildElement(null);

	    if (BaseElemFrom.Location) {
	    	if (BaseElemTo.Location) {
	    		result.LocationLeft = BaseElemFrom.LocationLeft + (BaseElemTo.LocationLeft - BaseElemFrom.LocationLeft)*GetInterpolation(RefItem,St3StatePropertyType.LOCATION).GetValue(InterpolationProgress);
	    		result.LocationTop = BaseElemFrom.LocationTop + (BaseElemTo.LocationTop - BaseElemFrom.LocationTop)*GetInterpolation(RefItem,St3StatePropertyType.LOCATION).GetValue(InterpolationProgress);
	    	} else {
	        	result.LocationLeft = BaseElemFrom.LocationLeft;
	        	result.LocationTop = BaseElemFrom.LocationTop;
	    	}
	    } else {
	    	result.LocationLeft = 0;
	    	result.LocationTop = 0;
	    }
	    
	    if (BaseElemFrom.Rotation) {
	    	if (BaseElemTo.Rotation) {
	    		result.RotationCenterX = BaseElemFrom.RotationCenterX + (BaseElemTo.RotationCenterX - BaseElemFrom.RotationCenterX)*GetInterpolation(RefItem,St3StatePropertyType.ROTATION).GetValue(InterpolationProgress);
	    		result.RotationCenterY = BaseElemFrom.RotationCenterY + (BaseElemTo.RotationCenterY - BaseElemFrom.RotationCenterY)*GetInterpolation(RefItem,St3StatePropertyType.ROTATION).GetValue(InterpolationProgress);
	    		result.RotationAngle = BaseElemFrom.RotationAngle + (BaseElemTo.RotationAngle - BaseElemFrom.RotationAngle)*GetInterpolation(RefItem,St3StatePropertyType.ROTATION).GetValue(InterpolationProgress);
	    	} else {
	    		result.RotationCenterX = BaseElemFrom.RotationCenterX;
	    		result.RotationCenterY = BaseElemFrom.RotationCenterY;
	        	result.RotationAngle = BaseElemFrom.RotationAngle;
	    	}
	    } else {
	    	result.RotationCenterX = 0;
	    	result.RotationCenterY = 0;
	    	result.RotationAngle = 0;
	    }
	    
	    if (BaseElemFrom.Revolution) {
	    	if (BaseElemTo.Revolution) {
	    		result.RevolutionCenterX = BaseElemFrom.RevolutionCenterX + (BaseElemTo.RevolutionCenterX - BaseElemFrom.RevolutionCenterX)*GetInterpolation(RefItem,St3StatePropertyType.REVOLUTION).GetValue(InterpolationProgress);
	    		result.RevolutionCenterY = BaseElemFrom.RevolutionCenterY + (BaseElemTo.RevolutionCenterY - BaseElemFrom.RevolutionCenterY)*GetInterpolation(RefItem,St3StatePropertyType.REVOLUTION).GetValue(InterpolationProgress);
	    		result.RevolutionAngle = BaseElemFrom.RevolutionAngle + (BaseElemTo.RevolutionAngle - BaseElemFrom.RevolutionAngle)*GetInterpolation(RefItem,St3StatePropertyType.REVOLUTION).GetValue(InterpolationProgress);     		
	    	} else {
	    		result.RevolutionCenterX = BaseElemFrom.RevolutionCenterX;
	    		result.RevolutionCenterY = BaseElemFrom.RevolutionCenterY;
	        	result.RevolutionAngle = BaseElemFrom.RevolutionAngle;
	    	}
	    } else {
	    	result.RevolutionCenterX = 0;
	    	result.RevolutionCenterY = 0;
	    	result.RevolutionAngle = 0;
	    }
	    
	    if (BaseElemFrom.Opacity) {
		    if (BaseElemTo.Opacity) {
		    	result.OpacityValue = BaseElemFrom.OpacityValue + (BaseElemTo.OpacityValue - BaseElemFrom.OpacityValue)*GetInterpolation(RefItem,St3StatePropertyType.OPACITY).GetValue(InterpolationProgress);	    		
		    } else {	    	
		    	result.OpacityValue = BaseElemFrom.OpacityValue;
		    }
        } else {
        	// Unlike the other groups, opacity and scale default to 1.0 rather than 0 when the
        	// from-state does not set them.
        	result.OpacityValue = 1.0f;
        }
	    
	    if (BaseElemFrom.Scale) {
		    if (BaseElemTo.Scale) {
		    	result.ScaleX = BaseElemFrom.ScaleX + (BaseElemTo.ScaleX - BaseElemFrom.ScaleX)*GetInterpolation(RefItem,St3StatePropertyType.SCALE).GetValue(InterpolationProgress);	
		    	result.ScaleY = BaseElemFrom.ScaleY + (BaseElemTo.ScaleY - BaseElemFrom.ScaleY)*GetInterpolation(RefItem,St3StatePropertyType.SCALE).GetValue(InterpolationProgress);	    		
		    } else {	    	
		    	result.ScaleX = BaseElemFrom.ScaleX;
		    	result.ScaleY = BaseElemFrom.ScaleY;
		    }
        } else {
        	result.ScaleX = 1.0f;
        	result.ScaleY = 1.0f;
        }    
		
		return result;
	}
	
}
