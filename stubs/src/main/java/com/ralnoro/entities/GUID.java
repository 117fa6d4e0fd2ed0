// Stand-in for the entities library's GUID, which can't be had.
package com.ralnoro.entities;

import java.util.UUID;

/**
 * Unique identifiers.
 */
public class GUID {

    /**
     * Return a new unique string.
     */
    public static String newGUID() {
        return UUID.randomUUID().toString();
    }
}
