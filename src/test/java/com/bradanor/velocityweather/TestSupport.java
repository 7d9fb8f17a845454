package com.bradanor.velocityweather;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.SDKConfiguration;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import weatherservice.StandInServer;

/**
 * Helpers of the tests: the stand-in data service, waiting for work that ends on the main thread, and
 * reading a view's text.
 */
public final class TestSupport {
    private TestSupport() {}

    /**
     * Starts the stand-in weather service on a free port and points the library at it.
     */
    public static StandInServer startServer() throws IOException {
        StandInServer server = StandInServer.start(Paths.get("stubs/weatherservice/data.tsv"), 0);
        SDKConfiguration.serviceUrl = "http://127.0.0.1:" + server.getPort();
        return server;
    }

    /**
     * The text of a TextView found in the parent.
     */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static void awaitMain(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
