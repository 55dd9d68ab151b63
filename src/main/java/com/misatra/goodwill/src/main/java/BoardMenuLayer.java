/*
 * Builds a board's slide-in side menu and animates it open and closed. The constructor lays out an
 * invisible full-screen overlay plus a panel on slidingLayer, parked past the right edge, with
 * room id, bet, jackpot, chance text, a back button and a quit button. show(true) takes input
 * priority, refreshes the room id and second-event chance from the board's last updated room, dims
 * the overlay and slides the panel in. show(false) releases input and slides it back out. Quitting
 * goes through a confirmation box that releases input before calling board.exitBoard(true).
 */
package com.misatra.goodwill.src.main.java;

import com.badlogic.gdx.graphics.Color;
import com.misatra.goodwill.models.News;
import com.misatra.goodwill.src.main.java.screens.Board;
import com.misatra.steamertools.SteamerAction;
import com.misatra.steamertools.SteamerAssetManager;
import com.misatra.steamertools.SteamerButton;
import com.misatra.steamertools.SteamerGraphicUtils;
import com.misatra.steamertools.SteamerLayer;
import com.misatra.steamertools.SteamerLayerEffect;
import com.misatra.steamertools.SteamerMessageBox;
import com.misatra.steamertools.SteamerRectangle;
import com.misatra.steamertools.SteamerTextZone;

import java.util.List;

public class BoardMenuLayer extends SteamerLayer {
    /**
     * Overlay opacity while the menu is open; closing sets it back to 0.
     */
    private final static float opacityBg = 0.4f;

    private SteamerRectangle fullRecBg;
    private SteamerLayer slidingLayer;
    private Board board;
    private SteamerTextZone stzRoomId;
    private SteamerTextZone stzChanceSecondCard;

