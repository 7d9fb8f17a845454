package com.bradanor.velocityweather.Utilities;

public final class Preconditions {

    private Preconditions() {}

    /**
     * Throws NullPointerException with the given message when reference is null.
     */
    public static void checkNotNull(Object reference, String message) {
        if (reference == null) throw new NullPointerException(message);
    }
}
