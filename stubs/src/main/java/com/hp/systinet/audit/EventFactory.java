// Stand-in for the host platform's audit library, which is not available outside the platform.
package com.hp.systinet.audit;

/**
 * Creates audit events; the host hands it in as the eventFactory bean.
 */
public class EventFactory {

    /**
     * @param eventType an enum constant whose ordinal is added to the descriptor's base id
     * @param data event data, not recorded by this stand-in
     */
    public Event createEvent(EventBaseDescriptor descriptor, Enum<?> eventType, EventResult result, Object data,
            String description) {
        return new Event(descriptor.baseId + eventType.ordinal(), descriptor.category, result, description);
    }
}
