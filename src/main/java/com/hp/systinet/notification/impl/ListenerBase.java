package com.hp.systinet.notification.impl;

import com.hp.systinet.notification.Listener;
import com.hp.systinet.notification.Notification;
import com.hp.systinet.notification.Template;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds listener's templates in a Map keyed by notification type.
 *
 * The default implementation implements a method  {@see #setTemplates(TemplateBase[])},
 * which allows to set templates by keys. This approach is a little bit
 * cumbersome, but it is very simple and works well in way that Spring provides
 * (as an array injected by {@see TemplatesCollector}).
 *
 */
public abstract class ListenerBase implements Listener {

    private String name;
    protected String type;

    /**
     * Keyed by notification type and filled by setTemplates; getTemplate returns null for a type
     * with no entry.
     */
    protected  Map<String, TemplateBase> templates = new HashMap<String, TemplateBase>();

    public ListenerBase(String type) {
        this.type = type;
    }



    public String getName() {
        return name;
    }


    public boolean understands(Notification notification) {
        // Matches only when the notification's target type equals the type given to the
        // constructor, which must not be null.
        return type.equals(notification.getTargetType());
    }


    public Template getTemplate(String notificationType) {
        return templates.get(notificationType);
    }


    public void setName(String name) {
        this.name = name;
    }


    /**
     * Setter for templates array used by Spring.
     */
    public void setTemplates(TemplateBase[] templates) {
        // If two templates share a notification type, the later one in the array replaces the
        // earlier. Entries already in the map stay unless overwritten. A null array throws
        // NullPointerException.
        for (TemplateBase template : templates) {
            this.templates.put(template.getNotificationType(), template);
        }
    }
}
