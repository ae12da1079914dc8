/*
 * Audit outcome values for notifications; FAILED is the only constant.
 */
package com.hp.systinet.notification.impl;

public enum NotificationAuditEventResult {

    FAILED;
}
