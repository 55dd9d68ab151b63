/*
 * Builds one row of the room list as a layer of drawables from a RoomDto: a divider, the room
 * number, the mercato flag, a trophy, the turn count, the jackpot and the player icons. Depending
 * on the room's state it then adds a join button, the scheduled time and owner, an in-progress
 * timer, or an end-time label with a replay button. All layout happens once in the constructor,
 * and button clicks are forwarded to the IJoinRoom given there. The row starts hidden, and
 * makeVisibleIfActive later shows it only when its readiness matches the flag passed in.
 */
package com.misatra.goodwill.src.main.java;

import com.badlogic.gdx.graphics.Color;
import com.misatra.goodwill.StaticContext;
import com.misatra.goodwill.src.main.java.interfaces.IJoinRoom;
import com.misatra.gwlib.domain.dto.RoomDto;
import com.misatra.steamertools.SteamerAction;
import com.misatra.steamertools.SteamerAssetManager;
import com.misatra.steamertools.SteamerButton;
import com.misatra.steamertools.SteamerGraphicUtils;
import com.misatra.steamertools.SteamerLayer;
import com.misatra.steamertools.SteamerMessageBox;
import com.misatra.steamertools.SteamerRectangle;
import com.misatra.steamertools.SteamerSimpleDrawableArea;
import com.misatra.steamertools.SteamerTextZone;

import java.util.Calendar;

/**
 * Represents a list row for the list of the rooms
 * 
 */
public class RoomListRowLayer extends SteamerLayer
{
    /**
     * Fixed RGBA fills: red and green mark whether the room uses the mercato, and the turn colours
     * shade the turns box by game length.
     */
    private static final Color colRed = new Color(0.8352941f, 0.21176471f, 0.23921569f, 1);
    private static final Color colGreen = new Color(0.4509804f, 0.6039216f, 0.13725491f, 1);
    private static final Color defaultColTurns = new Color(0.8666667f, 0.73333335f, 0.03137255f, 1);
    private static final Color colTurns5 = new Color(0.90588236f, 0.69411767f, 0.14901961f, 1);
    private static final Color colTurns6 = new Color(0.94509804f, 0.654902f, 0.26666668f, 1);
    private static final Color colTurns7 = new Color(0.9843137f, 0.6156863f, 0.38431373f, 1);

    /**
     * Row height is 0.13 of screen height via He; elements are placed at small offsets from 0 or
     * from rowHeight.
     */
    public static final float rowHeight = SteamerGraphicUtils.He(0.13f);
    /**
     * Read later by displayManBotIcons and makeVisibleIfActive; it may be null, and
     * displayManBotIcons reads it unchecked, so it must only run with a non-null room, as the
     * constructor ensures.
     */
    private RoomDto room;

