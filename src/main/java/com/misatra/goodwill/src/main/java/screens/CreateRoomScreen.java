/*
 * Builds the "new game" form, where the player picks player and human counts, turns, mercato,
 * start strategy, stake and an optional scheduled start, then asks for a network room to be
 * created. The fields valuePlayers through valueAutoCompletionHumans hold the chosen values; each
 * button or option listener changes them and then calls refreshValues, which copies them into the
 * text zones and option groups and ends with computeCostAndDisplay for the stake preview and
 * winner prize. The create button asks for confirmation, adjusts the schedule gap for time already
 * spent, and passes the values to createGame.createGame(NETWORK).init, whose callback shows the
 * result. The exit callback, set through setExit, hands control back, with a flag telling whether
 * a room was created.
 */
package com.misatra.goodwill.src.main.java.screens;

import com.misatra.goodwill.StaticContext;
import com.misatra.goodwill.src.main.java.GWHelper;
import com.misatra.goodwill.src.main.java.Goodwill;
import com.misatra.goodwill.src.main.java.TextPopUp;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackRoomCreation;
import com.misatra.goodwill.src.main.java.interfaces.ICreateGame;
import com.misatra.gwlib.domain.dto.RoomCreationDto;
import com.misatra.steamertools.ISteamerAction;
import com.misatra.steamertools.ISteamerOptionSelection;
import com.misatra.steamertools.SteamerAction;
import com.misatra.steamertools.SteamerAssetManager;
import com.misatra.steamertools.SteamerButton;
import com.misatra.steamertools.SteamerFrame;
import com.misatra.steamertools.SteamerGraphicUtils;
import com.misatra.steamertools.SteamerLayer;
import com.misatra.steamertools.SteamerMessageBox;
import com.misatra.steamertools.SteamerOption;
import com.misatra.steamertools.SteamerOptionGroup;
import com.misatra.steamertools.SteamerSimpleDrawableArea;
import com.misatra.steamertools.SteamerTextZone;
import com.misatra.steamertools.SteamerWaitingBanner;

import java.util.Calendar;

/**
 * Every label and control is attached to this layer with AddDrawable or AddLayer and placed in
 * absolute screen coordinates from SteamerGraphicUtils.
 */
public class CreateRoomScreen extends SteamerLayer {
    /**
     * Stake tiers that the bet buttons cycle through; costs[currentCostIndex] is the stake shown,
     * sent to init and used for the prize.
     */
    private static final int[] costs;
    /**
     * Side of the square plus/minus buttons, also used as the height of every option button and in
     * the x math that centres each value between its two buttons.
     */
    private final static float buttonPlusMinusWidth = SteamerGraphicUtils.Wi(0.055F);

    /**
     * Stays null until setExit is called; the cancel button checks for null before calling it.
     */
    private IExit exit;
    private final int CREATIONCOST = 3;
    private ICreateGame createGame;
    /**
     * Becomes true only when a creation callback reports success; the cancel button passes it to
     * exit.
     */
    private boolean iCreatedARoom;
    /**
     * Starts at 0, so the form opens on the first tier, 1 GW$.
     */
    private int currentCostIndex;

    /**
     * Form state. These fields hold the values; the widgets only show them, and refreshValues
     * rewrites every widget from these fields.
     */
    private int valuePlayers;
    private int valueHumans;
    private boolean valueMercato;
    private boolean valuePrivateRoom;
    private int valueTurns;
    /**
     * Minutes from scheduleDecisionTs to the scheduled start; 0 means no schedule.
     */
    private int valueScheduleGap;
    /**
     * Wall-clock millis when the gap was chosen. Together with the gap it fixes the start instant,
     * so later displays and the create click can take off the time that has passed.
     */
    private long scheduleDecisionTs;
    private boolean valueAutoCompletionHumans;

    /**
     * Widgets that refreshValues updates. stzValueBet is the exception: only the bet buttons write
     * it.
     */
    private SteamerTextZone stzValuePlayers;
    private SteamerTextZone stzValueHumans;
    private SteamerTextZone stzValueBots;
    private SteamerOption roomOptionPrivate;
    private SteamerOption roomOptionPublic;
    private SteamerTextZone stzValueTurns;
    private SteamerOption mercatoOptionYes;
    private SteamerOption mercatoOptionNo;
    private SteamerOption strategyOptionHumans;
    private SteamerOption strategyOptionCount;
    private SteamerTextZone stzValueBet;
    private SteamerButton btnSchedule;
    private SteamerTextZone stzWinnerPrice;
    private SteamerTextZone stzCostPreview;

    static {
        // Index 0 is 1 GW$ and index 5 is 100 GW$; the bet buttons wrap between the two ends.
        costs = new int[] {1, 5, 10, 25, 50, 100};
    }

