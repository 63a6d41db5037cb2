/*
 * Tests three side-menu screens: InviteFriendAct shares its message through a chooser, AboutAct
 * shows fixed text, and its support button asks before dialling.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Invite friends, About, and the customer-support call dialog from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class InviteAboutSupportTest extends SignedInTest {

    @Test
    public void inviteSharesTheMessageAndReferralCode() {
        InviteFriendAct invite = viaMenu(R.id.menu_invite, InviteFriendAct.class);
        // The code is read from the screen so that the share check needs no fixed value.
        String code = text(invite, R.id.refcodeTxt);
        assertTrue(text(invite, R.id.inviteMsgTxt).startsWith("Ride with JallaTia"));
        click(invite, R.id.shareBtn);
        // The share goes through a chooser; the ACTION_SEND intent is its EXTRA_INTENT, and that
        // intent's text must end with the shown referral code.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(code));
    }

    @Test
    public void aboutShowsTheTextAndSupportDials() {
        AboutAct about = viaMenu(R.id.menu_about, AboutAct.class);
        assertEquals("JallaTia books city taxis and finds offers near you.", text(about, R.id.aboutTxt));
        click(about, R.id.menu_customer_support);
        // The call dialog must appear first; only after OK is the dial intent started.
        assertEquals(about.getString(R.string.call_msg), dialogText());
        pressOk();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100123", dial.getDataString());
    }
}
