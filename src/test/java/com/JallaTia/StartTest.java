/*
 * Checks the launcher's first run. The three-page tutorial has a Skip link on its first page that
 * starts UserHomeAct and finishes the launcher. UserHomeAct, built from that same intent, asks for
 * SMS and camera permissions and opens one sign-in screen per button.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher's tutorial leads to UserHomeAct, whose three choices open the sign-in screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void tutorialSkipLeadsToUserHomeAndItsThreeChoices() {
        SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.tutorial_pager);
        assertEquals(3, pager.getAdapter().getCount());
        TextView skip = pager.getChildAt(0).findViewById(R.id.skipTxt);
        assertEquals("Skip", skip.getText().toString());
        skip.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UserHomeAct.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        UserHomeAct home = Robolectric.buildActivity(UserHomeAct.class, next).setup().get();
        // Once created, the home activity is expected to publish itself in the static mAct field.
        assertEquals(home, UserHomeAct.mAct);
        java.util.List<String> asked = java.util.Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(android.Manifest.permission.SEND_SMS) && asked.contains(android.Manifest.permission.CAMERA));
        // buttons and screens are parallel arrays, so the button at index i must start the screen
        // at index i, e.g. mobileLoginBtn starts MobileNumberActivity. Each click's intent is
        // taken off before the next click.
        int[] buttons = { R.id.signinBtn, R.id.registerBtn, R.id.mobileLoginBtn };
        Class<?>[] screens = { LoginAct.class, RegisterNewAct.class, MobileNumberActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
