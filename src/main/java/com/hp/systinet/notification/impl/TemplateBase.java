package com.hp.systinet.notification.impl;

import com.hp.systinet.notification.Template;

/**
 * Base class of templates: holds the notification type under which a listener finds the template.
 */
public abstract class TemplateBase implements Template {

    private String notificationType;

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }
}
