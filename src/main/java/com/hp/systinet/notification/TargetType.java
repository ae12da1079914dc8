package com.hp.systinet.notification;

/**
 * The toString names are used as listener names and as message keys in Notification.
 */
public enum TargetType {

    /**
     * Email target type. This can be used as value returned from {@Notification#getTargetType()}.
     */
    EMAIL,
    /**
     * Audit target type. This can be used as value returned from {@Notification#getTargetType()}
     */
    AUDIT
}
