/*
 * Robolectric tests of SplashActivity's start flow: an optional permission dialog, then an ad
 * placed in mContainerView, then the move to MainActivity. Time passes only through idle(), which
 * advances the paused main looper, so the activity's delayed steps run in a fixed order. The tests
 * read the package-visible fields mContainerView, isShow and need_Show_Request_Permission_Dialog.
 * The static helpers are shared with VVideoActivityTest. Each test gets a fresh application, so
 * preferences and granted permissions start empty unless a helper sets them.
 */
package com.garberix.tkmxw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Order matters: assertArrayEquals compares this array position by position with the array the
     * activity requests.
     */
    static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"};

    /** Starts the splash as the launcher does, from the manifest's launcher entry. */
    static ActivityController<SplashActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Going through the launch intent also checks that the manifest's launcher entry is
        // SplashActivity; the assertion that follows fails otherwise.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    /** A start within 20 minutes of the last one: no permission dialog, straight to the ad. */
    static ActivityController<SplashActivity> launchRecentlyStarted() {
        // commit() writes synchronously, so the timestamp is stored before launch() builds the
        // activity. The test depends on these file and key names to make the start count as
        // recent.
        RuntimeEnvironment.getApplication().getSharedPreferences("HS_data", Context.MODE_PRIVATE).edit()
                .putLong("last_Time", System.currentTimeMillis()).commit();
        return launch();
    }

    static void noNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, getActiveNetworkInfo returns null, which the ad load treats
        // as no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    static void idle(long millis) {
        // idleFor runs every task that falls due within the window, in time order, including tasks
        // posted while it runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static View find(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Matches on the text a view holds, ignoring case, and returns the first match or null.
        return found.isEmpty() ? null : found.get(0);
    }

    static String startedActivity(Activity activity) {
        // Each call removes one intent from the queue. A second call returns the next start or
        // null, which is why the later null checks show that nothing further was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Expects exactly one child in the container, with the title 太空冒险王 somewhere inside it, and
     * isShow set.
     */
    static void assertAdShowing(ViewGroup container, boolean isShow) {
        assertEquals(1, container.getChildCount());
        assertNotNull(find(container, "太空冒险王"));
        assertTrue(isShow);
    }

    @Test
    public void adShowsAfterTwoSecondsAndItsCountdownEndOpensMainActivity() {
        SplashActivity splash = launchRecentlyStarted().get();
        // 1900 ms and then 200 ms more bracket the two-second delay: there is no ad at 1.9 s, and
        // the ad is showing at 2.1 s.
        idle(1900);
        assertEquals(0, splash.mContainerView.getChildCount());
        idle(200);
        assertAdShowing(splash.mContainerView, splash.isShow);
        assertNull(startedActivity(splash));

        // This reaches 7.1 s, past the ad's countdown. The test expects the container emptied,
        // isShow cleared, MainActivity started and the splash finishing.
        idle(5000);
        assertFalse(splash.isShow);
        assertEquals(0, splash.mContainerView.getChildCount());
        assertEquals(MainActivity.class.getName(), startedActivity(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skippingTheAdEmptiesTheContainerAndOpensMainActivity() {
        SplashActivity splash = launchRecentlyStarted().get();
        // Waiting 2.1 s lets the ad attach first; before that, find would return null and
        // performClick would throw.
        idle(2100);
        find(splash.mContainerView, "跳过").performClick();
        assertEquals(0, splash.mContainerView.getChildCount());
        assertEquals(View.GONE, splash.mContainerView.getVisibility());
        assertEquals(MainActivity.class.getName(), startedActivity(splash));
        assertTrue(splash.isFinishing());

        // The released countdown opens nothing more.
        idle(6000);
        // The MainActivity start was already taken from the queue at the earlier check, so null
        // here means no second start in the next 6 s.
        assertNull(startedActivity(splash));
    }

    @Test
    public void withNoNetworkMainActivityOpensWithoutAnAd() {
        noNetwork();
        SplashActivity splash = launchRecentlyStarted().get();
        // Waiting 2.1 s covers the two-second delay. The test expects no child added and a direct
        // move to MainActivity.
        idle(2100);
        assertEquals(0, splash.mContainerView.getChildCount());
        assertEquals(MainActivity.class.getName(), startedActivity(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backAndHomeAreSwallowedWhileTheAdShowsAndLeavingReleasesIt() {
        ActivityController<SplashActivity> controller = launchRecentlyStarted();
        SplashActivity splash = controller.get();
        idle(2100);
        // onBackPressed leaves the activity unfinished, and onKeyDown returning true for BACK and
        // HOME means both keys are consumed.
        splash.onBackPressed();
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        assertFalse(splash.isFinishing());

        // After a full teardown and 6 s of idling, the test expects no start, meaning that leaving
        // released the pending countdown.
        controller.pause().stop().destroy();
        idle(6000);
        assertNull(startedActivity(splash));
    }

    static AlertDialog permissionDialog() {
        // The cast throws ClassCastException if the latest dialog isn't an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void firstStartShowsThePermissionDialogAndItsRequestLeadsToTheAd() {
        SplashActivity splash = launch().get();
        // 100 ms lets the dialog show. The empty container means no ad is loaded while the dialog
        // is unanswered.
        idle(100);
        AlertDialog dialog = permissionDialog();
        assertEquals("去授权", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().trim());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString().trim());
        assertEquals(0, splash.mContainerView.getChildCount());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the positive click and 500 ms, the test expects the dialog dismissed and one
        // request with code 1024 for the three permissions.
        idle(500);
        assertFalse(dialog.isShowing());
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        // Refused, the answer still starts the ad.
        splash.onRequestPermissionsResult(1024, PERMISSIONS, new int[] {PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // This is the same 2.1 s as for a recent start, counted from the answer.
        idle(2100);
        assertAdShowing(splash.mContainerView, splash.isShow);
    }

    @Test
    public void cancellingThePermissionDialogStartsTheAdWithoutARequest() {
        SplashActivity splash = launch().get();
        idle(100);
        permissionDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(2600);
        // Null means requestPermissions was never called, even though the ad went on to show.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertAdShowing(splash.mContainerView, splash.isShow);
    }

    @Test
    public void withEveryPermissionGrantedTheDialogStartsTheAdWithoutARequest() {
        // With all three permissions granted, the positive button has nothing left to request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = launch().get();
        idle(100);
        permissionDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(2600);
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // The test expects need_Show_Request_Permission_Dialog to be reset to 0 after the grant
        // check.
        assertEquals(0, splash.need_Show_Request_Permission_Dialog);
        assertAdShowing(splash.mContainerView, splash.isShow);
    }
}
