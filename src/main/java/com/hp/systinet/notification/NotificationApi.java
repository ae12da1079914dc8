package com.hp.systinet.notification;

import java.util.List;

/**
 * Central point of the notification service. Clients submits notifications here - the notifications are then assigned to an appropriate listener,
 * that processes the notification. Listener registration is also performed here.
 * <p/>
 * Because listener thread commits the notification processing in it's own transaction,
 * the notification can be used to perform assynchronous tasks (like email sending).
 *
 */
public interface NotificationApi {

    /**
     * Notify about an event described by given notification. This causes the notification to be delivered to a listener that understands it.
     * <p/>
     * Note that listeners are run in separate thread, as separate transaction. An exception thrown by a listener thread is logged to audit,
     *  without the listener affecting the client thread.
     *
     * @param notification the notification
     * @see Notification#getTargetType()
     * @see Notification#getMessagesTypes()
     *
     */
    public void notify(Notification... notification);

    /**
     * Register the listener in the notification service. {@link Listener Listeners} that are available in a classpath are registered
     * automatically during notification service instantiation.
     *
     * @param listener Listener instance
     * @throws NotificationException if error occurs
     */
    public void registerListener(Listener listener) throws NotificationException;

    /**
     * Unregisters the listener from listener pool.
     * @param listenerName the listener name to unregister
     */
    public void unregisterListener(String listenerName);

    /**
     * Gets the registered listener instance.
     * @param listenerName name of the listener registered with {@link #registerListener(Listener)} method
     * @return the listener object
     */
    public Listener getListener(String listenerName);


    /**
     * Returns the list of currently registered notification listeners names.
     *
     * @return the list of names of registered listeners
     */
    public List<String> getRegisteredListenerNames();
}
