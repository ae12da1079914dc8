package com.hp.systinet.notification;

/**
 * Optionally, implement this interface if you want to separate the notification creation from it's templates.
 * The templates have to be first registered in NotificationService as a {@link Listener} property. ((It is the listener method {@link Listener#getTemplate(String)} that interacts with the NotificationService to retrived the template.
 * A template method is used by a {@link Notification} instance to construct it's messages.
 */
public interface Template {

    /**
     * Returns detailed notification type. This notification type may be returned as notification type by the Notification.
     *
     * @return notification type
     */
    public String getNotificationType();

}
