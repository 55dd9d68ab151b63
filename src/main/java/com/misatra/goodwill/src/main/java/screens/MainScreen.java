/*
 * Builds the main menu as a layer whose child `menuLayer` holds the player panel, three stat rows,
 * two room-list tabs, the room list, five buttons and the pseudo and GW$ text. Each sub-screen
 * (leaderboard, room creation, options, board) is added as a layer while `menuLayer` is hidden.
 * Each one gets an exit callback that removes it and shows the menu again, usually after
 * refreshing the player stats or the room list. `refreshPlayerInfo` fills the stat rows from
 * `createGame.getInfo` and retries on error. The `board` field is set only while a game, replay or
 * tutorial is open, and the lifecycle events are passed on to it.
 */
package com.misatra.goodwill.src.main.java.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Timer;
import com.misatra.goodwill.src.main.java.GWHelper;
import com.misatra.goodwill.src.main.java.Goodwill;
import com.misatra.goodwill.src.main.java.GoodwillInfoRow;
import com.misatra.goodwill.src.main.java.RoomListLayer;
import com.misatra.goodwill.src.main.java.interfaces.IAndroidEvent;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackJoining;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackPlayerInfo;
import com.misatra.goodwill.src.main.java.interfaces.ICreateGame;
import com.misatra.goodwill.src.main.java.interfaces.IExitBoard;
import com.misatra.goodwill.src.main.java.interfaces.IExitScreen;
import com.misatra.goodwill.src.main.java.interfaces.IGame;
import com.misatra.goodwill.src.main.java.interfaces.ISteamer;
import com.misatra.gwlib.domain.dto.PlayerInfoDto;
import com.misatra.gwlib.domain.dto.ReplayDto;
import com.misatra.gwlib.domain.dto.RoomDto;
import com.misatra.steamertools.ISteamerOptionSelection;
import com.misatra.steamertools.SteamerAction;
import com.misatra.steamertools.SteamerAssetManager;
import com.misatra.steamertools.SteamerButton;
import com.misatra.steamertools.SteamerGraphicUtils;
import com.misatra.steamertools.SteamerLayer;
import com.misatra.steamertools.SteamerLayerEffect;
import com.misatra.steamertools.SteamerMessageBox;
import com.misatra.steamertools.SteamerOption;
import com.misatra.steamertools.SteamerOptionGroup;
import com.misatra.steamertools.SteamerRectangle;
import com.misatra.steamertools.SteamerSimpleDrawableArea;
import com.misatra.steamertools.SteamerTextZone;

public class MainScreen extends SteamerLayer implements IAndroidEvent {

	private Board board;
	private ICreateGame createGame;
	private SteamerLayer menuLayer;
	private GoodwillInfoRow infoGameCount;
	private GoodwillInfoRow infoRanking;
	private GoodwillInfoRow infoScore;
	private SteamerOption ongoingOption;
	private SteamerOption scheduledOption;
	private RoomListLayer roomListLayer;
	private SteamerButton btnTutorial;
	private SteamerTextZone stzPseudo;
	private SteamerTextZone stzGoodwillDollars;

