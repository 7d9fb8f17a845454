package com.bradanor.velocityweather.Core;

import androidx.annotation.NonNull;

/**
 * Receives the result of a request on the main thread.
 */
public interface UIThreadAPICallback {
    void onResponse(@NonNull Object result);

    void onError(@NonNull Error error);
}
