/*
 * Exercises the SDK through Unity3D's static entry points after SdkStart has built the player
 * activity and run DelayedInit: config and identity values, analytics requests, sharing, push
 * notifications and the root check. Analytics go to a local HttpServer bound to the port in the
 * app's AppCertURL resource, so they are checked as the actual request lines received. Every test
 * begins with SdkStart.start because the SDK's static state would otherwise carry over between
 * tests in one run.
 */
package com.RALVONO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import com.RALVONO.solution.Unity3D;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GmpSdkTest {

    @Test
    public void initFillsConfigAndIdentityReadsIt() throws Exception {
        Activity activity = SdkStart.start();

        // The app has no gameId, platformId or gameVersion resources: the defaults stay.
        assertEquals("TEST", Unity3D.GetGameID());
        assertEquals("0404", Unity3D.GetPlatformID());
        assertEquals("1.00", GameConfig.gameVersion);
        assertEquals("com.RALVONO", GameConfig.packageName);
        assertEquals(Locale.getDefault().getCountry().toLowerCase(), Unity3D.GetCountryCode());
        assertEquals(Locale.getDefault().getLanguage().toLowerCase(), GameConfig.languageCode);
        // AppCertURL and AppUVURL are the app's resources; the others keep their built-in values.
        assertEquals(activity.getString(activity.getResources().getIdentifier("AppCertURL", "string", "com.RALVONO")),
                GameConfig.certUrl);
        // Only the prefix is fixed, since the port comes from the app's resource.
        assertTrue(GameConfig.uvUrl.startsWith("http://127.0.0.1:"));
        assertEquals("http://other.gameservice.example/service.html", GameConfig.serviceAgreeUrl);
        assertEquals("http://b.gameservice.example/pb.aspx", GameConfig.primaryBannerUrl);

        String uuid = Unity3D.GetUUIDCode();
        assertNotNull(uuid);
        // The UUID is saved in a preferences file and key both named GMP_UUID; the second start
        // clears the cached copy, so the repeated GetUUIDCode must read this saved value back.
        assertEquals(uuid, activity.getSharedPreferences("GMP_UUID", Context.MODE_PRIVATE).getString("GMP_UUID", null));
        SdkStart.start();
        assertEquals(uuid, Unity3D.GetUUIDCode());
    }

    @Test
    public void analyticsReachTheGameService() throws Exception {
        SdkStart.start();
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        // Binds the port taken from certUrl; the UV request is expected at the same server, so
        // uvUrl has to share that host and port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(GameConfig.certUrl).getPort()), 0);
        server.createContext("/", exchange -> {
            // -1 means no response body; the request line is queued only after the exchange is
            // closed.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath() + "?"
                    + exchange.getRequestURI().getRawQuery());
        });
        server.start();
        try {
            String common = "gameid=TEST&ver=1.00";
            String device = "device_id=" + GameConfig.deviceId + "&plat=0404&country=" + GameConfig.countryCode;
            Unity3D.SendAnayticsCert();
            // poll waits because the SDK sends from its own thread; after 10 seconds it returns
            // null and the comparison fails.
            assertEquals("GET /link/cert.asp?" + common + "&" + device, requests.poll(10, TimeUnit.SECONDS));
            Unity3D.SendAnayticsUV("player 7&x");
            // The user id is form-encoded, space to + and & to %26, and placed between the common
            // and device parameters.
            assertEquals("GET /link/uv.asp?" + common + "&userid=player+7%26x&" + device, requests.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void shareOpensChooserOverSendIntent() throws Exception {
        Activity activity = SdkStart.start();
        Unity3D.ShareMessage("Hello there");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Hello there", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pushNotificationShowsNowAndReplacesTheLastOne() throws Exception {
        Activity activity = SdkStart.start();
        Unity3D.SendPushNotification("first");
        // Two pushes leave one notification: both are posted under id 0, so the second replaces
        // the first.
        Unity3D.SendPushNotification("second");

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(0);
        assertEquals("GMP Game", shadowOf(notification).getContentTitle());
        assertEquals("second", shadowOf(notification).getContentText());
        assertEquals(activity.getResources().getIdentifier("gmp_icon", "drawable", "com.RALVONO"),
                notification.getSmallIcon().getResId());
        // The notification must cancel itself when tapped and use the default notification sound.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), notification.sound);

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(activity.getComponentName(), tap.getComponent());
        // A wake lock is still held after posting.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void rootCheckTellsWhetherSuStarts() throws Exception {
        SdkStart.start();
        boolean suOnPath = false;
        // The expected answer comes from the machine running the test: CheckRooting must be true
        // exactly when some PATH directory holds an executable su.
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            suOnPath |= new File(dir, "su").canExecute();
        }
        assertEquals(suOnPath, Unity3D.CheckRooting());
    }
}
