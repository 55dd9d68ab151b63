/*
 * Builds and runs an options screen: editing and registering the player's pseudo, linking the
 * account to a Google sign-in, showing and buying Goodwill dollars, and static credit and version
 * text. All widgets are created once in the constructor, and anonymous actions and callbacks then
 * drive state through the static Goodwill store, the ICreateGame server calls and the ISteamer
 * platform bridge. Results from the server come back asynchronously and are applied inside
 * waiting-banner or message-box callbacks. After each change, updateTextBasedOnConnectionStatus
 * and resetPseudoComponents copy the stored pseudo, ID, dollars and sign-in state back into the
 * widgets.
 */
package com.misatra.goodwill.src.main.java.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.misatra.goodwill.src.main.java.BillingProduct;
import com.misatra.goodwill.src.main.java.GWHelper;
import com.misatra.goodwill.src.main.java.Goodwill;
import com.misatra.goodwill.src.main.java.TextPopUp;
import com.misatra.goodwill.src.main.java.interfaces.ICallback;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackRegister;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackSteamerSignInOut;
import com.misatra.goodwill.src.main.java.interfaces.ICreateGame;
import com.misatra.goodwill.src.main.java.interfaces.IExitScreen;
import com.misatra.goodwill.src.main.java.interfaces.ISteamer;
import com.misatra.gwlib.domain.dto.PlayerGoogleLinkDto;
import com.misatra.gwlib.domain.dto.PlayerRegisteredDto;
import com.misatra.steamertools.SteamerAction;
import com.misatra.steamertools.SteamerAssetManager;
import com.misatra.steamertools.SteamerButton;
import com.misatra.steamertools.SteamerGraphicUtils;
import com.misatra.steamertools.SteamerLayer;
import com.misatra.steamertools.SteamerMessageBox;
import com.misatra.steamertools.SteamerRectangle;
import com.misatra.steamertools.SteamerSimpleDrawableArea;
import com.misatra.steamertools.SteamerTextInput;
import com.misatra.steamertools.SteamerTextZone;
import com.misatra.steamertools.SteamerWaitingBanner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A layer placed at the origin whose child layers (buttons, text input, purchase screen) and
 * drawables are positioned in screen fractions through SteamerGraphicUtils.Wi and He.
 */
public class OptionScreen extends SteamerLayer {
    /**
     * Set after construction through setExitScreen, so it can still be null when the back button
     * is clicked; the click handler checks for that.
     */
    private IExitScreen iExitScreen;
    private ICreateGame createGame;
    private ISteamer iSteamer;
    private SteamerButton btnValidPseudo;
    private SteamerButton btnAnnulPseudo;
    private SteamerTextInput stiPseudo;
    private SteamerTextZone stzGoodwillIdLabel;
    private SteamerTextZone stzGoodwillId;
    private SteamerTextZone stzGoogleConnectionState;
    /**
     * One callback instance is shared by the first link request and every follow-up request made
     * from the pending-choice dialogs, so each server answer is routed back through
     * displayLinkResult.
     */
    private ICallback<PlayerGoogleLinkDto> cbResultLink;
    private SteamerButton btnGoogle;
    private SteamerTextZone stzGoodwillDollars;

