/*
 * Builds one player's line in the panel: a colour strip and id square, has-played and network
 * icons, the name, real and raw valuations, cash, and for each company a share count, last quote
 * and deal marker. PlayerPanel drives it through package-level setters. refresh copies server
 * values into both the texts and the stored cash, valuation and share counts, which later deal
 * markers and animated cash changes start from. The static valuation mode is shared by all rows
 * and reapplied before every draw.
 */
package com.misatra.goodwill.src.main.java;

import com.badlogic.gdx.graphics.Color;
import com.misatra.goodwill.models.ECompany;
import com.misatra.gwlib.domain.dto.PlayerDto;
import com.misatra.steamertools.SteamerAssetManager.HorizontalAlignment;
import com.misatra.steamertools.SteamerAssetManager.VerticalAlignment;
import com.misatra.steamertools.SteamerGraphicUtils;
import com.misatra.steamertools.SteamerLayer;
import com.misatra.steamertools.SteamerLayerEffect;
import com.misatra.steamertools.SteamerRectangle;
import com.misatra.steamertools.SteamerSimpleDrawableArea;
import com.misatra.steamertools.SteamerTextZone;

public class PlayerRow extends SteamerLayer {

    private SteamerTextZone stzCash;
    /**
     * Last cash value applied, used as the start of the next animated change; the two valuation
     * fields below work the same way.
     */
    private int currentCash = 0;
    private SteamerTextZone[] stzActionsCount;
    /**
     * Share counts for company indexes 0 to 2, kept so deal markers can adjust them by one.
     */
    private int[] actionsCount;
    private SteamerTextZone[] stzPreviousQuotes;
    private SteamerTextZone[] stzDealGaps;

    private SteamerTextZone stzPlayerName;
    /**
     * Name as given at construction. setQuitIndicator rebuilds the text from this value, not from
     * the name passed to refresh.
     */
    private String playerName;
    /**
     * Remembered so that clearing the quit state can restore the bot font.
     */
    private boolean botIndicator;
    private static final float playerNameScaleHuman = 0.95f;
    private static final float playerNameScaleBot = 1.3f;

    private SteamerSimpleDrawableArea ssdaHasPlayed;

    private SteamerSimpleDrawableArea ssdaNetworkIcon;
    private float iconSize = SteamerGraphicUtils.Wi(0.017f);

    private SteamerTextZone stzValoReal;
    private int currentValoReal = 0;
    private SteamerTextZone stzValoRaw;
    private int currentValoRaw = 0;

    public static void setValoMode(int valoMode) {
        PlayerRow.ValoMode = valoMode;
    }

    /**
     * 0 shows only the real valuation, 1 only the raw one and 2 both; any other value hides both.
     */
    private static int ValoMode = 0;

    public static int getValoMode() {
        return ValoMode;
    }