    public CreateRoomScreen(ICreateGame createGame) {
        super(0F, 0F);

        AddLayer(GWHelper.GenerateTopTitle("NOUVELLE PARTIE"));

        this.createGame = createGame;
        this.iCreatedARoom = false;
        currentCostIndex = 0;

        final SteamerButton btnCancel = new SteamerButton(
            SteamerGraphicUtils.AbsoluteLeft() + SteamerGraphicUtils.WiForce(0.012F),
            SteamerGraphicUtils.He(0.89F),
            SteamerGraphicUtils.Wi(0.11F),
            SteamerGraphicUtils.Wi(0.055F),
            Goodwill.ID_IMAGE_BTNBASE, Goodwill.ID_FONT_STD,
            new SteamerAction() {
                @Override
                public void Click() {
                    // Passes whether a room was created, so the caller can tell a plain back from
                    // a back after creation.
                    if (exit != null)
                        exit.exit(iCreatedARoom);
                }
            }, true, false
        );
        btnCancel.SetText("<<<");
        btnCancel.SetScale(0.9F);
        AddLayer(btnCancel);

        SteamerTextZone stzGoodwillDollards = new SteamerTextZone(Goodwill.ID_FONT_XS);
        stzGoodwillDollards.SetLocation(SteamerGraphicUtils.AbsoluteRight() - SteamerGraphicUtils.Wi(0.01F), SteamerGraphicUtils.He(0.987F));
        // The balance is read once, when the screen is built.
        stzGoodwillDollards.SetText(Goodwill.getGoodwillDollars() + " GW$", SteamerAssetManager.HorizontalAlignment.RIGHT, SteamerAssetManager.VerticalAlignment.TOP);
        AddDrawable(stzGoodwillDollards);

        // minusOffset is negative, so it moves each button's y a little below the label baseline.
        // A row's value text sits at x + buttonPlusMinusWidth + Wi(0.045), halfway between the
        // minus button (x to x + width) and the plus button at x + width + Wi(0.09).
        float labelLeft = SteamerGraphicUtils.Wi(0.04F), centeredValueOffset = SteamerGraphicUtils.Wi(0.23F), minusOffset = -buttonPlusMinusWidth / 4 - SteamerGraphicUtils.He(0.003F);
        final float textValueCenterOffset = SteamerGraphicUtils.Wi(0.09F) / 2;

        // Y grows upward: each later row subtracts lineGap. The right column starts again from
        // topRowY.
        final float topRowY = SteamerGraphicUtils.He(0.75F);
        float playersY = topRowY;
        final float lineGap = SteamerGraphicUtils.He(0.136F);

        float x;

        // Defaults: 3 players with 1 human (so 2 bots), 5 turns, mercato on, public room, no
        // schedule, start with the humans present.
        valuePlayers = 3;
        valueHumans = 1;
        valueMercato = true;
        valuePrivateRoom = false;
        valueTurns = 5;
        valueScheduleGap = 0;
        scheduleDecisionTs = 0;
        valueAutoCompletionHumans = true;

        SteamerTextZone stzPlayers = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzPlayers.SetLocation(labelLeft, playersY);
        stzPlayers.SetText("Joueurs", SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.BOTTOM);
        AddDrawable(stzPlayers);

        x = labelLeft + centeredValueOffset;
        AddLayer(buildPlusMinusButton(false, x, playersY + minusOffset, new SteamerAction() {
            @Override
            public void Click() {
                // Players stay in 2..6. Lowering players below the human count pulls humans down
                // too, which keeps humans ≤ players, so the bot count is never negative.
                if (valuePlayers == 2) return;
                --valuePlayers;
                if (valueHumans > valuePlayers) valueHumans = valuePlayers;
                refreshValues();
            }
        }));
        stzValuePlayers = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzValuePlayers.SetLocation(x + buttonPlusMinusWidth + textValueCenterOffset, playersY);
        stzValuePlayers.SetAlign(SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.BOTTOM);
        AddDrawable(stzValuePlayers);
        AddLayer(buildPlusMinusButton(true, x + textValueCenterOffset * 2 + buttonPlusMinusWidth, playersY + minusOffset, new SteamerAction() {
            @Override
            public void Click() {
                // Upper bound 6. Humans are not touched, because adding a player only adds a bot.
                if (valuePlayers == 6) return;
                ++valuePlayers;
                refreshValues();
            }
        }));
        // Moves down to the Humans row.
        playersY -= lineGap;

        SteamerTextZone stzHumans = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzHumans.SetLocation(labelLeft, playersY);
        stzHumans.SetText("Humains", SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.BOTTOM);
        AddDrawable(stzHumans);

        AddLayer(buildPlusMinusButton(false, x, playersY + minusOffset, new SteamerAction() {
            @Override
            public void Click() {
                // At least one human (the creator) always remains.
                if (valueHumans == 1) return;
                --valueHumans;
                refreshValues();
            }
        }));
        stzValueHumans = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzValueHumans.SetLocation(x + buttonPlusMinusWidth + textValueCenterOffset, playersY);
        stzValueHumans.SetAlign(SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.BOTTOM);
        AddDrawable(stzValueHumans);
        AddLayer(buildPlusMinusButton(true, x + textValueCenterOffset * 2 + buttonPlusMinusWidth, playersY + minusOffset, new SteamerAction() {
            @Override
            public void Click() {
                // Humans stay in 1..6. Raising humans above players raises players too: from 3
                // humans and 3 players, plus gives 4 and 4, with 0 bots.
                if (valueHumans == 6) return;
                ++valueHumans;
                if (valueHumans > valuePlayers) valuePlayers = valueHumans;
                refreshValues();
            }
        }));
        playersY -= lineGap;

        SteamerTextZone stzBots = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzBots.SetLocation(labelLeft, playersY);
        stzBots.SetText("Bots", SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.BOTTOM);
        AddDrawable(stzBots);
        // The bot count has no buttons; refreshValues derives it as valuePlayers - valueHumans.
        stzValueBots = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzValueBots.SetLocation(x + buttonPlusMinusWidth + textValueCenterOffset, playersY);
        stzValueBots.SetAlign(SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.BOTTOM);
        AddDrawable(stzValueBots);

        SteamerTextZone stzPrivate = new SteamerTextZone(Goodwill.ID_FONT_STD);
        // The right column starts Wi(0.48) to the right of the labels. Private/public shares the
        // Bots row.
        stzPrivate.SetLocation(labelLeft + SteamerGraphicUtils.Wi(0.48F), playersY);
        stzPrivate.SetText("Partie privée", SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.BOTTOM);
        AddDrawable(stzPrivate);

        // All two-way option buttons share the wiOpt x heOpt size, so each option group lines up
        // with the plus/minus rows.
        float roomOptionLeft = labelLeft + SteamerGraphicUtils.Wi(0.48F) + centeredValueOffset, wiOpt = SteamerGraphicUtils.Wi(0.09F), heOpt = buttonPlusMinusWidth;
        SteamerOptionGroup goRoom = new SteamerOptionGroup();
        roomOptionPrivate = new SteamerOption(roomOptionLeft, playersY + minusOffset, wiOpt, heOpt);
        buildStandardOptionBehavior(
            roomOptionPrivate,
            "Oui",
            wiOpt, heOpt,
            new ISteamerOptionSelection() {
                @Override
                public void selectionChanged(boolean selected) {
                    // Set to false before the early return, so valuePrivateRoom stays false
                    // whether this option is selected or deselected.
                    valuePrivateRoom = false;
                    if (!selected) return;
                    // Private rooms are not available yet: notify and fall back to a public room
                    SteamerWaitingBanner wb = SteamerWaitingBanner.Build().setBannerColor(GWHelper.bgColor).setFontId(Goodwill.ID_FONT_STD).setMessage("Bientôt disponible...").setMinDuration(1000);
                    wb.show(CreateRoomScreen.this);
                    // The public option is reselected in the banner's completion callback, so the
                    // banner shows before the choice visibly reverts.
                    wb.stopAndExecute(new SteamerWaitingBanner.IWaitingBanner() {
                        @Override
                        public void execute() {
                            roomOptionPublic.select();
                        }
                    });
                }
            }
        );
        goRoom.addOption(roomOptionPrivate);
        AddLayer(roomOptionPrivate);
        roomOptionPublic = new SteamerOption(roomOptionLeft + wiOpt + SteamerGraphicUtils.Wi(0.02F), playersY + minusOffset, wiOpt, heOpt);
        buildStandardOptionBehavior(
            roomOptionPublic,
            "Non",
            wiOpt, heOpt,
            new ISteamerOptionSelection() {
                @Override
                public void selectionChanged(boolean selected) {}
            }
        );
        goRoom.addOption(roomOptionPublic);
        AddLayer(roomOptionPublic);

        // Turns takes the top row of the right column, level with Players.
        SteamerTextZone stzTurns = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzTurns.SetLocation(labelLeft + SteamerGraphicUtils.Wi(0.48F), topRowY);
        stzTurns.SetText("Tours", SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.BOTTOM);
        AddDrawable(stzTurns);
        float turnsPlusMinusLeft = labelLeft + SteamerGraphicUtils.Wi(0.48F) + centeredValueOffset;
        AddLayer(buildPlusMinusButton(false, turnsPlusMinusLeft, topRowY + minusOffset, new SteamerAction() {
            @Override
            public void Click() {
                // Turns stay in 4..7; init turns the count into a start year.
                if (valueTurns == 4) return;
                --valueTurns;
                refreshValues();
            }
        }));
        stzValueTurns = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzValueTurns.SetLocation(turnsPlusMinusLeft + textValueCenterOffset + buttonPlusMinusWidth, topRowY);
        stzValueTurns.SetAlign(SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.BOTTOM);
        AddDrawable(stzValueTurns);
        AddLayer(buildPlusMinusButton(true, turnsPlusMinusLeft + buttonPlusMinusWidth + textValueCenterOffset * 2, topRowY + minusOffset, new SteamerAction() {
            @Override
            public void Click() {
                if (valueTurns == 7) return;
                ++valueTurns;
                refreshValues();
            }
        }));

        // Mercato sits one row down in the right column, level with Humans.
        float mercatoY = topRowY - lineGap;
        SteamerTextZone stzMercato = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzMercato.SetLocation(labelLeft + SteamerGraphicUtils.Wi(0.48F), mercatoY);
        stzMercato.SetText("Mercato", SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.BOTTOM);
        AddDrawable(stzMercato);
        SteamerOptionGroup goMercato = new SteamerOptionGroup();
        mercatoOptionYes = new SteamerOption(labelLeft + SteamerGraphicUtils.Wi(0.48F) + centeredValueOffset, mercatoY + minusOffset, wiOpt, heOpt);
        buildStandardOptionBehavior(
            mercatoOptionYes,
            "Oui",
            wiOpt, heOpt,
            new ISteamerOptionSelection() {
                @Override
                public void selectionChanged(boolean selected) {
                    // Only the "Oui" listener writes valueMercato, setting it to its own selected
                    // state; the "Non" listener below is empty.
                    valueMercato = selected;
                }
            }
        );
        goMercato.addOption(mercatoOptionYes);
        AddLayer(mercatoOptionYes);
        mercatoOptionNo = new SteamerOption(labelLeft + SteamerGraphicUtils.Wi(0.48F) + centeredValueOffset + wiOpt + SteamerGraphicUtils.Wi(0.02F), mercatoY + minusOffset, wiOpt, heOpt);
        buildStandardOptionBehavior(
            mercatoOptionNo,
            "Non",
            wiOpt, heOpt,
            new ISteamerOptionSelection() {
                @Override
                public void selectionChanged(boolean selected) {}
            }
        );
        goMercato.addOption(mercatoOptionNo);
        AddLayer(mercatoOptionNo);

        float betValueWidth = SteamerGraphicUtils.Wi(0.14F);
        // Back in the left column, one row below Bots.
        playersY -= lineGap;

        SteamerTextZone stzStartKind = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzStartKind.SetLocation(labelLeft, playersY);
        stzStartKind.SetText("Démarrage", SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.BOTTOM);
        AddDrawable(stzStartKind);
        // The info icon is placed just after the label, using the label's measured text width, so
        // it follows the label text.
        AddLayer(new SteamerButton(
            stzStartKind.GetLeft() + stzStartKind.GetTextZoneSize().Width + SteamerGraphicUtils.Wi(0.005F),
            stzStartKind.GetTop() + SteamerGraphicUtils.He(0.01F),
            SteamerGraphicUtils.Wi(0.03F),
            SteamerGraphicUtils.Wi(0.03F),
            Goodwill.ID_IMAGE_INFO_ACS, -1,
            new SteamerAction() {
                @Override
                public void Click() {
                    // The message is built on each click, so the "[N joueurs]" line shows the
                    // player count current at that moment.
                    SteamerMessageBox.Build().
                        bigHeight().
                        setMessage("\n\nSi toutes les places n'ont pas été prises après 2 minutes :\n" +
                            " [Humains] La partie commence avec les humains présents*\n" +
                            " [" + valuePlayers + " joueurs] La partie est complétée par des bots\n\n* Si un seul humain, la partie se joue à 2 contre un bot").
                        setFontId(Goodwill.ID_FONT_STD).setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNBASE).
                        addOption("Ok", 2f, null).
                        show();

                }
            }, true, false)
        );

