/*
 * Tests the ToastPromotion activity against GameAnalytics, whose static promotion path and
 * campaign listener stay set across builds. start installs the AsyncTask executor, builds the
 * activity and drains the main looper. Results are read from logs under the Analytics:sample tag,
 * and from a local HTTP server that records the mission post.
 */
package com.zallavo.barcodeknightfree;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;
import com.toast.android.analytics.GameAnalytics;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ToastPromotionTest {
    /**
     * Drops every task, so the background check never runs. Runnable::run, by contrast, runs each
     * task at once on the calling thread.
     */
    private static final Executor NO_CHECK = task -> { };

    private ToastPromotion start(Executor backgroundCheck) {
        // Must be set before the build so that tasks started during setup use it.
        ShadowPausedAsyncTask.overrideExecutor(backgroundCheck);
        ToastPromotion activity = Robolectric.buildActivity(ToastPromotion.class,
                new Intent(RuntimeEnvironment.getApplication(), ToastPromotion.class)).setup().get();
        // Runs work posted to the main thread, so its logs exist before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static boolean logged(String message) {
        // Matches by prefix, so extra text after the message doesn't matter.
        return ShadowLog.getLogsForTag("Analytics:sample").stream().anyMatch(item -> item.msg.startsWith(message));
    }

    @Test
    public void promotionPageIsLaunchedOnlyWithAButtonImage() {
        GameAnalytics.setPromotion("promotion/button.png");
        start(Runnable::run);
        // launchPromotionPage calls the registered listener with true, and that listener logs this
        // line.
        assertTrue(logged("show true"));

        // Clearing stops the first run's log from passing the second check.
        ShadowLog.clear();
        // isPromotionAvailable is true for an empty path, yet the test expects no launch.
        GameAnalytics.setPromotion("");
        start(Runnable::run);
        assertFalse(logged("show true"));
    }

    @Test
    public void hiddenPromotionReturnsToTheGame() {
        ToastPromotion activity = start(NO_CHECK);
        // Returns the listener set most recently, which is this activity's.
        GameAnalytics.getCampaignListener().onPromotionVisibilityChanged(false);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BarcodeKnightFree.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void completedMissionIsPostedToTheCampaignServer() throws Exception {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(start(NO_CHECK));
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each request becomes one string of method, URI, Content-Type and body, e.g. "POST
            // /check-mission application/json {…}".
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            // 2 is the byte length of "ok".
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(UTF_8));
            exchange.close();
        });
        server.start();
        try {
            settings.edit().putString("serverUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
            // "stage|3" is expected to post missionKey "stage" and missionValue 3.
            GameAnalytics.getCampaignListener().onMissionComplete(List.of("stage|3"));
            // The post happens off the test thread, so wait up to ten seconds. poll returns null
            // on timeout.
            String request = requests.poll(10, TimeUnit.SECONDS);
            assertTrue(request, request.startsWith("POST /check-mission application/json {"));
            JSONObject json = new JSONObject(request.substring(request.indexOf('{')));
            assertEquals("stage", json.getString("missionKey"));
            assertEquals(3, json.getInt("missionValue"));
            assertEquals("TestUserID", json.getString("userId"));
            assertEquals("YOUR_TOAST_APP_KEY", json.getString("appId"));
            // Polls up to 100 times at 50 ms, about five seconds, idling the main looper so the
            // success log can be written.
            for (int i = 0; i < 100 && !logged("Http Request Success : [200] ok"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(logged("Http Request Success : [200] ok"));

            settings.edit().putString("serverUrl", "").commit();
            GameAnalytics.getCampaignListener().onMissionComplete(List.of("stage|3"));
            // With an empty server URL the test expects no request within one second.
            assertNull(requests.poll(1, TimeUnit.SECONDS));
        } finally {
            // Runs in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
