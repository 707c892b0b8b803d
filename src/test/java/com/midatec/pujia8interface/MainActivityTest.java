/*
 * Drives MainActivity under Robolectric the way the Unity host would, and checks its start, the
 * recommendation panel, the privacy dialog, the banner, and the interstitial and video ad flows.
 * Each test starts from TestHost.start, which clears the captured Unity messages. The main looper
 * is idled after each step so posted work runs before anything is asserted. The network is removed
 * through the shadow ConnectivityManager to reach the offline paths. Unity messages are matched by
 * waiting on TestHost.awaitUnity.
 */
package com.midatec.pujia8interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;

/**
 * The start, the overlays and the ad jobs, through MainActivity as Unity's host starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears the Unity lines the previous test left, so each test sees only its own messages.
        TestHost.start();
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever the start posted to the main looper, so views built there are in place
        // before the assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The banner's floating window, the only RelativeLayout the activity adds to its window manager. */
    private View banner(MainActivity activity) {
        // Views added through the window manager are not in the activity's view tree, so the
        // banner is looked up in the shadow's list instead.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof RelativeLayout) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void startReadsConfigAsksPermissionsAndBuildsHiddenOverlays() {
        MainActivity activity = start();

        assertEquals("https://www.recommend.example/pr?p=android&b=sample", Pujia8MainData.data.prurl);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(616616, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.INTERNET));
        assertEquals(View.GONE, activity.pradsView.getVisibility());
        assertEquals(View.GONE, activity.openView.getVisibility());
        // Child 1 of the panel is the web view, which should have loaded prurl from the config;
        // the shadow of its inner Android WebView records the URL.
        WebView web = (WebView) ((ViewGroup) activity.pradsView).getChildAt(1);
        assertEquals(Pujia8MainData.data.prurl, shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
    }

    @Test
    public void withoutNetworkNoOverlayIsBuiltAndNoAdShows() {
        noNetwork();
        MainActivity activity = start();

        assertNull(activity.pradsView);
        assertNull(activity.openView);
        // Every ad call is made while offline, to check that none of them adds a view, reports
        // Ready to Unity or claims to show.
        activity.prads(true);
        activity.bannerReady2();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.intersAdShow(true));
        assertFalse(activity.readyVideoAdShow(true));
        assertFalse(TestHost.unity.toString().contains("Ready"));
        assertNull(banner(activity));
    }

    @Test
    public void interstitialIsRefusedWithoutItsContainerWhenInitSucceedsLater() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        noNetwork();
        // Only create runs offline; the network returns before the looper idles. This lets ad init
        // succeed while the overlays were never built.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        shadowOf(cm).setActiveNetworkInfo(network);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.aliinit);
        assertNull(activity.openView);
        assertFalse(activity.intersAdShow(true));
    }

    @Test
    public void pradsShowsAndHidesThePanel() {
        MainActivity activity = start();

        activity.prads(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.pradsView.getVisibility());
        ((ViewGroup) activity.pradsView).getChildAt(2).performClick();
        assertEquals(View.GONE, activity.pradsView.getVisibility());
        activity.prads(true);
        // A show and a hide posted back to back leave the panel hidden, so the later call wins.
        activity.prads(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.pradsView.getVisibility());
    }

    @Test
    public void privacyDetailsOpensThePolicyAndConfirmCloses() {
        MainActivity activity = start();

        activity.showPrivacy();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button opens the policy URL but keeps the dialog open; only the negative
        // button dismisses it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.privacy.example/static/PrivacyPolicy.html", intent.getDataString());
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bannerFloatsAtTheBottomOnceReady() {
        MainActivity activity = start();

        assertEquals(View.VISIBLE, banner(activity).getVisibility());
    }

    @Test
    public void interstitialShowsTheContainerUntilTheWelcomeAdCloses() {
        MainActivity activity = start();

        // With false the call neither shows nor reports success, while the ad stays ready for the
        // true call after it.
        assertFalse(activity.intersAdShow(false));
        assertEquals(View.GONE, activity.openView.getVisibility());
        assertTrue(activity.intersAdIsReady());
        assertTrue(activity.intersAdShow(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.openView.getVisibility());
        // Four seconds of virtual time let the welcome ad's delayed close run and hide the
        // container again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, activity.openView.getVisibility());
    }

    @Test
    public void videoIsPreloadedShownRewardedAndLoadedAgain() throws Exception {
        MainActivity activity = start();

        TestHost.awaitUnity("SendToAndroidMovieReward Ready");
        assertTrue(activity.readyVideoAdIsReady());
        // Cleared after the preload's Ready, so the list below holds just the show's three
        // messages in order: Present, PUJIA8SUCCESS, then the reload's Ready.
        TestHost.unity.clear();
        assertTrue(activity.readyVideoAdShow(true));
        TestHost.awaitUnity("SendToAndroidMovieReward Ready");
        assertEquals(Arrays.asList(
                "UnitySendMessage pujia8androidtounityads SendToAndroidMovieReward Present",
                "UnitySendMessage pujia8androidtounityads SendToAndroidMovieReward PUJIA8SUCCESS",
                "UnitySendMessage pujia8androidtounityads SendToAndroidMovieReward Ready"), TestHost.unity);
    }

    @Test
    public void noVideoIsPreloadedWithoutItsPlacement() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // The placement is blanked between create and the first idle, then restored for later
        // tests, so the preload run by that idle finds no placement.
        String aliadsmov = Pujia8MainData.data.aliadsmov;
        Pujia8MainData.data.aliadsmov = "";
        shadowOf(Looper.getMainLooper()).idle();
        Pujia8MainData.data.aliadsmov = aliadsmov;

        assertTrue(TestHost.unity.isEmpty());
        assertFalse(controller.get().readyVideoAdShow(true));
    }
}
