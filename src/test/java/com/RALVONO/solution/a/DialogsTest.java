/*
 * Drives the SDK's dialogs from Unity3D calls and checks them through Robolectric shadows and the
 * messages logged by the UnityPlayer stub. The user agreement dialog closes only after both of its
 * buttons are tapped, in either order, and then sends Agree to the named object. Both dialogs are
 * built on the activity of the latest DelayedInit. The primary banner posts game data to its page,
 * sends other links to the browser and stays hidden until a load finishes with the expected title;
 * once closed or failed, it answers at once for the rest of the day.
 */
package com.RALVONO.solution.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebViewClient;

import com.RALVONO.GameConfig;
import com.RALVONO.SdkStart;
import com.RALVONO.solution.Unity3D;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void userAgreeClosesOnlyOnceBothButtonsAreTapped() throws Exception {
        SdkStart.start();
        Unity3D.ShowUserAgree("Menu");
        AgreePrivacyDialog dialog = (AgreePrivacyDialog) ShadowDialog.getLatestDialog();
        assertEquals(GameConfig.serviceAgreeUrl, shadowOf(dialog.agreeWebView).getLastLoadedUrl());
        assertEquals(GameConfig.privacyAgreeUrl, shadowOf(dialog.privateWebView).getLastLoadedUrl());
        assertNotNull(((BitmapDrawable) dialog.contentLayout.getBackground()).getBitmap());

        dialog.agreeButton.performClick();
        // A second tap on the same button does not count: the dialog still needs the other one.
        dialog.agreeButton.performClick();
        assertTrue(dialog.isShowing());
        dialog.privateButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList("Menu.Agree()"), SdkStart.unityMessages());

        // Showing again brings back this same dialog object with its taps reset, so a single
        // privateButton tap leaves it open.
        Unity3D.ShowUserAgree("Menu");
        dialog.privateButton.performClick();
        assertTrue(dialog.isShowing());
        dialog.agreeButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Menu.Agree()", "Menu.Agree()"), SdkStart.unityMessages());
    }

    @Test
    public void dialogsFollowTheActivityOfTheLatestInit() throws Exception {
        SdkStart.start();
        showBanner();
        Unity3D.ShowUserAgree("Menu");
        // Recreating the activity and running DelayedInit again must move later dialogs to the new
        // activity; Dialog wraps its context in a ContextThemeWrapper, so getBaseContext gives
        // that activity.
        Activity recreated = Robolectric.setupActivity(UnityPlayerActivity.class);
        Unity3D.DelayedInit();
        Unity3D.ShowUserAgree("Menu");
        assertSame(recreated, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        showBanner();
        assertSame(recreated, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void bannerShowsOnItsOwnPageAndRestsAfterClosing() throws Exception {
        Activity activity = SdkStart.start();
        PrimaryBannerDialog dialog = showBanner();
        InnerWebView webView = dialog.webView;
        assertEquals(GameConfig.primaryBannerUrl, webView.targetUrl);
        // The post data is the pairs g, u, p, c and v, each followed by &, the last one included.
        assertEquals("g=TEST&u=" + GameConfig.deviceId + "&p=0404&c=" + GameConfig.countryCode + "&v=1.00&",
                webView.postData);

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Returning true keeps the web view from loading the link; instead it is started as an
        // ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://other.example/more"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://other.example/more", outside.getDataString());

        // A load with the title TEST and no error reveals the banner.
        load(webView, "TEST", false);
        assertEquals(View.VISIBLE, dialog.bannerLayout.getVisibility());
        // Child 1 of the banner layout acts as the close button.
        dialog.bannerLayout.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList("Lobby.onPrimaryBannerClosed()"), SdkStart.unityMessages());
        // A second request on the same day answers NoMoreToday at once.
        Unity3D.ShowPrimaryBanner("Lobby");
        assertEquals(Arrays.asList("Lobby.onPrimaryBannerClosed()", "Lobby.onPrimaryBannerNoMoreToday()"),
                SdkStart.unityMessages());
    }

    @Test
    public void bannerFailsOnAnErrorOrAnotherTitle() throws Exception {
        for (boolean error : new boolean[] {true, false}) {
            // Clearing the logs gives each case its own message list.
            ShadowLog.clear();
            // A failed load rests the banner for the day too: start each case on a fresh day.
            SdkStart.start().getSharedPreferences("PrimaryBannerProperty", 0).edit().clear().commit();
            PrimaryBannerDialog dialog = showBanner();
            // The error case keeps the title TEST so only the error makes it fail; the other case
            // fails on the title alone.
            load(dialog.webView, error ? "TEST" : "Other page", error);
            assertFalse(dialog.isShowing());
            assertEquals(Collections.singletonList("Lobby.onPrimaryBannerNoAd()"), SdkStart.unityMessages());
            // After a failure, the next request that day answers NoAd again.
            Unity3D.ShowPrimaryBanner("Lobby");
            assertEquals(Arrays.asList("Lobby.onPrimaryBannerNoAd()", "Lobby.onPrimaryBannerNoAd()"),
                    SdkStart.unityMessages());
        }
    }

    private static PrimaryBannerDialog showBanner() {
        Unity3D.ShowPrimaryBanner("Lobby");
        PrimaryBannerDialog dialog = (PrimaryBannerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The banner stays hidden until its page has loaded.
        assertEquals(View.INVISIBLE, dialog.bannerLayout.getVisibility());
        return dialog;
    }

    /** Drives the page's load the way the web engine would: start, title, (error,) finish. */
    private static void load(InnerWebView webView, String title, boolean error) {
        ShadowWebView shadow = shadowOf(webView);
        String url = GameConfig.primaryBannerUrl;
        shadow.getWebViewClient().onPageStarted(webView, url, null);
        // The title is set in history and also through onReceivedTitle, so either way of reading
        // it gives the same value.
        shadow.pushEntryToHistory(title);
        shadow.getWebChromeClient().onReceivedTitle(webView, title);
        if (error) {
            // -2 is WebViewClient's host lookup error code.
            shadow.getWebViewClient().onReceivedError(webView, -2, "host lookup", url);
        }
        shadow.getWebViewClient().onPageFinished(webView, url);
    }
}
