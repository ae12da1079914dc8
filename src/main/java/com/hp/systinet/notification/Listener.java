package com.hp.systinet.notification;

/**
 * Listener is a component that takes care of notifications rendering and delivery. Listener sample implementations are
 * available : MailListener.
 * <p/>
 * A notification listener is invoked in a separate thread, as a separate transaction.
 */
public interface Listener {

    /**
     * Symbolic name of the listener, under which it can be referenced.
     *
     * @return String with listener name
     */
    String getName();

    /**
     * Checks whether the listener understands given notification.
     *
     * @param notification to be checked
     * @return true if the notification is understood by this listener (that is it can process it), false otherwise
     */
    boolean understands(Notification notification);


    /**
     * Processes notification by the listener.
     * <p/>
     * Note that a listener is called in separate thread. An exception thrown from listener will be logged to audit.
     *
     * @param notification the notification to be processed
     * @throws NotificationException if error occurs during processing.
     */
    void process(Notification notification) throws NotificationException;

    /**
     * Optionally, gets template that the listener could use to process the notification. If null returned the listener should employ its
     * own template mechanism.
     *
     * @param notificationType the notification type for which the template is sought
     * @return template for given notification type understood by this listener, null if the template for given notification type not found
     * @see {@link #understands(Notification)}
     */
    Template getTemplate(String notificationType);


}