    /**
     * The order of construction matters: updateTextBasedOnConnectionStatus and
     * resetPseudoComponents run last because they touch btnGoogle, stiPseudo, stzGoodwillId,
     * stzGoodwillIdLabel and stzGoodwillDollars, which must all exist by then.
     */
    public OptionScreen(final ICreateGame createGame, final ISteamer steamer) {
        super(0, 0);
        this.createGame = createGame;
        this.iSteamer = steamer;

        AddLayer(GWHelper.GenerateTopTitle("OPTIONS"));

        // Left edge shared by the pseudo input and its Ok button, so the two line up in one
        // column.
        float xShift = SteamerGraphicUtils.Wi(0.19f);
        float absLeft = SteamerGraphicUtils.AbsoluteLeft();
        float absRight = SteamerGraphicUtils.AbsoluteRight();

        // The back button is anchored to the absolute left edge plus a small margin, while most
        // other widgets use screen-relative fractions.
        float xBtnBack = absLeft + SteamerGraphicUtils.WiForce(0.012f);
        float yBtnBack = SteamerGraphicUtils.He(0.89f);
        float btnBackWi = SteamerGraphicUtils.Wi(0.11f);
        float btnBackHe = SteamerGraphicUtils.Wi(0.055f);
        SteamerButton btnBack = new SteamerButton(xBtnBack, yBtnBack, btnBackWi, btnBackHe, Goodwill.ID_IMAGE_BTNBASE, Goodwill.ID_FONT_STD,
            new SteamerAction() {
                @Override
                public void Click() {
                    // Closing any pending pseudo edit first keeps the input from reopening with
                    // unsaved text or a visible on-screen keyboard.
                    resetPseudoComponents();
                    if (iExitScreen != null) {
                        iExitScreen.exit();
                    }
                }
            }, true, false);
        btnBack.SetText("<<<");
        btnBack.SetScale(0.9f);
        this.AddLayer(btnBack);

        float pseudo_yBtnValid = SteamerGraphicUtils.He(0.66f);
        // Width is twice the button height, He(0.09) * 2, and the cancel button uses the same size
        // so the Ok and Annuler pair match.
        float pseudo_wiBtnValid = SteamerGraphicUtils.He(0.09f) * 2f;
        float pseudo_hBtnValid = SteamerGraphicUtils.He(0.090f);
        btnValidPseudo = new SteamerButton(xShift, pseudo_yBtnValid, pseudo_wiBtnValid, pseudo_hBtnValid, Goodwill.ID_IMAGE_BTNBASE, Goodwill.ID_FONT_STD, null, true, false);
        btnValidPseudo.SetText("Ok");
        btnValidPseudo.SetTextScale(0.8f);
        btnValidPseudo.SetUserAction(new SteamerAction() {
            @Override
            public void Click() {
                // A null input is treated as empty and surrounding spaces are trimmed before the
                // length rule. For example "  Al  " becomes "Al" (length 2) and is rejected.
                String pseudoStr = stiPseudo.GetText() == null ? "" : stiPseudo.GetText();
                pseudoStr = pseudoStr.trim();

                boolean resetPseudoFields = true;

                // Only 3 to 12 characters are accepted, which matches the 12-character cap in
                // KeyPressed. A rejected value is thrown away, and the stored pseudo is put back
                // in the field.
                if (pseudoStr.length() < 3 || pseudoStr.length() > 12) {
                    resetPseudoFields = true;
                    stiPseudo.SetText(Goodwill.getPseudo());
                } else {
                    // The pseudo is stored locally before any registration attempt, so it is kept
                    // even if the server registration later fails.
                    Goodwill.setPseudo(pseudoStr);
                    // Registration with the server happens only the first time. An already
                    // registered player just has the name stored and the Firebase token sent
                    // again.
                    if (!Goodwill.isRegistered()) {
                        // The banner is shown over this screen and stays until the register
                        // callback stops it through stopAndExecute.
                        final SteamerWaitingBanner waitingBanner = GWHelper.BuildAndShowGWBanner("Inscription en cours...", OptionScreen.this);
                        resetPseudoFields = false;
                        // The edit controls are hidden right away, before the asynchronous call.
                        // resetPseudoFields is cleared so the same reset is not repeated at the
                        // end of the click handler.
                        resetPseudoComponents();
                        // The callback may arrive later. Its UI work runs inside
                        // waitingBanner.stopAndExecute, so the banner is removed before the
                        // welcome or failure box appears.
                        createGame.register(pseudoStr, new ICallbackRegister() {
                            @Override
                            public void registrationResult(final PlayerRegisteredDto prDto) {
                                waitingBanner.stopAndExecute(new SteamerWaitingBanner.IWaitingBanner() {
                                    @Override
                                    public void execute() {
                                        // A null DTO counts as a failure the same way as a false
                                        // success flag.
                                        if (prDto != null && prDto.isRegistrationSuccess()) {
                                            SteamerMessageBox.Build()
                                                    .setMessage("Bienvenue sur Goodwill !")
                                                    .setFontId(Goodwill.ID_FONT_STD)
                                                    .setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNBASE)
                                                    .addOption("Ok", 2f, null)
                                                    .show();
                                            // The DTO message is read as the starting dollar
                                            // balance. For example "150" gives 150 GW$, and any
                                            // text that is not a number leaves the balance at 0.
                                            int goodwillDollars = 0;
                                            try {
                                                goodwillDollars = Integer.parseInt(prDto.getMessage());
                                            } catch (NumberFormatException e) {
                                                // Keeps 0 when the message is not a number
                                            }
                                            // Store the server-issued ID and key first, so the
                                            // labels below and the later link or billing calls use
                                            // the new account.
                                            Goodwill.setGoodwillId(prDto.getGoodwillId());
                                            Goodwill.setServerKey(prDto.getServerKey());
                                            Goodwill.setGoodwillDollars(goodwillDollars);

                                            stzGoodwillDollars.SetText(goodwillDollars + " GW$");

                                            stzGoodwillId.SetText(Goodwill.getGoodwillId());

                                            // The token is sent only when it is not an empty
                                            // string, in this path and in the already-registered
                                            // path below.
                                            if (!"".equals(Goodwill.getFirebaseToken())) {
                                                iSteamer.sendFirebaseToken(Goodwill.getFirebaseToken());
                                            }

                                        } else {
                                            SteamerMessageBox.Build()
                                                    .setMessage("L'inscription a échoué")
                                                    .setFontId(Goodwill.ID_FONT_STD)
                                                    .setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNBASE)
                                                    .addOption("Ok", 2f, null)
                                                    .show();
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        // Re-send Firebase token
                        if (!"".equals(Goodwill.getFirebaseToken())) {
                            iSteamer.sendFirebaseToken(Goodwill.getFirebaseToken());
                        }
                    }
                }

                // True for a rejected length and for the already-registered path. The registration
                // path has already reset the controls itself.
                if (resetPseudoFields) {
                    resetPseudoComponents();
                }
            }
        });
        AddLayer(btnValidPseudo);

        // Puts the cancel button's right edge on the input's right edge: left = xShift + input
        // width Wi(0.25) − button width He(0.09)*2.
        float pseudo_xBtnAnnul = xShift + SteamerGraphicUtils.Wi(0.25f) - SteamerGraphicUtils.He(0.09f) * 2f;
        float pseudo_yBtnAnnul = SteamerGraphicUtils.He(0.66f);
        float pseudo_wiBtnAnnul = SteamerGraphicUtils.He(0.09f) * 2f;
        float pseudo_hBtnAnnul = SteamerGraphicUtils.He(0.090f);
        btnAnnulPseudo = new SteamerButton(pseudo_xBtnAnnul, pseudo_yBtnAnnul, pseudo_wiBtnAnnul, pseudo_hBtnAnnul, Goodwill.ID_IMAGE_BTNBASE, Goodwill.ID_FONT_XXS_RED, null, true, false);
        btnAnnulPseudo.SetText("Annuler");
        btnAnnulPseudo.SetUserAction(new SteamerAction() {
            @Override
            public void Click() {
                resetPseudoComponents();
            }
        });
        AddLayer(btnAnnulPseudo);

        // The input sits above the Ok and Annuler row (He 0.77 against He 0.66), and its width
        // Wi(0.25) is the span the two buttons cover.
        float y_shift = SteamerGraphicUtils.He(0.77f);
        stiPseudo = new SteamerTextInput(xShift, y_shift,
                SteamerGraphicUtils.Wi(0.25f), SteamerGraphicUtils.He(0.09f), Goodwill.ID_FONT_STD,
                SteamerGraphicUtils.Wi(0.01f));
        stiPseudo.SetTextScale(0.9f);
        stiPseudo.SetText("");
        stiPseudo.SetInputEvent(new SteamerTextInput.IInputEvent() {
            @Override
            public void TextChanged() {
                // Two exact texts typed into the field trigger actions instead of being taken as a
                // pseudo. Each then clicks Annuler, which puts the stored pseudo back in the
                // field.
                boolean resetPseudoField = false;
                if (stiPseudo.GetText() != null) {
                    // Typing exactly this text sets Board.EE_SoundsOn to true.
                    if (stiPseudo.GetText().equals("*0357*")) {
                        Board.EE_SoundsOn = true;
                        resetPseudoField = true;
                    } else if (stiPseudo.GetText().equals("*4949*")) {
                        // Shows the first 10 characters of the stored Firebase token, or nothing
                        // when the token is an empty string.
                        SteamerMessageBox.Build()
                                .setMessage("FT : " + ("".equals(Goodwill.getFirebaseToken())
                                        ? "" : Goodwill.getFirebaseToken().substring(0, 10)))
                                .setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNBASE)
                                .setFontId(Goodwill.ID_FONT_STD)
                                .addOption("Ok", 2f, null)
                                .show();
                        resetPseudoField = true;
                    }
                }

                // The reset goes through the cancel button's click event, so it runs the same
                // resetPseudoComponents as a tap on Annuler.
                if (resetPseudoField) {
                    btnAnnulPseudo.SendClickEvent();
                }

            }

            @Override
            public boolean KeyPressed(char character, boolean shift, boolean ctrl, boolean alt) {
                // Enter submits through the Ok button's own action, so keyboard and tap share one
                // validation path, and false is returned for the newline key.
                if (character == '\n') {
                    btnValidPseudo.SendClickEvent();
                    return false;
                }
                // Any other key gets true only while the text is shorter than 12 characters, or
                // when it is backspace (code 8), so typed input cannot pass the 12-character
                // limit.
                return stiPseudo.GetText().length() < 12 || character == 8;
            }
        });
        stiPseudo.SetFocusChanged(new SteamerTextInput.IFocusChanged() {
            @Override
            public void FocusChanged(boolean focus) {
                // When the input gains focus, the Ok and Annuler buttons appear. The ID label and
                // value are hidden because they sit in the same vertical band (He 0.69) that the
                // buttons cover. Losing focus changes nothing here; resetPseudoComponents restores
                // the row.
                if (focus) {
                    btnValidPseudo.SetVisible(true);
                    btnAnnulPseudo.SetVisible(true);
                    stzGoodwillId.SetVisible(false);
                    stzGoodwillIdLabel.SetVisible(false);
                }
            }
        });
        AddLayer(stiPseudo);

        // Left margin shared by the labels in the left column: pseudo, ID, Google, dollars.
        float xText = SteamerGraphicUtils.Wi(0.03f);
        SteamerTextZone stz = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stz.SetLocation(xText, SteamerGraphicUtils.He(0.79f));
        stz.SetText("Pseudo :", SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.BOTTOM);
        this.AddDrawable(stz);

        stzGoodwillIdLabel = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzGoodwillIdLabel.SetLocation(xText, SteamerGraphicUtils.He(0.69f));
        stzGoodwillIdLabel.SetText("ID Goodwill :", SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.BOTTOM);
        this.AddDrawable(stzGoodwillIdLabel);

        // The ID value is placed Wi(0.22) to the right of its label on the same baseline and is
        // refreshed whenever the account ID changes.
        stzGoodwillId = new SteamerTextZone(Goodwill.ID_FONT_XS);
        stzGoodwillId.SetLocation(xText + SteamerGraphicUtils.Wi(0.22f),
                SteamerGraphicUtils.He(0.69f));
        stzGoodwillId.SetText(Goodwill.getGoodwillId(), SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.BOTTOM);
        stzGoodwillId.SetScale(1.1f);
        this.AddDrawable(stzGoodwillId);

        stz = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stz.SetLocation(xText, SteamerGraphicUtils.He(0.59f));
        stz.SetText("Connexion Google", SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.BOTTOM);
        this.AddDrawable(stz);
        // The logo is placed just after the measured width of the "Connexion Google" text plus a
        // gap of Wi(0.01), so it follows the label whatever the font size.
        float xIcon = stz.GetLeft() + stz.GetTextZoneSize().Width + SteamerGraphicUtils.Wi(0.01f);
        float yIcon = SteamerGraphicUtils.He(0.59f);
        float ratio = 1f;
        float wiIcon = SteamerGraphicUtils.Wi(0.038f * ratio);
        float heIcon = SteamerGraphicUtils.Wi(0.038f * ratio);
        this.AddDrawable(new SteamerSimpleDrawableArea(Goodwill.ID_IMAGE_GOOGLE_LOGO, xIcon, yIcon, wiIcon, heIcon));

        SteamerTextZone stzdescGoogle = new SteamerTextZone(Goodwill.ID_FONT_XS);
        stzdescGoogle.SetLocation(xText, SteamerGraphicUtils.He(0.56f));
        stzdescGoogle.SetText("En vous connectant avec votre compte\n" +
                "Google, vous conservez votre progression\n" +
                "même en cas de réinitialisation de données",
                SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP);
        stzdescGoogle.SetScale(0.9f);
        this.AddDrawable(stzdescGoogle);

        float btnGoogleWidth = 0.22f;

        float lineHeight = 0.004f;
        // A gray rectangle with a smaller bgColor rectangle on top, inset by Wi(0.004) on every
        // side, draws a frame of that thickness around the connection-status area. Both insets use
        // Wi so the border is the same width on all sides.
        SteamerRectangle sr = new SteamerRectangle(xText, SteamerGraphicUtils.He(0.27f),
                SteamerGraphicUtils.Wi(btnGoogleWidth), SteamerGraphicUtils.He(0.1f), Color.GRAY);
        SteamerRectangle sr2 = new SteamerRectangle(xText + SteamerGraphicUtils.Wi(lineHeight),
                SteamerGraphicUtils.He(0.27f) + SteamerGraphicUtils.Wi(lineHeight),
                SteamerGraphicUtils.Wi(btnGoogleWidth) - 2 * SteamerGraphicUtils.Wi(lineHeight),
                SteamerGraphicUtils.He(0.1f) - 2 * SteamerGraphicUtils.Wi(lineHeight),
                GWHelper.bgColor);
        AddDrawable(sr);
        AddDrawable(sr2);

        // The font is only a starting value. updateTextBasedOnConnectionStatus switches between
        // the green and red font assets with the sign-in state.
        stzGoogleConnectionState = new SteamerTextZone(Goodwill.ID_FONT_XXS_GREEN);
        stzGoogleConnectionState.SetLocation(xText + SteamerGraphicUtils.Wi(0.11f),
                SteamerGraphicUtils.He(0.308f));
        stzGoogleConnectionState.SetScale(1.05f);
        AddDrawable(stzGoogleConnectionState);

        // Init callback
        cbResultLink = new ICallback<PlayerGoogleLinkDto>() {
            // A successful reply, whatever its result code, is handed to displayLinkResult, which
            // picks the dialog or state change.
            @Override
            public void complete(PlayerGoogleLinkDto result) {
                displayLinkResult(result);
            }

            @Override
            public void error() {
                // Transport or server failures only show a popup here. The labels are not
                // refreshed and stored account values stay as they were.
                new TextPopUp(0f, 0f).Show(OptionScreen.this, SteamerGraphicUtils.Wi(0.5f),
                        SteamerGraphicUtils.He(0.41f), "Oups, la connexion a échoué", Goodwill.ID_FONT_BIG);


            }
        };

        // Init Google button
        float btnGoogleHeight = 0.055f;
        // The Google button shares its top-left area with the framed status rectangle and uses the
        // same width, Wi(0.22).
        btnGoogle = new SteamerButton(SteamerGraphicUtils.Wi(0.28f),
                SteamerGraphicUtils.He(0.27f),
                SteamerGraphicUtils.Wi(btnGoogleWidth), SteamerGraphicUtils.Wi(btnGoogleHeight),
                Goodwill.ID_IMAGE_BTNLARGE, Goodwill.ID_FONT_STD, new SteamerAction() {
            @Override
            public void Click() {
                // The sign-in callback is replaced on each click, before signIn or signOut is
                // started, so the latest handlers get the platform's answer.
                steamer.setSignInCallback(new ICallbackSteamerSignInOut() {
                    @Override
                    public void complete(final String idToken) {
                        // The first link attempt always passes 0 with the current ID and key.
                        // Later steps choose 1 or 2 in displayLinkResult.
                        createGame.linkWithGoogle(idToken,
                                Goodwill.getGoodwillId(), Goodwill.getServerKey(), 0, cbResultLink);
                    }

                    @Override
                    public void out() {
                        // On sign-out the labels are refreshed, which also shows the reset pseudo,
                        // ID and key set by the disconnect confirmation.
                        updateTextBasedOnConnectionStatus();
                    }

                    @Override
                    public void error(String errorMsg) {

                    }
                });

                // The same button toggles: when signed in it asks for confirmation to disconnect,
                // otherwise it starts sign-in.
                if (steamer.amIConnected()) {
                    // Disconnect
                    SteamerMessageBox.Build()
                            .setMessage("Se déconnecter ?")
                            .setFontId(Goodwill.ID_FONT_STD)
                            .setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNBASE)
                            .addOption("Oui", 2f, new SteamerMessageBox.OptionCallback() {
                                @Override
                                public void click() {
                                    // Disconnecting clears the local account: empty ID, key 0 and
                                    // pseudo "Joueur". This is done before signOut, so the out()
                                    // refresh shows the cleared values.
                                    Goodwill.setGoodwillId("");
                                    Goodwill.setServerKey(0);
                                    Goodwill.setPseudo("Joueur");
                                    steamer.signOut();
                                }
                            })
                            .addOption("Non", 2f, null)
                            .show();

                } else {
                    steamer.signIn();
                }
            }
        }, true, false);
        btnGoogle.SetTextScale(0.95f);
        AddLayer(btnGoogle);

        // Goodwill dollars
        stz = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stz.SetLocation(xText, SteamerGraphicUtils.He(0.18f));
        stz.SetText("Goodwill dollars :", SteamerAssetManager.HorizontalAlignment.LEFT,
                SteamerAssetManager.VerticalAlignment.BOTTOM);
        this.AddDrawable(stz);

        // Balance value on the same line as its label, set from Goodwill.getGoodwillDollars at
        // construction and again at each refresh.
        stzGoodwillDollars = new SteamerTextZone(Goodwill.ID_FONT_XS);
        stzGoodwillDollars.SetLocation(xText + SteamerGraphicUtils.Wi(0.285f),
                SteamerGraphicUtils.He(0.18f));
        stzGoodwillDollars.SetText(Goodwill.getGoodwillDollars() + " GW$",
                SteamerAssetManager.HorizontalAlignment.LEFT,
                SteamerAssetManager.VerticalAlignment.BOTTOM);
        stzGoodwillDollars.SetScale(1.1f);
        this.AddDrawable(stzGoodwillDollars);

        // Add Goodwill dollars button
        this.AddLayer(new SteamerButton(xText, SteamerGraphicUtils.He(0.04f), SteamerGraphicUtils.Wi(0.24f),
                SteamerGraphicUtils.Wi(0.060f), Goodwill.ID_IMAGE_BTNLARGE, Goodwill.ID_FONT_STD, new SteamerAction() {
                    // Shows a loading banner, asks the platform for the four listed product IDs,
                    // and opens PurchaseScreen when it gets a list. Otherwise it shows an error
                    // box.
                    @Override
                    public void Click() {
                        // Load billing products
                        final SteamerWaitingBanner waitingBannerBilling = GWHelper.BuildAndShowGWBanner("Chargement...", OptionScreen.this);
                        // The error box is built once, before the request, and shared by two
                        // failure paths: a null product list and the error callback.
                        final SteamerMessageBox messageBoxBillingError = SteamerMessageBox.Build()
                                .setMessage("Oups, impossible de récupérer les produits")
                                .setFontId(Goodwill.ID_FONT_STD)
                                .setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNLARGE)
                                .addOption("Tant pis", 4f, null);
                        // The product IDs are hard-coded here. The result arrives through the
                        // callback, and each branch stops the banner before touching the UI.
                        iSteamer.getBillingProducts(Arrays.asList("gw100", "gw300", "gw800", "gw1800"), new ICallback<ArrayList<BillingProduct>>() {
                            @Override
                            public void complete(final ArrayList<BillingProduct> billingProducts) {
                                waitingBannerBilling.stopAndExecute(new SteamerWaitingBanner.IWaitingBanner() {
                                    @Override
                                    public void execute() {
                                        // A null list is treated like an error. A non-null list,
                                        // even an empty one, still opens the purchase screen.
                                        if (billingProducts != null) {
                                            final PurchaseScreen purchaseScreen = new PurchaseScreen(iSteamer, billingProducts);
                                            purchaseScreen.setExit(new IExitScreen() {
                                                @Override
                                                public void exit() {
                                                    // Exit undoes both registrations made when the
                                                    // screen was opened (the layer and the input
                                                    // authorization), so this screen gets input back.
                                                    OptionScreen.this.RemoveLayer(purchaseScreen);
                                                    SteamerGraphicUtils.RemoveLayerAuthorizedToManageInput(purchaseScreen);

                                                    stzGoodwillDollars.SetText("");
                                                }
                                            });
                                            // The purchase screen is registered to manage input
                                            // before it is added as a child layer, and its exit
                                            // handler undoes both steps.
                                            SteamerGraphicUtils.PushLayerAuthorizedToManageInput(purchaseScreen);
                                            OptionScreen.this.AddLayer(purchaseScreen);
                                        } else {
                                            messageBoxBillingError.show();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void error() {
                                waitingBannerBilling.stopAndExecute(new SteamerWaitingBanner.IWaitingBanner() {
                                    @Override
                                    public void execute() {
                                        messageBoxBillingError.show();
                                    }
                                });
                            }
                        });
                    }
                }, true, false) {{
            // An instance initializer block on the anonymous SteamerButton subclass sets the label
            // during construction.
            SetText("Plus de GW$");
        }});

        // Credits
        stz = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stz.SetLocation(SteamerGraphicUtils.Wi(0.57f), SteamerGraphicUtils.He(0.80f));
        stz.SetScale(1.1f);
        stz.SetText("Remerciements", SteamerAssetManager.HorizontalAlignment.LEFT,
                SteamerAssetManager.VerticalAlignment.BOTTOM);
        this.AddDrawable(stz);

        stz = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stz.SetLocation(SteamerGraphicUtils.Wi(0.59f), SteamerGraphicUtils.He(0.72f));
        stz.SetScale(0.85f);
        stz.SetAlign(SteamerAssetManager.HorizontalAlignment.LEFT,
                SteamerAssetManager.VerticalAlignment.TOP);
        stz.SetText("Paul Lemoine\n" +
                "Marc Fontaine\n" +
                "Luc Girard\n" +
                "Hugo Perrin\n" +
                "Noah Roussel\n" +
                "Léo Marchand \n" +
                "Tom Carpentier\n" +
                "Atelier Exemple");
        this.AddDrawable(stz);

        stz = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stz.SetLocation(SteamerGraphicUtils.Wi(0.57f), SteamerGraphicUtils.He(0.18f));
        stz.SetScale(0.80f);
        stz.SetAlign(SteamerAssetManager.HorizontalAlignment.LEFT,
                SteamerAssetManager.VerticalAlignment.TOP);
        stz.SetText("Version mobile développée par");
        this.AddDrawable(stz);
        // The image height is its width Wi(0.34) times this ratio, so it keeps that
        // width-to-height proportion.
        ratio = 0.171875f;
        this.AddDrawable(new SteamerSimpleDrawableArea(Goodwill.ID_IMAGE_MISATRA_LINE,
                SteamerGraphicUtils.Wi(0.57f), SteamerGraphicUtils.He(0.02f),
                SteamerGraphicUtils.Wi(0.34f), SteamerGraphicUtils.Wi(0.34f) * ratio));

        SteamerTextZone stzVersion = new SteamerTextZone(Goodwill.ID_FONT_XS);
        stzVersion.SetScale(0.85f);
        // Anchored at the absolute top-right with a small margin and right/top alignment, so the
        // text grows leftward and down from the corner.
        stzVersion.SetLocation(absRight - SteamerGraphicUtils.WiForce(0.008f),
                SteamerGraphicUtils.He(0.99f));
        stzVersion.SetText("v1.0.8");
        stzVersion.SetAlign(SteamerAssetManager.HorizontalAlignment.RIGHT,
                SteamerAssetManager.VerticalAlignment.TOP);
        AddDrawable(stzVersion);

        // Fills the Google, pseudo, ID and dollar widgets from stored state, then puts the pseudo
        // row in its idle state.
        updateTextBasedOnConnectionStatus();
        resetPseudoComponents();
    }

    /**
     * Rewrites every account-related widget from current state: button label, status text and
     * colour from amIConnected, and pseudo, ID and dollars from Goodwill. It is safe to call
     * repeatedly and is run after sign-out and after each link result.
     */
    private void updateTextBasedOnConnectionStatus() {
        // amIConnected is asked separately for each widget, so all three reflect the state at the
        // time of the call.
        btnGoogle.SetText(iSteamer.amIConnected() ? "Déconnecter" : "Se connecter");
        stzGoogleConnectionState.SetText(iSteamer.amIConnected() ? "Connecté" : "Non connecté",
                SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.BOTTOM);
        stzGoogleConnectionState.SetAssetId(iSteamer.amIConnected() ? Goodwill.ID_FONT_XXS_GREEN : Goodwill.ID_FONT_XXS_RED);
        stiPseudo.SetText(Goodwill.getPseudo());
        stzGoodwillId.SetText(Goodwill.getGoodwillId());
        stzGoodwillDollars.SetText(Goodwill.getGoodwillDollars() + " GW$");
    }

    /**
     * Handles the server's reply to a link request by result code. It may start a new link request
     * with flag 1 or 2, through cbResultLink, so this method can be entered again for the
     * follow-up reply.
     */
    private void displayLinkResult(final PlayerGoogleLinkDto playerGoogleLinkDto) {
        // Pending choice means the reply carries an existing account and its score, so the user
        // must choose which account to keep.
        if (playerGoogleLinkDto.getGoogleLinkSuccessCode() == PlayerGoogleLinkDto.RETURN_CODE_PENDING_CHOICE) {
            // With an existing score of 0 there is nothing to lose, so the request is repeated at
            // once with flag 1 and no dialog.
            if (playerGoogleLinkDto.getPendingStateScore() == 0) {
                createGame.linkWithGoogle(playerGoogleLinkDto.getIdToken(),
                        Goodwill.getGoodwillId(), Goodwill.getServerKey(), 1, cbResultLink);
            } else {
                // "Oui" retrieves the existing account and then asks to confirm losing the current
                // ID's progress. "Non" offers to link the current account instead.
                SteamerMessageBox.Build()
                        .setMessage("Récupérer le compte "
                                + playerGoogleLinkDto.getExistingGoodwillId()
                                + " (score: " + playerGoogleLinkDto.getPendingStateScore() + ") ?")
                        .setFontId(Goodwill.ID_FONT_STD)
                        .setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNBASE)
                        .addOption("Oui", 2f, new SteamerMessageBox.OptionCallback() {
                            @Override
                            public void click() {

                                // Only "Je confirme" sends flag 1 with the current ID and key.
                                // "Annuler" closes the box and sends nothing.
                                SteamerMessageBox.Build()
                                        .setMessage("Vous perdrez la progression du compte "
                                                + Goodwill.getGoodwillId())
                                        .setFontId(Goodwill.ID_FONT_STD)
                                        .setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNLARGE)
                                        .addOption("Je confirme", 4f, new SteamerMessageBox.OptionCallback() {
                                            @Override
                                            public void click() {
                                                createGame.linkWithGoogle(playerGoogleLinkDto.getIdToken(),
                                                        Goodwill.getGoodwillId(), Goodwill.getServerKey(), 1, cbResultLink);
                                            }
                                        })
                                        .addOption("Annuler", 4f, null)
                                        .show();
                            }
                        })
                        .addOption("Non", 2f, new SteamerMessageBox.OptionCallback() {
                            @Override
                            public void click() {
                                // Refusing here, or cancelling the next confirmation, signs out of
                                // Google so the account stays unlinked.
                                SteamerMessageBox.Build()
                                        .setMessage("Lier le compte Goodwill " + Goodwill.getGoodwillId()
                                                + " à votre compte Google ?")
                                        .setFontId(Goodwill.ID_FONT_STD)
                                        .setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNLARGE)
                                        .addOption("Oui", 2f, new SteamerMessageBox.OptionCallback() {
                                            @Override
                                            public void click() {
                                                SteamerMessageBox.Build()
                                                        .setMessage("Vous allez perdre le compte précédemment synchronisé")
                                                        .setFontId(Goodwill.ID_FONT_STD)
                                                        .setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNLARGE)
                                                        .addOption("Je confirme", 4f, new SteamerMessageBox.OptionCallback() {
                                                            @Override
                                                            public void click() {
                                                                // Flag 2 is sent only on this path, when the user
                                                                // keeps the current Goodwill account over the one
                                                                // already linked.
                                                                createGame.linkWithGoogle(playerGoogleLinkDto.getIdToken(),
                                                                        Goodwill.getGoodwillId(), Goodwill.getServerKey(), 2, cbResultLink);
                                                            }
                                                        })
                                                        .addOption("Annuler", 4f, new SteamerMessageBox.OptionCallback() {
                                                            @Override
                                                            public void click() {
                                                                iSteamer.signOut();
                                                            }
                                                        })
                                                        .show();
                                            }
                                        })
                                        .addOption("Non", 2f, new SteamerMessageBox.OptionCallback() {
                                            @Override
                                            public void click() {
                                                iSteamer.signOut();
                                            }
                                        })
                                        .show();
                            }
                        })
                        .show();

            }
        } else if (playerGoogleLinkDto.getGoogleLinkSuccessCode() == PlayerGoogleLinkDto.RETURN_CODE_SUCCESS_RETRIEVED) {
            // Takes over the existing account's pseudo, ID and key. The refresh at the end of this
            // method shows them.
            Goodwill.setPseudo(playerGoogleLinkDto.getExistingPseudo());
            Goodwill.setGoodwillId(playerGoogleLinkDto.getExistingGoodwillId());
            Goodwill.setServerKey(playerGoogleLinkDto.getExistingServerKey());
        } else if (Arrays.asList(PlayerGoogleLinkDto.RETURN_CODE_SUCCESS_ALREADY_MAPPED, PlayerGoogleLinkDto.RETURN_CODE_SUCCESS_MAPPED).contains(playerGoogleLinkDto.getGoogleLinkSuccessCode())) {
            // Already-mapped and newly mapped codes both end in the same confirmation box with no
            // local state change.
            SteamerMessageBox.Build()
                    .setMessage("Vos comptes Goodwill et Google sont associés")
                    .setFontId(Goodwill.ID_FONT_STD)
                    .setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNBASE)
                    .addOption("Ok", 2f, null)
                    .show();
        } else if (playerGoogleLinkDto.getGoogleLinkSuccessCode() == PlayerGoogleLinkDto.RETURN_CODE_USER_NOT_FOUND
                && !Goodwill.isRegistered()) {
            // An unknown Google account is handled only for an unregistered player: sign out and
            // ask for a pseudo to create an account. A registered player with this code falls to
            // the generic error below.
            iSteamer.signOut();
            SteamerMessageBox.Build()
                    .setMessage("Aucun compte Goodwill associé à ce compte Google\n" +
                            "Choisissez un pseudo pour créer un compte")
                    .setFontId(Goodwill.ID_FONT_STD)
                    .setDefaultButtonAssetId(Goodwill.ID_IMAGE_BTNBASE)
                    .addOption("Ok", 2f, null)
                    .show();
        } else {
            // Any other code, including USER_NOT_FOUND for a registered player, only shows a short
            // red popup.
            new TextPopUp(0f, 0f).Show(OptionScreen.this, SteamerGraphicUtils.Wi(0.5f),
                    SteamerGraphicUtils.He(0.43f), "Oups, erreur", Goodwill.ID_FONT_XXS_RED);
        }

        // Runs for every result code. On the pending-choice branch it runs before the user
        // answers, and the follow-up reply refreshes again.
        updateTextBasedOnConnectionStatus();
    }

    /**
     * Puts the pseudo row back in its idle state: input without focus, Ok and Annuler hidden,
     * keyboard closed, stored pseudo restored, ID row shown. Any text not yet validated is
     * dropped.
     */
    private void resetPseudoComponents() {
        stiPseudo.SetFocus(false);
        btnValidPseudo.SetVisible(false);
        btnAnnulPseudo.SetVisible(false);
        Gdx.input.setOnscreenKeyboardVisible(false);
        // The text comes from Goodwill.getPseudo, so after a successful validation the field shows
        // the saved value and after a rejection the previous one.
        stiPseudo.SetText(Goodwill.getPseudo());
        stzGoodwillId.SetVisible(true);
        stzGoodwillIdLabel.SetVisible(true);
    }


    /**
     * Package-private setter, called after construction, for the handler the back button calls.
     */
    void setExitScreen(IExitScreen e) {
        this.iExitScreen = e;
    }
}