    public PlayerRow(float x, float y, float width, int id, String playerName, boolean isMine) {
        super(x, y);

        this.playerName = playerName;
        this.botIndicator = false;

        if(isMine){
            // Translucent white background, drawn only on the local player's row.
            SteamerRectangle myRow = new SteamerRectangle(SteamerGraphicUtils.Wi(0), SteamerGraphicUtils.He(0), width, PlayerPanel.rowHeight, Color.WHITE);
            myRow.SetOpacity(0.35f);
            AddDrawable(myRow);
        }

        // The colour table is indexed by id - 1, so id must be at least 1 and within the table's
        // length.
        SteamerRectangle rectangleColor = new SteamerRectangle(SteamerGraphicUtils.Wi(0), SteamerGraphicUtils.He(0), width, SteamerGraphicUtils.He(0.005f), GWHelper.playerColors[id - 1]);
        AddDrawable(rectangleColor);

        SteamerRectangle rectanglePlayerId = new SteamerRectangle(SteamerGraphicUtils.Wi(0), SteamerGraphicUtils.He(0), SteamerGraphicUtils.Wi(0.0237f), PlayerPanel.rowHeight, GWHelper.playerColors[id - 1]);
        AddDrawable(rectanglePlayerId);

        SteamerTextZone stzPlayerIdentifier = new SteamerTextZone(Goodwill.ID_FONT_XS);
        stzPlayerIdentifier.SetText("" + id, HorizontalAlignment.CENTER, VerticalAlignment.CENTER);
        stzPlayerIdentifier.SetLocation(SteamerGraphicUtils.Wi(0.012f), SteamerGraphicUtils.He(0.1f));
        stzPlayerIdentifier.SetScale(0.7f);
        AddDrawable(stzPlayerIdentifier);

        // bullet player has waited for other players
        ssdaHasPlayed = new SteamerSimpleDrawableArea(Goodwill.ID_IMAGE_PLAYER_HAS_PLAYED_NO, SteamerGraphicUtils.Wi(0.0039f), SteamerGraphicUtils.He(0.046f), iconSize, iconSize);
        AddDrawable(ssdaHasPlayed);

        // bullet network state
        ssdaNetworkIcon = new SteamerSimpleDrawableArea(Goodwill.ID_IMAGE_WIFI_ICONS, SteamerGraphicUtils.Wi(0.0039f), SteamerGraphicUtils.He(0.005f), iconSize, iconSize);
        // The network image holds three equal parts side by side. The row starts on the first
        // third, which is the same part setNetworkIndicator selects for level 0.
        ssdaNetworkIcon.ChangeBounds(0, 0, 0.3333f, 1);
        AddDrawable(ssdaNetworkIcon);

        // player name
        stzPlayerName = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzPlayerName.SetText(playerName, HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
        stzPlayerName.SetLocation(SteamerGraphicUtils.Wi(0.030f), SteamerGraphicUtils.He(0.07f));
        stzPlayerName.SetScale(playerNameScaleHuman);
        AddDrawable(stzPlayerName);

        // valo real
        stzValoReal = new SteamerTextZone(Goodwill.ID_FONT_XS);
        stzValoReal.SetScale(0.8f);
        stzValoReal.SetAlign(HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
        stzValoReal.SetLocation(SteamerGraphicUtils.PixFromScreenWidthRatio(0.03f), SteamerGraphicUtils.He(0.012f));
        stzValoReal.SetVisible(ValoMode==0 || ValoMode==2);
        AddDrawable(stzValoReal);

        // valo raw
        stzValoRaw = new SteamerTextZone(Goodwill.ID_FONT_XS);
        stzValoRaw.SetScale(0.8f);
        stzValoRaw.SetAlign(HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
        stzValoRaw.SetLocation(SteamerGraphicUtils.PixFromScreenWidthRatio(0.08f), SteamerGraphicUtils.He(0.012f));
        stzValoRaw.SetVisible(ValoMode==1 || ValoMode==2);
        AddDrawable(stzValoRaw);

        // player actions count
        actionsCount = new int[3];

        // The company columns are one column width each and end at the row's right edge. Width
        // minus 2.5 widths is therefore the centre of the first company column, and each later
        // company adds one width.
        float xStartColumns = width - SteamerGraphicUtils.Wi(PlayerPanel.columnWidthRatio) * 2.5f;

        stzPreviousQuotes = new SteamerTextZone[3];
        stzActionsCount = new SteamerTextZone[3];
        stzDealGaps = new SteamerTextZone[3];

        for (int companyId = 0; companyId < 3; companyId++) {
            stzPreviousQuotes[companyId] = new SteamerTextZone(Goodwill.ID_FONT_XS);
            stzPreviousQuotes[companyId].SetScale(0.73f);
            stzPreviousQuotes[companyId].SetAlign(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
            stzPreviousQuotes[companyId].SetLocation(xStartColumns + SteamerGraphicUtils.Wi(companyId * PlayerPanel.columnWidthRatio), SteamerGraphicUtils.He(0.012f));
            AddDrawable(stzPreviousQuotes[companyId]);

            stzActionsCount[companyId] = new SteamerTextZone(Goodwill.ID_FONT_STD);
            stzActionsCount[companyId].SetAlign(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
            stzActionsCount[companyId].SetLocation(xStartColumns + SteamerGraphicUtils.Wi(companyId * PlayerPanel.columnWidthRatio), SteamerGraphicUtils.He(0.054f));
            AddDrawable(stzActionsCount[companyId]);

            stzDealGaps[companyId] = new SteamerTextZone(Goodwill.ID_FONT_XXS_RED);
            stzDealGaps[companyId].SetScale(0.75f);
            stzDealGaps[companyId].SetAlign(HorizontalAlignment.RIGHT, VerticalAlignment.BOTTOM);
            // The marker is right-aligned 0.021 screen widths past the column centre, just inside
            // the column's 0.025 half-width.
            stzDealGaps[companyId].SetLocation(xStartColumns + SteamerGraphicUtils.Wi(companyId * PlayerPanel.columnWidthRatio + 0.021f), SteamerGraphicUtils.He(0.096f));
            stzDealGaps[companyId].SetVisible(false);
            AddDrawable(stzDealGaps[companyId]);

        }

        // cash
        stzCash = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzCash.SetScale(0.75f);
        stzCash.SetAlign(HorizontalAlignment.RIGHT, VerticalAlignment.BOTTOM);

        // Left edge of the three company columns; the cash text ends a small gap before it.
        float xEndColumns = width - SteamerGraphicUtils.Wi(PlayerPanel.columnWidthRatio) * 3;
        stzCash.SetLocation(xEndColumns - SteamerGraphicUtils.Wi(0.01f), SteamerGraphicUtils.He(0.012f));
        AddDrawable(stzCash);

    }


    void setBotIndicator(boolean isBot){
        this.botIndicator = isBot;
        stzPlayerName.SetAssetId(isBot ? Goodwill.ID_FONT_XXS_RED : Goodwill.ID_FONT_STD);
        stzPlayerName.SetScale(isBot ? playerNameScaleBot : playerNameScaleHuman);
    }

    void setQuitIndicator(boolean isQuit){
        // Quitting prefixes the name and switches the font but keeps the current scale. Clearing
        // it restores the font chosen by the stored bot flag.
        if(isQuit){
            stzPlayerName.SetText("* " + playerName);
            stzPlayerName.SetAssetId(Goodwill.ID_FONT_XS);
        }
        else {
            stzPlayerName.SetText(playerName);
            stzPlayerName.SetAssetId(botIndicator ? Goodwill.ID_FONT_XXS_RED : Goodwill.ID_FONT_STD);
        }
    }

    void setPlayerHasPlayed(boolean hasPlayedThisRound){
        ssdaHasPlayed.ChangeAssetId(hasPlayedThisRound ? Goodwill.ID_IMAGE_PLAYER_HAS_PLAYED_YES : Goodwill.ID_IMAGE_PLAYER_HAS_PLAYED_NO);
    }

    void setNetworkIndicator(int level){
        // Levels 0, 1 and 2 select the horizontal ranges 0 to 0.333, 0.333 to 0.666 and 0.666 to
        // 0.999 of the image.
        float uMin = level * 0.333f;
        float uMax = uMin + 0.333f;
        ssdaNetworkIcon.ChangeBounds(uMin, 0, uMax, 1f);
    }

    /**
     * Replaces any share counts changed by deal markers with the server's values. It also resets
     * the animation start points without animating.
     */
    void refresh(PlayerDto player) {
        stzCash.SetText("$" + player.getCash());
        // The name text loses any quit prefix until setQuitIndicator runs again.
        stzPlayerName.SetText(player.getName());
        stzValoRaw.SetText("$" + player.getRawValuation());
        stzValoReal.SetText("$" + player.getValuation());
        actionsCount[0] = player.getAmberActions();
        actionsCount[1] = player.getBlackActions();
        actionsCount[2] = player.getCrimsonActions();

        refreshActionCountDisplay();
        currentCash = player.getCash();
        currentValoRaw = player.getRawValuation();
        currentValoReal = player.getValuation();
    }

    private void refreshActionCountDisplay(){
        stzActionsCount[0].SetText("" + actionsCount[0]);
        stzActionsCount[1].SetText("" + actionsCount[1]);
        stzActionsCount[2].SetText("" + actionsCount[2]);
    }

    void updatePreviousQuote(int companyId, int quote){
        stzPreviousQuotes[companyId].SetText("$" + quote);
    }

    void clearDealGaps(){
        for(int companyId = 0; companyId < 3; companyId++){
            stzDealGaps[companyId].SetVisible(false);
        }
    }

    void displayBankrupcty(ECompany company){
        // The company id is used directly as the column index, so it must be 0 to 2.
        SteamerTextZone stzQuote = stzPreviousQuotes[company.getId()];
        SteamerTextZone stzActions = stzActionsCount[company.getId()];

        // Removing the zones stops them from being drawn, but they stay in the arrays, so later
        // updates still reach them.
        RemoveDrawable(stzQuote);
        RemoveDrawable(stzActions);

    }

    void showDealGap(int companyId, boolean increase){
        // Changes the local count by one so the shown count matches the deal before the next
        // refresh; the marker stays visible until clearDealGaps.
        actionsCount[companyId] += increase ? 1 : -1;
        refreshActionCountDisplay();
        stzDealGaps[companyId].SetAssetId(increase ? Goodwill.ID_FONT_XXS_GREEN : Goodwill.ID_FONT_XXS_RED);
        stzDealGaps[companyId].SetText(increase ? "+1" : "-1");
        stzDealGaps[companyId].SetVisible(true);
    }

    void displayChangeCash(int newCash, int newValoRaw, int newValoReal, boolean animate){
        // The stored values move to the new ones before any animation starts. A second change
        // therefore begins from the first change's target, even while the first is still running.
        final int oldCash = currentCash;
        final int oldValoRaw = currentValoRaw;
        final int oldValoReal = currentValoReal;
        currentCash = newCash;
        currentValoRaw = newValoRaw;
        currentValoReal = newValoReal;
        if(animate) {

            // The duration is 80 ms per unit of cash change, capped at 800 ms: a change of 5 takes
            // 400 ms, 10 or more takes 800 ms, and no change gives 0. The valuations share this
            // duration.
            int durationInMs = Math.min(Math.abs(oldCash - newCash) * 80, 800);

            SteamerLayerEffect effectMoneyVenture = new SteamerLayerEffect(durationInMs);
            effectMoneyVenture.Callback = new SteamerLayerEffect.IEffectCallback() {
                public void Progress(float floatProgress) {
                    // Linear interpolation: going from 100 to 200, progress 0.25 shows 125.
                    int cash = Math.round(oldCash + (newCash - oldCash) * floatProgress);
                    stzCash.SetText("$" + cash);
                    int valoRaw = Math.round(oldValoRaw + (newValoRaw - oldValoRaw) * floatProgress);
                    stzValoRaw.SetText("$" + valoRaw);
                    int valoReal = Math.round(oldValoReal + (newValoReal - oldValoReal) * floatProgress);
                    stzValoReal.SetText("$" + valoReal);
                }

                public void End() {
                    // Writes the exact targets at the end, whatever the last rounded progress
                    // value was.
                    stzCash.SetText("$" + newCash);
                    stzValoRaw.SetText("$" + newValoRaw);
                    stzValoReal.SetText("$" + newValoReal);
                }
            };
            AddLayerEffect(effectMoneyVenture);

        }
    }

    @Override
    public void BeforeDraw(long currentTime){
        super.BeforeDraw(currentTime);
        // Reapplied every frame so that a setValoMode call reaches rows that already exist.
        stzValoReal.SetVisible(ValoMode==0 || ValoMode==2);
        stzValoRaw.SetVisible(ValoMode==1 || ValoMode==2);
    }

}
