/*
 * Builds a modal overlay that lists up to four billing products, each with a label and a purchase
 * button, plus a cancel button. A purchase click asks the ISteamer to buy the product's sku.
 * Depending on the result code in the returned PurchaseResultDto, it then shows a success, pending
 * or error message box. Dismissing those boxes or pressing cancel calls the IExitScreen given to
 * setExit; until one is set, these actions only show dialogs.
 */
package com.misatra.goodwill.src.main.java.screens;

import com.badlogic.gdx.graphics.Color;
import com.misatra.goodwill.src.main.java.BillingProduct;
import com.misatra.goodwill.src.main.java.GWHelper;
import com.misatra.goodwill.src.main.java.interfaces.ICallback;
import com.misatra.goodwill.src.main.java.interfaces.IExitScreen;
import com.misatra.goodwill.src.main.java.interfaces.ISteamer;
import com.misatra.gwlib.domain.dto.PurchaseResultDto;
import com.misatra.steamertools.SteamerAction;
import com.misatra.steamertools.SteamerButton;
import com.misatra.steamertools.SteamerLayer;
import com.misatra.steamertools.SteamerMessageBox;
import com.misatra.steamertools.SteamerRectangle;
import com.misatra.steamertools.SteamerTextZone;

import java.util.ArrayList;
import java.util.Arrays;

import static com.misatra.steamertools.SteamerGraphicUtils.AbsoluteLeft;
import static com.misatra.steamertools.SteamerGraphicUtils.He;
import static com.misatra.steamertools.SteamerGraphicUtils.Wi;
import static com.misatra.steamertools.SteamerGraphicUtils.WiForce;

public class PurchaseScreen extends SteamerLayer {
    /**
     * Exit hook, null until setExit is called; every exit path checks it before use.
     */
    private IExitScreen iExit;

    public PurchaseScreen(final ISteamer iSteamer, ArrayList<BillingProduct> products) {
        super(0, 0);
        // A translucent full-screen dimmer is drawn first, then the inner panel in the shared
        // background colour on top of it.
        AddDrawable(new SteamerRectangle(AbsoluteLeft(), He(0), WiForce(1f), He(1f), new Color(0.2f, 0.2f, 0.2f, 0.7f)));
        AddDrawable(new SteamerRectangle(AbsoluteLeft() + WiForce(0.1f), He(0.11f), WiForce(0.8f), He(0.78f), GWHelper.bgColor));
        // Row index: each row sits He(0.135f) below the previous one, so row 0 has its text at
        // He(0.8f) and its button at He(0.725f), and row 1 has its text at He(0.665f).
        int i = 0;
        for (final BillingProduct product : products) {
            SteamerTextZone textZone = new SteamerTextZone(2001);
            textZone.SetText(product.title + " - " + product.price);
            textZone.SetLocation(Wi(0.2f), He(0.8f) - He(0.135f) * i);
            AddDrawable(textZone);
            SteamerButton purchaseButton = new SteamerButton(Wi(0.58f), He(0.725f) - He(0.135f) * i, Wi(0.22f), Wi(0.055f), 1015, 2001, new SteamerAction() {
                @Override
                public void Click() {
                    // Built up front for the error callback; its Ok option has a null callback, so
                    // dismissing it leaves this screen open, unlike the outcome boxes below.
                    final SteamerMessageBox messageBoxBillingError = SteamerMessageBox.Build().setMessage("Oups, impossible de procéder à l'achat")
                            .setFontId(2001).setDefaultButtonAssetId(1008).addOption("Ok", 2, null);
                    final SteamerMessageBox.OptionCallback optionCb = new SteamerMessageBox.OptionCallback() {
                        @Override
                        public void click() {
                            if (iExit != null)
                                iExit.exit();
                        }
                    };
                    iSteamer.buyProduct(product.sku, new ICallback<PurchaseResultDto>() {
                        @Override
                        public void complete(final PurchaseResultDto dto) {
                            // Results -1 and 0 both count as a completed purchase, 1 as pending
                            // validation, and any other code as a validation error; all three
                            // boxes close the screen through optionCb.
                            if (Arrays.asList(new Integer[] { -1, 0 }).contains(dto.getResult()))
                                SteamerMessageBox.Build().setMessage("Achat effectué. Merci pour votre soutien !")
                                        .setFontId(2001).setDefaultButtonAssetId(1008).addOption("Ok", 2, optionCb).show();
                            else if (dto.getResult() == 1) {
                                SteamerMessageBox.Build().setMessage("Votre achat est en cours de validation. Merci.")
                                        .setFontId(2001).setDefaultButtonAssetId(1008).addOption("Ok", 2, optionCb).show();
                            } else
                                SteamerMessageBox.Build().setMessage("Une erreur s'est produite dans la validation de votre achat")
                                        .setFontId(2001).setDefaultButtonAssetId(1008).addOption("Ok", 2, optionCb).show();
                        }

                        @Override
                        public void error() {
                            messageBoxBillingError.show();
                        }
                    });
                }
            }, true, false);
            purchaseButton.SetText("Acheter");
            AddLayer(purchaseButton);
            i++;
            // Only the first four products get rows; any further entries in the list are not
            // shown.
            if (i == 4)
                break;
        }

        // Cancel closes the screen directly, without any purchase call.
        SteamerButton cancelBtn = new SteamerButton(Wi(0.39f), He(0.15f), Wi(0.22f), Wi(0.055f), 1015, 2001, new SteamerAction() {
            @Override
            public void Click() {
                if (iExit != null)
                    iExit.exit();
            }
        }, true, false);
        cancelBtn.SetText("Non, merci");
        AddLayer(cancelBtn);
    }

    /**
     * Package-private; the owner must call it for the outcome Ok buttons and the cancel button to
     * leave the screen.
     */
    void setExit(IExitScreen iExit) {
        this.iExit = iExit;
    }
}
