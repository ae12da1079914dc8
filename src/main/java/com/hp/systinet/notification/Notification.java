package com.hp.systinet.notification;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Notification domain class. A client creates notification that is then processed by notification service.
 */
public interface Notification {

    /**
     * Notification id - unique across notification service instance.
     *
     * @return the id
     */
    long getId();

    /**
     * In general this type points to message template and optionally can be associated with l10n ref..
     *
     * @return notification type.
     */
    String getNotificationType();

    /**
     * Returns message of given type or null if none is found. Core notification API does not interpret or process messages, however listerens do.
     *
     * @param messageType message type ref from messageRefs
     * @return the message or null if no message for given key was found
     */
    public Message getMessage(String messageType);

    /**
     * Returns set of types of messages currently associated with the notification.
     *
     * @return the set of messages types
     */
    Set<String> getMessagesTypes();

    /**
     * Notification target type. It should point to a listener that understands this notification.
     *
     * @return String representing the type.
     */
    String getTargetType();

    /**
     * Gets collection of addresses, or null if addresses are not supported.
     *
     * @return the collection (or null if no recepients specified - in this case listener must supply the addresses)
     */
    List<? extends Address> getAddresses();

    /**
     * Gets 'from' address for this notification. If not specified, listener resolves this field.
     *
     * @return the address
     */
    Address getFrom();

    /**
     * Gets the notification context - business data that will be required to process notification.
     *
     * @return the context
     */
    Map<Object, Object> getContext();


    /**
     * Returns the id of the domain in which context of this notification should be executed.
     * @return domain id
     */
    String getNotificationDomainId();


}
