/*
 * Holds one notification's content: sender, recipient list, notification and target types, domain
 * id, messages keyed by type and a free-form context map. The sender, recipients, types and domain
 * are set only by the constructors. Messages and context are protected maps that subclasses fill,
 * and their getters return the maps themselves. The target type is what ListenerBase.understands
 * compares against a listener's type.
 */
package com.hp.systinet.notification.impl;

import com.hp.systinet.notification.Address;
import com.hp.systinet.notification.Message;
import com.hp.systinet.notification.Notification;
import com.hp.systinet.notification.email.MailAddress;
import com.idoox.util.UUID;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class for bean that holds notification content: sender, recipients,
 * messages by type and a context map.
 */
public abstract class NotificationBase implements Notification {

    protected long id = 0;

    private Address from;
    private String targetType;
    private String notificationDomainId;
    private String notificationType;
    private List<? extends Address> recepients;

    protected Map<String, Message> messages = new HashMap<String, Message>();

    protected Map<Object, Object> context = new HashMap<Object, Object>();

    public NotificationBase(MailAddress from, List<? extends Address> recepients, String notificationType, String targetType) {
        this.recepients = recepients;
        this.notificationType = notificationType;
        this.from = from;
        this.targetType = targetType;
        // The id is the absolute value of a fresh UUID's int hash, so it lies in 0 to 2147483647,
        // except for a hash of Integer.MIN_VALUE, which Math.abs leaves negative.
        id = Math.abs(UUID.uuidgen().hashCode());
        // The four-argument form places the notification in the default top-level domain.
        this.notificationDomainId = "topLevelDomain";
    }

    public NotificationBase(MailAddress from, List<? extends Address> recepients, String notificationType, String targetType, String notificationDomainId) {
        this.recepients = recepients;
        this.notificationType = notificationType;
        this.from = from;
        this.targetType = targetType;
        id = Math.abs(UUID.uuidgen().hashCode());
        this.notificationDomainId = notificationDomainId;
    }

    public long getId() {
        return id;
    }

    public String getNotificationType() {
        return notificationType;
    }


    /**
     * Returns the types of the messages held by this notification.
     */
    public Set<String> getMessagesTypes() {
        // The key set is backed by the map, so messages added later show up in it.
        return messages.keySet();
    }

    /**
     * Returns the target type of this notification.
     *
     * @see    com.hp.systinet.notification.Notification#getTargetType()
     */
    public String getTargetType() {
        return targetType;
    }


    public List<?extends Address> getAddresses() {
        return recepients;
    }

    public Message getMessage(String targetType) {
        // Returns null when no message is stored under that key.
        return messages.get(targetType);
    }

    public Map<Object,Object> getContext() {
        return context;
    }

    public Address getFrom() {
        return from;
    }

    public String getNotificationDomainId() {
        // Falls back to the default domain when the five-argument constructor received null.
        if (notificationDomainId != null) {
            return notificationDomainId;
        } else {
            return "topLevelDomain";
        }
    }
}
