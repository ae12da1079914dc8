// Stand-in for the host platform's UUID utility, which is not available outside the platform.
package com.idoox.util;

public final class UUID {

    private UUID() {
    }

    /**
     * @return a new random UUID
     */
    public static String uuidgen() {
        return java.util.UUID.randomUUID().toString();
    }
}
