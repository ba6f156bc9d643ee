/*
 * Appends one randomly chosen path segment to a base URL. For example, base "x" with parts
 * {"a","b"} gives "x/a" or "x/b" with equal odds.
 */
package com.evtaren.app.sgpsi.aqi.json;

import java.util.Random;

public class UrlGenerator {

    // one Random instance per thread
    public static final ThreadLocal<Random> randomHolder = new ThreadLocal<Random>() {
        @Override protected Random initialValue() {
            return new Random();
        }
    };

    public static final String generate(final String base, final String[] parts) {
        final StringBuilder builder = new StringBuilder(base).append("/");
        // nextInt(parts.length) yields an index from 0 to length-1. An empty parts array makes
        // nextInt throw IllegalArgumentException.
        builder.append(parts[randomHolder.get().nextInt(parts.length)]);
        return builder.toString();
    }
}
