/*
 * Runs one GET against the configured service. executeAsync queues fetch on the shared executor
 * and hands the body to the Parser. It then posts either the parsed object or a wrapping Error to
 * a handler on the main looper, and the cancelled flag is checked there just before the callback.
 * fetch reads the whole response as one UTF-8 string and treats any status other than 200 as a
 * failure.
 */
package com.bradanor.velocityweather.Core.Requests;

import android.os.Handler;
import android.os.Looper;

import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Utilities.PausableThreadPoolExecutor;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * A request to the weather data service: fetched off the main thread, parsed, and delivered on
 * the main thread unless cancelled first.
 */
public class TextProductRequest<T> {

    /**
     * Turns the service's JSON answer into the result.
     */
    public interface Parser<T> {
        T parse(JSONObject json) throws Exception;
    }

    /**
     * Shared by every request.
     */
    private static final PausableThreadPoolExecutor executor = new PausableThreadPoolExecutor();

    private final String path;
    private final Parser<T> parser;
    /**
     * Written by cancel and read in the runnable posted to the main looper; since the check
     * happens at delivery, a cancel after the fetch finished but before the post ran still drops
     * the result.
     */
    private volatile boolean cancelled;

    /**
     * @param path The path and query under SDKConfiguration.serviceUrl.
     */
    public TextProductRequest(String path, Parser<T> parser) {
        this.path = path;
        this.parser = parser;
    }

    public void executeAsync(final UIThreadAPICallback callback) {
        // Created on the calling thread but bound to the main looper, so the callback runs on the
        // main thread whichever thread called executeAsync.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Object outcome;
            try {
                outcome = parser.parse(new JSONObject(fetch()));
            } catch (Exception e) {
                // Any exception from the network, the JSON syntax or the parser becomes an Error
                // with it as cause, so failures reach the callback only through onError.
                outcome = new Error("Request " + path + " failed: " + e.getMessage(), e);
            }
            // Copied into a final local because the lambda below can capture only effectively
            // final variables.
            final Object result = outcome;
            mainHandler.post(() -> {
                if (cancelled) return;
                if (result instanceof Error) callback.onError((Error) result);
                else callback.onResponse(result);
            });
        });
    }

    /**
     * Nothing is delivered after this call.
     */
    public void cancel() {
        cancelled = true;
    }

    private String fetch() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(SDKConfiguration.serviceUrl + path).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode());
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                // The \A delimiter matches only at the start of input, so the first token is the
                // whole body; an empty body gives an empty string, which new JSONObject then
                // rejects.
                return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
        } finally {
            // In finally so the connection is released on the error path as well as on success.
            connection.disconnect();
        }
    }
}
