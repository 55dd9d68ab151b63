/*
 * Tree leaf wrapping one News item. Clones copy the News, and equality follows the wrapped News.
 */
package com.misatra.goodwill.models;

import com.misatra.goodwill.helpers.PercentageHelper;

public class Leaf implements INode, Cloneable {
	
	protected News value;
	
	public Leaf(News value) {
		setValue(value);
	}
	
	public News getValue(){
		return value;
	}
	
	public void setValue(News value){
		this.value = value;
	}
	
	public int getPercentage() {
		return PercentageHelper.Get(value);
	}
	
	public String toString(){
		
		// Uses News.getEffectivePercentage, so a FIFTY news whose effect has no advertising,
		// innovation or yield prints with 83, not 50.
		return String.format("%s%% %s", value.getEffectivePercentage(), value.event);
	}
	
	@Override
	public Leaf clone(){
		Leaf copy;
		try {
			copy = (Leaf) super.clone();
			// Deep copy of the News, so the clone's playersAwared list is its own.
			copy.value = value.clone();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return copy;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// News keeps Object's equals and hashCode, so two leaves are equal only when they hold the
		// same News instance. As a result, a clone is not equal to its source.
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Leaf other = (Leaf) obj;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}
}