    public BoardMenuLayer(float x, float y, Board board, int bet, int jackpot) {
        super(x, y);

        this.board = board;

        // Grey overlay spanning the full width, invisible until show(true) raises it to opacityBg.
        fullRecBg = new SteamerRectangle(0, 0, SteamerGraphicUtils.WiForce(1), SteamerGraphicUtils.He(1f), Color.GRAY);
        fullRecBg.SetOpacity(0);
        AddDrawable(fullRecBg);

        // Starts at x = WiForce(1), the overlay's full width, so the panel sits past the right
        // edge until show slides it in.
        slidingLayer = new SteamerLayer(SteamerGraphicUtils.WiForce(1), 0);
        AddLayer(slidingLayer);

        // The panel is WiForce(1) - Wi(0.625f) wide, the same distance show slides it, so when
        // open it fills from Wi(0.625f) to the right edge.
        SteamerRectangle rec = new SteamerRectangle(SteamerGraphicUtils.Wi(0f), SteamerGraphicUtils.He(0f), SteamerGraphicUtils.WiForce(1) - SteamerGraphicUtils.Wi(0.625f), SteamerGraphicUtils.He(1f), Color.LIGHT_GRAY);
        rec.SetOpacity(0.95f);
        slidingLayer.AddDrawable(rec);

        rec = new SteamerRectangle(SteamerGraphicUtils.Wi(0), SteamerGraphicUtils.He(0), SteamerGraphicUtils.Wi(0.005f), SteamerGraphicUtils.He(1f), Color.BLACK);
        slidingLayer.AddDrawable(rec);

        SteamerButton btBack = new SteamerButton(SteamerGraphicUtils.Wi(0.017f), SteamerGraphicUtils.He(0.89f), SteamerGraphicUtils.Wi(0.11f), SteamerGraphicUtils.Wi(0.055f), Goodwill.ID_IMAGE_BTNBASE, Goodwill.ID_FONT_STD,
                new SteamerAction() {
                    @Override
                    public void Click() {
                        // Closes through show(false), which also releases input priority.
                        show(false);
                    }
                }, true, false);
        btBack.SetText(">>>");
        btBack.SetScale(0.9f);
        slidingLayer.AddLayer(btBack);

        stzRoomId = new SteamerTextZone(Goodwill.ID_FONT_STD);
        // Sits Wi(0.01f) inside the panel's right edge and is right-aligned, so longer room ids
        // grow leftwards.
        stzRoomId.SetLocation(SteamerGraphicUtils.WiForce(1) - SteamerGraphicUtils.Wi(0.635f), SteamerGraphicUtils.He(0.915f));
        stzRoomId.SetAlign(SteamerAssetManager.HorizontalAlignment.RIGHT, SteamerAssetManager.VerticalAlignment.BOTTOM);
        stzRoomId.SetText("#");
        slidingLayer.AddDrawable(stzRoomId);

        SteamerTextZone stz = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stz.SetLocation(SteamerGraphicUtils.Wi(0.02f), SteamerGraphicUtils.He(0.77f));
        stz.SetAlign(SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.BOTTOM);
        stz.SetScale(0.9f);
        stz.SetText("Mise: " + bet + " GW$");
        slidingLayer.AddDrawable(stz);

        stz = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stz.SetLocation(SteamerGraphicUtils.Wi(0.02f), SteamerGraphicUtils.He(0.69f));
        stz.SetAlign(SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.BOTTOM);
        stz.SetScale(0.9f);
        stz.SetText("Vainqueur: " + jackpot + " GW$");
        slidingLayer.AddDrawable(stz);

        // Left empty here; show(true) recomputes its text on every opening.
        stzChanceSecondCard = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzChanceSecondCard.SetLocation(SteamerGraphicUtils.Wi(0.02f), SteamerGraphicUtils.He(0.58f));
        stzChanceSecondCard.SetAlign(SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP);
        stzChanceSecondCard.SetScale(0.75f);
        stzChanceSecondCard.SetText("");
        slidingLayer.AddDrawable(stzChanceSecondCard);

        float btSize = SteamerGraphicUtils.Wi(0.280f);
        // Centres the button horizontally within the panel width of WiForce(1) - Wi(0.625f).
        float btX = (SteamerGraphicUtils.WiForce(1) - SteamerGraphicUtils.Wi(0.625f) - btSize) / 2f;
        SteamerButton bt = new SteamerButton(btX, SteamerGraphicUtils.He(0.04f), btSize, btSize / 4, Goodwill.ID_IMAGE_BTNLARGE, Goodwill.ID_FONT_XXS_RED, null, true, false);
        bt.SetUserAction(new SteamerAction() {
            @Override
            public void Click() {
                SteamerMessageBox.Build().setMessage("Vous ne remporterez aucun point et la partie continuera sans vous...").setFontScale(0.8f).setFontId(Goodwill.ID_FONT_STD).setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNLARGE).addOption("Je m'en vais", 4f, new SteamerMessageBox.OptionCallback() {
                    @Override
                    public void click() {
                        // Input priority is released before leaving, so this layer is not left
                        // registered for input after the board exits.
                        SteamerGraphicUtils.RemoveLayerAuthorizedToManageInput(BoardMenuLayer.this);
                        board.exitBoard(true);
                    }
                }).addOption("Je reste", 4f, null).show();
            }
        });
        bt.SetText("Abandonner la partie");
        bt.SetTextScale(1.15f);
        slidingLayer.AddLayer(bt);
    }

    // Animation
    public void show(boolean mode) {
        // Push and Remove must pair up: an open with no matching close leaves this layer
        // registered for input.
        if (mode) {
            SteamerGraphicUtils.PushLayerAuthorizedToManageInput(this);
        }
        else {
            SteamerGraphicUtils.RemoveLayerAuthorizedToManageInput(this);
        }

        // Room
        if (mode) {
            // A null room gives an empty label rather than the "#" placeholder.
            stzRoomId.SetText(this.board.getLastUpdatedRoom() == null ? "" : "#" + board.getLastUpdatedRoom().getRoomId());
        }

        // Chance that the second event is played, based on the news percentages
        if (mode) {
            // Cleared first so that a chance from an earlier opening doesn't linger when the news
            // list no longer has exactly two entries.
            stzChanceSecondCard.SetText("");
            if (this.board.getLastUpdatedRoom() != null) {
                if (this.board.getLastUpdatedRoom().getGameContext() != null) {
                    List<News> news = this.board.getLastUpdatedRoom().getGameContext().getNews();
                    if (news.size() == 2) {
                        // The lower of the two percentages is mapped by tens into winRatio: for 35
                        // and 60, minProb is 35, index is 35 / 10 = 3, and the label reads 58%.
                        int minProb = Math.min(news.get(0).getPercentage().getValue(), news.get(1).getPercentage().getValue());
                        int[] winRatio = new int[] {0, 22, 42, 58, 72, 83, 92, 97, 100, 100};
                        int index = Math.min(minProb / 10, winRatio.length - 1); // both news at 100 %: the last bucket

                        stzChanceSecondCard.SetText("Vous avez "+ winRatio[index] +"% de chance\nque votre 2ème événement\nsoit exécuté.");
                    }
                }
            }
        }

        // Scene
        fullRecBg.SetOpacity(mode ? opacityBg : 0f);
        // The panel is snapped to where the slide begins: the right edge when opening, Wi(0.625f)
        // when closing.
        slidingLayer.SetLocation(mode ? SteamerGraphicUtils.WiForce(1) : SteamerGraphicUtils.Wi(0.625f), SteamerGraphicUtils.He(0f));
        // A closing menu stops processing input at once, before the slide has finished.
        this.EnableLayerProcessInput(mode);

        SteamerLayerEffect effect = new SteamerLayerEffect(150);
        // The effect gets end minus start: opening moves by Wi(0.625f) - WiForce(1), leftwards,
        // and closing by the opposite amount, so the panel ends fully in or fully out.
        effect.SetLocation((mode ? SteamerGraphicUtils.Wi(0.625f) : SteamerGraphicUtils.WiForce(1)) - (mode ? SteamerGraphicUtils.WiForce(1) : SteamerGraphicUtils.Wi(0.625f)), SteamerGraphicUtils.He(0f));
        slidingLayer.AddLayerEffect(effect);
    }
}
