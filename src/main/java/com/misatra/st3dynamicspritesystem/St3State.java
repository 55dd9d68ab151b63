/*
 * Maps each item to the properties it has in this named state, and builds the state's elements
 * sorted by layer level, lowest first. States can be linked as master and slave; a state with no
 * master counts as a master.
 */
package com.misatra.st3dynamicspritesystem;

import java.util.ArrayList;
import java.util.HashMap;

class St3State {
	public HashMap<St3Item, St3StateProperties> ItemProperties;
	public String Label;
	public St3State MasterState;
	public St3State SlaveChildState;
	
	public St3State()
	{
		this.ItemProperties = new HashMap<St3Item,St3StateProperties>();
		this.Label = null;
		this.MasterState = null;
		this.SlaveChildState = null;
	}
	
	public boolean IsAMaster()
	{
		return this.MasterState == null;
	}
	
	public boolean HasASlaveChild()
	{
		return this.SlaveChildState != null;
	}
	
	public ArrayList<St3DynamicSpriteElement> GetStateElements() throws St3DynamicSpriteException
	{
		ArrayList<St3DynamicSpriteElement> result = new ArrayList<St3DynamicSpriteElement>();
		
		//Order the items by layer level
		ArrayList<St3Item> OrderedItem = new ArrayList<St3Item>();		
		
		// Insertion sort: each item goes after every placed item whose level is not greater, so
		// items with equal levels keep the map's iteration order, which HashMap leaves
		// unspecified. For example, levels arriving as 2, 1, 2 end up ordered 1, 2, 2.
		for (St3Item key : this.ItemProperties.keySet()) {		
			if (OrderedItem.size() == 0) OrderedItem.add(key); else {
				int slotItem = 0;
				while ((slotItem < OrderedItem.size())&&(OrderedItem.get(slotItem).LayerLevel <= key.LayerLevel)) slotItem++;
				if (slotItem >= OrderedItem.size()) OrderedItem.add(key);
				else OrderedItem.add(slotItem, key);
			}	
		}
				
		for (St3Item key : OrderedItem) {
			result.add(key.BuildElement(this.ItemProperties.get(key)));
		}
		
		return result;
	}
}
