package com.evtaren.app.commons;

public final class Asserter {

    private Asserter() {
    }

    /**
     * Throws IllegalArgumentException with the given message when the value is null.
     */
    public static void argumentSet(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