        SteamerOptionGroup goStartKind = new SteamerOptionGroup();
        // The "Humains" choice sets valueAutoCompletionHumans; the other choice's label is
        // rewritten by refreshValues to show the current player count.
        strategyOptionHumans = new SteamerOption(labelLeft + centeredValueOffset, playersY + minusOffset, wiOpt * 1.9F, heOpt);
        buildStandardOptionBehavior(
            strategyOptionHumans,
            "Humains",
            wiOpt * 1.9F, heOpt,
            new ISteamerOptionSelection() {
                @Override
                public void selectionChanged(boolean selected) {
                    // Only this listener writes the flag; selecting the other option in the group
                    // leaves it to this listener's deselected state.
                    valueAutoCompletionHumans = selected;
                }
            }
        );
        goStartKind.addOption(strategyOptionHumans);
        AddLayer(strategyOptionHumans);
        // Its text zone is stored as the option's tag, and refreshValues changes it to "N
        // joueurs".
        strategyOptionCount = new SteamerOption(labelLeft + centeredValueOffset + wiOpt * 1.9F, playersY + minusOffset, wiOpt * 2, heOpt);
        buildStandardOptionBehavior(
            strategyOptionCount,
            "x joueurs",
            wiOpt * 1.9F, heOpt,
            new ISteamerOptionSelection() {
                @Override
                public void selectionChanged(boolean selected) {}
            }
        );
        goStartKind.addOption(strategyOptionCount);
        // Selects the default before refreshValues runs, so the start option group begins with a
        // selection.
        strategyOptionHumans.select();
        AddLayer(strategyOptionCount);

