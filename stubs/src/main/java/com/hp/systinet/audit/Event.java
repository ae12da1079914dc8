// Stand-in for the host platform's audit library, which is not available outside the platform.
package com.hp.systinet.audit;

/**
 * An audit event, created by the EventFactory and recorded by the EventDispatcher.
 */
public class Event {

    final long id;
    final String category;
    final EventResult result;
    final String description;

    Event(long id, String category, EventResult result, String description) {
        this.id = id;
        this.category = category;
        this.result = result;
        this.description = description;
    }

    public String toString() {
        return "audit event " + id + " [" + category + "] " + result + ": " + description;
    }
}
