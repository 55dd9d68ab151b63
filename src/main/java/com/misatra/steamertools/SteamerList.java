package com.misatra.steamertools;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;

/**
 * Scrollable list of unique, case-sensitive strings with at most one selected item. Init must run
 * before items can be added.
 */
public class SteamerList extends SteamerLayer
{
    /**
     * When false, ListEvent is not called on selection or on deletion of the selected item.
     */
    public boolean TriggerListEvent;

    private boolean _initialized;

    private SteamerLayer _scrollableLayer;
    private float _width;
    private float _height;
    private float _paddingLeft;
    private float _itemHeight;
    private int _imageSelectedId;
    private int _fontAssetId;

    private ArrayList<SteamerListItem> _alItems;

    public interface IListEvent
    {
        void ItemSelected(String sItemSelected);
    }
    public IListEvent ListEvent;


    /**
     * Create the list container but do not initialize its drawings. X & Y is the top left corner of the list.
     */
    public SteamerList(float X, float Y)
    {
        super(X, Y);

        TriggerListEvent = true;

        _initialized = false;

        _alItems = new ArrayList<>();

        ListEvent = null;
    }

    /**
     * Initialise the drawing of the list. Width & height is for the visible background of list (not counting the hidden parts if the list is long).
     */
    public void Init( float width, float height, float itemHeight, float paddingLeft, Color backgroundListColor, int fontAssetId, int imageSelectedId)
    {
        // ClearAll and DeleteItem use this layer, so they need Init to have run first.
        _scrollableLayer = new SteamerLayer(0,0);
        _scrollableLayer.SetScrollable(false,true);
        _scrollableLayer.EnableClipping(width, height);
        // No scrolling until the items outgrow the visible height. relocateItems updates this
        // limit.
        _scrollableLayer.SetVerticalScrollableLimits(0,0);

        _itemHeight = itemHeight;
        _fontAssetId = fontAssetId;
        _height = height;
        _width = width;
        _imageSelectedId = imageSelectedId;
        _initialized = true;
        _paddingLeft = paddingLeft;

        AddDrawable(new SteamerRectangle(0,0,width,height,backgroundListColor));

        AddLayer(_scrollableLayer);
    }

    /**
     * Return the selected item, null if none is selected.
     */
    public String GetSelected()
    {
        for (SteamerListItem sli : _alItems) if (sli.IsSelected()) return sli.GetItemString();

        return null;
    }


    /**
     * Modify the selected item in the list by string. Item must be already in the list. Null item will UNselect everything.
     */
    public void SetSelected(String sItem)
    {
        // The cast picks the private overload. Null unselects every item.
        if (sItem==null) { SetSelected((SteamerListItem)null); return; }

        // An unknown string leaves the selection unchanged and fires no event.
        for (SteamerListItem sli : _alItems)
            if (sItem.equals(sli.GetItemString()))
            {
                SetSelected(sli);
                return;
            }
    }


    /**
     * Modify the selected item in the list by index. Index must be < then item count. Out of range indexes are ignored.
     */
    public void SetSelected(int index)
    {
        if (index<0) return;

        if (index>=_alItems.size()) return;

        SetSelected(_alItems.get(index));
    }

    /**
     * Set the selected item, null to UNselect everything.
     */
    private void SetSelected(SteamerListItem item)
    {
        // Iterate the item to find the selected one
        for (SteamerListItem sli : _alItems)
            sli.SetSelected(sli==item);

        // Trigger the event if a valid callback has been set before.
        if (ListEvent!=null && TriggerListEvent) 	if (item != null) ListEvent.ItemSelected(item.GetItemString());
    }

    /**
     * Remove all the items in the list.
     */
    public void ClearAll()
    {
        // No ListEvent is fired here, even if an item was selected.
        _alItems.clear();
        _scrollableLayer.RemoveAll();
        relocateItems();
    }

    /**
     * Delete an item from list. Item string must match an item in the list.
     */
    public void DeleteItem(String sItem)
    {
        // sItem must not be null, because sItem.equals would throw NullPointerException. Unknown
        // strings do nothing.
        SteamerListItem sli = null;

        for ( SteamerListItem candidate : _alItems)
            if (sItem.equals(candidate.GetItemString())) {  sli=candidate; break; }

        if (sli!=null)
        {
            _scrollableLayer.RemoveLayer(sli);
            _alItems.remove(sli);
            relocateItems();

            // The removed item keeps its selected flag, so this still tells whether the selection
            // disappeared. Listeners then receive null.
            if (sli.IsSelected())
                if (ListEvent!=null && TriggerListEvent) ListEvent.ItemSelected(null);
        }
    }

    private void relocateItems()
    {
        // Items stack downward from the top edge. With height 300 and item height 50, item 1 sits
        // at 250, item 2 at 200 and item 7 at -50.
        int i=0;
        for (SteamerListItem sli : _alItems)
            sli.SetLocation(0,_height - (++i*_itemHeight)  );

        // The scroll range is the overflow and is never negative. 8 items x 50 = 400, minus 300,
        // gives 100.
        _scrollableLayer.SetVerticalScrollableLimits(0,Math.max(0,_alItems.size()*_itemHeight - _height));

    }

    /**
     * Add an item at the end of the list. New item will be non-selected. String (case sensitive) must be unique in the list.
     */
    public boolean AddItem(String sItem)
    {
        if (!_initialized) return false;

        if (sItem==null) return false;

        // Check if not already in the list
        for (SteamerListItem sli : _alItems) if (sItem.equals(sli.GetItemString())) return false;

        final SteamerListItem item = new SteamerListItem(0,0);
        item.Init(sItem,_width,_itemHeight,_paddingLeft,_fontAssetId,_imageSelectedId, new SteamerListItem.IItemEvent()
        {
            @Override
            public void Clicked(SteamerListItem item)
            {
                // Goes through SetSelected, so a click fires ListEvent just like a programmatic
                // selection.
                SetSelected(item);
                SetFocus(true);
            }
        });


        _scrollableLayer.AddLayer(item);
        _alItems.add(item);

        relocateItems();

        return true;
    }

    /**
     * Return the number of items in the list.
     */
    public int GetItemCount()
    {
        return _alItems.size();
    }

    /**
     * Return a list of all items in the list.
     */
    public ArrayList<String> GetItemList()
    {
        // A new list is built on each call, so changing it does not change the items.
        ArrayList<String> result  = new ArrayList<>();

        for (SteamerListItem sli : _alItems)
            result.add(sli.GetItemString());

        return result;
    }
}
