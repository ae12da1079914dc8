// Stand-in for the host platform's audit library, which is not available outside the platform.
package com.hp.systinet.audit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Records fired events as audit records in the log.
 */
public final class EventDispatcher {

    private static final Log log = LogFactory.getLog(EventDispatcher.class);

    private EventDispatcher() {
    }

    public static void fire(Event event) {
        log.info(event);
    }
}
