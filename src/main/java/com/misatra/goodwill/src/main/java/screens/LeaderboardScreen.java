/*
 * Leaderboard screen that shows one page of ranked players at a time, fetched from ICreateGame.
 * The constructor builds the title, back, Top 20, Me and arrow buttons and a wait animation, then
 * asks for page -1. displayPage hides the arrows, shows the wait sprite and sends the request. On
 * success displayInfos swaps in the new text zones, stores the page number from the reply and
 * decides which arrows to show. setExitScreen must be called before the back button is clicked.
 */
package com.misatra.goodwill.src.main.java.screens;

import com.badlogic.gdx.Gdx;
import com.misatra.goodwill.src.main.java.GWHelper;
import com.misatra.goodwill.src.main.java.Goodwill;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackLeaderboard;
import com.misatra.goodwill.src.main.java.interfaces.ICreateGame;
import com.misatra.goodwill.src.main.java.interfaces.IExitScreen;
import com.misatra.gwlib.domain.dto.LeaderboardResults;
import com.misatra.gwlib.domain.dto.PlayerInfoDto;
import com.misatra.st3dynamicspritesystem.St3DynamicSpriteException;
import com.misatra.steamertools.ISteamerDrawable;
import com.misatra.steamertools.SteamerAction;
import com.misatra.steamertools.SteamerAssetManager;
import com.misatra.steamertools.SteamerButton;
import com.misatra.steamertools.SteamerDynamicSprite;
import com.misatra.steamertools.SteamerGraphicUtils;
import com.misatra.steamertools.SteamerLayer;
import com.misatra.steamertools.SteamerTextZone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LeaderboardScreen extends SteamerLayer {
    /**
     * Set only by setExitScreen; the back button dereferences it on click.
     */
    private IExitScreen iExitScreen;
    private ICreateGame createGame;
    /**
     * Text zones drawn by the last displayInfos, kept so the next page can remove them first.
     */
    private List<ISteamerDrawable> leaderboardDrawables;
    /**
     * Page number taken from the server's reply, not the requested value; it stays -1 until the
     * first reply arrives, and the arrows step from it.
     */
    private int currentPage;
    private SteamerButton btnPrevious;
    private SteamerButton btnNext;
    /**
     * Wait animation shown while a leaderboard request is pending.
     */
    private SteamerDynamicSprite dsWait;

    public LeaderboardScreen(ICreateGame createGame) {
        super(0, 0);
        this.createGame = createGame;

        leaderboardDrawables = new ArrayList<ISteamerDrawable>();
        currentPage = -1;

        AddLayer(GWHelper.GenerateTopTitle("CLASSEMENT"));

        float leftPadding = 0.012f;
        float topPadding = 0.89f;
        float width = 0.11f;
        float height = 0.055f;
        // Exits through iExitScreen, which must already be set by setExitScreen.
        SteamerAction backAction = new SteamerAction() {
            @Override
            public void Click() {
                iExitScreen.exit();
            }
        };
        // Height is passed through Wi like the width.
        SteamerButton btnBack = new SteamerButton(SteamerGraphicUtils.AbsoluteLeft() + SteamerGraphicUtils.WiForce(leftPadding), SteamerGraphicUtils.He(topPadding), SteamerGraphicUtils.Wi(width), SteamerGraphicUtils.Wi(height), Goodwill.ID_IMAGE_BTNBASE, Goodwill.ID_FONT_STD, backAction, true, false);
        btnBack.SetText("<<<");
        btnBack.SetScale(0.9f);
        AddLayer(btnBack);

        float top20RightOffset = 0.13f;
        topPadding = 0.89f;
        width = 0.12f;
        height = 0.06f;
        SteamerAction top20Action = new SteamerAction() {
            @Override
            public void Click() {
                // Page 0 is the first page; displayInfos shows at most 20 entries per page.
                displayPage(0);
            }
        };
        SteamerButton btnTop20 = new SteamerButton(SteamerGraphicUtils.AbsoluteRight() - SteamerGraphicUtils.Wi(top20RightOffset), SteamerGraphicUtils.He(topPadding), SteamerGraphicUtils.Wi(width), SteamerGraphicUtils.Wi(height), Goodwill.ID_IMAGE_BTNBASE, Goodwill.ID_FONT_STD, top20Action, true, false);
        btnTop20.SetText("Top 20");
        btnTop20.SetScale(0.85f);
        AddLayer(btnTop20);

        float meRightOffset = 0.26f;
        topPadding = 0.89f;
        width = 0.12f;
        height = 0.06f;
        SteamerAction meAction = new SteamerAction() {
            @Override
            public void Click() {
                // Page -1 asks for the page holding the current player.
                displayPage(-1);
            }
        };
        SteamerButton btnMe = new SteamerButton(SteamerGraphicUtils.AbsoluteRight() - SteamerGraphicUtils.Wi(meRightOffset), SteamerGraphicUtils.He(topPadding), SteamerGraphicUtils.Wi(width), SteamerGraphicUtils.Wi(height), Goodwill.ID_IMAGE_BTNBASE, Goodwill.ID_FONT_STD, meAction, true, false);
        btnMe.SetText("Moi");
        btnMe.SetScale(0.9f);
        AddLayer(btnMe);

        topPadding = 0.43f;

        width = 0.06f;
        height = 0.06f;
        leftPadding = 0.02f;
        SteamerAction aLeft = new SteamerAction() {
            @Override
            public void Click() {
                // This arrow is shown only when currentPage > 0, so its request never goes below
                // page 0.
                displayPage(currentPage - 1);
            }
        };
        // -1 is passed in place of a font id; no text is set on the arrow buttons.
        btnPrevious = new SteamerButton(SteamerGraphicUtils.Wi(leftPadding), SteamerGraphicUtils.He(topPadding), SteamerGraphicUtils.Wi(width), SteamerGraphicUtils.Wi(height), Goodwill.ID_IMAGE_BTN_PREVIOUS, -1, aLeft, true, false);
        AddLayer(btnPrevious);

        float nextLeft = 0.92f;
        SteamerAction aRight = new SteamerAction() {
            @Override
            public void Click() {
                // This arrow is shown only when the reply reported a later page.
                displayPage(currentPage + 1);
            }
        };
        btnNext = new SteamerButton(SteamerGraphicUtils.Wi(nextLeft), SteamerGraphicUtils.He(topPadding), SteamerGraphicUtils.Wi(width), SteamerGraphicUtils.Wi(height), Goodwill.ID_IMAGE_BTN_NEXT, -1, aRight, true, false);
        AddLayer(btnNext);

        dsWait = new SteamerDynamicSprite();
        // Loads the animation data from the internal sds asset; its "wait" image key is mapped on
        // the next line.
        dsWait.LoadDynamicSpriteData(Gdx.files.internal("dswait.sds").readBytes());
        dsWait.ImageMapping.put("wait", Goodwill.ID_IMAGE_WAIT);
        dsWait.Left = SteamerGraphicUtils.Wi(0.45f);
        dsWait.Top = SteamerGraphicUtils.He(0.4f);
        dsWait.SetSize(SteamerGraphicUtils.Wi(0.1f), SteamerGraphicUtils.Wi(0.1f));

        // Page -1: the page containing the current player
        displayPage(-1);

    }

    /**
     * Starts an async fetch of newPage; the reply is drawn by displayInfos on success. On error
     * only the wait sprite is removed, so the old entries, currentPage and the hidden arrows stay
     * as they are.
     */
    void displayPage(int newPage)
    {
        // Both arrows stay hidden until displayInfos decides from the reply which ones apply.
        btnNext.SetVisible(false);
        btnPrevious.SetVisible(false);

        try {
            // Restarts the "s1" animation from now. If it throws, the sprite is not added, but the
            // request below is still sent.
            dsWait.InitStateAndTime("s1", System.currentTimeMillis(), 0.001f);
            AddDrawable(dsWait);
        } catch (St3DynamicSpriteException e) {
        }

        // Passes the current player's goodwill id so a request for page -1 can locate that player.
        createGame.getLeaderboard(newPage, Goodwill.getGoodwillId(), new ICallbackLeaderboard() {
            @Override
            public void complete(LeaderboardResults results) {
                RemoveDrawable(dsWait);
                displayInfos(results);
            }

            @Override
            public void error() {
                RemoveDrawable(dsWait);
            }
        });
    }

    /**
     * Clears the previous page, then lists up to 20 players sorted by rank, in two columns of ten.
     */
    void displayInfos(LeaderboardResults results)
    {
        // Old zones must go before new ones are added, or both pages would overlap on screen.
        for(ISteamerDrawable d : leaderboardDrawables)
        {
            RemoveDrawable(d);
        }

        leaderboardDrawables.clear();
        // Storing the server's page means a -1 request such as "Moi" becomes a real number for the
        // arrows. For example, a reply of page 3 makes the arrows request pages 2 and 4.
        currentPage = results.getCurrentPage();

        // For example, with 5 total pages: page 0 hides previous, and page 4 hides next because 4
        // < 4 is false. With 0 or 1 pages, next is always hidden.
        btnPrevious.SetVisible(results.getCurrentPage() > 0);
        btnNext.SetVisible(results.getCurrentPage() < results.getTotalPages() - 1);

        // Sorts the reply's own list in place by ascending rank. Collections.sort is stable, so
        // tied ranks keep the server's order.
        Collections.sort(results.getPlayerInfos(), new Comparator<PlayerInfoDto>() {
            @Override
            public int compare(PlayerInfoDto lhs, PlayerInfoDto rhs) {
                if(lhs.getRank() == rhs.getRank())
                    return 0;
                else
                    return lhs.getRank() - rhs.getRank();
            }
        });

        String currentId = Goodwill.getGoodwillId();

        // A rank label is drawn only when the rank differs from the previous entry, so tied
        // players share one "#n". Starting at 0 labels the first entry unless its rank is 0.
        int prevRank = 0;
        int count = 0;
        // line is the row 0–9 inside a column; column is 1 or 2.
        int line = 0;
        int column = 1;

        // Rows go down from 0.77 of the height by 0.075 each; row 9 sits at 0.77 − 0.675 = 0.095.
        float lineHeight = 0.075f;

        for(PlayerInfoDto pi : results.getPlayerInfos()) {

            if(pi.getRank() != prevRank) {
                SteamerTextZone szRank = new SteamerTextZone(Goodwill.ID_FONT_XS);
                szRank.SetText("#" + pi.getRank());
                // Column 2 shifts everything right by 0.42 of the width. The rank is right-aligned
                // at 0.15 (0.57 in column 2), just left of the name at 0.175.
                szRank.SetLocation((column - 1) * SteamerGraphicUtils.Wi(0.42f) + SteamerGraphicUtils.Wi(0.15f), SteamerGraphicUtils.He(0.77f - line * lineHeight));
                szRank.SetAlign(SteamerAssetManager.HorizontalAlignment.RIGHT, SteamerAssetManager.VerticalAlignment.BOTTOM);
                AddDrawable(szRank);
                leaderboardDrawables.add(szRank);
            }

            SteamerTextZone szScore = new SteamerTextZone(Goodwill.ID_FONT_STD);
            szScore.SetText("" + pi.getScore());
            // Score is right-aligned at 0.47 of the width in column 1, or 0.89 in column 2.
            szScore.SetLocation((column - 1) * SteamerGraphicUtils.Wi(0.42f) + SteamerGraphicUtils.Wi(0.47f), SteamerGraphicUtils.He(0.77f - line * lineHeight));
            szScore.SetAlign(SteamerAssetManager.HorizontalAlignment.RIGHT, SteamerAssetManager.VerticalAlignment.BOTTOM);
            AddDrawable(szScore);

            leaderboardDrawables.add(szScore);

            SteamerTextZone szName = new SteamerTextZone(Goodwill.ID_FONT_STD);
            szName.SetText(pi.getName());
            szName.SetLocation((column - 1) * SteamerGraphicUtils.Wi(0.42f) + SteamerGraphicUtils.Wi(0.175f), SteamerGraphicUtils.He(0.77f - line * lineHeight));
            szName.SetAlign(SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.BOTTOM);

            // Highlight the current player
            if(pi.getGoodwillId().equals(currentId)) {
                // The current player's name switches to the green XXS font, enlarged 1.5 times.
                szName.SetAssetId(Goodwill.ID_FONT_XXS_GREEN);
                szName.SetScale(1.5f);
            }

            AddDrawable(szName);
            leaderboardDrawables.add(szName);

            // Track the rank for the tie check on the next entry.
            prevRank = pi.getRank();
            ++count;
            // After the 10th entry, count is 10 and line wraps to 0, so the 11th entry starts at
            // the top of column 2.
            line = count % 10;

            if(count == 10) column = 2;
            // Stops after 20 entries; any further players in the reply are not drawn.
            if(count == 20) break;
        }
    }

    /**
     * Must be called before the back button is clicked, since that click calls iExitScreen.exit().
     */
    void setExitScreen(IExitScreen iExit) {
        this.iExitScreen = iExit;
    }


}