    /**
     * Constructs a RoomListRowLayer
     * @param x The x position of the layer
     * @param y The y position of the layer
     * @param width The width of the layer
     * @param room The room to display
     * @param iJoinRoom The system to call to join the room
     */
    public RoomListRowLayer(float x, float y, float width, RoomDto room, final IJoinRoom iJoinRoom)
    {
        super(x, y);

        // Hidden until makeVisibleIfActive decides, so a fresh row never shows before the list
        // filters it.
        SetVisible(false);
        
        this.room = room;

        // A null room yields an empty hidden layer; makeVisibleIfActive also skips null, so such a
        // row stays hidden.
        if (room == null) {
            return;
        }

        // Draws a line at the top of the Layer
        AddDrawable(new SteamerRectangle(SteamerGraphicUtils.Wi(0f), SteamerGraphicUtils.He(0f), width, SteamerGraphicUtils.He(0.005f), Color.GRAY));

        // Room number
        SteamerTextZone textZoneRoom = new SteamerTextZone(Goodwill.ID_FONT_XS);
        textZoneRoom.SetLocation(SteamerGraphicUtils.Wi(0.004f), rowHeight - SteamerGraphicUtils.He(0.008f));
        textZoneRoom.SetText("#" + room.getRoomId());
        textZoneRoom.SetAlign(SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP);
        textZoneRoom.SetScale(1.1f);
        AddDrawable(textZoneRoom);
        
        // x2 is the centre line of the middle column, half the width minus Wi(0.05); the mercato
        // box, trophy, turns box and jackpot are all positioned from it.
        float x2 = width / 2.0f - SteamerGraphicUtils.Wi(0.05f);
        
        // Mercato box
        float mercatoLeft = x2 - SteamerGraphicUtils.Wi(0.045f);
        float mercatoBottom = rowHeight - SteamerGraphicUtils.He(0.055f);
        float mercatoWidth = SteamerGraphicUtils.Wi(0.09f);
        float mercatoHeight = SteamerGraphicUtils.He(0.045f);
        // Green when the room uses the mercato, red otherwise; the box spans x2 ± Wi(0.045), so
        // the MERCATO label centred on x2 sits on it.
        SteamerRectangle ssdaMercatoRect = new SteamerRectangle(mercatoLeft, mercatoBottom, mercatoWidth, mercatoHeight, room.isUseMercato() ? colGreen : colRed);
        AddDrawable(ssdaMercatoRect);
        
        // Mercato label
        SteamerTextZone textZoneMercato = new SteamerTextZone(Goodwill.ID_FONT_STD);
        textZoneMercato.SetLocation(x2, rowHeight - SteamerGraphicUtils.He(0.023f));
        textZoneMercato.SetText("MERCATO", SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.TOP);
        textZoneMercato.SetScale(0.45f);
        AddDrawable(textZoneMercato);

        SteamerSimpleDrawableArea ssdaTrophy = new SteamerSimpleDrawableArea(Goodwill.ID_IMAGE_TROPHY, x2 - SteamerGraphicUtils.Wi(0.043f), SteamerGraphicUtils.He(0.011f),
                SteamerGraphicUtils.Wi(0.03f), SteamerGraphicUtils.Wi(0.03f));
        AddDrawable(ssdaTrophy);

        // Counts both end years: a start value of 3 with an ending value of 8 gives 8 − 3 + 1 = 6
        // turns.
        int nbTurns = StaticContext.endingYear - room.getStartingYear() + 1;
        
        // TURNS
        float fleft2 = x2 + SteamerGraphicUtils.Wi(0.055f);
        // Turns colour: 5 gives colTurns5, 6 gives colTurns6, and 7 or more gives colTurns7;
        // anything below 5, including zero or negative counts, keeps the default.
        Color colTurns = defaultColTurns;
        if (nbTurns == 5)
        {
            colTurns = colTurns5;
        }
        else if (nbTurns == 6)
        {
            colTurns = colTurns6;
        }
        else if (nbTurns >= 7)
        {
            colTurns = colTurns7;
        }
        
        // The box starts at x2 + Wi(0.055) and is Wi(0.09) wide, so its centre is x2 + Wi(0.1),
        // where the turns label is centred.
        SteamerRectangle ssdaPrixRect = new SteamerRectangle(fleft2, rowHeight - SteamerGraphicUtils.He(0.055f), SteamerGraphicUtils.Wi(0.09f),
                SteamerGraphicUtils.He(0.045f), colTurns);
        AddDrawable(ssdaPrixRect);
        
        // Turns label
        SteamerTextZone textZoneTours = new SteamerTextZone(Goodwill.ID_FONT_STD);
        textZoneTours.SetLocation(x2 + SteamerGraphicUtils.Wi(0.1f), rowHeight - SteamerGraphicUtils.He(0.023f));
        textZoneTours.SetText("" + nbTurns + " TOURS", SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.TOP);
        textZoneTours.SetScale(0.45f);
        AddDrawable(textZoneTours);

        // Jackpot amount
        SteamerTextZone textZoneJackpot = new SteamerTextZone(Goodwill.ID_FONT_STD);
        // Centred at x2 + Wi(0.05), between the mercato and turns boxes; an ended room with
        // winners later reuses this zone for the winner text.
        textZoneJackpot.SetLocation(x2 + SteamerGraphicUtils.Wi(0.05f), SteamerGraphicUtils.He(0.018f));
        textZoneJackpot.SetText(room.getJackpot() + " GW$", SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.BOTTOM);
        textZoneJackpot.SetScale(0.8f);
        AddDrawable(textZoneJackpot);
        
        // Displays the man / bot icons
        displayManBotIcons();

        // Values above 1 are shown as a join code; value 1 makes the join button show a
        // private-game message instead of joining; 0 or below shows nothing here.
        if (room.getPrivateGame() > 1)
        {
            // Display private game label
            SteamerTextZone textZoneIsPrivate = new SteamerTextZone(Goodwill.ID_FONT_XS);
            textZoneIsPrivate.SetText("CODE " + room.getPrivateGame(), SteamerAssetManager.HorizontalAlignment.RIGHT, SteamerAssetManager.VerticalAlignment.TOP);
            textZoneIsPrivate.SetLocation(width - SteamerGraphicUtils.Wi(0.01f), rowHeight - SteamerGraphicUtils.He(0.01f));
            textZoneIsPrivate.SetScale(0.65f);
            AddDrawable(textZoneIsPrivate);
        }
        
        // Status text at the bottom right; it starts empty and is filled only for in-progress or
        // ended rooms, otherwise it stays blank.
        final SteamerTextZone steamerTextZoneOwner = new SteamerTextZone(Goodwill.ID_FONT_XS);
        steamerTextZoneOwner.SetText("", SteamerAssetManager.HorizontalAlignment.RIGHT, SteamerAssetManager.VerticalAlignment.BOTTOM);
        steamerTextZoneOwner.SetLocation(width - SteamerGraphicUtils.Wi(0.01f), SteamerGraphicUtils.He(0.015f));
        AddDrawable(steamerTextZoneOwner);
        
        // A negative end time means the room has not ended; zero or positive takes the ended
        // branch.
        if (room.getEndTime() < 0)
        {
            // A started room the user is not viewing only shows elapsed minutes; a started room
            // with viewer > 0 falls through to the button, labelled "Revenir".
            if (room.isStarted() && room.getViewer() <= 0)
            {
                // The millisecond difference divided by 60000 gives whole minutes, truncated:
                // 150000 ms → 2.
                final int elapsedTime = (int) ((room.getCurrentTime() - room.getStartTime()) / 60000);
                steamerTextZoneOwner.SetText(elapsedTime + "' - En cours");
            }
            else
            {
                // The button's right edge sits Wi(0.003) from the row's end: x = width − Wi(0.003)
                // − Wi(0.16).
                SteamerButton steamerButtonJoin = new SteamerButton(width - SteamerGraphicUtils.Wi(0.003f) - SteamerGraphicUtils.Wi(0.16f), SteamerGraphicUtils.He(0.015f),
                        SteamerGraphicUtils.Wi(0.16f), SteamerGraphicUtils.Wi(0.04f), Goodwill.ID_IMAGE_BTNLARGE, Goodwill.ID_FONT_STD, new SteamerAction()
                {
                    @Override
                    public void Click()
                    {
                        // Unregistered users get a prompt to pick a pseudonym instead of joining;
                        // registered users join unless the private value is exactly 1.
                        if (Goodwill.isRegistered())
                        {
                            if (room.getPrivateGame() == 1)
                            {
                                SteamerMessageBox.Build().setMessage("Partie privée").setFontId(Goodwill.ID_FONT_STD)
                                        .setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNBASE).addOption("Ok", 2,null).show();
                            }
                            else
                            {
                                iJoinRoom.join(room.getRoomId());
                            }
                        }
                        else
                        {
                            SteamerMessageBox.Build().setMessage("Cliquez sur [Options] pour choisir un pseudo").setFontId(Goodwill.ID_FONT_STD).setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNBASE)
                                    .addOption("Ok", 2,null).show();
                        }
                    }
                }, true, false);

                // The button is only added when the room is joinable; otherwise the scheduled time
                // and owner are shown, and the button built above is never attached.
                if (room.isReadyToBeJoined())
                {
                    // Label priority: a returning viewer first, then the owner, then the bet, with
                    // a zero bet shown as "Gratuit".
                    if (room.getViewer() > 0)
                    {
                        steamerButtonJoin.SetText("Revenir");
                    }
                    else if (room.isOwner())
                    {
                        steamerButtonJoin.SetText("Go");
                    }
                    else
                    {
                        steamerButtonJoin.SetText(room.getBet() == 0 ? "Gratuit" : room.getBet() + " GW$");
                    }

                    steamerButtonJoin.SetTextScale(0.8f);
                    AddLayer(steamerButtonJoin);
                }
                else
                {
                    final SteamerTextZone steamerTextZoneScheduleTime = new SteamerTextZone(Goodwill.ID_FONT_STD);
                    steamerTextZoneScheduleTime.SetLocation(width - SteamerGraphicUtils.Wi(0.004f), rowHeight - SteamerGraphicUtils.Wi(0.005f));
                    steamerTextZoneScheduleTime.SetScale(0.9f);
                    steamerTextZoneScheduleTime.SetAlign(SteamerAssetManager.HorizontalAlignment.RIGHT, SteamerAssetManager.VerticalAlignment.TOP);

                    // The schedule time in epoch milliseconds is read back as a local hour and
                    // minute, joined by "h".
                    Calendar calScheduledTime = Calendar.getInstance();
                    calScheduledTime.setTimeInMillis(room.getScheduleTime());
                    steamerTextZoneScheduleTime.SetText(GWHelper.onTwoDigitsMin(calScheduledTime.get(Calendar.HOUR_OF_DAY)) + "h"
                            + GWHelper.onTwoDigitsMin(calScheduledTime.get(Calendar.MINUTE)));
                    AddDrawable(steamerTextZoneScheduleTime);

                    final SteamerTextZone steamerTextZoneOwnerName = new SteamerTextZone(Goodwill.ID_FONT_XS);
                    steamerTextZoneOwnerName.SetLocation(width - SteamerGraphicUtils.Wi(0.004f), SteamerGraphicUtils.Wi(0.01f));
                    steamerTextZoneOwnerName.SetAlign(SteamerAssetManager.HorizontalAlignment.RIGHT, SteamerAssetManager.VerticalAlignment.BOTTOM);

                    // An empty owner name shows "[auto]"; a null name does not equal "" and is
                    // passed through as is.
                    if ("".equals(room.getOwnerName()))
                    {
                        steamerTextZoneOwnerName.SetText("[auto]");
                    }
                    else
                    {
                        steamerTextZoneOwnerName.SetText(room.getOwnerName());
                    }

                    AddDrawable(steamerTextZoneOwnerName);
                }
            }
        }
        else
        {
            // Minutes since the room ended, truncated, from currentTime minus endTime.
            final int elapsedTime = (int) ((room.getCurrentTime() - room.getEndTime()) / 60000);
            
            // Under 60 minutes shows minutes; 60 to 599 shows whole hours (135 → 2h); 600 or more
            // shows only "Terminée".
            if (elapsedTime >= 60)
            {
                final int nbHours = elapsedTime / 60;
                if (nbHours >= 10)
                {
                    steamerTextZoneOwner.SetText("Terminée");
                }
                else
                {
                    steamerTextZoneOwner.SetText("Terminée il y a " + nbHours + "h");
                }
            }
            else
            {
                steamerTextZoneOwner.SetText("Terminée il y a " + elapsedTime + "'");
            }

            // For ended rooms the status zone is restyled and moved to the top right, leaving the
            // bottom right to the replay button.
            steamerTextZoneOwner.SetScale(0.75f);
            steamerTextZoneOwner.SetAlign(SteamerAssetManager.HorizontalAlignment.RIGHT, SteamerAssetManager.VerticalAlignment.TOP);
            steamerTextZoneOwner.SetLocation(width - SteamerGraphicUtils.Wi(0.005f),rowHeight - SteamerGraphicUtils.He(0.017f));
                        
            // Replay button
                        
            SteamerButton steamerButtonReplay = new SteamerButton(width - SteamerGraphicUtils.Wi(0.003f) - SteamerGraphicUtils.Wi(0.13f), SteamerGraphicUtils.He(0.015f),
                    SteamerGraphicUtils.Wi(0.13f), SteamerGraphicUtils.Wi(0.0325f), Goodwill.ID_IMAGE_BTNLARGE, Goodwill.ID_FONT_XS, new SteamerAction()
            {
                @Override
                public void Click()
                {
                    // Replay goes through the same IJoinRoom as joining, keyed by room id.
                    iJoinRoom.replay(room.getRoomId());
                }
            }, true, false);
            steamerButtonReplay.SetTextScale(0.85f);
            steamerButtonReplay.SetText("Replay");
            AddLayer(steamerButtonReplay);
            
            // Jackpot+winners
            if (room.getWinners() != null)
            {
                // With winners, the jackpot zone is shrunk, shifted left by Wi(0.05) and
                // left-aligned, then shows either the single winner's name or the tie count: 3
                // winners → "3 ex aequo", and an empty list → "0 ex aequo".
                textZoneJackpot.SetScale(0.75f);
                textZoneJackpot.SetLocation(textZoneJackpot.GetLeft() - SteamerGraphicUtils.Wi(0.05f), textZoneJackpot.GetTop() + SteamerGraphicUtils.He(0.004f));
                textZoneJackpot.SetAlign(SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.BOTTOM);
                if (room.getWinners().size() == 1)
                {
                    textZoneJackpot.SetText(room.getWinners().get(0));
                }
                else
                {
                    textZoneJackpot.SetText(room.getWinners().size() + " ex aequo");
                }
            }
            
        }
    }

    /**
     * One icon per player slot, Wi(0.0325) apart: joined humans get type 2, remaining non-bot
     * slots type 3, and the last getNbBots slots type 4. For 4 players, 1 human and 1 bot this
     * gives 2, 3, 3, 4. A null drawable is skipped but keeps its slot's spacing.
     */
    public void displayManBotIcons()
    {
        for (int i = 0; i < room.getNbPlayers(); i++)
        {
            int type = 4;
            if (i < room.getNbHumansJoined())
            {
                type = 2;
            }
            else if (i < room.getNbPlayers() - room.getNbBots())
            {
                type = 3;
            }
            SteamerSimpleDrawableArea ssda = GWHelper.GenerateManBotDrawable(type);
            if (ssda != null)
            {
                ssda.ChangeLocation(SteamerGraphicUtils.Wi(0.003f) + i * SteamerGraphicUtils.Wi(0.0325f), SteamerGraphicUtils.He(0.01f));
                AddDrawable(ssda);
            }
        }
    }

    /**
     * Makes the Layer visible if readyToBeJoined equals active
     * @param active The readyToBeJoined state to check
     */
    public void makeVisibleIfActive(boolean active) 
    {
        if (room != null)
        {
            // Visible only when the room's readiness equals the argument, so passing true or false
            // filters the same rows into joinable or not-joinable views.
            SetVisible((active == room.isReadyToBeJoined()));
        }
    }
}
