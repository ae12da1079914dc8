/*
 * Recipient slot a MailAddress fills: TO, CC or BCC.
 */
package com.hp.systinet.notification.email;

public enum MailAddressType {

    TO, CC, BCC

}
