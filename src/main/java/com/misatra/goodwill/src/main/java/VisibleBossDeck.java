package com.misatra.goodwill.src.main.java;

import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.src.main.java.screens.Board;
import com.misatra.gwlib.audittrail.ATRAvailableBossesChange;
import com.misatra.steamertools.SteamerAction;
import com.misatra.steamertools.SteamerClickableArea;
import com.misatra.steamertools.SteamerGraphicUtils;
import com.misatra.steamertools.SteamerLayer;
import com.misatra.steamertools.SteamerSimpleDrawableArea;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Visible boss deck; only the visible bosses cards appear */
public class VisibleBossDeck extends SteamerLayer
{
    //the current bosses displayed
    private EBoss[] currentBosses;

    private SteamerSimpleDrawableArea[] ssdaBosses;
    //to refresh/displays the voices
    private List<SteamerLayer> voicesLayer;
    //clickable areas to be able to select a boss
    private SteamerClickableArea[] scas;
    //the board, notified when a boss is selected
    private Board board;

    /** Constructs a VisibleBossDeck
     * @param x                 horizontal pixel location of this Layer
     * @param y                 vertical pixel location of this Layer
     * @param board             the board notified when a boss is selected
     **/
    public VisibleBossDeck(Board board, float x, float y)
    {
        super(x, y);

        // The deck always has exactly three slots, indexed 0 to 2.
        currentBosses = new EBoss[3];
        scas = new SteamerClickableArea[3];
        ssdaBosses = new SteamerSimpleDrawableArea[3];
        this.board = board;

        for (int i = 0; i < 3; i++)
        {
            final int bossIndex = i;
            // Hit area for slot i lies over its card: it starts at Wi(0.098 * i) and is Wi(0.086)
            // wide. Its height is also derived from screen width.
            SteamerClickableArea sca = new SteamerClickableArea(SteamerGraphicUtils.Wi(0.098f * i), SteamerGraphicUtils.He(0f), SteamerGraphicUtils.Wi(0.086f), SteamerGraphicUtils.Wi(0.12399999f), new SteamerAction()
            {
                @Override
                public void Click()
                {
                    // Before the first refreshCards, the slot holds null and the board receives
                    // null.
                    VisibleBossDeck.this.setBossSelected(bossIndex);
                }
            });
            scas[i] = sca;
            AddInput(sca);
        }

        voicesLayer = new ArrayList<>();
    }

    public List<EBoss> getEBossList()
    {
        // Arrays.asList returns a fixed-size view backed by the array. Later refreshes show
        // through it, and add or remove throws.
        return Arrays.asList(currentBosses);
    }

    //a boss card has been clicked, notify the board
    private void setBossSelected(int i)
    {
        board.bossSelectionChanged(currentBosses[i]);
    }

    private void place(SteamerSimpleDrawableArea steamerSimpleDrawableArea, int i)
    {
        // Cards are Wi(0.086) wide and Wi(0.129) tall, a 1.5 ratio. Slot i sits at Wi(0.098 * i),
        // e.g. slot 2 at Wi(0.196).
        steamerSimpleDrawableArea.ChangeSize(SteamerGraphicUtils.Wi(0.086f), SteamerGraphicUtils.Wi(0.12900001f));
        steamerSimpleDrawableArea.ChangeLocation(SteamerGraphicUtils.Wi(0.098f * i), SteamerGraphicUtils.He(0.005f));
    }

    /**
     * Refreshes the cards
     * @param availableBossesChange The Audit trail record corresponding to the boss card change made
     */
    public void refreshCards(ATRAvailableBossesChange availableBossesChange)
    {
        // The picked boss always goes to slot 0, followed by the available bosses in their given
        // order.
        List<EBoss> newBosses = new ArrayList<>();
        newBosses.add(availableBossesChange.getPickedBoss());
        newBosses.addAll(availableBossesChange.getAvailableBossNames());

        refreshCards(newBosses);
    }

    /**
     * Refreshes the cards
     * @param bosses The List of bosses to display
     */
    public void refreshCards(List<EBoss> bosses)
    {
        // The list must hold at most three bosses or the array index fails. A shorter list leaves
        // the later slots unchanged.
        for (int i = 0; i < bosses.size(); i++)
        {
            EBoss boss = bosses.get(i);
            // Slots whose boss is unchanged keep their existing drawable. Only changed slots are
            // rebuilt.
            if (boss != currentBosses[i])
            {
                currentBosses[i] = boss;
                RemoveDrawable(ssdaBosses[i]);
                ssdaBosses[i] = GWHelper.GenerateBossDrawable(boss);
                place(ssdaBosses[i], i);
                AddDrawable(ssdaBosses[i]);
            }
        }
    }

    /**
     * Displays the voices
     * @param bossesMap The boss voices to display
     */
    public void displayVoices(HashMap<EBoss, HashMap<Integer, Integer>> bossesMap)
    {
        for (int i = 0; i < 3; i++)
        {
            // All three slots share voicesLayer, and the first flag is true only for slot 0. The x
            // offset matches the card positions. Empty slots pass a null boss.
            GWHelper.DisplayVoicesOnLayer(i == 0, this, voicesLayer, SteamerGraphicUtils.Wi(0.086f), SteamerGraphicUtils.Wi(0.098f * i), 0, currentBosses[i], bossesMap);
        }
    }

}
