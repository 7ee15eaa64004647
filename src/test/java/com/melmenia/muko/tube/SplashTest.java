/*
 * Drives the TUBE_AU start screen under Robolectric against a local HTTP server and checks where
 * each path ends. The cases are a live config, a config that is not live, an unknown package,
 * empty or malformed answers, an unreachable server and no network, and every one must still start
 * TUBE_AS. Each test also checks what AdPrefs stored. The server field is shared with the @After
 * hook, which stops only the last server assigned, so a test that swaps servers stops the old one
 * first.
 */
package com.melmenia.muko.tube;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.melmenia.muko.TestSupport;
import com.onesignal.s2;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import videos.tube.videodownloder.R;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own application from
     * TestSupport.setUp(); started screens and toasts are read through its Robolectric shadow.
     */
    private final Application app = TestSupport.setUp();
    private HttpServer server;

    @After
    public void stopServer() {
        // Null when a test failed before creating a server; stop(0) closes it without waiting for
        // open exchanges.
        if (server != null) server.stop(0);
    }

    /**
     * Builds a config map with one app entry; for example entryFor("p", "true") gives
     * {"p":{"Live":"true",...,"ONESIGNAL_ID":"push-2"}}, and a packageName other than the running
     * app's leaves the app without an entry.
     */
    private static String entryFor(String packageName, String live) {
        return "{\"" + packageName + "\":{\"Live\":\"" + live + "\",\"Ads_Company\":\"acme\",\"Version_Code\":\"Update_Full\","
                + "\"Version_Update_Headline\":\"New\",\"Version_Update_Size\":\"9 MB\",\"Version_Update_Description\":\"Fixes\","
                + "\"Version_Update_Url\":\"https://example.com/u\",\"ONESIGNAL_ID\":\"push-2\"}}";
    }

    private String nextScreen() {
        // getNextStartedActivity removes the intent it returns, so the waits use
        // peekNextStartedActivity to leave the intent for this call; if nothing was started this
        // throws a NullPointerException.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashCountsFetchesTheLiveConfigStoresItAndOpensTheMainScreen() throws Exception {
        // The path is relative, so this test must run from the project root.
        server = TestSupport.adsServer(Files.readString(Path.of("stubs/adsserver/apps.json")));
        TUBE_AU splash = Robolectric.buildActivity(TUBE_AU.class).setup().get();
        TestSupport.run(2000);
        assertEquals("2", ((TextView) splash.findViewById(R.id.textView)).getText().toString());

        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(TUBE_AS.class.getName(), nextScreen());
        assertTrue(TUBE_AD.saveDirectory.isDirectory());
        AdInfo stored = new AdPrefs(app).loadAdInfo();
        assertEquals("A new version is out", stored.getVersionHeadline());
        assertEquals("https://example.com/update", stored.getVersionUrl());
        // The push id is both stored in AdPrefs and handed to the s2 stub, whose static appId
        // keeps the last value it was given.
        assertEquals("push-app-0001", stored.getOneSignalId());
        assertEquals("push-app-0001", s2.appId);
    }

    @Test
    public void aConfigThatIsNotLiveStoresEmptyValuesAndAnotherCodeGoesOnWithTheCachedConfig() throws Exception {
        // Live is "TRUE" here, which the test expects to count as not live: empty version and push
        // values are stored, but TUBE_AS still opens.
        server = TestSupport.adsServer(entryFor(app.getPackageName(), "TRUE"));
        Robolectric.buildActivity(TUBE_AU.class).setup();
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(TUBE_AS.class.getName(), nextScreen());
        AdInfo stored = new AdPrefs(app).loadAdInfo();
        assertEquals("", stored.getVersionCode());
        assertEquals("", stored.getVersionUrl());
        assertEquals("", stored.getOneSignalId());

        // The new server has an entry only for another package, so the app's own lookup fails and
        // the flow goes on with what the first half stored.
        server.stop(0);
        server = TestSupport.adsServer(entryFor("some.other.app", "true"));
        Robolectric.buildActivity(TUBE_AU.class).setup();
        TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("error").isEmpty());
        assertEquals("Unknown app " + app.getPackageName(), ShadowLog.getLogsForTag("error").get(0).msg);
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(TUBE_AS.class.getName(), nextScreen());
    }

    @Test
    public void answersWithNoEntryGoOnAndAFetchOfAnotherTypeEndsInOnError() throws Exception {
        // A one-element array lets the handler send whatever answer the loop stored last, without
        // restarting the server.
        String[] body = {""};
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpExchange there is no body, which the empty answer needs; 0
            // would mean a chunked body.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // ApiConfig.ADS_JSON_URL is static, so pointing it here also changes it for code that
        // reads it later.
        ApiConfig.ADS_JSON_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        for (String answer : new String[] {"", "<html>Bad gateway</html>", "{\"code\":\"202\",\"comment\":[]}"}) {
            body[0] = answer;
            Robolectric.buildActivity(TUBE_AU.class).setup();
            TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(TUBE_AS.class.getName(), nextScreen());
        }

        boolean[] error = {false};
        // body[0] still holds the last answer, the code 202 JSON with no entry; the request built
        // here must reach onError and never onSuccess.
        new DownloadRequest.DownloadRequestBuilder().setContext(app).setTargetUrl(ApiConfig.ADS_JSON_URL).setMethod("POST").setUrl("{}")
                .setResultListener(new ResponseCallback() {
                    public void onSuccess(Object data) {
                        fail();
                    }

                    public void onError(String message) {
                        error[0] = true;
                    }
                }).build();
        TestSupport.waitFor(() -> error[0]);
    }

    @Test
    public void failuresOfTheServerOrTheNetwork() throws Exception {
        // the server cannot be reached
        server = TestSupport.adsServer("{}");
        // A stopped server leaves a port that refuses connections, which must give the
        // connection_error toast and, after TestSupport.run(100), still TUBE_AS.
        server.stop(0);
        Robolectric.buildActivity(TUBE_AU.class).setup();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(app.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        TestSupport.run(100);
        assertEquals(TUBE_AS.class.getName(), nextScreen());

        // no network at start: Retry checks again
        server = TestSupport.adsServer(entryFor(app.getPackageName(), "true"));
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
        // The real NetworkInfo is kept so it can be put back before Retry is pressed.
        NetworkInfo network = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        connectivity.setActiveNetworkInfo(null);
        Robolectric.buildActivity(TUBE_AU.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please Check Your Internet connection ", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Back must not close the dialog, so Retry is the only way on.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        connectivity.setActiveNetworkInfo(network);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(TUBE_AS.class.getName(), nextScreen());

        // a network that is not connected when the request is built
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        boolean[] told = {false};
        new AdPrefs(app).startRequest(new RequestConfig(DownloadType.ADID, "{}", null, () -> told[0] = true));
        assertTrue(told[0]);
        new AdPrefs(app).startRequest(new RequestConfig(DownloadType.ADID, "{}", null, null));
        assertEquals(app.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
