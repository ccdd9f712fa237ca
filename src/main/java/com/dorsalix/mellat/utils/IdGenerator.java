/*
 * Returns a random version 4 UUID in its 36-character hyphenated form.
 */
package com.dorsalix.mellat.utils;

import java.util.UUID;

/** A new unique id, for each ack and each saved image. */
public class IdGenerator {

    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
