/*
 * Gathers every Listener bean from the Spring application context and returns them as a new list
 * ordered by AnnotationAwareOrderComparator, built afresh on each call. setApplicationContext must
 * run before getListeners or getObject, since both read the stored context. collectBeanClasses is
 * the single place where bean names are chosen, so a subclass can narrow or widen the set without
 * touching the loading and sorting.
 */
package com.hp.systinet.notification.impl;

import com.hp.systinet.notification.Listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.AnnotationAwareOrderComparator;

/**
 * ListenersCollector - collects all {@see Listener} beans of the
 * application context, sorted by their order.
 */
public class ListenersCollector implements  ApplicationContextAware {
    private static final Log logger = LogFactory.getLog(ListenersCollector.class);

    protected ApplicationContext applicationContext;


    public ListenersCollector() {
    }

    public Object getObject() throws Exception {
        return getListeners();
    }

    public List<Listener> getListeners() {
        List<Listener> listeners = new ArrayList<Listener>();

        // The true, false flags include non-singleton beans but skip beans that would need eager
        // initialization just to learn their type.
        String[] listenerNames = collectBeanClasses(Listener.class);
        for (String beanName : listenerNames) {
            logger.debug("Listener: " + beanName);
            listeners.add((Listener) applicationContext.getBean(beanName));
        }

        // Listeners implementing Ordered or carrying @Order sort by ascending order value, and
        // listeners with neither sort after them.
        Collections.sort(listeners, new AnnotationAwareOrderComparator());
        return listeners;
    }

    public Class getObjectType() {
        return List.class;
    }

    public boolean isSingleton() {
        return true;
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }



    /**
     * An extension point for subclasses that want to override
     * collecting process.
     * @return Array of names of the beans of the given type
     */
    protected String[] collectBeanClasses(Class beanClass) {
        return applicationContext.getBeanNamesForType(beanClass, true, false);
    }
}
