// Stand-in for the host platform's audit library, which is not available outside the platform.
package com.hp.systinet.audit;

/**
 * The base id and category of a family of audit events; an event's id is the base id plus its
 * type's ordinal.
 */
public class EventBaseDescriptor {

    final long baseId;
    final String category;

    public EventBaseDescriptor(long baseId, String category) {
        this.baseId = baseId;
        this.category = category;
    }
}
