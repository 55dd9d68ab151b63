/*
 * One selectable row: a left-aligned text zone, a hidden highlight image over the whole row, and a
 * clickable area that reports clicks to the owner's IItemEvent. Init must run before
 * SetItemString, GetItemString or SetSelected, because they use objects Init creates.
 */
package com.misatra.steamertools;

public class SteamerListItem extends SteamerLayer
{
    private SteamerSimpleDrawableArea _ssdaSelected;
    private boolean _selected;
    private SteamerTextZone stz;

    public interface IItemEvent
    {
        void Clicked(SteamerListItem item);
    }
    private IItemEvent _itemEvent;


    public SteamerListItem(float left, float top)
    {
        super(left, top);
    }

    public void SetItemString(String text) {  stz.SetText(text); }

    public String GetItemString() { return stz.GetText(); }

    public void Init(String text, float width, float height, float paddingLeft, int fontAssetId, int imageSelectedId, IItemEvent itemEvent)
    {
        _itemEvent = itemEvent;

        stz = new SteamerTextZone(fontAssetId);
        stz.SetText(text);
        // The text is anchored at paddingLeft and half the row height; with CENTER vertical
        // alignment it sits in the middle of the row, e.g. height 40 gives 20.
        stz.SetLocation(paddingLeft, height/2);
        stz.SetAlign(SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.CENTER);
        this.AddDrawable(stz);

        // The highlight covers the full row from 0,0 and stays hidden until SetSelected(true).
        _ssdaSelected = new SteamerSimpleDrawableArea(imageSelectedId,0,0,width,height);
        _ssdaSelected.SetVisible(false);
        this.AddDrawable(_ssdaSelected);

        // Inside the anonymous action, this would mean the action, so the row is captured here.
        final SteamerListItem thisItem = this;

        AddInput( new SteamerClickableArea(0, 0, width, height, new ISteamerAction()
        {
            @Override
            public void Click()
            {
                _itemEvent.Clicked(thisItem);
            }

            @Override
            public void Leave() {}

            @Override
            public void Hover(int x, int y) {}

            @Override
            public void Enter(int x, int y) {}
        }));
    }

    public void SetSelected(boolean bSelect)
    {
        // The flag and the highlight's visibility are always updated together.
        _selected = bSelect;

        _ssdaSelected.SetVisible(bSelect);
    }

    public boolean IsSelected() { return _selected; }
}
