/*
 * Shows up to four news event cards on an events panel, each with a percentage label. Each card's
 * visibility depends on the player's id, or on a warning flag that shows them all.
 * updateWithEvents rebuilds the cards from a news list and keeps that list so highlightEvent can
 * frame the card of a given event. Clicking the panel shows or hides every percentage label,
 * unless the switch is disabled.
 */
package com.misatra.goodwill.src.main.java;

import com.badlogic.gdx.graphics.Color;
import com.misatra.goodwill.models.Event;
import com.misatra.goodwill.models.News;
import com.misatra.steamertools.ISteamerDrawable;
import com.misatra.steamertools.SteamerAction;
import com.misatra.steamertools.SteamerAssetManager;
import com.misatra.steamertools.SteamerClickableArea;
import com.misatra.steamertools.SteamerFrame;
import com.misatra.steamertools.SteamerGraphicUtils;
import com.misatra.steamertools.SteamerLayer;
import com.misatra.steamertools.SteamerSimpleDrawableArea;
import com.misatra.steamertools.SteamerTextZone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventArea extends SteamerLayer {

    /**
     * Holds both the art and the label for every card, so the next update can remove them all. The
     * click handler changes only the labels.
     */
    private List<ISteamerDrawable> ssdaEventsAndPercentages = new ArrayList<ISteamerDrawable>();

    /**
     * One row per news position 0 to 3. Each row is the art's x and y, then the percentage label's
     * x and y.
     */
    private float[][] allPosAndSize = new float[][]
                {{
                SteamerGraphicUtils.Wi(0.010f), SteamerGraphicUtils.He(0.206f),
                SteamerGraphicUtils.Wi(0.075f), SteamerGraphicUtils.He(0.245f),
         }, {
                SteamerGraphicUtils.Wi(0.172f), SteamerGraphicUtils.He(0.206f),
                SteamerGraphicUtils.Wi(0.247f), SteamerGraphicUtils.He(0.245f),
         }, {
                SteamerGraphicUtils.Wi(0.010f), SteamerGraphicUtils.He(0.007f),
                SteamerGraphicUtils.Wi(0.075f), SteamerGraphicUtils.He(0.050f),
         }, {
                SteamerGraphicUtils.Wi(0.172f), SteamerGraphicUtils.He(0.007f),
                SteamerGraphicUtils.Wi(0.247f), SteamerGraphicUtils.He(0.050f)
        }};
    /**
     * -1 matches none of the visibility lists, so without a warning no card is visible until an id
     * is set.
     */
    private int playerId = -1;
    private SteamerFrame highlightFrame = null;
    private List<News> lastUpdatedNews = null;
    private SteamerSimpleDrawableArea ssdaEvtPanel;
    private boolean toggleSwitchEnabled;
    private boolean toggleDisplayPct;

    public boolean getToggleDisplayPct(){
        return this.toggleDisplayPct;
    }

    public void enableToggleSwitch(boolean enabled){
        this.toggleSwitchEnabled = enabled;
    }

    public void setPlayerId(int playerId){
        this.playerId = playerId;
    }

    public void highlightEvent(int eventId){
        if (lastUpdatedNews == null)
            return;
        // Every matching news item is highlighted. Each call replaces the frame, so only the last
        // match stays framed.
        for (News n : lastUpdatedNews){
            if (n.getEvent() != null && n.getEvent().getId() == eventId){
                this.highlightNewsPosition(n.getPosition());
            }
        }
    }

    private void highlightNewsPosition(int newsPos){
        // The old frame is removed before the range check, so an out-of-range position simply
        // clears the highlight.
        if (highlightFrame != null)
            this.RemoveLayer(highlightFrame);
        if (newsPos < 0 || newsPos > 3)
            return;

        // The frame's height is also taken from screen width, so it keeps its shape on any screen.
        highlightFrame = new SteamerFrame(
                allPosAndSize[newsPos][0], allPosAndSize[newsPos][1],
                SteamerGraphicUtils.Wi(0.136f), SteamerGraphicUtils.Wi(0.085f),
                SteamerGraphicUtils.Wi(0.003f), Color.RED);
        AddLayer(highlightFrame);
    }

    public void updateWithEvents(List<News> newsList, boolean showWarning){
        for (ISteamerDrawable d : ssdaEventsAndPercentages){
            this.RemoveDrawable(d);
        }
        ssdaEventsAndPercentages.clear();
        if (highlightFrame != null)
            this.RemoveLayer(highlightFrame);
        // Stored even when null, which makes highlightEvent do nothing until real news arrives.
        lastUpdatedNews = newsList;
        if (newsList == null)
            return;

        boolean shouldDisplay;
        for (News n : newsList){
            Event e = n.getEvent();

            // News without an event gets no card.
            if (e == null)
                continue;
            int newsPercentage = n.getPercentage().getValue();

            SteamerSimpleDrawableArea eventArt = GWHelper.GenerateEventDrawable2(e.getId());
            SteamerTextZone newsPercentageText = new SteamerTextZone(Goodwill.ID_FONT_BIG);
            newsPercentageText.SetText(newsPercentage + "%");
            newsPercentageText.SetAlign(SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.BOTTOM);
            newsPercentageText.SetOpacity(toggleDisplayPct ? 1 : 0);
            // A position outside 0 to 3 leaves the card at its default location, but it is still
            // added.
            if (n.getPosition() >= 0 && n.getPosition() <= 3){
                eventArt.ChangeLocation(allPosAndSize[n.getPosition()][0], allPosAndSize[n.getPosition()][1]);
                newsPercentageText.SetLocation(allPosAndSize[n.getPosition()][2], allPosAndSize[n.getPosition()][3]);
            }
            if (showWarning){
                // With a warning, every card is shown and the label is half-visible whatever the
                // toggle state.
                newsPercentageText.SetOpacity(0.6f);
                shouldDisplay = true;
            }
            else if ((n.getPosition() == 0 && Arrays.asList(1, 3, 5).contains(playerId))
                    || (n.getPosition() == 1 && Arrays.asList(1, 4, 6).contains(playerId))
                    || (n.getPosition() == 2 && Arrays.asList(2, 3, 6).contains(playerId))
                    || (n.getPosition() == 3 && Arrays.asList(2, 4, 5).contains(playerId))) {
                shouldDisplay = true;
            }
            else {
                shouldDisplay = false;
            }

            eventArt.SetVisible(shouldDisplay);
            newsPercentageText.SetVisible(shouldDisplay);
            AddDrawable(eventArt);
            AddDrawable(newsPercentageText);
            ssdaEventsAndPercentages.add(newsPercentageText);
            ssdaEventsAndPercentages.add(eventArt);
        }
    }

    public EventArea(float left, float top)
    {
        super(left, top);

        float panelWidth = SteamerGraphicUtils.PixFromScreenWidthRatio(0.323f);
        // The panel's height is 0.688 of its width, which is taken from screen width.
        ssdaEvtPanel = new SteamerSimpleDrawableArea(Goodwill.ID_IMAGE_EVENTS_PANEL, 0 ,0, panelWidth, panelWidth * 0.688f);
        ssdaEvtPanel.ChangeBounds(0, 0, 1, 0.92f);

        AddDrawable(ssdaEvtPanel);

        toggleSwitchEnabled = true;
        toggleDisplayPct = false;
        // Clicking the panel toggles the percentage labels
        SteamerClickableArea clickBackground = new SteamerClickableArea(0,0, panelWidth, panelWidth * 0.69f, new SteamerAction(){
            @Override
            public void Click() {
                if (!toggleSwitchEnabled)
                    return;
                // Later updates read this flag, so new labels start in the state last chosen.
                toggleDisplayPct = !toggleDisplayPct;
                for (ISteamerDrawable d : ssdaEventsAndPercentages){
                    if (d instanceof SteamerTextZone){
                        ((SteamerTextZone) d).SetOpacity(toggleDisplayPct ? 1 : 0);
                    }
                }
            }
        });
        AddInput(clickBackground);

    }
}