	public MainScreen(final ICreateGame createGame, final ISteamer steamer) {
		super(0, 0);
		this.createGame = createGame;
		menuLayer = new SteamerLayer(0, 0);
		AddLayer(menuLayer);

		// Half of a height-based size, so the left player panel scales with screen height rather
		// than width.
		float playerAreaWidth = SteamerGraphicUtils.He(0.4792f) * 0.5f;

		SteamerSimpleDrawableArea animPlayerPanel =
				new SteamerSimpleDrawableArea(Goodwill.ID_IMAGE_BACKBOSSTHIN, SteamerGraphicUtils.AbsoluteLeft(), SteamerGraphicUtils.He(0.5f), playerAreaWidth, SteamerGraphicUtils.He(0.5f));
		menuLayer.AddDrawable(animPlayerPanel);

		// The base position is a small left inset, plus `Wi(0.15f)` for each unit by which
		// `RatioOver169()` exceeds 1. At a ratio of 1 there is no extra shift; at 1.2 it adds 0.2
		// × `Wi(0.15f)`.
		float infoWindowsLeft = SteamerGraphicUtils.AbsoluteLeft() + SteamerGraphicUtils.Wi(0.01f) + (SteamerGraphicUtils.RatioOver169() - 1f) * SteamerGraphicUtils.Wi(0.15f);

		infoGameCount = new GoodwillInfoRow(infoWindowsLeft, SteamerGraphicUtils.He(0.04f), "Parties gagnées", 2, false);
		menuLayer.AddLayer(infoGameCount);

		infoRanking = new GoodwillInfoRow(infoWindowsLeft, SteamerGraphicUtils.He(0.16f), "Classement", 2, false);
		menuLayer.AddLayer(infoRanking);

		infoScore = new GoodwillInfoRow(infoWindowsLeft, SteamerGraphicUtils.He(0.28f), "Score", 1, true);
		menuLayer.AddLayer(infoScore);

		// The right area starts past the stat rows, with a similar ratio-based shift. Its width
		// runs to the right edge, leaving the same `AbsoluteLeft` inset as on the left.
		float rightAreaLeft = infoWindowsLeft + SteamerGraphicUtils.Wi(GoodwillInfoRow.getWidthRatio()) + SteamerGraphicUtils.Wi(0.01f) + (SteamerGraphicUtils.RatioOver169() - 1f) * SteamerGraphicUtils.Wi(0.1f);
		float rightAreaWidth = SteamerGraphicUtils.Wi(1f) - rightAreaLeft - SteamerGraphicUtils.AbsoluteLeft();

		float margin = SteamerGraphicUtils.WiForce(0.01f);
		// The bottom row holds two full-width buttons (leaderboard, create) and one half-width
		// refresh button, so it is 2.5 widths plus margins. For example, `rightAreaWidth` 1000 and
		// `margin` 10 give (1000 − 40) / 2.5 = 384 wide and 96 high.
		float btnSideLength = (rightAreaWidth - margin * 4f) / 2.5f;
		float btnsWidth = btnSideLength;
		float btnsHeight = btnSideLength / 4f;

		float panelPosX = rightAreaLeft + margin;
		// The room panel sits just above the button row, which is placed at `He(0.03f)`.
		float panelPosY = SteamerGraphicUtils.He(0.05f) + btnsHeight;
		float panelWidth = SteamerGraphicUtils.AbsoluteRight() - panelPosX - margin;
		float panelHeight = SteamerGraphicUtils.He(0.52f);

		SteamerOptionGroup ongoingAndScheduledSelection = new SteamerOptionGroup();

		// Both tabs sit at the panel's top edge and are each 45% of its width, with the scheduled
		// tab starting at 55%, leaving a 10% gap between them.
		ongoingOption =
				buildRoomsSelector("Parties récentes", panelPosX, panelPosY + panelHeight, panelWidth * 0.45f, SteamerAssetManager.HorizontalAlignment.LEFT);
		// The tag is the base rectangle from `buildRoomsSelector`. This callback reads
		// `roomListLayer`, so the first selection must happen only after `roomListLayer` is
		// assigned below, or it would hit a null field.
		ongoingOption.setOptionSelection(new ISteamerOptionSelection() {
			@Override
			public void selectionChanged(boolean selected) {
				((SteamerRectangle) ongoingOption.getTag()).SetColor(selected ? GWHelper.flashBgColor : GWHelper.lightBgColor);
				roomListLayer.showActiveRooms(selected);
			}
		});
		ongoingAndScheduledSelection.addOption(ongoingOption);

		scheduledOption =
				buildRoomsSelector("Parties à venir", panelPosX + panelWidth * 0.55f, panelPosY + panelHeight, panelWidth * 0.45f,
						SteamerAssetManager.HorizontalAlignment.RIGHT);
		scheduledOption.setOptionSelection(new ISteamerOptionSelection() {
			@Override
			public void selectionChanged(boolean selected) {
				((SteamerRectangle) scheduledOption.getTag()).SetColor(selected ? GWHelper.flashBgColor : GWHelper.lightBgColor);
			}
		});
		ongoingAndScheduledSelection.addOption(scheduledOption);

		// The title is centred horizontally between `panelPosX` and the right edge: left =
		// `panelPosX` + (free space − title width) / 2.
		menuLayer.AddDrawable(new SteamerSimpleDrawableArea(Goodwill.ID_IMAGE_GWTITLE, panelPosX + (SteamerGraphicUtils.AbsoluteRight() - panelPosX - SteamerGraphicUtils.Wi(0.383f)) / 2f, SteamerGraphicUtils.He(0.815f), SteamerGraphicUtils.Wi(0.383f), SteamerGraphicUtils.Wi(0.065f)));
		
		roomListLayer = new RoomListLayer(panelPosX, panelPosY, panelWidth, panelHeight, createGame);
		// A joined room or a replay opens the board. Starting or cancelling a wait only refreshes
		// the player stats.
		roomListLayer.setNRJ(new RoomListLayer.INetworkRoomJoined() {
			@Override
			public void yes(IGame game, RoomDto roomDto) {
				animateAndOpenBoard(game, roomDto);
			}

			@Override
			public void yes(IGame game, ReplayDto replay) {
				animateAndOpenBoard(game, replay);
			}

			@Override
			public void startWaiting() {
				refreshPlayerInfo();
			}

			@Override
			public void cancelWaiting() {
				refreshPlayerInfo();
			}
		});
		
		menuLayer.AddLayer(roomListLayer);
				
		// The initial selection comes after `roomListLayer` exists, because the ongoing tab's
		// callback calls `showActiveRooms` on it.
		ongoingAndScheduledSelection.selectOption(ongoingOption, true);
        roomListLayer.refreshList();

		// Each click creates a new `LeaderboardScreen`. Its exit callback removes that instance
		// and shows the menu again.
		final SteamerButton btnLeaderboard = new SteamerButton(panelPosX, SteamerGraphicUtils.He(0.03f), btnsWidth, btnsHeight, Goodwill.ID_IMAGE_BTNLARGE, Goodwill.ID_FONT_STD, new SteamerAction() {
			@Override
			public void Click() {
				menuLayer.SetVisible(false);

				refreshPlayerInfo();

				final LeaderboardScreen leaderBoard = new LeaderboardScreen(createGame);
				leaderBoard.setExitScreen(new IExitScreen() {
					@Override
					public void exit() {
						RemoveLayer(leaderBoard);
						menuLayer.SetVisible(true);
					}
				});
				AddLayer(leaderBoard);
			}
		}, true, false);
		btnLeaderboard.SetText("Classement");
		menuLayer.AddLayer(btnLeaderboard);

		// Font id -1 is passed for this button, which is placed between the leaderboard and create
		// buttons and is given no text.
		final SteamerButton btnRefresh = new SteamerButton(rightAreaLeft + btnsWidth + margin * 2f, SteamerGraphicUtils.He(0.03f), btnsWidth / 2f, btnsHeight, Goodwill.ID_IMAGE_REFRESH, -1, new SteamerAction() {
			@Override
			public void Click() {
                roomListLayer.refreshList();
			}
		}, false, false);
		menuLayer.AddLayer(btnRefresh);

		// The action is set afterwards, not passed here, because it refers to `btnCreateNewGame`
		// itself for the re-click in the "Non" option, which a local can't do inside its own
		// initializer.
		final SteamerButton btnCreateNewGame = new SteamerButton(rightAreaLeft + margin * 3f + 1.5f * btnsWidth, SteamerGraphicUtils.He(0.03f), btnsWidth, btnsHeight, Goodwill.ID_IMAGE_BTNLARGE, Goodwill.ID_FONT_STD, null, true, false);
        btnCreateNewGame.SetUserAction(new SteamerAction() {
            @Override
            public void Click() {
                // Until the player skips the tutorial, a prompt appears first. "Oui" clicks
                // `btnTutorial`, which exists by the time any click happens. "Non" records the
                // skip and clicks this button again, so the second pass goes on to the
                // registration check.
                if (!Goodwill.wantsToSkipTheTuto()) {
                    SteamerMessageBox.Build()
                            .setMessage("Avant de commencer, voulez-vous suivre le tutoriel ?")
                            .setFontId(Goodwill.ID_FONT_STD)
                            .setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNBASE)
                            .addOption("Oui", 2, new SteamerMessageBox.OptionCallback() {
                                @Override
                                public void click() {
                                    btnTutorial.SendClickEvent();
                                }
                            })
                            .addOption("Non", 2, new SteamerMessageBox.OptionCallback() {
                                @Override
                                public void click() {
                                    Goodwill.wantsToSkipTheTuto(true);
                                    btnCreateNewGame.SendClickEvent();
                                }
                            })
                            .show();
                    return;
                }

                // An unregistered player is only told to pick a pseudo in Options, and no room
                // screen is opened.
                if (!Goodwill.isRegistered()) {
                    SteamerMessageBox.Build()
                            .setMessage("Cliquez sur [Options] pour choisir un pseudo")
                            .setFontId(Goodwill.ID_FONT_STD)
                            .setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNBASE)
                            .addOption("Ok", 2, null)
                            .show();
                    return;
                }

                menuLayer.SetVisible(false);
                final CreateRoomScreen createRoomScreen = new CreateRoomScreen(createGame);
                createRoomScreen.setExit(new CreateRoomScreen.IExit() {
                    @Override
                    public void exit(boolean refresh) {
                        if (refresh) {
                            roomListLayer.refreshList();
                            refreshPlayerInfo();
                        }

                        RemoveLayer(createRoomScreen);
                        menuLayer.SetVisible(true);
                    }
                });
                AddLayer(createRoomScreen);
            }
        });
        btnCreateNewGame.SetText("Nouvelle partie");
        menuLayer.AddLayer(btnCreateNewGame);

        final SteamerButton btnOptions = new SteamerButton(SteamerGraphicUtils.AbsoluteLeft() + playerAreaWidth + SteamerGraphicUtils.Wi(0.015f), SteamerGraphicUtils.He(0.62f),
                SteamerGraphicUtils.Wi(0.21f), SteamerGraphicUtils.Wi(0.0525f), Goodwill.ID_IMAGE_BTNLARGE, Goodwill.ID_FONT_STD, new SteamerAction() {
			@Override
			public void Click() {
				menuLayer.SetVisible(false);

				// On exit, the pseudo and stats are read again before the menu reappears, so
				// changes made in options are shown.
				final OptionScreen optionScreen = new OptionScreen(createGame, steamer);
				optionScreen.setExitScreen(new IExitScreen() {
					@Override
					public void exit() {
						refreshPseudo();
						refreshPlayerInfo();

						RemoveLayer(optionScreen);
						menuLayer.SetVisible(true);
					}
				});
				AddLayer(optionScreen);
			}
		}, true, false);
		btnOptions.SetText("Options");
		btnOptions.SetTextScale(0.8f);
		menuLayer.AddLayer(btnOptions);
		
		btnTutorial = new SteamerButton(SteamerGraphicUtils.AbsoluteLeft() + playerAreaWidth + SteamerGraphicUtils.Wi(0.015f), SteamerGraphicUtils.He(0.5f),
                SteamerGraphicUtils.Wi(0.21f), SteamerGraphicUtils.Wi(0.0525f), Goodwill.ID_IMAGE_BTNLARGE, Goodwill.ID_FONT_STD, new SteamerAction() {
            @Override
            public void Click() {
                // The tutorial board is built here and then opened through the shared fade-in. The
                // skip flag is set, so the create button's tutorial prompt no longer appears.
                board = new Board(1, steamer);
                animateAndOpenBoard();
                Goodwill.wantsToSkipTheTuto(true);
            }
        }, true, false);
		btnTutorial.SetText("Tutoriel");
		btnTutorial.SetTextScale(0.8f);
		menuLayer.AddLayer(btnTutorial);

        // While a room is being joined, all five buttons are dimmed to half opacity and disabled,
        // and both tabs are hidden. Everything is restored when `isJoining` is false.
        roomListLayer.setICallbackJoining(new ICallbackJoining() {
            @Override
            public void isJoiningARoom(boolean isJoining) {
                btnOptions.SetOpacity(isJoining ? 0.5f : 1f);
                btnOptions.SetEnabled(!isJoining);
                btnCreateNewGame.SetOpacity(isJoining ? 0.5f : 1f);
                btnCreateNewGame.SetEnabled(!isJoining);
				btnLeaderboard.SetOpacity(isJoining ? 0.5f : 1f);
				btnLeaderboard.SetEnabled(!isJoining);
                btnRefresh.SetOpacity(isJoining ? 0.5f : 1f);
                btnRefresh.SetEnabled(!isJoining);
                btnTutorial.SetOpacity(!isJoining ? 1f : 0.5f);
                btnTutorial.SetEnabled(!isJoining);

                ongoingOption.SetVisible(!isJoining);
                scheduledOption.SetVisible(!isJoining);
            }
        });

		// Both text zones start empty and are filled by `refreshPseudo` and `refreshPlayerInfo`,
		// reached through `initDone` or when a sub-screen closes.
		stzPseudo = new SteamerTextZone(Goodwill.ID_FONT_STD);
		stzPseudo.SetLocation(SteamerGraphicUtils.AbsoluteLeft() + playerAreaWidth + SteamerGraphicUtils.Wi(0.015f), SteamerGraphicUtils.He(0.97f));
		stzPseudo.SetText("");
		stzPseudo.SetScale(1f);
		stzPseudo.SetAlign(SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP);
		menuLayer.AddDrawable(stzPseudo);
				
		stzGoodwillDollars = new SteamerTextZone(Goodwill.ID_FONT_XS);
		stzGoodwillDollars.SetLocation(SteamerGraphicUtils.AbsoluteLeft() + playerAreaWidth + SteamerGraphicUtils.Wi(0.015f), SteamerGraphicUtils.He(0.89f));
		stzGoodwillDollars.SetText("");
		stzGoodwillDollars.SetScale(0.95f);
		stzGoodwillDollars.SetAlign(SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP);
		menuLayer.AddDrawable(stzGoodwillDollars);

		// This must stay last, because `resetInfos` writes to `stzGoodwillDollars`, which is
		// created just above.
		resetInfos();
	}

	/**
	 * Builds a tab as an option layer with a white base rectangle, stored as its tag so the
	 * selection callbacks can recolour it. It is framed on the left and right sides and along the
	 * edge at `height - frameSize`. The option is also added to `menuLayer` here before being
	 * returned.
	 */
	SteamerOption buildRoomsSelector(String text, float x, float y, float width, SteamerAssetManager.HorizontalAlignment alignment) {
		float height = SteamerGraphicUtils.He(0.07f);
		SteamerOption result = new SteamerOption(x, y, width, height);
		SteamerRectangle base;
		result.AddDrawable(base = new SteamerRectangle(0, 0, width, height, Color.WHITE));
		result.setTag(base);

		float frameSize = SteamerGraphicUtils.Wi(0.003f);
		result.AddDrawable(new SteamerRectangle(0, 0, frameSize, height, GWHelper.frameColor));
		result.AddDrawable(new SteamerRectangle(width - frameSize, 0, frameSize, height, GWHelper.frameColor));
		result.AddDrawable(new SteamerRectangle(frameSize, height - frameSize, width - 2f * frameSize, frameSize, GWHelper.frameColor));

		SteamerTextZone label = new SteamerTextZone(Goodwill.ID_FONT_XS);
		label.SetLocation(SteamerGraphicUtils.Wi(0.015f), SteamerGraphicUtils.He(0.015f));
		// For right alignment, the label anchor moves to the tab's right side, so the text ends
		// the same inset from that edge.
		if (alignment == SteamerAssetManager.HorizontalAlignment.RIGHT)
			label.SetLocation(width - SteamerGraphicUtils.Wi(0.015f), SteamerGraphicUtils.He(0.015f));
		label.SetText(text);
		label.SetAlign(alignment, SteamerAssetManager.VerticalAlignment.BOTTOM);
		result.AddDrawable(label);

		menuLayer.AddLayer(result);
		return result;
	}

	/**
	 * Puts placeholder dashes in every stat row and clears the GW$ text. It runs before new values
	 * are filled in, when the player is not registered, and after a failed request.
	 */
	void resetInfos() {
		infoScore.setInfoValues("-");
		infoRanking.setInfoValues("-", "-");
		infoGameCount.setInfoValues("-", "-");

		stzGoodwillDollars.SetText("");
	}

	/**
	 * Unregistered players get placeholders and no request is made. This check also stops the
	 * error-retry loop once the player is no longer registered, because each retry comes back
	 * through here.
	 */
	public void refreshPlayerInfo() {
        if (!Goodwill.isRegistered()) {
            resetInfos();
            return;
        }

		createGame.getInfo(Goodwill.getGoodwillId(), new ICallbackPlayerInfo() {
			@Override
			public void complete(PlayerInfoDto dto) {
				resetInfos();

				// The GW$ amount is stored globally as well as shown, so other code reading
				// `Goodwill` sees the fetched value.
				Goodwill.setGoodwillDollars(dto.getGoodwillDollars());
				stzGoodwillDollars.SetText(dto.getGoodwillDollars() + " GW$");

				infoScore.setInfoValues(dto.getScore() + "");
				// The rank shows only when the score is positive. For example, score 0, rank 12
				// and 40 players display "-" and "40".
				infoRanking.setInfoValues((dto.getScore() > 0 ? dto.getRank() : "-") + "", dto.getTotalPlayers() + "");
				infoGameCount.setInfoValues(dto.getWinGames() + "", dto.getTotalGames() + "");
			}

            @Override
            public void error() {
                resetInfos();

                // Retry after 10 seconds, on the render thread
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        refreshPlayerInfo();
                    }
                }, 10);
            }
		});
	}

	/**
	 * Shows the stored pseudo for a registered player, otherwise empty text.
	 */
	void refreshPseudo() {
        if (Goodwill.isRegistered()) {
            stzPseudo.SetText(Goodwill.getPseudo());
        } else {
			stzPseudo.SetText("");
		}
	}

	/**
	 * Fills the pseudo and stats once the rest of the app is ready, since the constructor leaves
	 * them empty.
	 */
	public void initDone() {
		refreshPseudo();
		refreshPlayerInfo();
	}

	/**
	 * Builds a replay board, then uses the shared fade-in opening.
	 */
	private void animateAndOpenBoard(IGame game, ReplayDto replay) {
		board = new Board(game, replay);

		animateAndOpenBoard();
	}

	/**
	 * Builds a board for a joined room, then uses the shared fade-in opening.
	 */
	private void animateAndOpenBoard(IGame game, RoomDto roomDto) {
		board = new Board(game, roomDto);

		animateAndOpenBoard();
	}

	/**
	 * Requires `board` to be set already. It wires the exit callback, blocks menu input, and adds
	 * the board at opacity 0 so the effect fades it in over the still-visible menu.
	 */
	private void animateAndOpenBoard() {
		board.setExitBoard(new IExitBoard() {
			@Override
			public void exit() {
				// On exit, the menu is shown and accepts input again, and the stats and room list
				// are reloaded. Nulling `board` stops the lifecycle methods from forwarding to a
				// closed board.
				RemoveLayer(board);
				menuLayer.SetVisible(true);
				menuLayer.EnableLayerProcessInput(true);
				refreshPlayerInfo();
				roomListLayer.refreshList();
				board = null;
			}
		});

		// Input is blocked so menu buttons can't be clicked while the board fades in over them.
		menuLayer.EnableLayerProcessInput(false);

		board.SetOpacity(0f);
		SteamerLayerEffect openingBoardFadeEffect = new SteamerLayerEffect(250);
		openingBoardFadeEffect.SetOpacity(1f);
		openingBoardFadeEffect.Callback = new SteamerLayerEffect.IEffectCallback() {
			@Override
			public void Progress(float fProgress) {
				// Board opacity follows the effect's progress value directly.
				board.SetOpacity(fProgress);
			}

			@Override
			public void End() {
				// The menu is hidden only when the fade ends, so it stays drawn behind the board
				// during the fade.
				menuLayer.SetVisible(false);
			}
		};
		board.AddLayerEffect(openingBoardFadeEffect);

		AddLayer(board);
	}

	@Override
	public void onResume() {
		// Forwarded only while a board is open.
		if (board != null) {
			board.onResume();
		}
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onRestart() {
		// Passes the restart on to the room list.
		if (roomListLayer != null) {
			roomListLayer.onRestart();
		}
	}

	@Override
	public boolean onBackPressed() {
		// An open board decides the result. With no board, true is returned.
		if (board != null) {
			return board.onBackPressed();
		}

		return true;
	}

	@Override
	public void onStop() {
		// The stop is passed to the open board, if any, and to the room list.
		if (board != null) {
			board.onStop();
		}

		if (roomListLayer != null) {
			roomListLayer.onStop();
		}
	}

	@Override
	public void onDestroy() {

	}
}