        playersY -= lineGap;

        SteamerTextZone stzBet = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzBet.SetLocation(labelLeft, playersY);
        stzBet.SetText("Participation", SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.BOTTOM);
        AddDrawable(stzBet);
        stzValueBet = new SteamerTextZone(Goodwill.ID_FONT_STD);
        // The bet value has a wider slot (betValueWidth) than the plus/minus rows, so its centre
        // and its plus button move right by that width.
        stzValueBet.SetLocation(labelLeft + centeredValueOffset + buttonPlusMinusWidth + textValueCenterOffset + betValueWidth / 2, playersY);
        stzValueBet.SetText("" + costs[currentCostIndex] + " GW$");
        stzValueBet.SetAlign(SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.BOTTOM);
        AddDrawable(stzValueBet);
        AddLayer(buildPlusMinusButton(false, labelLeft + centeredValueOffset, playersY + minusOffset, new SteamerAction() {
            @Override
            public void Click() {
                // Adding costs.length before the modulo keeps the index from going negative: from
                // 0 it becomes (6 + 0 - 1) % 6 = 5, so minus on 1 GW$ wraps to 100 GW$.
                currentCostIndex = (costs.length + currentCostIndex - 1) % costs.length;
                stzValueBet.SetText("" + costs[currentCostIndex] + " GW$");
                // The bet buttons update only the stake and prize, not the whole form.
                computeCostAndDisplay();
            }
        }));
        AddLayer(buildPlusMinusButton(true, labelLeft + centeredValueOffset + betValueWidth + buttonPlusMinusWidth + textValueCenterOffset * 2, playersY + minusOffset, new SteamerAction() {
            @Override
            public void Click() {
                // Plus on the last tier wraps: (5 + 1) % 6 = 0, back to 1 GW$.
                currentCostIndex = (currentCostIndex + 1) % costs.length;
                stzValueBet.SetText("" + costs[currentCostIndex] + " GW$");
                computeCostAndDisplay();
            }
        }));

