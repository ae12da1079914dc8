/*
 * A Spring FactoryBean that flattens the template lists of every Templates bean into one
 * TemplateBase array, ready to pass to ListenerBase.setTemplates. Beans are read in the order the
 * context reports their names, and each list keeps its own order. Because isSingleton returns
 * true, Spring calls getObject once and shares the array. The application context must be set
 * first.
 */
package com.hp.systinet.notification.impl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * TemplatesCollector - FactoryBean that collects templates to
 * {@see TemplateBase[]} that can be injected into listeners into
 * <code>templates</code> property.
 */
public class TemplatesCollector implements FactoryBean, ApplicationContextAware {
    private static final Log logger = LogFactory.getLog(TemplatesCollector.class);

    protected ApplicationContext applicationContext;


    public TemplatesCollector() {
    }

    public Object getObject() throws Exception {
        List<TemplateBase> templates = new ArrayList<TemplateBase>();

        // Non-singleton Templates beans are included; beans that would need eager initialization
        // to be typed are skipped.
        String[] templatesNames = collectBeanClasses(Templates.class);
        for (String beanName : templatesNames) {
            logger.debug("Templates: " + beanName);
            Templates templatesList = (Templates) applicationContext.getBean(beanName);

            for (TemplateBase templateBase : templatesList.getTemplates()) {
                logger.debug("Templates: " + beanName + " - notification type of the template: " + templateBase.getNotificationType());
                // Duplicate notification types stay in the array; ListenerBase.setTemplates keeps
                // the last one it sees for each type.
                templates.add(templateBase);
            }
        }

        // The array is empty when no Templates bean exists, which gives listeners an empty
        // template map.
        return templates.toArray(new TemplateBase[templates.size()]);
    }

    public Class getObjectType() {
        return TemplateBase[].class;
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
