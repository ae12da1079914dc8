package com.hp.systinet.notification;

/**
 * Marker interface for notification (including its addresses) message format. Listener can get the message in order to process notification.
 * <p/>
 * For example MailListeners requires MailMessage to be present in the message, otherwise it will not be understood by the listener.
 */
public interface Message {

}
