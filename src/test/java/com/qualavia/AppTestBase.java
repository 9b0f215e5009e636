package com.qualavia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavia.appconstant.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import stub.backend.StubBackend;
import stub.maps.StubMaps;

/**
 * Plays the host: starts the stand-in backend and puts the stand-in map in place for each test,
 * and lets tests run the main looper until the app has taken in the backend's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubBackend backend;

    @Before
    public void startBackend() throws Exception {
        AppConstants.contactList = null;
        backend = StubBackend.start();
        StubMaps.install();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Restarts the stand-in backend from data.json as the test changes it. */
    protected void restartBackend(Consumer<JsonObject> change) throws Exception {
        backend.stop();
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(StubBackend.DATA_FILE)), "UTF-8"))
                .getAsJsonObject();
        change.accept(seed);
        Path data = Files.createTempFile("seed", ".json");
        Files.write(data, seed.toString().getBytes("UTF-8"));
        backend = StubBackend.start(data);
    }

    /** The device has no network. */
    public static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds; a condition that
     * throws (a view or adapter not there yet) counts as not met.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception notYet) {
                // checked again below
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
