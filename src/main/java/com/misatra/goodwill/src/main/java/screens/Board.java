/*
 * Runs the game board screen: it draws three company areas, the visible boss deck, the event area,
 * the player panel, resource prices and the action buttons, and it plays back a room's audit trail
 * one record at a time. Each of the three constructors sets up a mode. The tutorial builds a local
 * room and appends scripted records as the player clicks through steps. The replay loads every
 * record at once and chains through them. The live game polls the server on a Timer through
 * nextATRecord, which either fetches newer records or moves currentATR forward and hands it to
 * displayATR. A record that needs attention shows the overlay layer and sets
 * somethingIsDisplayedOnTop, which pauses advancing until the overlay is clicked. Quote and vote
 * clicks go through IGame, and their callbacks force an immediate fetch.
 */
package com.misatra.goodwill.src.main.java.screens;

import com.badlogic.gdx.graphics.Color;
import com.misatra.goodwill.StaticContext;
import com.misatra.goodwill.models.Boss;
import com.misatra.goodwill.models.BossChoose;
import com.misatra.goodwill.models.Company;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EPlayerState;
import com.misatra.goodwill.models.EResource;
import com.misatra.goodwill.models.GameBossChooses;
import com.misatra.goodwill.models.Pricing;
import com.misatra.goodwill.src.main.java.BoardMenuLayer;
import com.misatra.goodwill.src.main.java.CompanyArea;
import com.misatra.goodwill.src.main.java.EventArea;
import com.misatra.goodwill.src.main.java.GWHelper;
import com.misatra.goodwill.src.main.java.Goodwill;
import com.misatra.goodwill.src.main.java.PlayerPanel;
import com.misatra.goodwill.src.main.java.PlayerRow;
import com.misatra.goodwill.src.main.java.QuoteArea;
import com.misatra.goodwill.src.main.java.TextPopUp;
import com.misatra.goodwill.src.main.java.TutoManager;
import com.misatra.goodwill.src.main.java.VisibleBossDeck;
import com.misatra.goodwill.src.main.java.interfaces.IAndroidEvent;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackResult;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackRoom;
import com.misatra.goodwill.src.main.java.interfaces.IExitBoard;
import com.misatra.goodwill.src.main.java.interfaces.IGame;
import com.misatra.goodwill.src.main.java.interfaces.ISteamer;
import com.misatra.gwlib.ActionResult;
import com.misatra.gwlib.audittrail.ATRAdvertising;
import com.misatra.gwlib.audittrail.ATRAvailableBossesChange;
import com.misatra.gwlib.audittrail.ATRBankruptcy;
import com.misatra.gwlib.audittrail.ATRBossMercato;
import com.misatra.gwlib.audittrail.ATRChangeBoss;
import com.misatra.gwlib.audittrail.ATRChangeCapital;
import com.misatra.gwlib.audittrail.ATRChangeMarketShare;
import com.misatra.gwlib.audittrail.ATRChangePlayerCash;
import com.misatra.gwlib.audittrail.ATRChangeResourcePrice;
import com.misatra.gwlib.audittrail.ATRCurrentCompanyChange;
import com.misatra.gwlib.audittrail.ATRDeal;
import com.misatra.gwlib.audittrail.ATRDistributeNews;
import com.misatra.gwlib.audittrail.ATRDividends;
import com.misatra.gwlib.audittrail.ATREffect;
import com.misatra.gwlib.audittrail.ATREndOfYear;
import com.misatra.gwlib.audittrail.ATREvent;
import com.misatra.gwlib.audittrail.ATRGameOver;
import com.misatra.gwlib.audittrail.ATRInnovation;
import com.misatra.gwlib.audittrail.ATRKeepBoss;
import com.misatra.gwlib.audittrail.ATRMisc;
import com.misatra.gwlib.audittrail.ATRNoDeal;
import com.misatra.gwlib.audittrail.ATRRevealBossChoices;
import com.misatra.gwlib.audittrail.ATRRevealBossChoicesAndChange;
import com.misatra.gwlib.audittrail.ATRRevealEvents;
import com.misatra.gwlib.audittrail.ATRRevealPricings;
import com.misatra.gwlib.audittrail.ATRScandal;
import com.misatra.gwlib.audittrail.ATRStart;
import com.misatra.gwlib.audittrail.ATRTaxHelp;
import com.misatra.gwlib.audittrail.ATRYield;
import com.misatra.gwlib.audittrail.AuditTrailRecord;
import com.misatra.gwlib.audittrail.PlayerCashAndValo;
import com.misatra.gwlib.audittrail.PlayerFinalScore;
import com.misatra.gwlib.domain.dto.GameContextDto;
import com.misatra.gwlib.domain.dto.PlayerDto;
import com.misatra.gwlib.domain.dto.PlayerStateDto;
import com.misatra.gwlib.domain.dto.ReplayDto;
import com.misatra.gwlib.domain.dto.RoomDto;
import com.misatra.steamertools.SteamerAction;
import com.misatra.steamertools.SteamerAssetManager;
import com.misatra.steamertools.SteamerButton;
import com.misatra.steamertools.SteamerClickableArea;
import com.misatra.steamertools.SteamerFrame;
import com.misatra.steamertools.SteamerGraphicUtils;
import com.misatra.steamertools.SteamerLayer;
import com.misatra.steamertools.SteamerLayerEffect;
import com.misatra.steamertools.SteamerMessageBox;
import com.misatra.steamertools.SteamerRectangle;
import com.misatra.steamertools.SteamerSimpleDrawableArea;
import com.misatra.steamertools.SteamerTextZone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Board extends SteamerLayer implements IAndroidEvent {

    private SteamerLayer mainLayer;
    /**
     * The three overlay bands and their texts share an index. Index 0 is a strip across the left
     * board part, and indexes 1 and 2 cover the player panel three and six rows high.
     * showHideATELayer lights one of them and hides the other two.
     */
    private SteamerRectangle[] ateRecAreas;
    private SteamerTextZone[] ateTextZones;
    /**
     * Three company areas of this width sit side by side, so they end at 3 × 0.20833 ≈ 0.625 of
     * the width, which is exactly where playerPanelLeftRatio (15/24) starts the player panel.
     */
    public final static float companyAreaWidthRatio = .20833f;
    public final static float companyAreaHeightRatio = .60244f;
    public final static float playerPanelLeftRatio = 15f/24f;
    /**
     * Indexed by ECompany id, 0 to 2. Code throughout reaches a company's area with
     * companyAreas[company.getId()].
     */
    private CompanyArea[] companyAreas = new CompanyArea[3];
    private VisibleBossDeck visibleBossDeck;
    private EventArea eventArea;
    private PlayerPanel playerPanel;
    private SteamerRectangle recStatus;
    private SteamerTextZone stzStatus;
    private SteamerTextZone stzValoSwitch;
    private SteamerClickableArea scaStatusValoSwitch;
    private SteamerTextZone stzCoalPrice;
    private SteamerTextZone stzLaborPrice;
    private SteamerTextZone stzOilPrice;
    private SteamerButton btnQuote;
    private SteamerButton btnVote;
    private SteamerButton btnVoteReset;
    private SteamerButton btnVoteRepeat;
    private SteamerButton btnVoteWhite;
    /**
     * Mirrors the overlay's visibility. While it is true, the timer task and the fetch callback do
     * not advance to the next record, so the player must click the overlay first.
     */
    private boolean somethingIsDisplayedOnTop;
    /**
     * Static and refilled by every initBoard with the same three lowercase display words. Overlay
     * texts for price changes and tax events look resources up here.
     */
    static final HashMap<EResource,String> hmResources = new HashMap<>();

    /**
     * Set on game over or after 30 seconds of failed fetches. Once set, the timer task returns at
     * once and the menu button ignores clicks.
     */
    private boolean gameIsStopped;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Time of the last getClientRoom request, used to throttle polling. resetTimer sets it to 0 so
     * that the next poll passes the throttle immediately.
     */
    private long lastGetClientRoomTime;

    private QuoteArea quoteArea;

    /**
     * currentATR is the record on screen and previousATR the one shown before it. The ATRNoDeal
     * display reads previousATR to skip repeated overlays, and leaving a vote reveal clears the
     * vote tokens.
     */
    private RoomDto lastUpdatedRoom;
    private AuditTrailRecord currentATR;
    private AuditTrailRecord previousATR;
    /**
     * The entry of the room's player states whose id equals myPlayerId, or null when none matches.
     * Button visibility and vote handling read its state.
     */
    private PlayerStateDto myPlayerState;

    /**
     * The viewer's player id, taken from the room in a live game. It is 1 in the tutorial and -1
     * in a replay, where no player matches, so no action button ever shows. The code also uses
     * myPlayerId-1 as an index into the players list.
     */
    private int myPlayerId;
    /**
     * Set by any failed fetch. While it is set, nextATRecord switches to a slower retry path, and
     * cantGetRoomInfoSinceTime records when the failures began so that 30 seconds of them can stop
     * the game.
     */
    private boolean bErrorDuringLastCall;
    private long cantGetRoomInfoSinceTime;
    /**
     * Maps each boss to player id and number of votes. The backup holds a copy of the round-1
     * results while a second round is pending, so that the reset and BIS buttons can restore them.
     */
    private HashMap<EBoss,HashMap<Integer,Integer>> hmAllVoices;
    private HashMap<EBoss,HashMap<Integer,Integer>> hmAllVoicesBackup;
    /**
     * The boss that received all of the viewer's votes on the first click of this vote. It is null
     * while no vote is placed, and that decides which vote buttons show.
     */
    private EBoss firstChoice;

    private IGame iGame;
    private IExitBoard iExitBoard;

    /**
     * The server's room start time moved onto the local clock by refreshRoom. While it is 0,
     * BeforeDraw leaves the elapsed-time text alone.
     */
    private long localRoomStartTime;
    /**
     * Static, so the seconds display choice carries over between boards. Clicking the right third
     * of the status bar flips it.
     */
    private static boolean OPT_ElapsedTimeDetailed = false;
    private SteamerTextZone stzElapsedTime;

    private BoardMenuLayer boardMenuLayer;

    private SteamerButton btnMenu;
    private SteamerLayer ateLayer;
    /**
     * Built on the first refreshYearFlags call with one flag per year. Later calls only change
     * which part of the image each flag shows.
     */
    private SteamerSimpleDrawableArea[] yearsFlags;

    private TutoManager tuto;
    /**
     * All three maps are keyed by tutorial step number. The first holds the price the player must
     * quote, the second one list entry per vote the player must place, and the third a record to
     * append when that step is reached.
     */
    private HashMap<Integer, Integer> tutoExpectedPricings;
    private HashMap<Integer, List<EBoss>> tutoExpectedVotes;
    private HashMap<Integer, AuditTrailRecord> tutoATR;
    private SteamerLayer tutoLayer;
    private SteamerButton btnTutoQuit;

    private boolean bReplayMode;
    private SteamerButton btnReplayStop;

    /**
     * Static switch. Click and end-of-game sounds play only while it is true.
     */
    static boolean EE_SoundsOn = false;
    /**
     * Each request time is non-zero from sending a quote or vote until its reply arrives. While it
     * is non-zero and recent, updateButtonsState keeps that button hidden. lastUserActionTimestamp
     * drives the inactivity exit in nextATRecord.
     */
    private long quoteLastRequestTime;
    private long voteLastRequestTime;
    private long lastUserActionTimestamp;

    /**
     * Tutorial constructor. Everything here is local: no IGame exists and no timer is ever
     * scheduled.
     */
    Board(int _tuto, ISteamer _steamer) {
        super(0, 0);

        // The TutoManager must exist before initBoard, because initBoard and prepareAteLayer test
        // tuto != null to choose the quit button and to leave out the overlay's veil and click
        // area.
        tuto = new TutoManager(_tuto, _steamer);

        initBoard();

        tuto.setEventArea(eventArea);

        prepareBoardMenuLayer(-1,-1);

        // Tutorial 1 turns the valuation display off entirely: mode -1 matches none of
        // updateValoText's cases, and the switch area is disabled so a click cannot cycle it back.
        if (_tuto==1) {
            stzValoSwitch.SetVisible(false);
            PlayerRow.setValoMode(-1);
            scaStatusValoSwitch.SetEnabled(false);

            myPlayerId = 1;
            eventArea.setPlayerId(myPlayerId);
        }

        GWHelper.InitMaps();

        // The room comes from TutoManager. A fresh non-bot player state is appended so that
        // updateButtonsState and bossSelectionChanged have a state to read, and tutoMoveToState
        // later changes it in place.
        lastUpdatedRoom = tuto.buildInitRoom();

        myPlayerState = new PlayerStateDto();
        myPlayerState.setBot(false);
        lastUpdatedRoom.getPlayersState().add(myPlayerState);

        // With false, moveToNextATR only points currentATR at the first built record, if there is
        // one, without replaying any effects.
        updateFull(false);

        tutoLayer = new SteamerLayer(0, 0);
        mainLayer.AddLayer(tutoLayer);
        quoteArea.SetDepth(tutoLayer.GetDepth()+1);// keep the quote area above the tutorial layer

        // A full-screen click area on the tutorial layer: any click anywhere tries to advance the
        // tutorial, subject to the checks in nextStep.
        tutoLayer.AddInput(new SteamerClickableArea(0, 0, SteamerGraphicUtils.WiForce(1), SteamerGraphicUtils.He(1),new SteamerAction() {
            @Override
            public void Click() {
                nextStep();
            }
        }));

        tuto.initTutoContents();
        // These maps must be filled before the first nextStep, because its pre-checks iterate
        // them.
        tutoInitExpectedPricingsVotesAndATR();

        nextStep();
    }

    /**
     * Replay constructor. It has no polling: records are stepped through by displayATR's chaining
     * and by overlay clicks.
     */
    Board(IGame _iGame, ReplayDto replayContents) {
        super(0, 0);

        // Set before initBoard so that it draws the replay icon instead of a menu button and
        // prepareAteLayer adds the Stop button.
        bReplayMode = true;

        iGame = _iGame;

        initBoard();

        prepareBoardMenuLayer(-1,-1);

        // Mode 2 shows both valuation figures, labelled "VR | VB" by updateValoText.
        PlayerRow.setValoMode(2);
        updateValoText();

        myPlayerId = -1;
        eventArea.setPlayerId(myPlayerId);

        // The first record must be an ATRStart. Its initial context seeds the room's game context
        // and starting year, and the whole record list is attached at once.
        ATRStart atrStart = (ATRStart)replayContents.getAllRecords().get(0);
        lastUpdatedRoom = new RoomDto();
        lastUpdatedRoom.setGameContext(atrStart.getInitContext());
        lastUpdatedRoom.setRecords(replayContents.getAllRecords());
        lastUpdatedRoom.setStartingYear(atrStart.getInitContext().getCurrentYear());
        updateFull(false);

        // Loads the events of the earliest ATRRevealEvents with an id above 0, so the first year's
        // events show before its reveal record is reached.
        replayDisplayFutureEvents(0);

        // updateFull(false) left currentATR on the first record. This call moves to the record
        // with id 1 and displays it, and displayATR then chains onward until a record needs a
        // click.
        moveToNextATR();
        displayATR();
    }

    /**
     * Live-game constructor. The server room seeds the board and the Timer then keeps it current.
     */
    Board(IGame _iGame, RoomDto initRoom) {
        super(0, 0);

        // Starting the inactivity clock now means the six-minute idle exit in nextATRecord counts
        // from the board's creation until the first click.
        lastUserActionTimestamp = System.currentTimeMillis();
        bReplayMode = false;

        iGame = _iGame;

        initBoard();

        PlayerRow.setValoMode(1);
        updateValoText();

        // The room's bet and jackpot go to the menu layer. Tutorial and replay pass -1 for both.
        prepareBoardMenuLayer(initRoom.getBet(), initRoom.getJackpot());

        myPlayerId = initRoom.getViewer();

        // lastUpdatedRoom is still null here, so refreshRoom just stores the room and looks up the
        // viewer's state without the stale-record check.
        refreshRoom(initRoom);

        eventArea.setPlayerId(myPlayerId);
        // updateFull(true) catches up silently. moveToNextATR(true) walks from the first record to
        // the last, re-applying only pricings, boss-choice reveals and bankruptcies, so currentATR
        // ends on the newest record without showing any overlay.
        updateFull();

        // resetTimer must run before scheduleRefresh, which needs a fresh task. The first poll
        // fires at once, then every 1500 ms.
        resetTimer();
        scheduleRefresh();
    }

    /**
     * Step numbers here must match TutoManager's scripted steps. Each record is built with id 999,
     * but nextStep overwrites the id with the current record count before appending, so ids stay
     * consecutive for moveToNextATR.
     */
    private void tutoInitExpectedPricingsVotesAndATR() {
        tutoExpectedPricings=new HashMap<>();
        tutoExpectedVotes=new HashMap<>();
        tutoATR = new HashMap<>();

        if (tuto.getNum()==1) {
            tutoExpectedPricings.put(9, 14);
            tutoExpectedPricings.put(11, 12);
            tutoExpectedPricings.put(17, 14);
            tutoExpectedPricings.put(18, 12);
            tutoExpectedPricings.put(21, 14);
            tutoExpectedPricings.put(22, 14);

            // A list holds one entry per vote. Four entries for one boss means all four of the
            // player's votes go to that boss, which matches the four Amber shares given to player
            // 1 at step 13.
            tutoExpectedVotes.put(13, Arrays.asList(EBoss.MITSY,EBoss.MITSY,EBoss.MITSY,EBoss.MITSY));
            tutoExpectedVotes.put(14, Arrays.asList(EBoss.MITSY,EBoss.MITSY,EBoss.MITSY,EBoss.MITSY));
            tutoExpectedVotes.put(19, Arrays.asList(EBoss.ABEL,EBoss.ABEL,EBoss.ABEL));
            tutoExpectedVotes.put(23, Arrays.asList(EBoss.RENZO,EBoss.RENZO));
            tutoExpectedVotes.put(24, Arrays.asList(EBoss.RENZO,EBoss.HERMANN));

            // The events record reuses the news already in the built game context, so the reveal
            // shows the same events the board was built with.
            tutoATR.put(26, new ATRRevealEvents(999, getCC().getNews()));
            tutoATR.put(27, new ATRChangeResourcePrice(999, EResource.LABOR,-5, 10,5));
            tutoATR.put(28, new ATRChangeResourcePrice(999, EResource.COAL,5, 10,15));
            // Each market share change gives the company, the change, and the before and after
            // values, for example 30 → 35 for +5. These values feed the animated market share bars
            // in displayATR.
            tutoATR.put(29, new ATRScandal(999, ECompany.Black,
                    new ATRChangeMarketShare(-1, ECompany.Amber, 5, 30, 35),
                    new ATRChangeMarketShare(-1, ECompany.Black, -10, 35, 25),
                    new ATRChangeMarketShare(-1, ECompany.Crimson, 5, 35, 40)
                    ));
            tutoATR.put(30, new ATRChangeResourcePrice(999, EResource.LABOR,-10, 5,0));
            tutoATR.put(31, new ATRAdvertising(999, 3,
                    new ATRChangeMarketShare(-1, ECompany.Amber, 10, 35, 45),
                    new ATRChangeMarketShare(-1, ECompany.Black, -5, 25, 20),
                    new ATRChangeMarketShare(-1, ECompany.Crimson, -5, 40, 35)
            ));
            // Capital per company before and after the tax or help. displayATR animates only
            // companies present in both maps.
            HashMap<ECompany, Integer> before = new HashMap<>();
            before.put(ECompany.Amber, 110);
            before.put(ECompany.Black, 100);
            before.put(ECompany.Crimson, 100);
            HashMap<ECompany, Integer> after = new HashMap<>();
            after.put(ECompany.Amber, 130);
            after.put(ECompany.Black, 110);
            after.put(ECompany.Crimson, 110);
            tutoATR.put(32, new ATRTaxHelp(999, EResource.OIL, 10, before, after));
            tutoATR.put(33, new ATRYield(999, 1,
                    Arrays.asList(EResource.OIL,EResource.OIL,EResource.COAL),
                    Arrays.asList(EResource.OIL,EResource.COAL),
                    Arrays.asList(EResource.OIL,EResource.LABOR,EResource.COAL),
                    Arrays.asList(EResource.OIL,EResource.LABOR,EResource.COAL),
                    Arrays.asList(EResource.OIL,EResource.LABOR,EResource.LABOR),
                    Arrays.asList(EResource.OIL,EResource.LABOR,EResource.LABOR)
            ));

            // Cash change entries for players 1 to 4, with names looked up from the built room.
            // getPlayerNameFromId needs the room's players to exist, so lastUpdatedRoom must be
            // set before this method runs.
            ATRChangePlayerCash p1=new ATRChangePlayerCash(0, 1, getPlayerNameFromId(1), 4, 81, 0, 0);
            ATRChangePlayerCash p2=new ATRChangePlayerCash(0, 2, getPlayerNameFromId(2), 1, 96, 0, 0);
            ATRChangePlayerCash p3=new ATRChangePlayerCash(0, 3, getPlayerNameFromId(3), 1, 141, 0, 0);
            ATRChangePlayerCash p4=new ATRChangePlayerCash(0, 4, getPlayerNameFromId(4), 4, 92, 0, 0);
            tutoATR.put(35, new ATRDividends(999, ECompany.Amber, 10, Arrays.asList(p1,p2,p3,p4)));

            tutoATR.put(36, new ATRChangeCapital(999, ECompany.Black, -5, 105));

            p1=new ATRChangePlayerCash(0, 1, getPlayerNameFromId(1), 4, 85, 0, 0);
            p2=new ATRChangePlayerCash(0, 2, getPlayerNameFromId(2), 1, 104, 0, 0);
            p3=new ATRChangePlayerCash(0, 3, getPlayerNameFromId(3), 1, 143, 0, 0);
            p4=new ATRChangePlayerCash(0, 4, getPlayerNameFromId(4), 4, 94, 0, 0);
            tutoATR.put(37, new ATRDividends(999, ECompany.Crimson, 20, Arrays.asList(p1,p2,p3,p4)));
        }
    }

    /**
     * Shows an informational box with a single "Ok" option and no callback, so the tutorial step
     * does not change.
     */
    private void tutoMessage(String msg) {
        SteamerMessageBox.Build().addOption("Ok", 2, null)
                .setFontId(Goodwill.ID_FONT_STD)
                .setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNBASE)
                .setMessage(msg)
                .show();
    }

    /**
     * Advances the tutorial one step. It first refuses to move while the current step's expected
     * quote or votes are missing or wrong, then builds and displays that step's scripted records.
     * Because displayATR never chains in the tutorial, each step shows exactly the records it
     * appends.
     */
    private void nextStep() {
        if (!tutoPreCheckPricing()) return;
        if (!tutoPreCheckVote(false)) return;

        // Step 5 of tutorial 1 waits until the player has switched the event area to its
        // percentage display. The toggle is then locked so it stays that way.
        if (tuto.getNum()==1 && tuto.getStep()==5) {
            if (!eventArea.getToggleDisplayPct()) {
                tutoMessage("Cliquez sur la zone d'événements");
                return;
            }
            else eventArea.enableToggleSwitch(false);
        }

        // When the step count runs past the end, the quit button's own click handler runs, which
        // exits the board.
        tuto.incStep();
        if (tuto.finished()) {
            btnTutoQuit.SendClickEvent();
            return;
        }
        tuto.cleanAndReload(tutoLayer);

        // Every branch below follows the same pattern: append fabricated records with id equal to
        // the list size, call moveToNextATR to step onto them, then displayATR to show them. The
        // order matters, because displayATR always shows currentATR.
        if (tuto.getNum()==1) {
            if (tuto.getStep() == 5) {
                eventArea.enableToggleSwitch(true);
            }

            else if(tuto.getStep() == 9) {
                // tutoMoveToState also clears the step-action flag, so the next click is held back
                // until the new state's action is done.
                tutoMoveToState(EPlayerState.PENDING_FOR_FIRST_PRICING);
            }

            else if(tuto.getStep() == 10) {
                // One price per player, for players 1 to 4 in order. This shows the first pricing
                // round for Amber.
                tutoBuildAndShowPricings(new int[]{14,10,10,14}, ECompany.Amber);
                // Cash per player after the deal, then the price (12), buyer player 4 and seller
                // player 3. The overlay reads the buyer and seller names from the players list at
                // index id-1.
                tutoBuildAndShowDeal(new int[]{100,100,112,88}, ECompany.Amber,12,4,3);
                tutoMoveToState(EPlayerState.IDLE);
            }

            else if(tuto.getStep() == 11) {
                tutoBuildAndShowDeal(new int[]{88,112,112,88}, ECompany.Amber,12,1,2);
                tutoMoveToState(EPlayerState.PENDING_FOR_SECOND_PRICING);
            }

            else if(tuto.getStep() == 12) {
                tutoBuildAndShowPricings(new int[]{12,10,12,14}, ECompany.Amber);
                tutoBuildAndShowDeal(new int[]{88,112,125,75}, ECompany.Amber,13,4,3);
                tutoMoveToState(EPlayerState.IDLE);
            }

            else if(tuto.getStep() == 13) {
                // Closes the overlay left by the previous step's deal before the vote starts.
                showHideATELayer(false,false, "");
                playerPanel.clearDealGaps();
                // Share counts per player index 0 to 3. Player 1 gets 4 Amber shares, so the first
                // boss click in bossSelectionChanged assigns 4 votes.
                tutoUpdateAmberShares(new int[]{4,0,2,4});
                tutoMoveToState(EPlayerState.PENDING_FOR_VOTING);
            }

            else if(tuto.getStep() == 14) {
                // true marks a first round that needs another round. The outer list is indexed by
                // player, and null means that player cast no vote.
                tutoRevealBoss(ECompany.Amber, true, Arrays.asList(
                            Arrays.asList(EBoss.MITSY,EBoss.MITSY,EBoss.MITSY,EBoss.MITSY),
                            null,
                            Arrays.asList(EBoss.HERMANN,EBoss.HERMANN),
                            Arrays.asList(EBoss.BOBBY,EBoss.BOBBY,EBoss.BOBBY,EBoss.MITSY)
                        )
                );
                // Moving into the second voting round lets the BIS button resubmit the round-1
                // votes, which is what step 14 expects.
                tutoMoveToState(EPlayerState.PENDING_FOR_VOTING_ROUND2);
            }

            else if(tuto.getStep() == 15) {
                tutoRevealBoss(ECompany.Amber, false, Arrays.asList(
                            Arrays.asList(EBoss.MITSY,EBoss.MITSY,EBoss.MITSY,EBoss.MITSY),
                            null,
                            Arrays.asList(EBoss.NULL,EBoss.NULL),
                            Arrays.asList(EBoss.MITSY,EBoss.MITSY,EBoss.MITSY,EBoss.MITSY)
                        )
                );
                tutoMoveToState(EPlayerState.IDLE);
            }

            else if(tuto.getStep() == 16) {
                // Step 16 closes the Amber vote. It appends three records in order: a change of
                // available bosses, the boss change reveal and the switch to Black. Each one is
                // displayed right after it is appended.
                lastUpdatedRoom.getRecords().add(new ATRAvailableBossesChange(lastUpdatedRoom.getRecords().size(), EBoss.SEBASTIEN, Arrays.asList(EBoss.SATYA, EBoss.HERMANN)));
                moveToNextATR();
                displayATR();

                lastUpdatedRoom.getRecords().add(new ATRRevealBossChoicesAndChange(lastUpdatedRoom.getRecords().size(), false, ECompany.Amber, null, EBoss.BOBBY, EBoss.MITSY));
                moveToNextATR();
                displayATR();

                lastUpdatedRoom.getRecords().add(new ATRCurrentCompanyChange(lastUpdatedRoom.getRecords().size(), ECompany.Black));
                moveToNextATR();
                displayATR();
                // Clears the vote tokens drawn on the Amber area. The context's current company is
                // then set to Black so that getCurrentCompany and getCurrentCompanyArea follow the
                // switch.
                hmAllVoices.clear();
                displayVoices(ECompany.Amber);
                lastUpdatedRoom.getGameContext().setCurrentCompany(ECompany.Black);
            }

            else if(tuto.getStep() == 17) {
                showHideATELayer(false,false, "");
                tutoMoveToState(EPlayerState.PENDING_FOR_FIRST_PRICING);
            }

            else if(tuto.getStep() == 18) {
                tutoBuildAndShowPricings(new int[]{14,8,10,12},ECompany.Black);
                tutoBuildAndShowDeal(new int[]{77,123,125,75}, ECompany.Black,11,1,2);
                tutoMoveToState(EPlayerState.PENDING_FOR_SECOND_PRICING);
            }

            else if(tuto.getStep() == 19) {
                // Equal prices from all four players produce no deal. The ATRNoDeal's previous
                // record is the pricing reveal, so displayATR shows the "no exchange" overlay.
                playerPanel.clearDealGaps();
                tutoBuildAndShowPricings(new int[]{12,12,12,12},ECompany.Black);
                lastUpdatedRoom.getRecords().add(new ATRNoDeal(lastUpdatedRoom.getRecords().size(),ECompany.Black,null));
                moveToNextATR();
                displayATR();
                // Player 1 gets 3 Black shares, which matches the three votes expected at step 19.
                tutoUpdateBlackShares(new int[]{3,2,2,3});
                tutoMoveToState(EPlayerState.PENDING_FOR_VOTING);
            }

            else if(tuto.getStep() == 20) {
                tutoRevealBoss(ECompany.Black, false, Arrays.asList(
                        Arrays.asList(EBoss.ABEL,EBoss.ABEL,EBoss.ABEL),
                        Arrays.asList(EBoss.SEBASTIEN,EBoss.SEBASTIEN),
                        Arrays.asList(EBoss.SEBASTIEN,EBoss.SATYA),
                        Arrays.asList(EBoss.SEBASTIEN,EBoss.SEBASTIEN,EBoss.SEBASTIEN)
                        )
                );
                tutoMoveToState(EPlayerState.IDLE);
            }

            else if(tuto.getStep() == 21) {
                // Same three-record close as step 16, this time moving from Black to Crimson.
                lastUpdatedRoom.getRecords().add(new ATRAvailableBossesChange(lastUpdatedRoom.getRecords().size(), EBoss.CARLOS, Arrays.asList(EBoss.SATYA, EBoss.HERMANN)));
                moveToNextATR();
                displayATR();

                lastUpdatedRoom.getRecords().add(new ATRRevealBossChoicesAndChange(lastUpdatedRoom.getRecords().size(), false, ECompany.Black, null, EBoss.ABEL, EBoss.SEBASTIEN));
                moveToNextATR();
                displayATR();

                lastUpdatedRoom.getRecords().add(new ATRCurrentCompanyChange(lastUpdatedRoom.getRecords().size(), ECompany.Crimson));
                moveToNextATR();
                displayATR();
                hmAllVoices.clear();
                displayVoices(ECompany.Black);
                lastUpdatedRoom.getGameContext().setCurrentCompany(ECompany.Crimson);

                tutoMoveToState(EPlayerState.PENDING_FOR_FIRST_PRICING);
            }

            else if(tuto.getStep() == 22) {
                tutoBuildAndShowPricings(new int[]{14,14,14,12},ECompany.Crimson);
                tutoBuildAndShowDeal(new int[]{77,110,125,88}, ECompany.Crimson,13,2,4);
                tutoMoveToState(EPlayerState.PENDING_FOR_SECOND_PRICING);
            }

            else if(tuto.getStep() == 23) {
                tutoBuildAndShowPricings(new int[]{14,16,14,14},ECompany.Crimson);
                tutoBuildAndShowDeal(new int[]{77,95,140,88}, ECompany.Crimson,15,2,3);
                // Player 1 gets 2 Crimson shares, so steps 23 and 24 each expect two votes.
                tutoUpdateCrimsonShares(new int[]{2,4,1,1});
                tutoMoveToState(EPlayerState.PENDING_FOR_VOTING);
            }

            else if(tuto.getStep() == 24) {
                playerPanel.clearDealGaps();
                tutoRevealBoss(ECompany.Crimson, true, Arrays.asList(
                            Arrays.asList(EBoss.RENZO,EBoss.RENZO),
                            Arrays.asList(EBoss.SATYA,EBoss.SATYA,EBoss.SATYA,EBoss.SATYA),
                            Collections.singletonList(EBoss.HERMANN),
                            Collections.singletonList(EBoss.RENZO)
                        )
                );
                tutoMoveToState(EPlayerState.PENDING_FOR_VOTING_ROUND2);
            }

            else if(tuto.getStep() == 25) {
                tutoRevealBoss(ECompany.Crimson, false, Arrays.asList(
                            Arrays.asList(EBoss.HERMANN,EBoss.RENZO),
                            Arrays.asList(EBoss.SATYA,EBoss.SATYA,EBoss.SATYA,EBoss.SATYA),
                            Collections.singletonList(EBoss.HERMANN),
                            Collections.singletonList(EBoss.RENZO)
                        )
                );
                tutoMoveToState(EPlayerState.IDLE);
            }

            else if(Arrays.asList(34,36,38).contains(tuto.getStep())) {
                showHideATELayer(false,false, "");
            }

            // Appends the scripted record for this step, if any, after giving it the next
            // consecutive id so that moveToNextATR, which looks for id current+1, can find it.
            if (tutoATR.get(tuto.getStep()) != null) {
                AuditTrailRecord atr = tutoATR.get(tuto.getStep());
                atr.setId(lastUpdatedRoom.getRecords().size());
                lastUpdatedRoom.getRecords().add(atr);
                moveToNextATR();
                displayATR();
            }
        }
    }

    /**
     * Returns true when the current step expects no price. Otherwise it returns true only once the
     * step's action is done and the quote area holds the expected value. For example, step 9
     * passes only after the quote was confirmed at 14.
     */
    private boolean tutoPreCheckPricing() {
        for(int kTutoStep:tutoExpectedPricings.keySet()) {
            if (kTutoStep == tuto.getStep()) {
                if (tuto.isStepActionDone() ) {
                    return tutoExpectedPricings.get(kTutoStep) == quoteArea.getQuoteValue();
                }
                else return false;
            }
        }
        return true;
    }

    /**
     * With forced false, which is nextStep's call, a step without expected votes passes and a step
     * with them needs its action done. With forced true, which is the vote button's call, the
     * votes are checked at once, and a step without expected votes returns false so the button
     * shows its hint.
     */
    private boolean tutoPreCheckVote(boolean forced) {
        for(int kTutoStep:tutoExpectedVotes.keySet()) {
            if (kTutoStep == tuto.getStep()) {
                if (tuto.isStepActionDone() || forced) {
                    return tutoCheckMyVoices(tutoExpectedVotes.get(kTutoStep));
                }
                else return false;
            }
        }
        return !forced;
    }

    /**
     * Changes the viewer's state in place, re-evaluates the buttons and clears the action flag, so
     * the next step waits for the new action.
     */
    private void tutoMoveToState(EPlayerState state) {
        myPlayerState.setState(state);
        updateButtonsState();
        tuto.setStepActionDone(false);
    }

    /**
     * Builds a vote reveal from per-player boss lists. For each boss, a player's vote count is the
     * number of times that boss appears in the player's list. For example, three of one boss and
     * one of another give that player 3 and 1 votes. The second BossChoose and GameBossChooses
     * field is set to ten times the count. Bosses nobody picked are left out.
     */
    private void tutoRevealBoss(ECompany company, boolean bossRound2, List<List<EBoss>> dataByPlayer) {
        List<GameBossChooses> bossChoosesList = new ArrayList<>();

        for(EBoss boss:EBoss.values()) {
            HashMap<String, BossChoose> hmChoices = new HashMap<>();

            int total = 0;
            int playerCounter = 0;

            for(List<EBoss> bossList : dataByPlayer) {
                if (bossList != null) {
                    int bossCount = 0;
                    for (EBoss iboss : bossList) {
                        if (iboss == boss) {
                            ++bossCount;
                        }
                    }
                    if (bossCount != 0) {
                        // The player key is a display name from TutoManager. displayVoteResults
                        // maps it back with getPlayerIdFromName, so these names must equal the
                        // built room's player names, or the votes land under id -1.
                        hmChoices.put(TutoManager.PlayerNames1[playerCounter], new BossChoose(boss, bossCount * 10, bossCount));
                        total += bossCount;
                    }
                }
                ++playerCounter;
            }

            if (total>0) {
                GameBossChooses bossChooses = new GameBossChooses(boss, total*10);
                bossChooses.setPlayerChooses(hmChoices);
                bossChoosesList.add(bossChooses);
            }
        }
        lastUpdatedRoom.getRecords().add(new ATRRevealBossChoices(lastUpdatedRoom.getRecords().size(), bossRound2, company, bossChoosesList));
        moveToNextATR();
        displayATR();
    }

    /**
     * Sets each player's share count by list position. Index i is player id i+1, the same ordering
     * the class assumes in players.get(id-1).
     */
    private void tutoUpdateAmberShares(int[] sharesByPlayer) {
        for (int player=0; player<sharesByPlayer.length; player++) {
            getCC().getPlayers().get(player).setAmberActions(sharesByPlayer[player]);
        }
    }

    private void tutoUpdateBlackShares(int[] sharesByPlayer) {
        for (int player=0; player<sharesByPlayer.length; player++) {
            getCC().getPlayers().get(player).setBlackActions(sharesByPlayer[player]);
        }
    }

    private void tutoUpdateCrimsonShares(int[] sharesByPlayer) {
        for (int player=0; player<sharesByPlayer.length; player++) {
            getCC().getPlayers().get(player).setCrimsonActions(sharesByPlayer[player]);
        }
    }

    /**
     * Clears the previous deal highlight, then records each player's cash after the deal with ids
     * counted from 1 and valuations 0. The deal is displayed at once.
     */
    private void tutoBuildAndShowDeal(int[] playersCash, ECompany company, int price, int playerBuyer, int playerSeller) {
        playerPanel.clearDealGaps();
        List<PlayerCashAndValo> cashValoList = new ArrayList<>();
        for (int player=0; player<playersCash.length; player++) {
            cashValoList.add(new PlayerCashAndValo(player+1, playersCash[player],0,0));
        }
        lastUpdatedRoom.getRecords().add(new ATRDeal(lastUpdatedRoom.getRecords().size(), company, price, playerBuyer,playerSeller,cashValoList));
        moveToNextATR();
        displayATR();
    }

    /**
     * Builds one Pricing per player with ids from 1 and an empty name field, then reveals them for
     * the given company.
     */
    private void tutoBuildAndShowPricings(int[] pricingByPlayer, ECompany company) {
        List<Pricing> pricings = new ArrayList<>();
        for (int player=0; player<pricingByPlayer.length; player++) {
            pricings.add(new Pricing(player+1, "",pricingByPlayer[player],0,0));
        }
        lastUpdatedRoom.getRecords().add(new ATRRevealPricings(lastUpdatedRoom.getRecords().size(), company,pricings));
        moveToNextATR();
        displayATR();
    }

    /**
     * Compares the viewer's votes with the expected list as a multiset. Each vote for a boss
     * consumes one matching entry. A surplus vote fails at once, and any entry left over fails at
     * the end. For example, if two votes for one boss are expected and the viewer placed one there
     * and one elsewhere, the second remove fails. A boss entry holding 0 votes consumes nothing.
     */
    private boolean tutoCheckMyVoices(List<EBoss> expectedVotes) {
        List<EBoss> remainingVotes = new ArrayList<>(expectedVotes);

        for(EBoss boss:EBoss.values()) {
            if (hmAllVoices.get(boss)!=null) {
                if (hmAllVoices.get(boss).get(myPlayerId)!=null) {
                    int currentVal = hmAllVoices.get(boss).get(myPlayerId);
                    for(int i=0; i<currentVal; i++) {
                        if (!remainingVotes.remove(boss)) return false;
                    }
                }
            }
        }
        return remainingVotes.isEmpty();
    }

    /**
     * Builds every visual element and button for all three modes. It must run after tuto and
     * bReplayMode are set, since both change what it builds.
     */
    private void initBoard() {
        hmResources.put(EResource.COAL,"charbon");
        hmResources.put(EResource.OIL,"pétrole");
        hmResources.put(EResource.LABOR,"travail");

        cantGetRoomInfoSinceTime = 0;
        gameIsStopped = false;
        mainLayer = new SteamerLayer(SteamerGraphicUtils.AbsoluteLeft(),0);
        AddLayer(mainLayer);

        // The overlay is built here but added to the board itself rather than to mainLayer, with a
        // depth below the menu layer.
        prepareAteLayer();

        // The resource icons sit along one row at 0.877 of the height, and each price text is
        // centred above its icon at 0.825.
        SteamerSimpleDrawableArea sdaWorkforce = GWHelper.GenerateResourceDrawable(EResource.LABOR,.06f);
        SteamerSimpleDrawableArea sdaOil = GWHelper.GenerateResourceDrawable(EResource.OIL,.06f);
        SteamerSimpleDrawableArea sdaCoal = GWHelper.GenerateResourceDrawable(EResource.COAL,.06f);
        sdaCoal.ChangeLocation(SteamerGraphicUtils.Wi(.64f), SteamerGraphicUtils.He(.877f));
        sdaWorkforce.ChangeLocation(SteamerGraphicUtils.Wi(.725f), SteamerGraphicUtils.He(.877f));
        sdaOil.ChangeLocation(SteamerGraphicUtils.Wi(.81f), SteamerGraphicUtils.He(.877f));
        mainLayer.AddDrawable(sdaCoal);
        mainLayer.AddDrawable(sdaWorkforce);
        mainLayer.AddDrawable(sdaOil);

        stzCoalPrice = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzCoalPrice.SetScale(.82f);
        stzCoalPrice.SetLocation(SteamerGraphicUtils.Wi(.67f),SteamerGraphicUtils.He(.825f));
        stzCoalPrice.SetAlign(SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.BOTTOM);

        stzLaborPrice = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzLaborPrice.SetScale(.82f);
        stzLaborPrice.SetLocation(SteamerGraphicUtils.Wi(.755f),SteamerGraphicUtils.He(.825f));
        stzLaborPrice.SetAlign(SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.BOTTOM);

        stzOilPrice = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzOilPrice.SetScale(.82f);
        stzOilPrice.SetLocation( SteamerGraphicUtils.Wi(.840f),SteamerGraphicUtils.He(.825f));
        stzOilPrice.SetAlign(SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.BOTTOM);

        mainLayer.AddDrawable(stzCoalPrice);
        mainLayer.AddDrawable(stzLaborPrice);
        mainLayer.AddDrawable(stzOilPrice);

        // There are three cases. A live game gets the menu button, the tutorial gets a quit button
        // in the same spot, and a replay gets a TV icon and no button.
        if (!bReplayMode) {
            if (tuto==null) {
                btnMenu = new SteamerButton(SteamerGraphicUtils.WiForce(1) - SteamerGraphicUtils.Wi(.11f), SteamerGraphicUtils.He(.89f), SteamerGraphicUtils.Wi(.1f), SteamerGraphicUtils.Wi(.05f), Goodwill.ID_IMAGE_BTNBASE, Goodwill.ID_FONT_STD, new SteamerAction() {
                    @Override
                    public void Click() {
                        // Every click counts as user activity for the idle exit. The menu stays
                        // closed before a room exists or once the game has stopped.
                        lastUserActionTimestamp = System.currentTimeMillis();

                        if (getCC()==null) return;
                        if (gameIsStopped) return;
                        boardMenuLayer.show(true);
                    }
                }, true, false);
                btnMenu.SetText("MENU");
                btnMenu.SetTextScale(.75f);

                mainLayer.AddLayer(btnMenu);
            }
            else {
                btnTutoQuit = new SteamerButton(SteamerGraphicUtils.WiForce(1) - SteamerGraphicUtils.Wi(.11f), SteamerGraphicUtils.He(.89f), SteamerGraphicUtils.Wi(.1f), SteamerGraphicUtils.Wi(.05f), Goodwill.ID_IMAGE_BTNBASE, Goodwill.ID_FONT_STD, new SteamerAction() {
                    @Override
                    public void Click() {
                        exitBoard(false);
                    }
                }, true, false);
                btnTutoQuit.SetText("Quitter");
                btnTutoQuit.SetTextScale(.75f);

                mainLayer.AddLayer(btnTutoQuit);
            }
        }
        else {
            float f = SteamerGraphicUtils.Wi(.07f);
            SteamerSimpleDrawableArea sdaReplay = new SteamerSimpleDrawableArea(Goodwill.ID_IMAGE_TV, SteamerGraphicUtils.WiForce(1) - SteamerGraphicUtils.Wi(.06f) - f/2 ,SteamerGraphicUtils.He(.999f) - f,f,f);
            mainLayer.AddDrawable(sdaReplay);
        }

        visibleBossDeck = new VisibleBossDeck(this, SteamerGraphicUtils.Wi(.01f), SteamerGraphicUtils.He(.145f));
        mainLayer.AddLayer(visibleBossDeck);

        eventArea = new EventArea(SteamerGraphicUtils.Wi(.302f), SteamerGraphicUtils.He(.0f));
        mainLayer.AddLayer(eventArea);

        companyAreas[0] = new CompanyArea(this, 0,SteamerGraphicUtils.Wi(.0f), SteamerGraphicUtils.He(.39756f));
        companyAreas[1] = new CompanyArea(this,1,SteamerGraphicUtils.Wi(companyAreaWidthRatio), SteamerGraphicUtils.He(.39756f));
        companyAreas[2] = new CompanyArea(this,2,SteamerGraphicUtils.Wi(2*companyAreaWidthRatio), SteamerGraphicUtils.He(.39756f));
        for(CompanyArea compArea:companyAreas) mainLayer.AddLayer(compArea);

        playerPanel = new PlayerPanel(SteamerGraphicUtils.Wi(playerPanelLeftRatio),SteamerGraphicUtils.He(.0f));
        mainLayer.AddLayer(playerPanel);

        recStatus = new SteamerRectangle(SteamerGraphicUtils.Wi(playerPanelLeftRatio), SteamerGraphicUtils.He(.731f),SteamerGraphicUtils.WiForce(1) - SteamerGraphicUtils.Wi(playerPanelLeftRatio),SteamerGraphicUtils.He(.074f), Color.GRAY);
        recStatus.SetOpacity(.75f);
        mainLayer.AddDrawable(recStatus);

        stzValoSwitch = new SteamerTextZone(Goodwill.ID_FONT_XS);
        stzValoSwitch.SetLocation(SteamerGraphicUtils.Wi(.005f) + SteamerGraphicUtils.Wi(playerPanelLeftRatio),SteamerGraphicUtils.He(.75f));
        stzValoSwitch.SetAlign(SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.BOTTOM);
        stzValoSwitch.SetScale(.9f);
        mainLayer.AddDrawable(stzValoSwitch);
        updateValoText();

        // Covers the left third of the status bar and cycles the valuation mode 0 → 1 → 2 → 0,
        // relabelling the switch text each time.
        scaStatusValoSwitch = new SteamerClickableArea(SteamerGraphicUtils.Wi(playerPanelLeftRatio), SteamerGraphicUtils.He(.731f),  (SteamerGraphicUtils.WiForce(1) - SteamerGraphicUtils.Wi(playerPanelLeftRatio)) /3, SteamerGraphicUtils.He(.074f), new SteamerAction() {
            @Override
            public void Click() {
                PlayerRow.setValoMode((PlayerRow.getValoMode()+1)%3);
                updateValoText();
            }
        });
        mainLayer.AddInput(scaStatusValoSwitch);

        // Starts two thirds of the way along the status bar and flips between whole minutes and
        // minutes with seconds.
        SteamerClickableArea scaElapsedTime = new SteamerClickableArea(SteamerGraphicUtils.Wi(playerPanelLeftRatio) + (SteamerGraphicUtils.WiForce(1) - SteamerGraphicUtils.Wi(playerPanelLeftRatio))*2f/3f, SteamerGraphicUtils.He(.731f), SteamerGraphicUtils.WiForce(1) - (SteamerGraphicUtils.WiForce(1) - SteamerGraphicUtils.Wi(playerPanelLeftRatio)) /3, SteamerGraphicUtils.He(.074f), new SteamerAction() {
            @Override
            public void Click() {
                OPT_ElapsedTimeDetailed = !OPT_ElapsedTimeDetailed;
            }
        });
        mainLayer.AddInput(scaElapsedTime);

        stzElapsedTime = new SteamerTextZone(Goodwill.ID_FONT_XS);
        stzElapsedTime.SetLocation(SteamerGraphicUtils.WiForce(.995f),SteamerGraphicUtils.He(.75f));
        stzElapsedTime.SetAlign(SteamerAssetManager.HorizontalAlignment.RIGHT, SteamerAssetManager.VerticalAlignment.BOTTOM);
        stzElapsedTime.SetScale(.9f);
        mainLayer.AddDrawable(stzElapsedTime);

        // The horizontal centre of the status bar, where the current company's name is drawn.
        float middleX = (SteamerGraphicUtils.Wi(playerPanelLeftRatio) + (SteamerGraphicUtils.WiForce(1) - SteamerGraphicUtils.Wi(playerPanelLeftRatio) ) / 2);
        stzStatus = new SteamerTextZone(Goodwill.ID_FONT_BIG);
        stzStatus.SetLocation(middleX,SteamerGraphicUtils.He(.745f));
        stzStatus.SetAlign(SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.BOTTOM);
        stzStatus.SetScale(.7f);
        stzStatus.SetText("");
        mainLayer.AddDrawable(stzStatus);

        quoteArea = new QuoteArea(SteamerGraphicUtils.Wi(.008f), SteamerGraphicUtils.He(.14f));
        quoteArea.SetVisible(false);
        mainLayer.AddLayer(quoteArea);

        // Captured for the quote callback below. It is null in the tutorial, whose branch returns
        // before the field is used.
        final IGame _iGame = iGame;
        btnQuote = new SteamerButton(SteamerGraphicUtils.Wi(.01f), SteamerGraphicUtils.He(.016f), SteamerGraphicUtils.Wi(.13f), SteamerGraphicUtils.Wi(.065f), Goodwill.ID_IMAGE_BTNBASE, Goodwill.ID_FONT_STD, new SteamerAction() {
            @Override
            public void Click() {
                lastUserActionTimestamp = System.currentTimeMillis();

                // In the tutorial, the first click opens the quote area. The second click accepts
                // only the step's expected price, closes the area and marks the step done. A wrong
                // price keeps the area open with a hint. On a step with no expected price the area
                // simply stays open.
                if (tuto!=null) {
                    if (!quoteArea.GetVisible()) {
                        quoteArea.SetVisible(true);
                    }
                    else {
                        if (tutoExpectedPricings.containsKey(tuto.getStep())) {
                            if (quoteArea.getQuoteValue() == tutoExpectedPricings.get(tuto.getStep())) {
                                quoteArea.SetVisible(false);
                                tuto.setStepActionDone(true);
                            }
                            else {
                                tutoMessage("Choisissez le prix de $"+tutoExpectedPricings.get(tuto.getStep()));
                                return;
                            }
                        }
                    }
                    return;
                }

                // In a live game, the first click opens the area. For the first pricing round it
                // is pre-filled with the company's current share price.
                if (!quoteArea.GetVisible()) {
                    if (myPlayerState.getState()==EPlayerState.PENDING_FOR_FIRST_PRICING) {
                        quoteArea.setQuoteValue(getCurrentCompany().getActionPrice());
                    }
                    quoteArea.SetVisible(true);
                }
                else {
                    // The second click closes the area, hides the button and sends the quote. The
                    // request time keeps updateButtonsState from showing the button again until
                    // the reply arrives or the request is considered lost.
                    quoteArea.SetVisible(false);
                    btnQuote.SetVisible(false);

                    if (EE_SoundsOn) SteamerAssetManager.PlaySound(Goodwill.ID_SOUND_CLICK);
                    quoteLastRequestTime = System.currentTimeMillis();
                    _iGame.quote(quoteArea.getQuoteValue(), new ICallbackResult() {
                        @Override
                        public void result(ActionResult actionResult) {
                            // On any reply, the pending flag is cleared and nextATRecord(true)
                            // fetches at once instead of waiting for the refresh interval.
                            quoteLastRequestTime = 0;
                            nextATRecord(true);
                        }
                    });
                }
            }
        }, true, false);
        btnQuote.SetText("COTER");
        btnQuote.SetTextScale(.75f);
        btnQuote.SetVisible(false);
        mainLayer.AddLayer(btnQuote);

        btnVote = new SteamerButton(SteamerGraphicUtils.Wi(.16f + .002f), SteamerGraphicUtils.He(.016f), SteamerGraphicUtils.Wi(.13f), SteamerGraphicUtils.Wi(.065f), Goodwill.ID_IMAGE_BTNBASE, Goodwill.ID_FONT_STD, new SteamerAction() {
            @Override
            public void Click() {
                lastUserActionTimestamp = System.currentTimeMillis();

                // In the tutorial, the vote is only checked against the expected votes and never
                // sent. Otherwise, the viewer's current votes are collected and submitted.
                if (tuto!=null) {
                    if(tutoPreCheckVote(true)) tuto.setStepActionDone(true);
                    else tutoMessage("Placez vos voix comme indiqué svp");
                }
                else {
                    List<BossChoose> bossChoices = prepareChoices();
                    submitVotes(bossChoices);
                }
            }
        }, true, false);
        btnVote.SetText("VOTER");
        btnVote.SetTextScale(.75f);
        btnVote.SetVisible(false);
        mainLayer.AddLayer(btnVote);

        btnVoteReset = new SteamerButton(SteamerGraphicUtils.Wi(.01f), SteamerGraphicUtils.He(.016f), SteamerGraphicUtils.Wi(.13f), SteamerGraphicUtils.Wi(.065f), Goodwill.ID_IMAGE_BTNBASE, Goodwill.ID_FONT_STD, new SteamerAction() {
            @Override
            public void Click() {
                lastUserActionTimestamp = System.currentTimeMillis();

                // Clears the first choice, then restores the round-1 results when a second round
                // is pending or empties the votes in round 1. It then redraws the tokens and
                // buttons.
                firstChoice = null;
                if (hmAllVoicesBackup == null) hmAllVoices.clear();
                else hmAllVoices = new HashMap<>(hmAllVoicesBackup);

                displayVoices(getCurrentCompany().getCode());
                updateButtonsState();
            }
        }, true, false);
        btnVoteReset.SetText("ANNUL.");
        btnVoteReset.SetTextScale(.75f);
        btnVoteReset.SetVisible(false);
        mainLayer.AddLayer(btnVoteReset);

        btnVoteRepeat = new SteamerButton(SteamerGraphicUtils.Wi(.01f), SteamerGraphicUtils.He(.016f), SteamerGraphicUtils.Wi(.13f), SteamerGraphicUtils.Wi(.065f), Goodwill.ID_IMAGE_BTNBASE, Goodwill.ID_FONT_STD, new SteamerAction() {
            @Override
            public void Click() {
                lastUserActionTimestamp = System.currentTimeMillis();

                // In the tutorial, BIS is only the expected action of step 14 of tutorial 1 and is
                // ignored elsewhere.
                if (tuto!=null) {
                    if (tuto.getNum()==1 && tuto.getStep()==14) {
                        tuto.setStepActionDone(true);
                    }
                    return;
                }
                // Resubmits the viewer's round-1 votes unchanged by restoring the backup and
                // collecting the viewer's entries from it.
                hmAllVoices = new HashMap<>(hmAllVoicesBackup);

                List<BossChoose> bossChoices = prepareChoices();
                submitVotes(bossChoices);
            }
        }, true, false);
        btnVoteRepeat.SetText("BIS");
        btnVoteRepeat.SetTextScale(.75f);
        btnVoteRepeat.SetVisible(false);
        mainLayer.AddLayer(btnVoteRepeat);

        btnVoteWhite = new SteamerButton(SteamerGraphicUtils.Wi(.16f + .002f), SteamerGraphicUtils.He(.016f), SteamerGraphicUtils.Wi(.13f), SteamerGraphicUtils.Wi(.065f), Goodwill.ID_IMAGE_BTNBASE, Goodwill.ID_FONT_STD, new SteamerAction() {
            @Override
            public void Click() {
                lastUserActionTimestamp = System.currentTimeMillis();

                if (tuto!=null) {
                    if (tuto.getNum()==1 && tuto.getStep()==13) {
                        tutoMessage("Cliquez sur Mitsy, on ne va pas voter blanc ! ;)");
                    }
                    return;
                }

                // A blank vote is an empty choice list.
                submitVotes(new ArrayList<>());
            }
        }, true, false);
        btnVoteWhite.SetText("BLANC");
        btnVoteWhite.SetTextScale(.75f);
        btnVoteWhite.SetVisible(false);
        mainLayer.AddLayer(btnVoteWhite);

        somethingIsDisplayedOnTop = false;
        bErrorDuringLastCall = false;
        voteLastRequestTime = 0;
        quoteLastRequestTime = 0;

        localRoomStartTime = 0;

        // Created last. Nothing reads the vote map before initBoard returns, and
        // bossSelectionChanged and displayVoices expect it non-null.
        hmAllVoices = new HashMap<>();
    }

    /**
     * Modes 0, 1 and 2 label the switch. The tutorial's -1 matches no case, so the text stays
     * whatever it was.
     */
    private void updateValoText() {
        switch(PlayerRow.getValoMode()) {
            case(0):
                stzValoSwitch.SetText("VR");
                break;
            case(1):
                stzValoSwitch.SetText("VB");
                break;
            case(2):
                stzValoSwitch.SetText("VR | VB");
        }
    }

    /**
     * Builds one BossChoose per boss that has an entry for the viewer, using the vote count as the
     * third argument and 0 as the second. A boss whose count fell to 0 is still included with 0.
     */
    private List<BossChoose> prepareChoices() {
        List<BossChoose> bossChoices = new ArrayList<>();
        for(EBoss boss:hmAllVoices.keySet()) {
            if (hmAllVoices.get(boss).get(myPlayerId)!=null) {
                BossChoose bossChoose = new BossChoose(boss, 0 ,hmAllVoices.get(boss).get(myPlayerId));
                bossChoices.add(bossChoose);
            }
        }
        return bossChoices;
    }

    void setExitBoard(IExitBoard _iExitBoard) {
        iExitBoard = _iExitBoard;
    }

    /**
     * Hides all four vote buttons and marks a vote as pending, so updateButtonsState keeps them
     * hidden until the reply. The reply then forces an immediate fetch of new records.
     */
    void submitVotes(List<BossChoose> bossChoices) {
        btnVote.SetVisible(false);
        btnVoteRepeat.SetVisible(false);
        btnVoteWhite.SetVisible(false);
        btnVoteReset.SetVisible(false);
        if (EE_SoundsOn) SteamerAssetManager.PlaySound(Goodwill.ID_SOUND_CLICK);

        voteLastRequestTime = System.currentTimeMillis();

        iGame.vote(bossChoices, new ICallbackResult() {
            @Override
            public void result(ActionResult actionResult) {
                voteLastRequestTime = 0;
                nextATRecord(true);
            }
        });
    }

    /**
     * Returns null before any room exists. Callers such as the menu button and
     * bossSelectionChangedOnCompanyArea test for that.
     */
    private GameContextDto getCC() {
        if (lastUpdatedRoom==null) return null;
        return lastUpdatedRoom.getGameContext();
    }

    /**
     * Picks the company object matching the context's current company code. It returns null only
     * for a code outside the three cases.
     */
    Company getCurrentCompany() {

        switch(getCC().getCurrentCompany()) {
            case Amber:
                return getCC().getAmberCompany();
            case Black:
                return getCC().getBlackCompany();
            case Crimson:
                return getCC().getCrimsonCompany();
        }
        return null;
    }

    public RoomDto getLastUpdatedRoom() {
        return lastUpdatedRoom;
    }

    /**
     * Rescans the player states after each room change. If no state has the viewer's id, which is
     * the replay case, myPlayerState becomes null and no action button can show.
     */
    private void updateMyState() {
        if (lastUpdatedRoom==null) return;

        List<PlayerStateDto> playersState = lastUpdatedRoom.getPlayersState();
        myPlayerState = null;
        for(PlayerStateDto pdto:playersState) {
            if (pdto.getId() == myPlayerId) myPlayerState = pdto;
        }
    }

    /**
     * Synchronized, because the timer thread and request callbacks both call it. An update whose
     * last record id is not newer than ours is dropped. For example, if we hold records up to id
     * 42 and the reply also ends at 42, the room is kept as it is. If either list is empty, the
     * update is accepted without this check.
     */
    synchronized void refreshRoom(RoomDto updatedRoom) {
        if (lastUpdatedRoom==null) {
            lastUpdatedRoom = updatedRoom;
            updateMyState();
        }
        else {
            if (lastUpdatedRoom.getRecords()!=null && updatedRoom.getRecords()!=null) {
                if (lastUpdatedRoom.getRecords().size()>0 && updatedRoom.getRecords().size()>0) {
                    if (lastUpdatedRoom.getRecords().get(lastUpdatedRoom.getRecords().size()-1).getId() >= updatedRoom.getRecords().get(updatedRoom.getRecords().size()-1).getId()) return;
                }
            }
            // Moves the server start time onto the local clock by the gap between local and server
            // time. For example, a start of 1000, a server now of 5000 and a local now of 7000
            // give 3000. The first room stored in the other branch does not set this value, so
            // elapsed time appears only from the second accepted room.
            localRoomStartTime = updatedRoom.getStartTime() + (System.currentTimeMillis() - updatedRoom.getCurrentTime());
            lastUpdatedRoom = updatedRoom;
            playerPanel.refreshPlayerStates(lastUpdatedRoom.getPlayersState(),false);
            updateMyState();
        }
    }

    /**
     * Black maps to area 1 and Crimson to area 2. Any other company falls back to area 0.
     */
    CompanyArea getCurrentCompanyArea() {
        for(CompanyArea compArea:companyAreas) {
            if (compArea.getCompNum()==1 && ECompany.Black.equals(getCurrentCompany().getCode())) {
                return compArea;
            }
            if (compArea.getCompNum()==2 && ECompany.Crimson.equals(getCurrentCompany().getCode())) {
                return compArea;
            }
        }
        return companyAreas[0];
    }

    public void bossSelectionChangedOnCompanyArea() {
        if (getCC()==null) return;

        bossSelectionChanged(getCurrentCompanyArea().getCurrentBoss());
    }

    /**
     * A player's share count in a company is the number of votes they can cast for that company's
     * boss.
     */
    private int getActionsCount(PlayerDto player, ECompany code) {
        switch (code) {
            case Amber:
                return player.getAmberActions();
            case Black:
                return player.getBlackActions();
            case Crimson:
                return player.getCrimsonActions();
        }
        return 0;
    }

    /**
     * Draws the same vote map on the boss deck and on the given company's area.
     */
    void displayVoices(ECompany compCode) {
        visibleBossDeck.displayVoices(hmAllVoices);
        companyAreas[compCode.getId()].displayVoices(hmAllVoices);
    }


    /**
     * Handles a boss click during voting. The first click puts all of the viewer's votes on that
     * boss and discards any map shown before, including another player's round-1 results. Each
     * later click moves one vote from the first choice to the clicked boss. With 4 shares,
     * clicking A, B, B gives A 4, then A 3 and B 1, then A 2 and B 2. Clicking A again changes
     * nothing, because it subtracts one from A and then adds it back.
     */
    public void bossSelectionChanged(EBoss newSelection) {

        if (newSelection==null) return;

        if (myPlayerState==null) return;
        // Clicks outside the two voting states are ignored, which also covers the replay, where
        // myPlayerState is null.
        if (!Arrays.asList(new EPlayerState[]{EPlayerState.PENDING_FOR_VOTING, EPlayerState.PENDING_FOR_VOTING_ROUND2}).contains(myPlayerState.getState())) return;

        // Tutorial 1 restricts which bosses may be picked at each voting step, so that the votes
        // can match the expected lists.
        if (tuto!=null) {
            if (tuto.getNum()==1) {
                if (tuto.getStep()==13 && newSelection!=EBoss.MITSY) {
                    tutoMessage("Ne sélectionnez que Mitsy");
                    return;
                }
                if (tuto.getStep()==14) {
                    tutoMessage("Ne changez pas votre choix, cliquez sur [BIS]");
                    return;
                }
                if (tuto.getStep()==19 && newSelection!=EBoss.ABEL) {
                    tutoMessage("Ne sélectionnez qu'Abel");
                    return;
                }
                if (tuto.getStep()==23 && newSelection!=EBoss.RENZO) {
                    tutoMessage("Ne sélectionnez que Renzo");
                    return;
                }
                if (tuto.getStep()==24 && !Arrays.asList(EBoss.RENZO,EBoss.HERMANN).contains(newSelection)) {
                    tutoMessage("Ne sélectionnez que Renzo et Hermann");
                    return;
                }
            }
        }

        if (firstChoice==null) {
            firstChoice = newSelection;

            // players.get(myPlayerId-1) assumes the list is ordered by id starting at 1.
            int bossVotesAvailable = getActionsCount(getCC().getPlayers().get(myPlayerId-1), getCurrentCompany().getCode());
            HashMap<Integer,Integer> hm = new HashMap<>();
            hm.put(myPlayerId,bossVotesAvailable);
            hmAllVoices.clear();
            hmAllVoices.put(newSelection, hm);
        }
        else {
            int bossVotesAvailable = 0;
            if (hmAllVoices.get(firstChoice)!=null && hmAllVoices.get(firstChoice).get(myPlayerId)>0) {
                bossVotesAvailable = hmAllVoices.get(firstChoice).get(myPlayerId);
            }
            // Once the first choice has no votes left, further clicks do nothing.
            if (bossVotesAvailable == 0) return;
            hmAllVoices.get(firstChoice).put(myPlayerId, bossVotesAvailable -1);
            HashMap<Integer,Integer> hm = new HashMap<>();
            hm.put(myPlayerId,1);
            if (hmAllVoices.get(newSelection)!=null && hmAllVoices.get(newSelection).get(myPlayerId)!=null) {
                hm.put(myPlayerId, hmAllVoices.get(newSelection).get(myPlayerId) + 1);
            }
            // Replaces that boss's inner map with one holding only the viewer's count, so any
            // other player's votes for that boss are no longer shown.
            hmAllVoices.put(newSelection, hm);
        }

        displayVoices(getCurrentCompany().getCode());

        updateButtonsState();
    }

    /**
     * java.util.Timer refuses a task that was already scheduled, so resetTimer must have run
     * since the last call. Each call starts a new timer, which resetTimer cancels.
     */
    private void scheduleRefresh() {
        timer = new Timer();
        timer.scheduleAtFixedRate(timerTask,0,1500);
    }

    /**
     * Stops polling before leaving the board. iExitBoard must have been set through setExitBoard
     * beforehand.
     */
    private void quitBoard(){
        resetTimer();
        iExitBoard.exit();
    }

    /**
     * Cancels polling and prepares a new, unscheduled task. The task does nothing while the game
     * is stopped, an overlay waits, or no room exists.
     */
    private void resetTimer() {
        if (timer!=null) timer.cancel();
        lastGetClientRoomTime = 0;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized(timer) {
                    if (gameIsStopped) return;
                    if (somethingIsDisplayedOnTop) return;
                    if (lastUpdatedRoom==null) return;
                    // Called without the skip flag, so a fetch still respects REFRESHINTERVALMS
                    // even though the timer fires every 1500 ms.
                    nextATRecord();
                }
            }
        };
    }

    /**
     * Depth 999998 keeps the menu above the record overlay, which sits at 999997.
     */
    private void prepareBoardMenuLayer(int bet, int jackpot) {
        boardMenuLayer = new BoardMenuLayer(0,SteamerGraphicUtils.He(0),this, bet, jackpot);
        boardMenuLayer.SetDepth(999998);
        mainLayer.AddLayer(boardMenuLayer);
    }

    /**
     * Builds the overlay that announces records. The tutorial gets neither the translucent white
     * veil nor the click area, because the tutorial layer's own click area drives advancement.
     */
    private void prepareAteLayer() {
        ateLayer = new SteamerLayer(SteamerGraphicUtils.AbsoluteLeft(),0);
        ateLayer.SetDepth(999997);
        if (tuto==null) {
            SteamerRectangle sraFullTransparent = new SteamerRectangle(0, 0, SteamerGraphicUtils.WiForce(1), SteamerGraphicUtils.He(1), Color.WHITE);
            sraFullTransparent.SetOpacity(.2f);
            ateLayer.AddDrawable(sraFullTransparent);
        }
        ateLayer.SetVisible(false);

        ateRecAreas = new SteamerRectangle[3];
        // Band 0 is a strip 0.074 of the height tall, starting at 0.926 of the height, as wide as
        // the board part left of the player panel.
        ateRecAreas[0] = new SteamerRectangle(0, SteamerGraphicUtils.He(.926f), SteamerGraphicUtils.Wi(playerPanelLeftRatio), SteamerGraphicUtils.He(.074f), Color.WHITE);
        ateLayer.AddDrawable(ateRecAreas[0]);
        // Bands 1 and 2 cover the player panel's width from y = 0, three and six player rows high
        // respectively.
        ateRecAreas[1] = new SteamerRectangle(SteamerGraphicUtils.Wi(playerPanelLeftRatio), 0, SteamerGraphicUtils.WiForce(1) - SteamerGraphicUtils.Wi(playerPanelLeftRatio), PlayerPanel.rowHeight * 3, Color.WHITE);
        ateLayer.AddDrawable(ateRecAreas[1]);
        ateRecAreas[2] = new SteamerRectangle(SteamerGraphicUtils.Wi(playerPanelLeftRatio), 0, SteamerGraphicUtils.WiForce(1) - SteamerGraphicUtils.Wi(playerPanelLeftRatio), PlayerPanel.rowHeight * 6, Color.WHITE);
        ateLayer.AddDrawable(ateRecAreas[2]);

        ateTextZones = new SteamerTextZone[3];
        ateTextZones[0] = new SteamerTextZone(Goodwill.ID_FONT_STD);
        ateTextZones[0].SetText("", SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.CENTER);
        ateTextZones[0].SetScale(.75f);
        ateTextZones[0].SetLocation(SteamerGraphicUtils.Wi(playerPanelLeftRatio)/2,SteamerGraphicUtils.He(.963f));
        ateLayer.AddDrawable(ateTextZones[0]);
        ateTextZones[1] = new SteamerTextZone(Goodwill.ID_FONT_STD);
        ateTextZones[1].SetText("", SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.CENTER);
        // Text 1 is centred 1.5 rows up and text 2 is centred 3.5 rows up, both at the middle of
        // the panel's width.
        ateTextZones[1].SetLocation(SteamerGraphicUtils.Wi(playerPanelLeftRatio) + (SteamerGraphicUtils.WiForce(1) - SteamerGraphicUtils.Wi(playerPanelLeftRatio))/2,PlayerPanel.rowHeight * 1.5f);
        ateLayer.AddDrawable(ateTextZones[1]);
        ateTextZones[2] = new SteamerTextZone(Goodwill.ID_FONT_STD);
        ateTextZones[2].SetText("", SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.CENTER);
        ateTextZones[2].SetLocation(SteamerGraphicUtils.Wi(playerPanelLeftRatio) + (SteamerGraphicUtils.WiForce(1) - SteamerGraphicUtils.Wi(playerPanelLeftRatio))/2,PlayerPanel.rowHeight * 3.5f);
        ateLayer.AddDrawable(ateTextZones[2]);

        if (tuto==null) {
            // A click anywhere on the overlay acknowledges the current record. A deal clears its
            // cash highlights, and a vote reveal with no further round clears the vote tokens.
            // Game over keeps the overlay and does nothing. The overlay is then hidden and the
            // next record shown without forcing a fetch.
            SteamerClickableArea sca = new SteamerClickableArea(0, 0, SteamerGraphicUtils.WiForce(1), SteamerGraphicUtils.He(1), new SteamerAction() {
                @Override
                public void Click() {
                    lastUserActionTimestamp = System.currentTimeMillis();

                    if (currentATR instanceof ATRDeal) {
                        playerPanel.clearDealGaps();
                    }
                    else if (currentATR instanceof ATRRevealBossChoices) {
                        ATRRevealBossChoices atrRevealBossChoices = (ATRRevealBossChoices)currentATR;
                        if (!atrRevealBossChoices.isAnotherRoundRequired()) {
                            hmAllVoices.clear();
                            displayVoices(atrRevealBossChoices.getCompany());
                        }
                    }

                    else if (currentATR instanceof ATRGameOver) {
                        return;
                    }

                    showHideATELayer(false,false, "");
                    nextATRecord(false);
                }
            });
            ateLayer.AddInput(sca);
        }


        // In a replay, the overlay holds input while it shows, so the Stop button sits on the
        // overlay at always-on-top depth to stay clickable. Its click releases both input
        // registrations before quitting.
        if (bReplayMode) {
            btnReplayStop = new SteamerButton(SteamerGraphicUtils.Wi(.02f), SteamerGraphicUtils.He(.016f), SteamerGraphicUtils.Wi(.26f), SteamerGraphicUtils.Wi(.065f), Goodwill.ID_IMAGE_BTNLARGE, Goodwill.ID_FONT_STD, null, true, false);
            btnReplayStop.SetUserAction(new SteamerAction() {
                @Override
                public void Click() {
                    SteamerGraphicUtils.RemoveLayerAuthorizedToManageInput(btnReplayStop);
                    SteamerGraphicUtils.RemoveLayerAuthorizedToManageInput(ateLayer);
                    quitBoard();
                }
            });
            btnReplayStop.SetText("Stop");
            btnReplayStop.SetTextScale(.75f);
            btnReplayStop.SetDepth(SteamerGraphicUtils.ALWAYS_ON_TOP_DEPTH);
            ateLayer.AddLayer(btnReplayStop);
        }

        AddLayer(ateLayer);
    }

    /**
     * true selects band 1, the strip over the board. false selects band 2, the three-row panel
     * band. Band 3 is not reachable through this overload.
     */
    private void showHideATELayer(boolean displayIt, boolean awaitCompanyTalk, String text) {
        showHideATELayer(displayIt, awaitCompanyTalk ? 1 : 2,text);
    }

    /**
     * The index is 1-based. Showing sets the chosen band's opacity to 0.9 and its text, and makes
     * the other two transparent and their texts invisible. Hiding only drops the input
     * registration and the visibility flag. Either way, somethingIsDisplayedOnTop follows the
     * overlay's visibility, which pauses or resumes advancing.
     */
    private void showHideATELayer(boolean displayIt, int index1to3, String text) {
        if (displayIt) {
            ateRecAreas[index1to3 - 1].SetOpacity(.9f);
            ateTextZones[index1to3 - 1].SetVisible(true);
            ateTextZones[index1to3 - 1].SetText(text);

            for (int k = 1; k <= 3; k++) {
                if (k != index1to3) {
                    ateRecAreas[k - 1].SetOpacity(0);
                    ateTextZones[k - 1].SetVisible(false);
                }
            }
            // In the tutorial, the overlay never takes input, so clicks keep reaching the tutorial
            // layer.
            if (tuto==null) SteamerGraphicUtils.PushLayerAuthorizedToManageInput(ateLayer);
        }
        else {
            if (tuto==null) SteamerGraphicUtils.RemoveLayerAuthorizedToManageInput(ateLayer);
        }
        ateLayer.SetVisible(displayIt);
        somethingIsDisplayedOnTop = displayIt;
    }

    /**
     * Returns the first player whose name matches, or -1 when none does.
     */
    private int getPlayerIdFromName(String playerName) {
        List<PlayerDto> players = getLastUpdatedRoom().getGameContext().getPlayers();
        for(PlayerDto player:players) {
            if (player.getName().equals(playerName)) return player.getId();
        }
        return -1;
    }

    private String getPlayerNameFromId(int playerId) {
        List<PlayerDto> players = getLastUpdatedRoom().getGameContext().getPlayers();
        for(PlayerDto player:players) {
            if (player.getId() == playerId) return player.getName();
        }
        return null;
    }

    /**
     * Adds the revealed votes to the vote map, one inner map per boss keyed by the player id found
     * from each name. Each boss's entry is replaced, not merged. The given company's area is then
     * redrawn.
     */
    private void displayVoteResults(ATRRevealBossChoices atrRevealBossChoices) {
        for(GameBossChooses gameBossChooses:atrRevealBossChoices.getBossChoices()) {
            HashMap<Integer, Integer> voters = new HashMap<>();
            for(String playerName:gameBossChooses.getPlayerChooses().keySet()) {
                BossChoose bossChoose = gameBossChooses.getPlayerChooses().get(playerName);
                voters.put(getPlayerIdFromName(playerName), bossChoose.getVoice());
            }
            hmAllVoices.put(gameBossChooses.getBoss(), voters);
        }

        displayVoices(atrRevealBossChoices.getCompany());
    }

    /**
     * Clears and redraws first so the previous vote's tokens vanish before the new ones appear.
     * The backup is kept only when another round follows, so that reset and BIS in round 2 can
     * restore these results.
     */
    private void displayRevealBossChoices(ATRRevealBossChoices atrRevealBossChoices) {
        hmAllVoices.clear();

        displayVoices(atrRevealBossChoices.getCompany());

        firstChoice = null;
        displayVoteResults(atrRevealBossChoices);

        if (atrRevealBossChoices.isAnotherRoundRequired()) hmAllVoicesBackup = new HashMap<>(hmAllVoices);
        else hmAllVoicesBackup = null;
    }

    /**
     * Shows currentATR according to its type. bMvtNext stays true for records that need no click,
     * and the board then moves straight on. Records that open the overlay set it false and wait
     * for the overlay click. Records that set it false without an overlay are picked up by the
     * next timer tick. The tutorial never chains.
     */
    private void displayATR() {
        AuditTrailRecord atr = currentATR;
        System.out.println(">> Display ATR "+atr.getId());
        boolean bMvtNext = true;

        if (atr instanceof ATRMisc) {
            ATRMisc atrMisc = (ATRMisc) atr;
            // code 1: a player left the game (or I was excluded), code 3: a player is about to be excluded
            if (atrMisc.getCode() == ATRMisc.CODE_PLAYER_QUIT) {
                // val1 holds the excluded player's id as text and val2 holds their name. When the
                // id is the viewer's own, the overlay shows the end of the game and the box's Ok
                // exits the board.
                if ((""+myPlayerId).equals(atrMisc.getVal1())) {
                    showHideATELayer(true, true, "Fin de partie");
                    SteamerMessageBox.Build()
                            .setMessage("Vous avez été exclu(e) du jeu")
                            .setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNBASE)
                            .setFontId(Goodwill.ID_FONT_STD)
                            .addOption("Ok", 2, new SteamerMessageBox.OptionCallback() {
                                @Override
                                public void click() {
                                    SteamerGraphicUtils.RemoveLayerAuthorizedToManageInput(boardMenuLayer);
                                    exitBoard(false);
                                }
                            })
                            .show();
                }
                else {
                    showHideATELayer(true, true, atrMisc.getVal2()+" a abandonné la partie");
                }
            }
            else if (atrMisc.getCode() == ATRMisc.CODE_PLAYER_WARNING_KICK) {
                if ((""+myPlayerId).equals(atrMisc.getVal1())) {
                    showHideATELayer(true, true, "Jouez plus vite pour ne pas être exclu(e)");
                }
                else {
                    // A warning about another player shows a floating text instead of the overlay,
                    // so nothing blocks. Because bMvtNext is false, the next timer tick advances.
                    new TextPopUp(0, 0).Show(this, SteamerGraphicUtils.Wi(.5f), SteamerGraphicUtils.He(.38f), "Sans action rapide, "+atrMisc.getVal2()+" sera exclu(e)", Goodwill.ID_FONT_BIG);
                }
            }
            bMvtNext = false;
        }

        else if (atr instanceof ATRCurrentCompanyChange) {
            ATRCurrentCompanyChange atrCurrentCompanyChange = (ATRCurrentCompanyChange)atr;
            updateCompanyNameAndColor(atrCurrentCompanyChange.getCompany());
        }

        else if (atr instanceof ATRRevealBossChoices) {
            ATRRevealBossChoices atrRevealBossChoices = (ATRRevealBossChoices) atr;
            displayRevealBossChoices(atrRevealBossChoices);

            showHideATELayer(true, true,"Résultats du vote"+(atrRevealBossChoices.isAnotherRoundRequired() ? " (1er tour)":""));
            bMvtNext = false;
        }

        else if (atr instanceof ATRRevealBossChoicesAndChange) {
            ATRRevealBossChoicesAndChange atrRevealBossChoicesAndChange = (ATRRevealBossChoicesAndChange) atr;

            // The message has three forms. The same boss before and after means no change. No old
            // boss means the new boss takes over the company. Otherwise the new boss replaces the
            // old one. A null new boss is drawn on the company area as EBoss.NULL.
            String message = GWHelper.Capitalize(atrRevealBossChoicesAndChange.getNewBoss()) +" remplace "+GWHelper.Capitalize(atrRevealBossChoicesAndChange.getOldBoss());
            if (atrRevealBossChoicesAndChange.getOldBoss()==atrRevealBossChoicesAndChange.getNewBoss()) message = "Pas de changement de patron";
            else if(atrRevealBossChoicesAndChange.getOldBoss()==null) message = GWHelper.Capitalize(atrRevealBossChoicesAndChange.getNewBoss()) +" est le nouveau patron de "+atrRevealBossChoicesAndChange.getCompany();
            showHideATELayer(true, true,message);

            companyAreas[atrRevealBossChoicesAndChange.getCompany().getId()].displayBossChange(atrRevealBossChoicesAndChange.getNewBoss() == null? EBoss.NULL:atrRevealBossChoicesAndChange.getNewBoss());

            bMvtNext = false;
        }

        else if (atr instanceof ATRChangeBoss) {
            // nothing to display, move on
        }

        else if (atr instanceof ATRAvailableBossesChange) {
            ATRAvailableBossesChange atrAvailableBossesChange = (ATRAvailableBossesChange) atr;
            visibleBossDeck.refreshCards(atrAvailableBossesChange);
        }

        else if (atr instanceof ATRKeepBoss) {
            // nothing to display, move on
        }

        else if (atr instanceof ATRRevealPricings) {
            ATRRevealPricings atrRevealPricings = (ATRRevealPricings) atr;
            playerPanel.refreshPricings(atrRevealPricings.getCompany(), atrRevealPricings.getPricings());
        }

        else if (atr instanceof ATRNoDeal) {
            ATRNoDeal atrNoDeal = (ATRNoDeal) atr;
            bMvtNext = false;

            // Only the first ATRNoDeal after something other than a deal shows the overlay. A run
            // of deal and no-deal records chains silently, but each one still updates cash and
            // valuations.
            if (previousATR instanceof ATRNoDeal || previousATR instanceof ATRDeal) bMvtNext = true;
            else {
                showHideATELayer(true, true, "Pas d'échange");
            }

            playerPanel.displayChangeCashValo(atrNoDeal.getPlayersCashAndValuationAfter());
        }

        else if (atr instanceof ATRDeal) {
            ATRDeal atrDeal = (ATRDeal) atr;
            bMvtNext = false;
            // Buyer and seller ids are 1-based positions in the players list.
            String buyer = getCC().getPlayers().get(atrDeal.getBuyerId()-1).getName();
            String seller= getCC().getPlayers().get(atrDeal.getSellerId()-1).getName();

            playerPanel.displayChangeCashValo(atrDeal.getPlayersCashAndValuationAfter());

            showHideATELayer(true, true,buyer+" achète à "+seller+" pour $"+atrDeal.getPrice());
            playerPanel.displayDeal(atrDeal);
        }

        else if (atr instanceof ATRBossMercato) {
            ATRBossMercato atrBossMercato = (ATRBossMercato) atr;
            // Each company area shows its new boss, with null drawn as EBoss.NULL.
            companyAreas[0].displayBossChange(atrBossMercato.getAmberNewBoss()==null ? EBoss.NULL:atrBossMercato.getAmberNewBoss());
            companyAreas[1].displayBossChange(atrBossMercato.getBlackNewBoss()==null ? EBoss.NULL:atrBossMercato.getBlackNewBoss());
            companyAreas[2].displayBossChange(atrBossMercato.getCrimsonNewBoss()==null ? EBoss.NULL:atrBossMercato.getCrimsonNewBoss());

            showHideATELayer(true, false,"Mercato !");
            bMvtNext = false;
        }

        else if (atr instanceof ATRDividends) {
            ATRDividends atrDividends = (ATRDividends) atr;
            bMvtNext = false;

            // The dividend is the performance rounded down to a multiple of ten: 27 gives 20 and 9
            // gives 0. A negative performance such as -15 gives -10. When the result is not
            // positive, nothing is shown and the board moves on.
            int dividende = atrDividends.getPerformance()-atrDividends.getPerformance()%10;
            if (dividende>0) {
                for (ATRChangePlayerCash aVal : atrDividends.getCashChangePlayers()) {
                    playerPanel.displayChangeCash(aVal);
                }
                showHideATELayer(true, true, atrDividends.getCompany() + " verse $" + dividende + " de dividendes");
            }
            else bMvtNext = true;
        }

        else if (atr instanceof ATRChangeResourcePrice) {
            ATRChangeResourcePrice atrChangeResourcePrice = (ATRChangeResourcePrice) atr;
            // The sign is shown separately from the amount: -5 displays as "-$5", while 5 and 0
            // display with "+".
            int toDisplay = atrChangeResourcePrice.getPriceVariation();
            String symb = "+";
            if (atrChangeResourcePrice.getPriceVariation()<0) {
                toDisplay*=-1;
                symb = "-";
            }
            showHideATELayer(true, false,GWHelper.upperFirst(hmResources.get(atrChangeResourcePrice.getResource()))+" "+symb+"$"+toDisplay);
            displayResourcePriceChange(atrChangeResourcePrice.getResource(), atrChangeResourcePrice.getPriceBefore(), atrChangeResourcePrice.getPriceAfter());
            bMvtNext = false;
        }

        else if (atr instanceof ATRChangePlayerCash) {
            // nothing to display, move on
        }

        else if (atr instanceof ATRScandal) {
            ATRScandal atrScandal = (ATRScandal) atr;
            // A scandal removes the company's boss and animates all three market shares. For
            // example, the tutorial's record takes Amber 30→35, Black 35→25 and Crimson 35→40.
            companyAreas[atrScandal.getCompany().getId()].displayBossChange(EBoss.NULL);
            companyAreas[0].displayMarketShareChange(atrScandal.getAmberChangeMarketShare().getBefore(), atrScandal.getAmberChangeMarketShare().getAfter());
            companyAreas[1].displayMarketShareChange(atrScandal.getBlackChangeMarketShare().getBefore(), atrScandal.getBlackChangeMarketShare().getAfter());
            companyAreas[2].displayMarketShareChange(atrScandal.getCrimsonChangeMarketShare().getBefore(), atrScandal.getCrimsonChangeMarketShare().getAfter());

            showHideATELayer(true, false,"Scandale !\n"+atrScandal.getCompany());
            bMvtNext = false;
        }

        else if (atr instanceof ATRTaxHelp) {
            ATRTaxHelp atrTaxHelp = (ATRTaxHelp) atr;
            // A negative value is labelled a tax, and zero or positive a help. Capital is animated
            // only for companies present in both the before and after maps.
            showHideATELayer(true, false,(atrTaxHelp.getTaxHelpValue()<0?"Taxe":"Coup de pouce")+"\n"+GWHelper.upperFirst(hmResources.get(atrTaxHelp.getResource())));

            for(ECompany comp:atrTaxHelp.getCapitalBefore().keySet()) {
                if (atrTaxHelp.getCapitalAfter().containsKey(comp)) {
                    companyAreas[comp.getId()].displayCapitalChange(atrTaxHelp.getCapitalBefore().get(comp), atrTaxHelp.getCapitalAfter().get(comp));
                }
            }
            bMvtNext = false;
        }

        else if (atr instanceof ATRInnovation) {
            ATRInnovation atrInnovation = (ATRInnovation) atr;
            companyAreas[0].displayResourcesChange(atrInnovation.getAmberResourcesBefore(), atrInnovation.getAmberResourcesAfter());
            companyAreas[1].displayResourcesChange(atrInnovation.getBlackResourcesBefore(), atrInnovation.getBlackResourcesAfter());
            companyAreas[2].displayResourcesChange(atrInnovation.getCrimsonResourcesBefore(), atrInnovation.getCrimsonResourcesAfter());

            showHideATELayer(true, false,"Innovation niveau "+atrInnovation.getInnovationLevel());
            bMvtNext = false;
        }

        else if (atr instanceof ATRAdvertising) {
            ATRAdvertising atrAdvertising = (ATRAdvertising) atr;
            companyAreas[0].displayMarketShareChange(atrAdvertising.getAmberChangeMarketShare().getBefore(), atrAdvertising.getAmberChangeMarketShare().getAfter());
            companyAreas[1].displayMarketShareChange(atrAdvertising.getBlackChangeMarketShare().getBefore(), atrAdvertising.getBlackChangeMarketShare().getAfter());
            companyAreas[2].displayMarketShareChange(atrAdvertising.getCrimsonChangeMarketShare().getBefore(), atrAdvertising.getCrimsonChangeMarketShare().getAfter());

            showHideATELayer(true, false,"Pub niveau "+atrAdvertising.getAdvertisingLevel());
            bMvtNext = false;
        }

        else if (atr instanceof ATRYield) {
            ATRYield atrYield = (ATRYield) atr;
            companyAreas[0].displayResourcesChange(atrYield.getAmberResourcesBefore(), atrYield.getAmberResourcesAfter());
            companyAreas[1].displayResourcesChange(atrYield.getBlackResourcesBefore(), atrYield.getBlackResourcesAfter());
            companyAreas[2].displayResourcesChange(atrYield.getCrimsonResourcesBefore(), atrYield.getCrimsonResourcesAfter());

            showHideATELayer(true, false,"Rendement niveau "+atrYield.getYieldLevel());
            bMvtNext = false;
        }

        else if (atr instanceof ATRRevealEvents) {
            ATRRevealEvents atrRevealEvents = (ATRRevealEvents) atr;
            showHideATELayer(true, false,"Evénements de l'année");
            // The second argument is true only for the yearly reveal. Distributed news and
            // end-of-year refreshes pass false.
            eventArea.updateWithEvents(atrRevealEvents.getAllNews(), true);
            bMvtNext = false;
        }

        else if (atr instanceof ATRDistributeNews) {
            ATRDistributeNews atrDistributeNews = (ATRDistributeNews) atr;
            eventArea.updateWithEvents(atrDistributeNews.getNews(), false);
            // No overlay to click: live, the timer moves on; a replay has no timer, so it chains.
            bMvtNext = bReplayMode;
        }

        else if (atr instanceof ATREvent) {
            ATREvent atrEvent = (ATREvent) atr;
            eventArea.highlightEvent(atrEvent.getEvent().getId());
        }

        else if (atr instanceof ATREffect || atr instanceof ATRChangeMarketShare) {
            // nothing to display, move on
        }

        else if (atr instanceof ATRBankruptcy) {
            companyAreas[((ATRBankruptcy) atr).getCompany().getId()].bankruptcy();
            playerPanel.displayBankruptcy((ATRBankruptcy)atr);
            ATRBankruptcy atrBankruptcy = (ATRBankruptcy) atr;
            showHideATELayer(true, false,"Faillite de \n"+atrBankruptcy.getCompany());
            bMvtNext = false;
        }

        else if (atr instanceof ATRChangeCapital) {
            // nothing to display, move on
        }

        else if (atr instanceof ATREndOfYear) {
            // Animates each company's capital and market share change, refreshes the player panel
            // and events, and moves the year flags to the year after the one that ended.
            ATREndOfYear atrEndOfYear = (ATREndOfYear) atr;

            companyAreas[0].displayCapitalChange(atrEndOfYear.getAmberCapitalBefore(), atrEndOfYear.getAmberCapitalAfter());
            companyAreas[1].displayCapitalChange(atrEndOfYear.getBlackCapitalBefore(), atrEndOfYear.getBlackCapitalAfter());
            companyAreas[2].displayCapitalChange(atrEndOfYear.getCrimsonCapitalBefore(), atrEndOfYear.getCrimsonCapitalAfter());

            companyAreas[0].displayMarketShareChange(atrEndOfYear.getAmberMarketShareBefore(), atrEndOfYear.getAmberMarketShareAfter());
            companyAreas[1].displayMarketShareChange(atrEndOfYear.getBlackMarketShareBefore(), atrEndOfYear.getBlackMarketShareAfter());
            companyAreas[2].displayMarketShareChange(atrEndOfYear.getCrimsonMarketShareBefore(), atrEndOfYear.getCrimsonMarketShareAfter());

            playerPanel.displayChangeCashValo(atrEndOfYear.getPlayersCashAndValuation());
            eventArea.updateWithEvents(getCC().getNews(), false);

            updateYear(atrEndOfYear.getYearEnd()+1);

            updateButtonsState();

            // In a replay, the next year's events are loaded from the following ATRRevealEvents,
            // unless this was the final year.
            if (bReplayMode && atrEndOfYear.getYearEnd()!=StaticContext.endingYear) replayDisplayFutureEvents(atrEndOfYear.getId());
        }

        else {
            if (atr instanceof ATRGameOver) {
                // Game over stops the game. The menu is greyed out and polling is cancelled, and
                // the fresh task resetTimer creates is never scheduled.
                gameIsStopped = true;

                if (btnMenu!=null) {
                    btnMenu.SetEnabled(false);
                    btnMenu.SetOpacity(.5f);
                }

                resetTimer();

                ATRGameOver atrGameOver = (ATRGameOver)atr;

                // Sorts by rank ascending, breaking ties by starting score ascending. For example,
                // two rank-2 players starting at 1500 and 1200 are listed 1200 first.
                Collections.sort(atrGameOver.getPlayerFinalScores(), new Comparator<PlayerFinalScore>() {
                    public int compare(PlayerFinalScore left, PlayerFinalScore right) {
                        return (left.getRank()==right.getRank() ? left.getScoreBegin() - right.getScoreBegin() : left.getRank() - right.getRank());
                    }
                });

                float mainVerticalInterval = SteamerGraphicUtils.He(.08f);
                // Rows descend from this anchor by one interval each. With 4 players and an
                // interval of 0.08 of the height, the anchor is 0.66 and the rows sit at 0.66,
                // 0.58, 0.50 and 0.42. The title frame sits one interval above, and the score
                // frame is 4 × 0.08 + 0.05 = 0.37 of the height tall.
                float centerAnchor = SteamerGraphicUtils.He(.50f) + atrGameOver.getPlayerFinalScores().size() * mainVerticalInterval / 2;
                float leftAnchor = SteamerGraphicUtils.Wi(.05f);
                float squareHeight = atrGameOver.getPlayerFinalScores().size() * mainVerticalInterval + SteamerGraphicUtils.He(.05f);

                AddLayer(new SteamerFrame(leftAnchor - SteamerGraphicUtils.Wi(.03f), centerAnchor + mainVerticalInterval - SteamerGraphicUtils.Wi(.005f), SteamerGraphicUtils.Wi(.585f), SteamerGraphicUtils.He(.1f), SteamerGraphicUtils.Wi(.005f), GWHelper.frameColor, GWHelper.bgColor));
                SteamerTextZone stz = new SteamerTextZone(Goodwill.ID_FONT_STD, leftAnchor - SteamerGraphicUtils.Wi(.03f) + SteamerGraphicUtils.Wi(.585f) / 2, centerAnchor + mainVerticalInterval + SteamerGraphicUtils.He(.040f), "Partie" + (lastUpdatedRoom.getRoomId() > 0 ? " #" + lastUpdatedRoom.getRoomId() : "") + " terminée", .85f, SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.CENTER);
                AddDrawable(stz);

                AddLayer(new SteamerFrame(leftAnchor - SteamerGraphicUtils.Wi(.03f), centerAnchor + mainVerticalInterval - squareHeight, SteamerGraphicUtils.Wi(.585f), squareHeight, SteamerGraphicUtils.Wi(.005f), GWHelper.frameColor, GWHelper.bgColor));

                int counter = 0;
                SteamerMessageBox msgBox = null;
                for (PlayerFinalScore pfs : atrGameOver.getPlayerFinalScores()) {
                    AddDrawable(new SteamerTextZone(
                            Goodwill.ID_FONT_STD, leftAnchor + SteamerGraphicUtils.Wi(.025f), centerAnchor - counter * mainVerticalInterval, "" + pfs.getRank(), 1, SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.BOTTOM));
                    AddDrawable(new SteamerTextZone(Goodwill.ID_FONT_XS, leftAnchor + SteamerGraphicUtils.Wi(.06f), centerAnchor - counter * mainVerticalInterval, (pfs.getBotPersonality() != -1 ? "[BOT] " : "") + getPlayerNameFromId(pfs.getPlayerId()), 1, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.BOTTOM));
                    AddDrawable(new SteamerTextZone(Goodwill.ID_FONT_STD, leftAnchor + SteamerGraphicUtils.Wi(.35f), centerAnchor - counter * mainVerticalInterval, "" + pfs.getPoints(), .9f, SteamerAssetManager.HorizontalAlignment.RIGHT, SteamerAssetManager.VerticalAlignment.BOTTOM));
                    // A bot has a personality other than -1 and gets a "[BOT]" prefix and no score
                    // columns. A human shows their starting score and the gap, red when negative
                    // and prefixed with "+" otherwise, zero included.
                    if (pfs.getBotPersonality() == -1) {
                        AddDrawable(new SteamerTextZone(Goodwill.ID_FONT_XS, leftAnchor + SteamerGraphicUtils.Wi(.47f), centerAnchor - counter * mainVerticalInterval, "" + pfs.getScoreBegin(), 1, SteamerAssetManager.HorizontalAlignment.RIGHT, SteamerAssetManager.VerticalAlignment.BOTTOM));
                        stz = new SteamerTextZone((pfs.getScoreGap() < 0 ? Goodwill.ID_FONT_XXS_RED : Goodwill.ID_FONT_XXS_GREEN), leftAnchor + SteamerGraphicUtils.Wi(.475f), centerAnchor - counter * mainVerticalInterval + mainVerticalInterval / 6, "" + (pfs.getScoreGap() < 0 ? "" : "+") + pfs.getScoreGap(), .9f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.BOTTOM);
                        AddDrawable(stz);
                    }

                    // The win box is built only when the viewer ranks first, and it is shown after
                    // all rows are drawn.
                    if (pfs.getPlayerId() == myPlayerId && pfs.getRank() == 1) {
                        msgBox = SteamerMessageBox.Build()
                                .setMessage("Vous gagnez la partie !" + (pfs.getWinnerPrice() > 0 ? " Récompense: " + pfs.getWinnerPrice() + " GW$" : ""))
                                .setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNBASE)
                                .setFontId(Goodwill.ID_FONT_STD)
                                .addOption("Cool", 2, null);
                    }

                    ++counter;
                }

                if (EE_SoundsOn) SteamerAssetManager.PlaySound(Goodwill.ID_SOUND_FINAL);
                if (msgBox!=null) msgBox.show();

                SteamerButton btnMainScreen = new SteamerButton(SteamerGraphicUtils.Wi(.31f) - SteamerGraphicUtils.Wi(.15f), SteamerGraphicUtils.He(.08f), SteamerGraphicUtils.Wi(.3f), SteamerGraphicUtils.Wi(.075f), Goodwill.ID_IMAGE_BTNLARGE, Goodwill.ID_FONT_STD, new SteamerAction() {
                    @Override
                    public void Click() {
                        exitBoard(false);
                    }
                }, true, false);
                btnMainScreen.SetText("Menu principal");
                btnMainScreen.SetTextScale(.85f);
                AddLayer(btnMainScreen);
            }

            bMvtNext = false;
        }

        // Only the live game and the replay chain. The tutorial advances through nextStep instead.
        if (bMvtNext) {
            if (tuto==null) nextATRecord();
        }
    }

    /**
     * With true, the server is asked to exit first, and the board quits on the reply whatever its
     * result. With false, it quits locally at once.
     */
    public void exitBoard(boolean bExit) {
        if (bExit) iGame.exit(new ICallbackResult() {
            @Override
            public void result(ActionResult actionResult) {
                quitBoard();
            }
        },true);
        else quitBoard();
    }

    /**
     * True while a vote is pending and was sent less than DELAYBEFORECONSIDERINGTHEREQUESTLOST
     * ago. After that, the request counts as lost and the buttons may come back. The quote check
     * below works the same way.
     */
    private boolean voteRequestedRecently() {
        if (voteLastRequestTime==0) return false;
        return (System.currentTimeMillis() - voteLastRequestTime < Goodwill.DELAYBEFORECONSIDERINGTHEREQUESTLOST);
    }

    private boolean quoteRequestedRecently() {
        if (quoteLastRequestTime==0) return false;
        return (System.currentTimeMillis() - quoteLastRequestTime < Goodwill.DELAYBEFORECONSIDERINGTHEREQUESTLOST);
    }

    /**
     * Finds the ATRRevealEvents with the smallest id above fromId0, whatever the list order, and
     * shows its events. If there is none, the event area is left unchanged.
     */
    private void replayDisplayFutureEvents(int fromId0) {
        ATRRevealEvents replayAtrRevealEvents = null;
        for(AuditTrailRecord atr:lastUpdatedRoom.getRecords()) {
            if (atr.getId()>fromId0 && (atr instanceof ATRRevealEvents)) {
                if (replayAtrRevealEvents == null || atr.getId() < replayAtrRevealEvents.getId()) {
                    replayAtrRevealEvents = (ATRRevealEvents) atr;
                }
            }
        }
        if (replayAtrRevealEvents!=null) eventArea.updateWithEvents(replayAtrRevealEvents.getAllNews(), true);
    }

    /**
     * Action buttons show only when the viewer has a state and the board is on the newest record,
     * or on no record yet, so no action is offered while older records are still playing. Pricing
     * states show the quote button. In round 1, a placed vote shows vote and reset, and none shows
     * blank. In round 2, a placed vote shows vote and reset, and none shows repeat and blank.
     * Buttons sharing a position never show together.
     */
    private void updateButtonsState() {
        boolean optDisplayQuoteButton = false;
        boolean optDisplayVoteButton = false;
        boolean optDisplayVoteRepeatButton = false;
        boolean optDisplayVoteWhiteButton = false;
        boolean optDisplayVoteResetButton = false;

        if (myPlayerState!=null && (currentATR==null || getLastATRIdAvailable()==currentATR.getId())) {
            if (!quoteRequestedRecently() && Arrays.asList(new EPlayerState[]{EPlayerState.PENDING_FOR_FIRST_PRICING, EPlayerState.PENDING_FOR_SECOND_PRICING}).contains(myPlayerState.getState())) {
                optDisplayQuoteButton = true;
            }

            if (!voteRequestedRecently() && Arrays.asList(new EPlayerState[]{EPlayerState.PENDING_FOR_VOTING, EPlayerState.PENDING_FOR_VOTING_ROUND2}).contains(myPlayerState.getState())) {
                if (myPlayerState.getState()== EPlayerState.PENDING_FOR_VOTING_ROUND2) {
                    if (firstChoice != null) {
                        optDisplayVoteButton = true;
                        optDisplayVoteResetButton = true;
                    }
                    else {
                        optDisplayVoteRepeatButton = true;
                        optDisplayVoteWhiteButton = true;
                    }
                }
                else {
                    if (firstChoice != null) {
                        optDisplayVoteButton = true;
                        optDisplayVoteResetButton = true;
                    } else {
                        optDisplayVoteWhiteButton = true;
                    }
                }
            }
        }

        btnQuote.SetVisible(optDisplayQuoteButton);
        btnVote.SetVisible(optDisplayVoteButton);
        btnVoteReset.SetVisible(optDisplayVoteResetButton);
        btnVoteRepeat.SetVisible(optDisplayVoteRepeatButton);
        btnVoteWhite.SetVisible(optDisplayVoteWhiteButton);
    }

    /**
     * Moves to the record whose id is one more than the current record's. If none exists,
     * currentATR stays put. Records are found by id, not by position in the list.
     */
    private void moveToNextATR() {
        moveToNextATR(false);
    }

    private synchronized void moveToNextATR(boolean executeEffect) {
        if (lastUpdatedRoom==null) {currentATR=null; return;}
        if (lastUpdatedRoom.getRecords()==null) {currentATR=null; return;}
        // With no current record, the first record in the list becomes current. Without effects,
        // the method stops there. With effects, it goes on walking from it.
        if (lastUpdatedRoom.getRecords().size()>0 && currentATR==null) {previousATR=null;currentATR=lastUpdatedRoom.getRecords().get(0); if (!executeEffect) return;}
        else if (lastUpdatedRoom.getRecords().size()==0) {currentATR=null; return;}

        boolean bFound = false;
        for(AuditTrailRecord atr:lastUpdatedRoom.getRecords()) {
            if (atr.getId() == currentATR.getId()+1) {
                previousATR = currentATR;
                currentATR = atr;
                bFound = true;
                break;
            }
        }
        // Leaving a vote reveal clears its vote tokens from the board.
        if (previousATR!=null && previousATR instanceof ATRRevealBossChoices) {
            hmAllVoices.clear();
            displayVoices(((ATRRevealBossChoices)previousATR).getCompany());
        }
        // With effects, every record reached re-applies its pricing, vote reveal or bankruptcy,
        // then recurses until no record with the next id exists. This is how a newly opened board
        // catches up without overlays.
        if (executeEffect && bFound) {
            if (currentATR instanceof ATRRevealPricings) {
                ATRRevealPricings atrRevealPricings = (ATRRevealPricings) currentATR;
                playerPanel.refreshPricings(atrRevealPricings.getCompany(), atrRevealPricings.getPricings());
            }
            else if (currentATR instanceof ATRRevealBossChoices) {
                ATRRevealBossChoices atrRevealBossChoices = (ATRRevealBossChoices)currentATR;
                displayRevealBossChoices(atrRevealBossChoices);
            }
            else if (currentATR instanceof ATRBankruptcy) {
                companyAreas[((ATRBankruptcy) currentATR).getCompany().getId()].bankruptcy();
                playerPanel.displayBankruptcy((ATRBankruptcy)currentATR);
            }
            moveToNextATR(true);
        }
    }

    private void nextATRecord() {
        nextATRecord(false);
    }

    /**
     * Returns -1 when the room has no record list and otherwise the last record's id. An empty
     * list falls back to currentATR's id.
     */
    private int getLastATRIdAvailable() {
        return (lastUpdatedRoom.getRecords()==null ? -1
              : (lastUpdatedRoom.getRecords().size()==0 ? currentATR : lastUpdatedRoom.getRecords().get(lastUpdatedRoom.getRecords().size()-1)).getId());
    }

    /**
     * The id to fetch from: 0 when nothing is shown yet, otherwise the id after the current
     * record.
     */
    private int getFromRecordId() {
        return (currentATR == null ? 0 : currentATR.getId() + 1);
    }

    /**
     * Drives the board forward. A replay only steps through the records it already holds. A live
     * game first plays any local record newer than the current one. Once caught up, it asks the
     * server for more, throttled to one request per REFRESHINTERVALMS unless
     * skipTimeCheckForGetClientRoom is set, and after a failure to one retry per
     * NETWORKREQUESTTIMEOUT.
     */
    synchronized void nextATRecord(boolean skipTimeCheckForGetClientRoom) {
        int lastAvailableAtrId = getLastATRIdAvailable();
        // A room with no records always fetches immediately.
        if (lastAvailableAtrId == -1) skipTimeCheckForGetClientRoom = true;

        if (bReplayMode) {
            if (currentATR!=null && currentATR.getId()<lastAvailableAtrId) {
                moveToNextATR();
                displayATR();
            }
        }
        else {
            // When records exist but none is shown yet, this test fails and the code falls through
            // to show the first record.
            if (lastAvailableAtrId < 0 || currentATR != null) {
                if (currentATR == null || currentATR.getId() >= lastAvailableAtrId) {
                    if (bErrorDuringLastCall && lastGetClientRoomTime < System.currentTimeMillis() - Goodwill.NETWORKREQUESTTIMEOUT) {
                        lastGetClientRoomTime = System.currentTimeMillis();
                        iGame.getClientRoom(getFromRecordId(), new ICallbackRoom() {
                            @Override
                            public void complete(RoomDto updatedRoom) {
                                // A reply arriving after another reply has already cleared the
                                // error is ignored, so the same room is not applied twice.
                                if (!bErrorDuringLastCall) return;
                                cantGetRoomInfoSinceTime = 0;
                                bErrorDuringLastCall = false;
                                refreshRoom(updatedRoom);
                                nextATRecord();
                            }

                            @Override
                            public void error() {
                                bErrorDuringLastCall = true;
                                if (cantGetRoomInfoSinceTime == 0) cantGetRoomInfoSinceTime = System.currentTimeMillis();
                                // After 30 seconds of uninterrupted failures, the game stops,
                                // polling is cancelled and a connection box offers the only way
                                // out, which exits the board. The gameIsStopped test keeps a
                                // second failing reply from opening another box.
                                if (System.currentTimeMillis() - cantGetRoomInfoSinceTime > 30000) {
                                    if (gameIsStopped) return;

                                    gameIsStopped = true;
                                    resetTimer();
                                    SteamerMessageBox.Build()
                                            .setMessage("Vérifiez votre connexion internet")
                                            .setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNBASE)
                                            .setFontId(Goodwill.ID_FONT_STD)
                                            .addOption("Ok", 2, new SteamerMessageBox.OptionCallback() {
                                                @Override
                                                public void click() {
                                                    SteamerGraphicUtils.RemoveLayerAuthorizedToManageInput(boardMenuLayer);
                                                    exitBoard(false);
                                                }
                                            })
                                            .show();
                                }
                            }
                        });
                        return;
                    }

                    if (skipTimeCheckForGetClientRoom || lastGetClientRoomTime < System.currentTimeMillis() - Goodwill.REFRESHINTERVALMS) {
                        lastGetClientRoomTime = System.currentTimeMillis();

                        // 360000 ms is six minutes without a button or overlay click. The board
                        // then quits locally without calling the server's exit.
                        if (lastUserActionTimestamp>0 && (lastGetClientRoomTime - lastUserActionTimestamp)>=360000) {
                            quitBoard();
                            return;
                        }

                        iGame.getClientRoom(getFromRecordId(), new ICallbackRoom() {
                            @Override
                            public void complete(RoomDto updatedRoom) {
                                cantGetRoomInfoSinceTime = 0;
                                refreshRoom(updatedRoom);
                                updateButtonsState();
                                // Chains to the next record only when no overlay is waiting for a
                                // click.
                                if (!somethingIsDisplayedOnTop) nextATRecord();
                            }

                            @Override
                            public void error() {
                                bErrorDuringLastCall = true;
                                if (cantGetRoomInfoSinceTime == 0) cantGetRoomInfoSinceTime = System.currentTimeMillis();
                                // On a failed poll, every player's heartbeat elapsed time is set
                                // to -1 and the panel is redrawn with its second flag set to true.
                                for (int i = 0; i < lastUpdatedRoom.getPlayersState().size(); i++) {
                                    lastUpdatedRoom.getPlayersState().get(i).setLastHeartBeatElapsedTime(-1);
                                }
                                playerPanel.refreshPlayerStates(lastUpdatedRoom.getPlayersState(), true);
                            }
                        });
                    } else if (!somethingIsDisplayedOnTop) updateButtonsState();
                    return;
                }
            }
            moveToNextATR();
            displayATR();
        }
    }


    /**
     * Animates a price label from the old value to the new one, with 100 ms per dollar of change.
     * For example, 10 → 15 runs for 500 ms, passing through rounded values. A resource that is
     * neither coal nor labor uses the oil label, and a null resource does nothing.
     */
    private void displayResourcePriceChange(EResource resource, final int originalPrice, final int currentPrice) {
        if (resource==null) return;

        final SteamerTextZone stzResource = resource.equals(EResource.COAL) ? stzCoalPrice : resource.equals(EResource.LABOR) ? stzLaborPrice : stzOilPrice;

        SteamerLayerEffect counterEffect = new SteamerLayerEffect(Math.abs(originalPrice - currentPrice) * 100);
        counterEffect.Callback = new SteamerLayerEffect.IEffectCallback() {
            @Override
            public void Progress(float time01) {
                int currentValue = Math.round(originalPrice + ((currentPrice - originalPrice) * time01));
                stzResource.SetText("$" + currentValue);
            }
            @Override
            public void End() {
                stzResource.SetText("$" + currentPrice);
            }
        };
        mainLayer.AddLayerEffect(counterEffect);
    }

    /**
     * Draws one flag per year from the starting year to the ending year inclusive. Each flag is at
     * most 0.03 of the width, or less so that the row fits in 0.1 with 5% gaps. For 5 years, 0.1 /
     * 1.05 / 5 ≈ 0.019 of the width. Each flag shows one third of its image: the first for past
     * years, the middle for the current year and the last for future years.
     */
    private void refreshYearFlags(int yearBeginning, int current, int yearEnding) {
        int length = yearEnding - yearBeginning + 1;
        float tmpSquareSize = Math.min(SteamerGraphicUtils.Wi(.1f) / (1.05f) / length, SteamerGraphicUtils.Wi(.03f));
        float xPos = SteamerGraphicUtils.WiForce(1) - SteamerGraphicUtils.Wi(.11f);
        if (yearsFlags==null) {
            yearsFlags = new SteamerSimpleDrawableArea[length];
            for(int i=0; i<length; i++) {
                // The flags are created only once, using the year count of the first call, so
                // later calls must cover the same range of years.
                yearsFlags[i] = new SteamerSimpleDrawableArea(Goodwill.ID_IMAGE_YEAR_FLAGS, xPos + i * tmpSquareSize * 1.05f, SteamerGraphicUtils.He(.830f), tmpSquareSize, tmpSquareSize, 0, 0, .3333f, 1);
                mainLayer.AddDrawable(yearsFlags[i]);
            }
        }

        for (int k=yearBeginning; k<=yearEnding; k++) {
            float v;
            if (k==current) v = .3333f;
            else if(k>current) v=.6667f;
            else v=0;
            yearsFlags[k-yearBeginning].ChangeBounds(v,0,.3333f+v,1);
        }
    }

    void updateYear(int currentYear) {
        refreshYearFlags(lastUpdatedRoom.getStartingYear(), currentYear, StaticContext.endingYear);
    }

    private void updateFull() {updateFull(true);}

    /**
     * Redraws every element from the game context, then positions currentATR, and only then the
     * year, status colour and buttons. updateButtonsState depends on currentATR already being the
     * newest record.
     */
    private synchronized void updateFull(boolean executePreviousEvent) {
        for(CompanyArea compArea:companyAreas) compArea.update(getCC());

        List<EBoss> listBosses = new ArrayList<>();
        for(Boss aBoss:getCC().getBossesAvailable()) listBosses.add(aBoss.getId());
        visibleBossDeck.refreshCards(listBosses);

        stzCoalPrice.SetText("$"+getCC().getCoalPrice());
        stzLaborPrice.SetText("$"+getCC().getLaborPrice());
        stzOilPrice.SetText("$"+getCC().getOilPrice());

        playerPanel.refreshPlayers(getCC().getPlayers(),myPlayerId);

        eventArea.updateWithEvents(getCC().getNews(),false);

        // Pre-fills the quote area with the current company's share price.
        quoteArea.setQuoteValue(getCurrentCompany().getActionPrice());

        moveToNextATR(executePreviousEvent);

        updateYear(getCC().getCurrentYear());

        updateCompanyNameAndColor(getCurrentCompany().getCode());

        updateButtonsState();
    }

    /**
     * A null company gives an empty status text on a dark grey bar. Otherwise the bar takes the
     * company's colour by its id.
     */
    private void updateCompanyNameAndColor(ECompany code) {
        stzStatus.SetText((code==null?"":code.name()));
        recStatus.SetColor(code == null?Color.DARK_GRAY:GWHelper.companyColors[code.getId()]);
    }

    /**
     * Shows the elapsed game time as minutes, such as 2', or with two-digit seconds when the
     * detailed option is on: 125000 ms shows 2'05. It updates only once the start time is known
     * and stops once the room has an end time.
     */
    @Override
    public void BeforeDraw(long gameTimeMS) {
        super.BeforeDraw(gameTimeMS);
        if (localRoomStartTime==0) return;
        if (lastUpdatedRoom!=null) {
            if (lastUpdatedRoom.getEndTime() > 0) return;
        }
        long msElapsed = gameTimeMS - localRoomStartTime;
        int minutes=(int)(msElapsed/60000);
        stzElapsedTime.SetText(minutes+"'");
        if (OPT_ElapsedTimeDetailed) {
            String secondsStr = "";
            int seconds=(int)(msElapsed%60000)/1000;
            if (seconds<10) secondsStr+="0";
            secondsStr+=seconds+"";
            stzElapsedTime.SetText(minutes+"'"+secondsStr);
        }
    }

    @Override
    public void KeyTyped(char chr, boolean control, boolean alt, boolean shift) {

    }

    /**
     * Consumes the back key without doing anything.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // The tutorial and the replay never poll. A pause comes without onStop, so a fresh task is
        // made here before scheduling.
        if (tuto!=null || bReplayMode) return;
        resetTimer();
        scheduleRefresh();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    /**
     * Cancels polling. The fresh task resetTimer leaves behind is scheduled again only by
     * onResume, and never in the tutorial or a replay.
     */
    @Override
    public void onStop() {
        resetTimer();
    }

}
