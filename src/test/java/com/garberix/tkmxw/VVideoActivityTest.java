/*
 * Robolectric tests of VVideoActivity. Each test opens the activity through MainActivity's button,
 * so the test receives exactly the intent the app builds. They reuse SplashActivityTest's helpers
 * and permission list. They expect a permission request on a first run and an ad in mContainerView
 * with back swallowed. They also expect the screen to finish either at the end of the countdown or
 * when the ad fails.
 */
package com.garberix.tkmxw;

import static com.garberix.tkmxw.SplashActivityTest.PERMISSIONS;
import static com.garberix.tkmxw.SplashActivityTest.assertAdShowing;
import static com.garberix.tkmxw.SplashActivityTest.find;
import static com.garberix.tkmxw.SplashActivityTest.idle;
import static com.garberix.tkmxw.SplashActivityTest.noNetwork;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class VVideoActivityTest {
    /** Presses MainActivity's button and starts the ad screen it asks for. */
    static VVideoActivity openFromMainActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The button is found by its label, so changing the label makes find return null and
        // performClick throw.
        find(main.getWindow().getDecorView(), "看广告").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VVideoActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the captured intent rather than a fresh one, so any extras
        // the button adds reach it.
        return Robolectric.buildActivity(VVideoActivity.class, intent).setup().get();
    }

    @Test
    public void firstRunAsksForPermissionsThenShowsTheAdAndFinishesAtItsEnd() {
        VVideoActivity ad = openFromMainActivity();
        // After 100 ms, the test expects the request already made and no ad yet in the container.
        idle(100);
        PermissionsRequest request = shadowOf(ad).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        assertEquals(0, ad.mContainerView.getChildCount());

        ad.onRequestPermissionsResult(1024, PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Unlike the splash, there is no two-second wait: 100 ms after the grant is enough for the
        // ad to show.
        idle(100);
        assertAdShowing(ad.mContainerView, ad.isShow);
        ad.onBackPressed();
        assertFalse(ad.isFinishing());

        // 5 s after the ad shows, the test expects the screen to finish by itself.
        idle(5000);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void aSecondStartWithinFiveMinutesGoesStraightToTheAd() {
        // The first open only records a start. The second open, within the same test, falls inside
        // the window, so the test expects no request and an immediate ad.
        openFromMainActivity();
        VVideoActivity again = openFromMainActivity();
        idle(100);
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertAdShowing(again.mContainerView, again.isShow);
    }

    @Test
    public void aFailedAdFinishesTheScreen() {
        // The network is cleared before both opens. Only the second, recent start is checked,
        // which isolates the ad failure from the permission step.
        noNetwork();
        openFromMainActivity();
        VVideoActivity again = openFromMainActivity();
        idle(100);
        // With the ad failed, the test expects nothing added to the container and the screen
        // finishing within 100 ms.
        assertEquals(0, again.mContainerView.getChildCount());
        assertTrue(again.isFinishing());
    }
}