        playersY -= lineGap;

        SteamerTextZone stzSchedule = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzSchedule.SetLocation(labelLeft, playersY);
        stzSchedule.SetText("Démarrage programmé", SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.BOTTOM);
        AddDrawable(stzSchedule);
        // The action is set after construction because the handler refers to btnSchedule itself,
        // to re-click it.
        btnSchedule = new SteamerButton(
            SteamerGraphicUtils.Wi(0.45F),
            SteamerGraphicUtils.He(0.035F),
            SteamerGraphicUtils.Wi(0.13F),
            SteamerGraphicUtils.Wi(0.06F),
            Goodwill.ID_IMAGE_BTNBASE, Goodwill.ID_FONT_STD, null, true, false
        );
        btnSchedule.SetText("Non");
        btnSchedule.SetTextScale(0.85F);
        btnSchedule.SetUserAction(new SteamerAction() {
            @Override
            public void Click() {
                // The picker opens with the current gap, so reopening it starts from the previous
                // choice.
                final SchedulePickerScreen schedulePicker = new SchedulePickerScreen(valueScheduleGap);
                schedulePicker.setScheduleChoice(new SchedulePickerScreen.IScheduleChoice() {
                    @Override
                    public void choice(int hour, int minute) {
                        // Closes the picker the same two ways it was opened: the layer and the
                        // input authorization pushed below.
                        RemoveLayer(schedulePicker);
                        SteamerGraphicUtils.RemoveLayerAuthorizedToManageInput(schedulePicker);
                        // The timestamp is taken at choice time, so the gap counts from this
                        // moment and not from when the room is created.
                        scheduleDecisionTs = System.currentTimeMillis();
                        // A -1 hour or minute means no schedule, and the gap goes back to 0.
                        if (hour == -1 || minute == -1) {
                            valueScheduleGap = 0;
                        } else {
                            valueScheduleGap = GWHelper.minutesGapWithCurrentTime(hour, minute, true);
                        }
                        // 20 * 60 minutes is 20 hours. A shorter gap is applied at once; a longer
                        // one needs a confirmation first.
                        if (valueScheduleGap < 20 * 60) {
                            refreshValues();
                            return;
                        }
                        // The hour count uses integer division: a gap of 1230 minutes reads "20
                        // heures" and 1500 reads "25 heures".
                        SteamerMessageBox.Build().
                            setMessage("La partie commencera dans " + (valueScheduleGap / 60) + " heures, vous confirmez ?").
                            setFontId(Goodwill.ID_FONT_STD).setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNBASE).
                            addOption("Oui", 2f, new SteamerMessageBox.OptionCallback() {
                                @Override
                                public void click() {
                                    refreshValues();
                                }
                            }).
                            addOption("Non", 2f, new SteamerMessageBox.OptionCallback() {
                                @Override
                                public void click() {
                                    // Re-clicks the schedule button to reopen the picker.
                                    // valueScheduleGap already holds the refused gap, so the
                                    // picker opens on it.
                                    btnSchedule.SendClickEvent();
                                }
                            }).
                            show();
                    }
                });
                // Input is authorized for the picker before it is added; the choice callback
                // undoes both.
                SteamerGraphicUtils.PushLayerAuthorizedToManageInput(schedulePicker);
                AddLayer(schedulePicker);
            }
        });
        AddLayer(btnSchedule);

        // The winner frame is centred on winnerFrameLeft: it spans winnerFrameWidth on each side,
        // and the centred texts below use the same x.
        float winnerFrameLeft = roomOptionLeft + buttonPlusMinusWidth + textValueCenterOffset - SteamerGraphicUtils.Wi(0.04F);
        float winnerFrameWidth = SteamerGraphicUtils.Wi(0.17F);
        AddDrawable(new SteamerFrame(
            winnerFrameLeft - winnerFrameWidth,
            SteamerGraphicUtils.He(0.22F),
            winnerFrameWidth * 2,
            SteamerGraphicUtils.He(0.185F),
            SteamerGraphicUtils.Wi(0.003F),
            GWHelper.frameColor
        ));
        SteamerTextZone stzWinnerText = new SteamerTextZone(Goodwill.ID_FONT_STD);
        // The caption sits on the Démarrage row, and the prize sits 0.66 lineGap below it, both
        // inside the frame.
        stzWinnerText.SetLocation(winnerFrameLeft, topRowY - 3 * lineGap);
        stzWinnerText.SetText("Gain pour le vainqueur", SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.BOTTOM);
        stzWinnerText.SetScale(0.85F);
        AddDrawable(stzWinnerText);
        stzWinnerPrice = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzWinnerPrice.SetLocation(winnerFrameLeft, topRowY - lineGap * 3.66F);
        stzWinnerPrice.SetText("", SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.BOTTOM);
        stzWinnerPrice.SetScale(1.15F);
        AddDrawable(stzWinnerPrice);

        SteamerButton btnCreate = new SteamerButton(
            SteamerGraphicUtils.AbsoluteRight() - SteamerGraphicUtils.Wi(0.3F),
            SteamerGraphicUtils.He(0.03F),
            SteamerGraphicUtils.Wi(0.28F),
            SteamerGraphicUtils.Wi(0.07F),
            Goodwill.ID_IMAGE_BTNLARGE, Goodwill.ID_FONT_STD, null, true, false
        );
        btnCreate.SetUserAction(new SteamerAction() {
            @Override
            public void Click() {
                // The prompt shows the stake tier chosen when the button is clicked.
                SteamerMessageBox.Build().
                    setMessage("Créer cette partie pour " + costs[currentCostIndex] + " GW$ ?").
                    setFontId(Goodwill.ID_FONT_STD).setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNBASE).
                    addOption("Oui", 2f, new SteamerMessageBox.OptionCallback() {
                        @Override
                        public void click() {
                            // Account for the minutes elapsed since the schedule was chosen
                            if (valueScheduleGap > 0) {
                                // Only whole minutes are taken off. If 150 s have passed, elapsed
                                // is 2, the gap drops by 2 and scheduleDecisionTs moves forward
                                // 120000 ms, so the extra 30 s count on the next attempt and the
                                // start instant stays the same.
                                long elapsed = System.currentTimeMillis() - scheduleDecisionTs;
                                elapsed /= 1000 * 60;
                                valueScheduleGap = (int)(valueScheduleGap - elapsed);
                                scheduleDecisionTs += elapsed * 1000 * 60;
                            }
                            // The banner is shown before the network call; both the complete and
                            // the error callback stop it before showing their result.
                            final SteamerWaitingBanner waitingCreationBanner = GWHelper.BuildAndShowGWBanner("Création de la partie...", CreateRoomScreen.this);
                            // Arguments in order: total players, bots, mercato, start year, start
                            // strategy code, stake, private flag, gap in minutes, result callback.
                            createGame.createGame(ICreateGame.Type.NETWORK).init(
                                valuePlayers,
                                valuePlayers - valueHumans,
                                valueMercato,
                                StaticContext.endingYear - valueTurns + 1,
                                valueAutoCompletionHumans ? "HP2" : "CP" + 2,
                                costs[currentCostIndex],
                                valuePrivateRoom,
                                valueScheduleGap,
                                new ICallbackRoomCreation() {
                                    @Override
                                    public void complete(final RoomCreationDto roomCreationDto) {
                                        // The result is shown from the banner's stop callback, so
                                        // it appears after the banner closes.
                                        waitingCreationBanner.stopAndExecute(new SteamerWaitingBanner.IWaitingBanner() {
                                            @Override
                                            public void execute() {
                                                TextPopUp textPopUp = new TextPopUp(0.0F, 0.0F);
                                                if (roomCreationDto.isSuccess()) {
                                                    // Recorded so that a later cancel also reports that
                                                    // a room was created.
                                                    iCreatedARoom = true;
                                                    SteamerMessageBox.Build().setMessage("La partie a été créée : #" + roomCreationDto.getRoom().getRoomId()).setFontId(Goodwill.ID_FONT_STD).setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNBASE).addOption("Ok", 2f, new SteamerMessageBox.OptionCallback() {
                                                        @Override
                                                        public void click() {
                                                            // Leaves the screen with true after the room number
                                                            // has been shown.
                                                            exit.exit(true);
                                                        }
                                                    }).show();
                                                } else if (roomCreationDto.getErrorCode() == 5) {
                                                    // Error code 5 shows the "you just created a game,
                                                    // please wait" message with the large button, whose
                                                    // label is wider.
                                                    SteamerMessageBox.Build().setMessage("Minute papillon, vous venez de créer une partie :)").setFontId(Goodwill.ID_FONT_STD).setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNLARGE).addOption("Ok, je patiente", 4f, null).show();
                                                } else if (roomCreationDto.getErrorCode() == 6) {
                                                    // Error code 6 shows the "a few dollars short"
                                                    // message, and code 7 the "update required" message.
                                                    SteamerMessageBox.Build().setMessage("Oups, il vous manque quelques dollars...").setFontId(Goodwill.ID_FONT_STD).setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNBASE).addOption("Ok", 2f, null).show();
                                                } else if (roomCreationDto.getErrorCode() == 7) {
                                                    SteamerMessageBox.Build().setMessage("Mise à jour requise").setFontId(Goodwill.ID_FONT_STD).setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNBASE).addOption("Ok", 2f, null).show();
                                                } else {
                                                    // Any other failure code gets the generic popup,
                                                    // centred on screen.
                                                    textPopUp.Show(CreateRoomScreen.this, SteamerGraphicUtils.Wi(0.5F), SteamerGraphicUtils.He(0.41F), "Erreur lors de la création de la partie", Goodwill.ID_FONT_BIG);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void error() {
                                        // The error path stops the banner the same way and shows
                                        // the generic popup used for unknown failure codes.
                                        waitingCreationBanner.stopAndExecute(new SteamerWaitingBanner.IWaitingBanner() {
                                            @Override
                                            public void execute() {
                                                TextPopUp textPopUp = new TextPopUp(0.0F, 0.0F);
                                                textPopUp.Show(CreateRoomScreen.this, SteamerGraphicUtils.Wi(0.5F), SteamerGraphicUtils.He(0.41F), "Erreur lors de la création de la partie", Goodwill.ID_FONT_BIG);
                                            }
                                        });
                                    }
                                }
                            );
                        }
                    }).
                    addOption("Non", 2f, null).
                    show();
            }
        });
        btnCreate.SetText("Créer");
        AddLayer(btnCreate);

        stzCostPreview = new SteamerTextZone(Goodwill.ID_FONT_MSG);
        stzCostPreview.SetLocation(SteamerGraphicUtils.AbsoluteRight() - SteamerGraphicUtils.Wi(0.16F), SteamerGraphicUtils.He(0.17F));
        stzCostPreview.SetText("", SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.BOTTOM);
        stzCostPreview.SetScale(0.75F);
        AddDrawable(stzCostPreview);

        // Must come last: refreshValues writes to every value widget and to the option tags, which
        // exist only from this point.
        refreshValues();
    }

    /**
     * Shows the stake under the create button and the winner prize in the frame. Both are computed
     * from costs[currentCostIndex] and the current player count each time it runs.
     */
    private void computeCostAndDisplay() {
        int cost = costs[currentCostIndex];
        stzCostPreview.SetText("Coût: " + costs[currentCostIndex] + " GW$");

        int nbBots = valuePlayers - valueHumans;
        // Bots count toward the pot: nbPlayers always equals valuePlayers.
        int nbPlayers = valueHumans + nbBots;

        // Winner gets 80% of the pot, but always more than the stake
        int winnerPrice = cost * 80 * nbPlayers / 100;
        // The division truncates before the floor is applied. Stake 10 with 3 players gives 2400 /
        // 100 = 24. Stake 1 with 2 players gives 160 / 100 = 1, which is raised to 2.
        winnerPrice = Math.max(winnerPrice, cost + 1);

        stzWinnerPrice.SetText("" + winnerPrice + " GW$");
    }

    /**
     * Rewrites every value widget from the fields; every handler that changes form state goes
     * through it.
     */
    private void refreshValues() {
        stzValuePlayers.SetText("" + valuePlayers);
        stzValueHumans.SetText("" + valueHumans);
        stzValueBots.SetText("" + (valuePlayers - valueHumans));
        stzValueTurns.SetText("" + valueTurns);
        ((SteamerTextZone)strategyOptionCount.getTag()).SetText(valuePlayers + " joueurs");

        (valueMercato ? mercatoOptionYes : mercatoOptionNo).select();
        (valuePrivateRoom ? roomOptionPrivate : roomOptionPublic).select();
        (valueAutoCompletionHumans ? strategyOptionHumans : strategyOptionCount).select();
        // With a schedule, the button shows the local start time and not the gap.
        if (valueScheduleGap == 0) {
            btnSchedule.SetText("Non");
        } else {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MINUTE, valueScheduleGap);
            // now + gap minutes + (scheduleDecisionTs - now) seconds equals scheduleDecisionTs +
            // gap, so the shown time stays fixed on repeated refreshes: chosen at 14:10 with a gap
            // of 90, it shows 15h40 every time.
            cal.add(Calendar.SECOND, (int)((scheduleDecisionTs - System.currentTimeMillis()) / 1000));
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            // Minutes below 10 get a leading zero, for example 9h05.
            btnSchedule.SetText(hour + "h" + (minute < 10 ? "0" : "") + minute);
        }

        // Runs last, so the prize uses the player count just updated.
        computeCostAndDisplay();
    }

    /**
     * Gives an option a background that shows only while it is selected and a centred label. The
     * label is stored as the option's tag so refreshValues can rewrite it. The caller's listener
     * is wrapped, so it runs after the background is toggled.
     */
    private void buildStandardOptionBehavior(final SteamerOption option, String label, float wi, float he, final ISteamerOptionSelection optionSelection) {
        final SteamerSimpleDrawableArea ssdaOptionBg = new SteamerSimpleDrawableArea(Goodwill.ID_IMAGE_OPTION_BG, 0.0F, 0.0F, wi, he);
        ssdaOptionBg.SetVisible(false);
        option.AddDrawable(ssdaOptionBg);
        final SteamerTextZone sttz = new SteamerTextZone(Goodwill.ID_FONT_STD);
        sttz.SetLocation(wi / 2, he / 2);
        sttz.SetAlign(SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.CENTER);
        sttz.SetText(label);
        option.AddDrawable(sttz);
        option.setTag(sttz);
        option.setOptionSelection(new ISteamerOptionSelection() {
            @Override
            public void selectionChanged(boolean selected) {
                ssdaOptionBg.SetVisible(selected);
                optionSelection.selectionChanged(selected);
            }
        });
    }

    /**
     * Builds a square button with a side of buttonPlusMinusWidth. The "+" and "-" text scales
     * differ (1.1 and 1.2).
     */
    private SteamerButton buildPlusMinusButton(boolean plus, float x, float y, ISteamerAction isa) {
        SteamerButton btn = new SteamerButton(
                x,
                y,
                buttonPlusMinusWidth,
                buttonPlusMinusWidth,
                Goodwill.ID_IMAGE_PLUS_MINUS, Goodwill.ID_FONT_STD, isa, true, false
        );
        btn.SetText(plus ? "+" : "-");
        btn.SetTextScale(plus ? 1.1F : 1.2F);
        return btn;
    }

    /**
     * Should be set before the screen is used: the success dialog calls exit without checking for
     * null.
     */
    public void setExit(IExit exit) {
        this.exit = exit;
    }


    /**
     * Called with true when a room was created during this screen's life, or false on a plain
     * back.
     */
    interface IExit {
        public void exit(boolean roomCreated);
    }
}
