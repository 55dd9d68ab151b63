/*
 * Draws one company's panel on the board: its name, capital, market-share bar, current boss and up
 * to three resource icons, plus a click area that reports to the owning Board. The update methods
 * set every value at once and route the boss and resources through displayBossChange and
 * displayResourcesChange, while the display*Change methods animate single changes through layer
 * effects. Once bankruptcy() sets isInBankruptcy, every display*Change method returns early, and a
 * fade effect later removes the panel's drawables and its click input.
 */
package com.misatra.goodwill.src.main.java;

import com.misatra.goodwill.models.Company;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.EResource;
import com.misatra.goodwill.src.main.java.screens.Board;
import com.misatra.gwlib.domain.dto.GameContextDto;
import com.misatra.steamertools.SteamerAction;
import com.misatra.steamertools.SteamerAssetManager;
import com.misatra.steamertools.SteamerClickableArea;
import com.misatra.steamertools.SteamerDrawingBehavior;
import com.misatra.steamertools.SteamerDrawingProperties;
import com.misatra.steamertools.SteamerGraphicUtils;
import com.misatra.steamertools.SteamerLayer;
import com.misatra.steamertools.SteamerLayerEffect;
import com.misatra.steamertools.SteamerPropertiesChange;
import com.misatra.steamertools.SteamerRectangle;
import com.misatra.steamertools.SteamerSimpleDrawableArea;
import com.misatra.steamertools.SteamerTextZone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CompanyArea extends SteamerLayer
{
    /**
     * Set only by update(GameContextDto) and read by getMyCompany, so that method needs that
     * update to have run first.
     */
    private GameContextDto context;

    private static final float bossWidth = 0.15891f;

    private static final float bossLocationLeft = 0.011f;
    private static final float bossLocationTop = 0.105f;

    /**
     * Bar height range as screen-height ratios: 0% market share maps to 0.02 and 100% maps to
     * 0.475.
     */
    private static float msScaleMin = 0.02f;
    private static float msScaleMax = 0.475f;
    private static float recMsWidth = SteamerGraphicUtils.Wi(0.02f);

    private static float msTextLeft = SteamerGraphicUtils.Wi(0.19f);

    /**
     * Indexes COMPNAMES and GWHelper.companyColors in the constructor, so it must be 0, 1 or 2.
     */
    private int compNum;
    private SteamerSimpleDrawableArea ssdaBoss;
    /**
     * Slot i holds the drawable for currentResources[i]; both arrays are kept in step by
     * displayResourcesChange.
     */
    private SteamerSimpleDrawableArea[] ssdaResources = new SteamerSimpleDrawableArea[3];
    private EResource[] currentResources = new EResource[3];
    private SteamerTextZone stzCapital;
    private SteamerTextZone stzMarketShare;

    private SteamerClickableArea sca;

    private SteamerRectangle recMarketShare;

    private EBoss currentBoss;

    private boolean isInBankruptcy;

    private List<SteamerLayer> voiceLayers;

    public EBoss getCurrentBoss()
    {
        return this.currentBoss;
    }

    /**
     * Integer variant used where no animation is running, so the label and the bar use the same
     * value.
     */
    private void updateMarketShare(int msNumber)
    {
        updateMarketShare(msNumber, msNumber);
    }

    /**
     * The bar height comes from the exact value so it moves smoothly, while the label shows the
     * rounded value. Example: 50 gives 0.02 + 0.455 * 0.5 = 0.2475 of screen height. Opacity is
     * raised to 1 here because the bar is created invisible.
     */
    private void updateMarketShare(int msNumber, float msNumberExact)
    {
        float yAbsolute = msScaleMin + (msScaleMax - msScaleMin) * (msNumberExact / 100); // yRel
        yAbsolute = SteamerGraphicUtils.He(yAbsolute); // yAbs
        recMarketShare.ChangeSize(recMsWidth, yAbsolute);
        recMarketShare.SetOpacity(1);

        stzMarketShare.SetText(msNumber + "%");
        if (msNumber == 100) // drop the "%" to keep "100" short
            stzMarketShare.SetText("100");

        // The label's y is the bar height plus 3% of screen height, so the text follows the top of
        // the bar.
        yAbsolute += SteamerGraphicUtils.He(0.03f);
        stzMarketShare.SetLocation(msTextLeft, yAbsolute);
    }

    public void bankruptcy()
    {
        // This must run before the flag is set, because displayBossChange returns at once when
        // isInBankruptcy is true.
        displayBossChange(EBoss.NULL);
        isInBankruptcy = true;

        // Captured because inside the anonymous callback, this refers to the callback and not to
        // the layer.
        SteamerLayer thisLayer = this;

        // Short effect before the fade
        AddLayerEffect(new SteamerLayerEffect(200));

        // Now fade everything
        SteamerLayerEffect e = new SteamerLayerEffect(2000);
        e.Callback = new SteamerLayerEffect.IEffectCallback() {
            @Override
            public void Progress(float progress) {
                // Fades every element from full opacity to zero as progress goes from 0 to 1;
                // empty resource slots are skipped.
                stzMarketShare.SetOpacity(1f - progress);
                recMarketShare.SetOpacity(1f - progress);
                stzCapital.SetOpacity(1f - progress);
                ssdaBoss.ChangeOpacity(1f - progress);
                for (int i = 0; i < 3; i++)
                    if (ssdaResources[i] != null)
                        ssdaResources[i].ChangeOpacity(1f - progress);
            }

            @Override
            public void End() {
                // Remove everything
                thisLayer.RemoveDrawable(stzMarketShare);
                thisLayer.RemoveDrawable(stzCapital);
                thisLayer.RemoveDrawable(ssdaBoss);
                for (int i = 0; i < 3; i++)
                    thisLayer.RemoveDrawable(ssdaResources[i]);
                // Removing the click area stops a bankrupt company from triggering boss selection
                // on the Board.
                thisLayer.RemoveInput(sca);
            }
        };
        AddLayerEffect(e);
    }

    public void displayBossChange(EBoss majorityVoice)
    {
        if (isInBankruptcy) return;
        // An unchanged boss leaves the display alone; this also stops repeated updates from
        // replaying the animation.
        if (this.currentBoss == majorityVoice) return;

        // -1 marks that no earlier boss existed, so the new drawable keeps its default depth.
        float prevBossDepth = -1;

        // If there was a boss before this - it's falling out, having been fired
        if (this.currentBoss != null)
        {
            // the "old" boss drawable - fly it from its top to outside the window bottom
            SteamerSimpleDrawableArea comboImageOld = GWHelper.GenerateBossDrawable(this.currentBoss);

            // The old boss is drawn again and moved down by 65% of screen height while fading to
            // 0.3 opacity, over the effect span 0 to 1000.
            SteamerDrawingBehavior b = new SteamerDrawingBehavior();
            SteamerDrawingProperties from = this.ssdaBoss.getCopyOfDrawingProperties();
            SteamerDrawingProperties to= this.ssdaBoss.getCopyOfDrawingProperties();
            to.Opacity = 0.3f;
            to.Top += SteamerGraphicUtils.He(0.65f);
            b.AddPropertiesChange(new SteamerPropertiesChange(from, to, 0, 1000));
            comboImageOld.SetDrawingBehavior(b);
            AddDrawable(comboImageOld);

            // The depth is saved so the new boss takes the old one's place in the drawing order.
            prevBossDepth = this.ssdaBoss.GetDepth();
        }

        RemoveDrawable(this.ssdaBoss);

        // Replace/generate new boss at the placeholder and add the new boss to the area
        ssdaBoss = GWHelper.GenerateBossDrawable(majorityVoice);

        // Change location for boss
        ssdaBoss.ChangeLocation(SteamerGraphicUtils.Wi(bossLocationLeft), SteamerGraphicUtils.He(bossLocationTop));

        // Change scale for boss
        ssdaBoss.ChangeSize(SteamerGraphicUtils.Wi(bossWidth), SteamerGraphicUtils.Wi(bossWidth) * 1.5f);

        if (prevBossDepth > -1)
            ssdaBoss.SetDepth(prevBossDepth);
        AddDrawable(this.ssdaBoss);

        this.currentBoss = majorityVoice;
    }

    public void displayVoices(HashMap<EBoss, HashMap<Integer, Integer>> boardVotes)
    {
        // Voice drawables go on voiceLayers and are placed from the same boss size and position
        // used for the boss drawable.
        GWHelper.DisplayVoicesOnLayer(true, this, voiceLayers, SteamerGraphicUtils.Wi(bossWidth), SteamerGraphicUtils.Wi(bossLocationLeft), SteamerGraphicUtils.He(bossLocationTop), currentBoss, boardVotes);
    }

    public void displayCapitalChange(int from, int to)
    {
        if (isInBankruptcy) return;
        if (from == to) return;

        // The duration grows by 100 for each unit of change and is capped at 1000: 3 to 5 lasts
        // 200, and 0 to 50 lasts 1000.
        SteamerLayerEffect e = new SteamerLayerEffect(Math.min(Math.abs(from - to) * 100, 1000));
        e.Callback = new SteamerLayerEffect.IEffectCallback()
        {
            @Override
            public void Progress(float progress)
            {
                // Rounding shows whole dollars during the animation. End writes the exact target
                // in case the last progress call falls short of 1.
                int val = Math.round(from + (to - from) * progress);
                stzCapital.SetText("$" + Integer.toString(val));
            }

            @Override
            public void End()
            {
                stzCapital.SetText("$" + Integer.toString(to));
            }
        };
        this.AddLayerEffect(e);
    }

    public void displayMarketShareChange(int from, int to)
    {
        if (isInBankruptcy) return;
        if (from == to) return;

        // Unlike capital, this uses a fixed duration whatever the size of the change.
        SteamerLayerEffect e = new SteamerLayerEffect(600);
        e.Callback = new SteamerLayerEffect.IEffectCallback()
        {
            @Override
            public void Progress(float progress)
            {
                float val = from + (to - from) * progress;
                int roundVal = Math.round(val);
                updateMarketShare(roundVal, val);
            }

            @Override
            public void End()
            {
                // Ends on the integer target so the bar and the label agree.
                updateMarketShare(to);
            }
        };
        this.AddLayerEffect(e);
    }

    public CompanyArea(Board owner, int compNum, float left, float top)
    {
        super(left, top);

        this.compNum = compNum;

        float titleTop = 0.58344f;
        SteamerTextZone stzTitle = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzTitle.SetLocation(SteamerGraphicUtils.Wi(0.01f), SteamerGraphicUtils.He(titleTop));
        stzTitle.SetScale(0.77f);
        // Indexed by compNum; matches the order used in getMyCompany (0 amber, 1 black, 2
        // crimson).
        String[] COMPNAMES = {"AMBER","BLACK","CRIMSON"};
        stzTitle.SetText(COMPNAMES[compNum], SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP);
        this.AddDrawable(stzTitle);

        SteamerRectangle background = new SteamerRectangle(0,0, SteamerGraphicUtils.Wi(Board.companyAreaWidthRatio), SteamerGraphicUtils.He(Board.companyAreaHeightRatio), GWHelper.companyColors[compNum]);
        background.SetOpacity(0.5f);
        this.AddDrawable(background);

        stzCapital = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzMarketShare = new SteamerTextZone(Goodwill.ID_FONT_STD);

        stzCapital.SetLocation(SteamerGraphicUtils.Wi(0.203f), SteamerGraphicUtils.He(titleTop));
        stzCapital.SetAlign(SteamerAssetManager.HorizontalAlignment.RIGHT, SteamerAssetManager.VerticalAlignment.TOP);
        stzCapital.SetScale(0.77f);

        stzMarketShare.SetLocation(msTextLeft, SteamerGraphicUtils.PixFromScreenHeightRatio(0.5f));
        stzMarketShare.SetAlign(SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.BOTTOM);
        stzMarketShare.SetScale(0.5f);


        this.AddDrawable(stzCapital);
        this.AddDrawable(stzMarketShare);

        sca = new SteamerClickableArea(0, 0, SteamerGraphicUtils.Wi(Board.companyAreaWidthRatio), SteamerGraphicUtils.He(Board.companyAreaHeightRatio), new SteamerAction() {
            @Override
            public void Click() {
                owner.bossSelectionChangedOnCompanyArea();
            }
        });
        this.AddInput(sca);

        // Starts at minimum height with opacity 0, so it stays hidden until updateMarketShare
        // first runs.
        recMarketShare = new SteamerRectangle(SteamerGraphicUtils.Wi(0.178f), SteamerGraphicUtils.He(0.014f), recMsWidth, SteamerGraphicUtils.He(msScaleMin), GWHelper.companyColors[compNum]);
        recMarketShare.SetOpacity(0);
        AddDrawable(recMarketShare);

        this.currentBoss = null;
        this.isInBankruptcy = false;
        voiceLayers = new ArrayList<SteamerLayer>();
    }

    private void placeResource(SteamerSimpleDrawableArea ssda, int position)
    {
        float pad = 0.015000001f;

        // Slots are laid out left to right, 0.053 of screen width apart, starting 0.015 from the
        // left edge.
        ssda.ChangeLocation(SteamerGraphicUtils.Wi(pad) + (SteamerGraphicUtils.Wi(0.052970003f) * position), SteamerGraphicUtils.He(0.014f));
    }

    private Company getMyCompany()
    {
        // Any compNum other than 0 or 1 maps to the crimson company.
        if (compNum == 0)
            return context.getAmberCompany();
        else if (compNum == 1)
            return context.getBlackCompany();
        else
            return context.getCrimsonCompany();
    }

    public int getCompNum()
    {
        return this.compNum;
    }

    public void displayResourcesChange(List<EResource> resources, List<EResource> resourcesNew)
    {
        if (isInBankruptcy) return;

        // This sorts the caller's list in place, so resources always fill the slots in EResource
        // order and equal sets map to the same slots. The list must hold at most three items,
        // since the arrays have three slots.
        Collections.sort(resourcesNew);

        for (int i = 0; i < resourcesNew.size(); i++)
        {
            // Only slots whose resource changed are redrawn; unchanged icons stay in place.
            if (currentResources[i] != resourcesNew.get(i))
            {
                this.RemoveDrawable(ssdaResources[i]);

                currentResources[i] = resourcesNew.get(i);
                ssdaResources[i] = GWHelper.GenerateResourceDrawable(currentResources[i], 0.045f);
                placeResource(ssdaResources[i], i);
                this.AddDrawable(ssdaResources[i]);
            }
        }
        // Slots beyond the new list's length that still hold a resource are reset to null. They
        // are redrawn with a null resource at the larger 0.07 size.
        for (int i = resourcesNew.size(); i < 3; i++)
        {
            if (currentResources[i] != null)
            {
                this.RemoveDrawable(ssdaResources[i]);

                currentResources[i] = null;
                ssdaResources[i] = GWHelper.GenerateResourceDrawable(currentResources[i], 0.07f);
                placeResource(ssdaResources[i], i);
                this.AddDrawable(ssdaResources[i]);
            }
        }
    }

    public void update(GameContextDto context)
    {
        // Stored before getMyCompany, which reads it.
        this.context = context;

        Company myC = getMyCompany();
        stzCapital.SetText("$" + myC.getCapital());
        updateMarketShare(myC.getMarketShare());

        // A company with no boss object is shown with EBoss.NULL.
        EBoss myBoss = EBoss.NULL;
        if (myC.getBoss() != null)
            myBoss = myC.getBoss().getId();
        displayBossChange(myBoss);
        displayResourcesChange(null, getMyCompany().getResources());
    }

    /**
     * Sets the values directly without going through a GameContextDto, so context is left
     * unchanged.
     */
    public void update(int capital, int marketShare, EBoss boss, List<EResource> resources)
    {
        stzCapital.SetText("$" + capital);
        updateMarketShare(marketShare);
        displayBossChange(boss);
        displayResourcesChange(null, resources);
    }
}
