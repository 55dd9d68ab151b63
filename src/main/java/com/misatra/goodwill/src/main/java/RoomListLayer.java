/*
 * Shows the network game rooms in a framed, vertically scrollable list and runs the joining of
 * one. refreshList asks createGame for the available rooms and adds one row per room, and each row
 * reports clicks through iJoinRoom to joinNetGame or startReplay. joiningARoom swaps the list for
 * a spinner and a cancel button. After a successful join, a Timer polls the room every 4 seconds
 * until it starts, updating a waiting message whose countdown BeforeDraw rewrites on each frame.
 * allRows is only touched inside synchronized blocks, and onStop and onRestart switch the polling
 * requests off and back on.
 */
package com.misatra.goodwill.src.main.java;

import static com.misatra.goodwill.src.main.java.GWHelper.frameColor;
import static com.misatra.steamertools.SteamerGraphicUtils.He;
import static com.misatra.steamertools.SteamerGraphicUtils.Wi;

import com.badlogic.gdx.Gdx;
import com.misatra.goodwill.src.main.java.interfaces.IAndroidEvent;
import com.misatra.goodwill.src.main.java.interfaces.ICallback;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackJoin;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackJoining;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackResult;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackRoom;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackRooms;
import com.misatra.goodwill.src.main.java.interfaces.ICreateGame;
import com.misatra.goodwill.src.main.java.interfaces.IGame;
import com.misatra.goodwill.src.main.java.interfaces.IJoinRoom;
import com.misatra.gwlib.ActionResult;
import com.misatra.gwlib.domain.dto.PlayerStateDto;
import com.misatra.gwlib.domain.dto.ReplayDto;
import com.misatra.gwlib.domain.dto.RoomDto;
import com.misatra.st3dynamicspritesystem.St3DynamicSpriteException;
import com.misatra.steamertools.SteamerAction;
import com.misatra.steamertools.SteamerAssetManager;
import com.misatra.steamertools.SteamerButton;
import com.misatra.steamertools.SteamerDynamicSprite;
import com.misatra.steamertools.SteamerFrame;
import com.misatra.steamertools.SteamerLayer;
import com.misatra.steamertools.SteamerTextZone;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RoomListLayer extends SteamerLayer implements IAndroidEvent {
    /**
     * Set by onStop and cleared by onRestart; while it is true, the polling task skips its request
     * but the timer keeps firing.
     */
    private boolean appIsInBackground;
    /**
     * While it is true, refreshList returns at once, so the list is not rebuilt during a join or a
     * replay load.
     */
    private boolean isJoining;
    private ICallbackJoining iJoining;
    private IJoinRoom iJoinRoom;
    private ICreateGame createGame;
    private IGame iGame;
    private INetworkRoomJoined iNetworkRoomJoined;
    private float frameWidth;
    private float frameHeight;
    private SteamerButton btnCancelJoin;
    private SteamerLayer scrollableArea;
    private SteamerDynamicSprite dsWait;
    private SteamerTextZone stzNoRoom;
    private SteamerTextZone stzWaitingMessage;
    private SteamerTextZone stzAutoStartInfo;
    /**
     * Local-clock millis at which the waiting room auto-starts. A value of 0 means no countdown,
     * and BeforeDraw only rewrites the countdown text when it is above 0.
     */
    private long localRoomWillStartTime;
    /**
     * Polling timer created by each successful join; it is cancelled when the room starts or
     * disappears, or when a cancel is confirmed.
     */
    private Timer twait;
    /**
     * Passed to each row's makeVisibleIfActive, both for rows already shown and for rows added
     * later.
     */
    private boolean bShowActiveRooms;

    /**
     * Rows currently added to scrollableArea; used to remove them on refresh and to compute the
     * scroll range.
     */
    private List<RoomListRowLayer> allRows;

    private SteamerTextZone stzRefreshFailed;

    /**
     * Sets up the frame, cancel button, list and message zones only. The listeners from setNRJ and
     * setICallbackJoining are used by every join, cancel and replay path, so they must be set
     * before any of these runs.
     */
    public RoomListLayer(float offsetLeft, float offsetTop, float width, float height, ICreateGame createGame) {
        super(offsetLeft, offsetTop);
        // Border thickness; the list is inset by 2t on each side so it sits inside the border.
        final float t = Wi(0.003F);
        localRoomWillStartTime = 0;
        bShowActiveRooms = true;
        isJoining = false;
        appIsInBackground = false;
        this.createGame = createGame;

        // Given to every row so its clicks come back here; join always uses the current pseudo
        // from Goodwill.
        iJoinRoom = new IJoinRoom() {
            @Override
            public void join(int roomId) {
                RoomListLayer.this.joinNetGame(roomId, Goodwill.getPseudo());
            }

            @Override
            public void replay(int roomId) {
                RoomListLayer.this.startReplay(roomId);
            }
        };

        allRows = new ArrayList<>();

        frameWidth = width;
        frameHeight = height;
        SteamerFrame sfFrameScrollableArea = new SteamerFrame(0, 0, width, height, t, frameColor);
        AddLayer(sfFrameScrollableArea);

        float waitSize = Wi(0.1F);

        dsWait = new SteamerDynamicSprite();
        dsWait.LoadDynamicSpriteData(Gdx.files.internal("dswait.sds").readBytes());
        dsWait.ImageMapping.put("wait", Goodwill.ID_IMAGE_WAIT);
        // Centers the spinner in the frame; it is only added as a drawable while loading or
        // joining.
        dsWait.Left = frameWidth/2 - waitSize/2;
        dsWait.Top = frameHeight/2 - waitSize/2;
        dsWait.SetSize(waitSize, waitSize);

        float btnCancelWidth = Wi(0.2F);
        btnCancelJoin = new SteamerButton(frameWidth/2 - btnCancelWidth/2, He(0.05F), btnCancelWidth, btnCancelWidth/4, Goodwill.ID_IMAGE_BTNLARGE, Goodwill.ID_FONT_STD, new SteamerAction() {
                    @Override
                    public void Click() {
                        // Hides itself first so it cannot be pressed again while the exit is
                        // pending, and reappears if the exit fails.
                        btnCancelJoin.SetVisible(false);
                        iGame.exit(new ICallbackResult() {
                            @Override
                            public void result(ActionResult ar) {
                                if (ar.isSuccess()) {
                                    // Only after the exit succeeds are joining mode cleared, the
                                    // list reloaded, the listener told and polling stopped.
                                    // joiningARoom(false) must come first, because refreshList
                                    // does nothing while isJoining is set.
                                    joiningARoom(false);
                                    refreshList();
                                    iNetworkRoomJoined.cancelWaiting();
                                    if (twait != null) {
                                        twait.cancel();
                                    }
                                } else {
                                    btnCancelJoin.SetVisible(true);
                                }
                            }
                        }, false);
                    }
             }, true, false);
        btnCancelJoin.SetText("Annuler");
        btnCancelJoin.SetTextScale(0.9F);
        btnCancelJoin.SetVisible(false);
        AddLayer(btnCancelJoin);

        // List clipped to the frame interior, with only vertical scrolling enabled.
        scrollableArea = new SteamerLayer(t*2, t*2);
        scrollableArea.EnableClipping(width - t*4, height - t*4);
        scrollableArea.SetScrollable(false, true);
        AddLayer(scrollableArea);

        stzWaitingMessage = new SteamerTextZone(Goodwill.ID_FONT_MSG);
        stzWaitingMessage.SetLocation(Wi(0.015F), frameHeight-He(0.02F));
        stzWaitingMessage.SetAlign(SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP);
        stzWaitingMessage.SetText("");
        stzWaitingMessage.SetVisible(false);
        this.AddDrawable(stzWaitingMessage);

        stzAutoStartInfo = new SteamerTextZone(Goodwill.ID_FONT_MSG);
        stzAutoStartInfo.SetLocation(frameWidth-Wi(0.01F), He(0.02F));
        stzAutoStartInfo.SetAlign(SteamerAssetManager.HorizontalAlignment.RIGHT, SteamerAssetManager.VerticalAlignment.BOTTOM);
        stzAutoStartInfo.SetText("");
        stzAutoStartInfo.SetVisible(false);
        this.AddDrawable(stzAutoStartInfo);

        stzNoRoom = new SteamerTextZone(Goodwill.ID_FONT_MSG);
        stzNoRoom.SetLocation(frameWidth/2, frameHeight/2);
        stzNoRoom.SetAlign(SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.BOTTOM);
        stzNoRoom.SetText("Aucune partie disponible");
        stzNoRoom.SetVisible(false);
        this.AddDrawable(stzNoRoom);

        stzRefreshFailed = new SteamerTextZone(Goodwill.ID_FONT_XXS_RED);
        stzRefreshFailed.SetLocation(frameWidth/2, frameHeight/2);
        stzRefreshFailed.SetAlign(SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.BOTTOM);
        stzRefreshFailed.SetText("Impossible de charger les parties");
        stzRefreshFailed.SetVisible(false);
        this.AddDrawable(stzRefreshFailed);
    }

    /**
     * Keeps the flag for rows that addRoomRow adds later and applies it now to the rows already
     * shown.
     */
    public void showActiveRooms(boolean bShowActiveRooms) {
        this.bShowActiveRooms = bShowActiveRooms;
        synchronized (allRows) {
            for (RoomListRowLayer rllr : allRows) {
                rllr.makeVisibleIfActive(this.bShowActiveRooms);
            }
        }
    }

    /**
     * Receives join outcomes: yes with a started room or a loaded replay, plus startWaiting and
     * cancelWaiting around a network join.
     */
    public interface INetworkRoomJoined {
         void yes(IGame iGame, RoomDto room);
         void yes(IGame iGame, ReplayDto room);
         void startWaiting();
         void cancelWaiting();
    }

    public void setICallbackJoining(ICallbackJoining iJoining) {
        this.iJoining = iJoining;
    }

    public void setNRJ(INetworkRoomJoined nrj) {
        iNetworkRoomJoined = nrj;
    }

    public void refreshList() {
        // Callers that end a join call joiningARoom(false) before this, so that the refresh
        // actually runs.
        if (isJoining) {
            return;
        }

        synchronized (allRows) {
            for (RoomListRowLayer rllr : allRows) {
                scrollableArea.RemoveLayer(rllr);
            }
            allRows.clear();
        }



        // The list is empty until the rows come back, so the scroll range is reset to zero.
        scrollableArea.SetVerticalScrollableLimits(He(0), He(0));

        stzNoRoom.SetVisible(false);
        stzRefreshFailed.SetVisible(false);

        try {
            // A sprite error is ignored; the rooms still load, only without the spinner.
            dsWait.InitStateAndTime("s1", System.currentTimeMillis(), 0.001F);
            AddDrawable(dsWait);
        } catch (St3DynamicSpriteException e) {
        }

        createGame.availableRooms(new ICallbackRooms() {
            @Override
            public void complete(List<RoomDto> listRooms) {
                // Rooms ready to be joined and all other rooms each number their own row slots
                // starting from 1.
                int countOpenRows = 1;
                int countExpiredRows = 1;
                int idRoomToJoin = 0; // reconnection auto

                for (RoomDto rd : listRooms) {
                    if (rd.isReadyToBeJoined()) {
                        // soloForgottenRoom requires viewer -1, so a room it skips can never match
                        // the viewer-0 auto-join below either.
                        if (!soloForgottenRoom(rd)) {
                            addRoomRow(countExpiredRows, rd);
                            countExpiredRows++;
                        }

                        // If several rooms qualify for the auto-join, the last one in the list is
                        // chosen.
                        if (rd.getViewer() == 0) {
                            idRoomToJoin = rd.getRoomId();
                        }
                    } else {
                        addRoomRow(countOpenRows, rd);
                        countOpenRows++;
                    }
                }

                // The message depends on the server list being empty, not on how many rows were
                // added.
                if (listRooms.size() == 0) {
                    stzNoRoom.SetVisible(true);
                }

                RemoveDrawable(dsWait);

                // The join runs after the spinner is removed; joinNetGame adds it back through
                // joiningARoom(true).
                if (idRoomToJoin > 0) {
                    iJoinRoom.join(idRoomToJoin);
                }
            }

            @Override
            public void error() {
                // The old rows were already removed before the request, so the list stays empty
                // under this message.
                stzRefreshFailed.SetVisible(true);
                RemoveDrawable(dsWait);
            }
        });
    }

    /**
     * The 30-minute test compares two server times from the DTO, so the local clock plays no part.
     * For example, a start time of 0 and a current time of 1,800,000 ms match.
     */
    private boolean soloForgottenRoom(RoomDto rd) {
        return (
            rd.getViewer() == -1 &&
                rd.getEndTime() < 0 && // la partie n'est pas terminée
                rd.getNbHumansJoined() == 1 && // un seul joueur humain a rejoint
                rd.isStarted() && // la partie a commencé
                rd.getCurrentTime() - rd.getStartTime() >= 30 * 60 * 1000 // 30 minutes se sont écoulées depuis le début de la partie
        );
    }

    private void addRoomRow(int rowNumber, RoomDto rd) {
        // Rows hang down from the top of the clip area. With a clip height of 400 and a row height
        // of 60, slot 3 sits at 400 - 180 = 220.
        float top = scrollableArea.GetClipHeight() - RoomListRowLayer.rowHeight*rowNumber;
        RoomListRowLayer rll = new RoomListRowLayer(Wi(0), top, scrollableArea.GetClipWidth(), rd, iJoinRoom);
        rll.makeVisibleIfActive(bShowActiveRooms);
        scrollableArea.AddLayer(rll);
        synchronized (allRows) {
            allRows.add(rll);

            // Starts from the new row and lowers the value for any earlier row placed further
            // down.
            float lowestTop = top;
            for (RoomListRowLayer rllr : allRows) {
                if (rllr.GetTop() < lowestTop) {
                    lowestTop = rllr.GetTop();
                }
            }
            // The lowest row top sets the scroll range. With lowestTop = -100 the list can scroll by
            // 100; if every row fits (lowestTop > 0), scrolling stays at 0.
            if (lowestTop > 0) {
                scrollableArea.SetVerticalScrollableLimits(He(0), He(0));
            } else {
                scrollableArea.SetVerticalScrollableLimits(He(0), -lowestTop);
            }
        }
    }

    /**
     * Switches between list mode and joining mode. true adds the spinner; false clears the
     * countdown, removes the spinner and hides the waiting texts. Both show or hide the cancel
     * button and the list in opposite ways and notify iJoining.
     */
    void joiningARoom(boolean joining) {
        isJoining = joining;

        if (joining) {
            try {
                dsWait.InitStateAndTime("s1", System.currentTimeMillis(), 0.001F);
                AddDrawable(dsWait);
            } catch (St3DynamicSpriteException e) {}
        } else {
            // Zeroing this stops BeforeDraw from rewriting the countdown text.
            localRoomWillStartTime = 0;
            RemoveDrawable(dsWait);
            stzWaitingMessage.SetVisible(false);
            stzAutoStartInfo.SetVisible(false);
        }

        btnCancelJoin.SetVisible(joining);
        scrollableArea.SetVisible(!joining);
        iJoining.isJoiningARoom(joining);
    }

    private void showWaitingMessage(RoomDto newRoom) {
        int roomId = newRoom.getRoomId();
        int nbHumansJoined = newRoom.getNbHumansJoined();
        // Human seats are all players minus bots; for example, 4 players with 1 bot give 3.
        int maxPlayers = newRoom.getNbPlayers() - newRoom.getNbBots();
        // The text after the first two characters is parsed as whole minutes, and a non-numeric
        // remainder throws NumberFormatException.
        int autoCompletionDelay = Integer.parseInt(newRoom.getAutoCompletionStrategy().substring(2));

        long current = System.currentTimeMillis();
        long clockOffset = current - newRoom.getCurrentTime();
        long scheduleTime = newRoom.getScheduleTime();

        // For example, scheduleTime 1,000,000, server time 990,000 and local time 995,000 give
        // clockOffset 5,000. With a 2-minute delay, the result is 1,000,000 + 5,000 + 120,000 =
        // 1,125,000 local ms.
        localRoomWillStartTime = scheduleTime + clockOffset + autoCompletionDelay*60*1000;

        String statusMessage = "Partie "+roomId+" - Attente des autres joueurs... ";

        // Chooses the French singular or plural wording by the number of humans joined.
        if (nbHumansJoined == 1) {
            statusMessage += "\n1 joueur sur "+maxPlayers+" a rejoint la partie";
        } else {
            statusMessage += "\n"+nbHumansJoined+" joueurs sur "+maxPlayers+" ont rejoint la partie";
        }

        // Each player name is listed on its own line under the count.
        if (newRoom.getPlayersState() != null) {
            statusMessage += "\n";
            for (PlayerStateDto psd : newRoom.getPlayersState()) {
                statusMessage += "- "+psd.getName()+"\n";
            }
        }

        stzWaitingMessage.SetText(statusMessage);

        // The texts only become visible while the cancel button shows, that is, during a join; a
        // poll answer that arrives after a cancel only updates the text.
        if (btnCancelJoin.GetVisible()) {
            stzWaitingMessage.SetVisible(true);
            stzAutoStartInfo.SetVisible(true);
        }
    }

    /**
     * Polls room 0 through getClientRoom, first after 200 ms and then every 4 s. A null room or a
     * started room ends polling and joining mode, and a started room is also handed to the
     * listener. Any other answer refreshes the waiting message. Errors are only printed, and
     * polling goes on.
     */
    void waitForTheGameIsStarted(final IGame iGame) {
        final ICallbackRoom iCbCR = new ICallbackRoom() {
            @Override
            public void complete(RoomDto roomDto) {
                if (roomDto == null) {
                    twait.cancel();
                    joiningARoom(false);
                } else {
                    if (roomDto.isStarted()) {
                        iNetworkRoomJoined.yes(iGame, roomDto);
                        twait.cancel();
                        joiningARoom(false);
                    } else {
                        showWaitingMessage(roomDto);
                    }
                }
            }
            @Override
            public void error() {
                System.out.println("error waitForTheGameIsStarted");
            }
        };
        TimerTask doAsyncTaskGetRoom = new TimerTask() {
            public void run() {
                if (!appIsInBackground) {
                    // The request is skipped, not paused: the timer keeps firing and asks again
                    // once onRestart clears the flag.
                    iGame.getClientRoom(0, iCbCR);
                }
            }
        };
        twait = new Timer();
        twait.scheduleAtFixedRate(doAsyncTaskGetRoom, 200, 4000);
    }

    /**
     * Loads a replay in joining mode and hands it to the listener with the iGame field as
     * joinNetGame last set it. Joining mode is left on both success and error.
     */
    private void startReplay(int roomId) {
        joiningARoom(true);
        createGame.getReplay(roomId, new ICallback<ReplayDto>() {
            @Override
            public void complete(ReplayDto replayDto) {
                iNetworkRoomJoined.yes(iGame, replayDto);
                joiningARoom(false);
            }
            @Override
            public void error() {
                new TextPopUp(0, 0).Show(getParent(), Wi(0.5F), He(0.5F), "Replay impossible", Goodwill.ID_FONT_BIG);
                joiningARoom(false);
            }
        });
    }

    /**
     * Creates a new network game for each attempt and enters joining mode and startWaiting before
     * sending the request. Success starts polling; failure shows a message, leaves joining mode,
     * refreshes the list and cancels the wait.
     */
    private void joinNetGame(int roomId, String pseudo) {
        iGame = createGame.createGame(ICreateGame.Type.NETWORK);
        joiningARoom(true);
        iNetworkRoomJoined.startWaiting();
        iGame.join(roomId, pseudo, new ICallbackJoin() {
            @Override
            public void complete(String accessId) {
                waitForTheGameIsStarted(iGame);
            }
            @Override
            public void error(String errorCode) {
                TextPopUp tpu = new TextPopUp(0, 0);
                // Only the first four characters choose the message, so ERR2 and ERR3 share one. A
                // four-character prefix that is not listed shows no popup, while a null or shorter
                // code gets the generic message.
                if (errorCode != null && errorCode.length() >= 4) {
                    String errorCode4 = errorCode.substring(0, 4);
                    if ("ERR4".equals(errorCode4)) {
                        tpu.Show(getParent(), Wi(0.5F), He(0.5F), "Mise à jour de l'appli requise", Goodwill.ID_FONT_BIG);
                    } else if ("ERR3".equals(errorCode4) || "ERR2".equals(errorCode4)) {
                        tpu.Show(getParent(), Wi(0.5F), He(0.5F), "Cette partie est complète", Goodwill.ID_FONT_BIG);
                    } else if ("ERR1".equals(errorCode4)) {
                        tpu.Show(getParent(), Wi(0.5F), He(0.5F), "Cette partie n'est plus disponible", Goodwill.ID_FONT_BIG);
                    } else if ("ERR5".equals(errorCode4)) {
                        tpu.Show(getParent(), Wi(0.5F), He(0.5F), "Votre ID Goodwill est invalide\nContactez le support", Goodwill.ID_FONT_BIG);
                    } else if ("ERR7".equals(errorCode4)) {
                        tpu.Show(getParent(), Wi(0.5F), He(0.5F), "La dernière place est réservée", Goodwill.ID_FONT_BIG);
                    } else if ("ERR8".equals(errorCode4)) {
                        tpu.Show(getParent(), Wi(0.5F), He(0.5F), "Vous n'avez pas assez de cash", Goodwill.ID_FONT_BIG);
                    } else if ("ERR9".equals(errorCode4)) {
                        tpu.Show(getParent(), Wi(0.5F), He(0.5F), "La partie est terminée", Goodwill.ID_FONT_BIG);
                    } else if ("ER10".equals(errorCode4)) {
                        tpu.Show(getParent(), Wi(0.5F), He(0.5F), "Vous avez quitté cette partie", Goodwill.ID_FONT_BIG);
                    }
                } else {
                    tpu.Show(getParent(), Wi(0.5F), He(0.5F), "Oups, impossible de rejoindre la partie", Goodwill.ID_FONT_BIG);
                }
                // Must come before refreshList, which returns early while isJoining is set.
                joiningARoom(false);
                refreshList();
                iNetworkRoomJoined.cancelWaiting();
            }
        });
    }

    // Overrides de SteamerLayer
    @Override
    public void BeforeDraw(long NowMillis) {
        super.BeforeDraw(NowMillis);
        if (localRoomWillStartTime > 0) {
            // Rebuilds the countdown on each frame from the local start time. For example, 125,300
            // ms left gives m = 2 and s = 5, shown as 2'05. Once that time has passed, a waiting
            // text is shown instead.
            long localWaitingTime = localRoomWillStartTime - NowMillis;
            if (localWaitingTime > 0) {
                long m = localWaitingTime/60000;
                long sInMillis = localWaitingTime%60000;
                int s = (int)(sInMillis/1000);

                String displayedTime;
                if (s < 10) {
                    displayedTime = m+"'0"+s;
                } else {
                    displayedTime = m+"'"+s;
                }
                stzAutoStartInfo.SetText(displayedTime);
            } else {
                stzAutoStartInfo.SetText("un instant...");
            }
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
        appIsInBackground = false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        // Stops the polling requests while the app is stopped; onRestart turns them back on.
        appIsInBackground = true;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
}
