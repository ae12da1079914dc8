/*
 * Routes notifications to registered listeners, each notification going to every listener whose
 * understands method returns true for it. The first notify call lazily registers the listeners
 * supplied by the ListenersCollector, which must be set beforehand, and the volatile flag lets
 * later calls skip the synchronized registration. Listener names act as keys: registration rejects
 * a duplicate name, and lookup and removal match by name.
 */
package com.hp.systinet.notification.impl;

import com.hp.systinet.audit.EventDispatcher;
import com.hp.systinet.audit.EventFactory;
import com.hp.systinet.audit.EventResult;
import com.hp.systinet.notification.Listener;
import com.hp.systinet.notification.Notification;
import com.hp.systinet.notification.NotificationApi;
import com.hp.systinet.notification.NotificationException;
import com.hp.systinet.notification.l10n.L10nNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hp.systinet.localization.LocalizedRuntimeException;
import org.springframework.beans.factory.annotation.Autowired;

public class NotificationApiImpl implements NotificationApi {

    public static final String DEFAULT_ID = "notificationApi";

    @Autowired(required = true)
    private EventFactory eventFactory;

    /**
     * Copy-on-write: each add or remove copies the backing array, so loops over the list see a
     * snapshot and never throw ConcurrentModificationException.
     */
    List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    Log log = LogFactory.getLog(NotificationApiImpl.class.getName());

    private ListenersCollector listenersCollector;

    private volatile boolean defaultListenersInitialized = false;

    /**
     * The method is synchronized and rechecks the flag, so concurrent first notify calls register
     * the defaults once while the others wait, then return early.
     */
    public synchronized void registerDefaultListeners() throws Exception {
        if (defaultListenersInitialized) {
            return;
        }

        List<Listener> listeners = listenersCollector.getListeners();
        List<Listener> registered = new ArrayList<Listener>();
        for (Listener listener : listeners) {
            try {
                registerListener(listener);
                registered.add(listener);
            } catch (NotificationException e) {
                // Undoes only the listeners this attempt added, so a later retry does not hit the
                // duplicate-name check for them.
                this.listeners.removeAll(registered);
                throw new LocalizedRuntimeException(new L10nNotification("Notification.runtime.error.unableToRegisterListener", listener.getName(), e.getMessage()), e);
            }
        }

        // Set only after every listener registers; a failure above unregisters the ones it
        // registered and leaves it false, so the next notify tries again.
        defaultListenersInitialized = true;
    }

    public void setListenersCollector(ListenersCollector collector) {
        listenersCollector = collector;
    }

    /**
     * Returns the live list itself, so changes a caller makes to it alter the registry.
     */
    public List<Listener> getListeners() {
        return listeners;
    }
    
    /**
     * @see com.hp.systinet.notification.NotificationApi#notify(com.hp.systinet.notification.Notification...)
     */
    public void notify(Notification... notifications) {

        // Unsynchronized fast path; the volatile read sees the true written at the end of
        // registerDefaultListeners.
        if (! defaultListenersInitialized) {
            try {
                registerDefaultListeners();
            } catch (Exception e) {
                L10nNotification message = new L10nNotification("Notification.runtime.error.not.initialized", new String[]{e.getMessage()});
                log.error(message, e);
                // The exception thrown here carries only the localized message; the cause goes to
                // the log.
                throw new LocalizedRuntimeException(message);
            }
        }

        for (Notification notification: notifications) {

            boolean understood = false;
            for (Listener listener: listeners) {
                if (listener.understands(notification)) {
                    understood = true;

                    // A failing listener fires an audit event and is logged, then the loop goes on
                    // with the remaining listeners and notifications.
                    try {
                        listener.process(notification);
                    } catch (NotificationException e) {
                        L10nNotification message = new L10nNotification("Notification.runtime.error.unableToNotify");
                        EventDispatcher.fire(eventFactory.createEvent(NotificationFailedAuditEvent.getEventDescriptor(), NotificationFailedAuditEvent.FAILED,
                                EventResult.ERROR, null, message.toString()));
                        log.error(message);
                    }
                }
            }

            // Logged, not thrown, when no listener matched, for example a target type that no
            // registered listener handles.
            if (! understood) {
                log.error(new L10nNotification("Notification.runtime.error.notification.not.processed", notification.toString()));
            }
        }
    }

    public void registerListener(Listener listener) throws NotificationException {
        for (Listener l : listeners) {
            // Names compare with equals, so "mail" and "Mail" count as two different listeners.
            if (l.getName().equals(listener.getName())) {
                throw new NotificationException(new L10nNotification("Notification.runtime.error.listenerAlreadyExists", listener.getName()));
            }
        }
        
        listeners.add(listener);
    }

    public void unregisterListener(String listenerName) {

        Listener toRemove = null;
        for (Listener listener: listeners) {
            if (listener.getName().equals(listenerName)) {
                toRemove = listener;
                break;
            }
        }
            
        // When no name matched, toRemove stays null, remove returns false, and the list is
        // unchanged.
        listeners.remove(toRemove);
    }

    public Listener getListener(String listenerName) {

        for (Listener listener: listeners) {
            if (listener.getName().equals(listenerName)) {
                return listener;
            }
        }

        // null means no listener with that name is registered.
        return null;
     }

    public List<String> getRegisteredListenerNames() {
        List<String> retVal = new ArrayList<String>();

        for (Listener listener: listeners) {
            // Names come out in list order, which is the order the listeners were registered.
            retVal.add(listener.getName());
        }

        return retVal;
    }
}
