/*
 * Checks WalletAct opened from the menu: zero balance, the preset top-up amounts and a preset
 * filling the amount field. It then sends promo codes through the code dialog and reads each reply
 * back as dialog text. A valid code's credit must show on a freshly opened wallet.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallet: the balance and the top-up presets; promo codes accepted or refused. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends SignedInTest {

    private WalletAct openWallet() {
        WalletAct wallet = viaMenu(R.id.menu_wallet, WalletAct.class);
        // The preset labels fill in only after the wallet loads, so an empty first option means it
        // is not ready.
        waitFor(() -> !text(wallet, R.id.monoption1).isEmpty());
        return wallet;
    }

    /**
     * Opens the code dialog, types the code into its forgotmail field, and returns the text of the
     * dialog that answers.
     */
    private String applyPromo(WalletAct wallet, String code) {
        click(wallet, R.id.procodeTxt);
        answerDialog(R.id.forgotmail, code);
        return takeDialogText();
    }

    @Test
    public void balanceShowsAndAValidPromoCodeAddsToIt() {
        WalletAct wallet = openWallet();
        assertEquals("₹0.00", text(wallet, R.id.walletbalTxt));
        assertEquals("₹500", text(wallet, R.id.monoption2));
        click(wallet, R.id.monoption3);
        assertEquals("1000", text(wallet, R.id.addmoneyEdt));

        assertEquals("₹100.00 is added to your wallet", applyPromo(wallet, "JT100"));
        assertEquals("₹100.00", text(openWallet(), R.id.walletbalTxt));
    }

    @Test
    public void unknownExpiredUsedOrEmptyCodesAreRefused() {
        WalletAct wallet = openWallet();
        assertEquals("Invalid promo code", applyPromo(wallet, "NOPE1"));
        assertEquals("This promo code has expired", applyPromo(wallet, "OLD20"));
        // Redeeming JT100 once here makes the next attempt the already-used case.
        applyPromo(wallet, "JT100");
        assertEquals("You have already used this promo code", applyPromo(wallet, "JT100"));
        // an empty code is refused before any request, and the code dialog stays open
        assertEquals(wallet.getString(R.string.validation_promocode), applyPromo(wallet, " "));
    }
}
