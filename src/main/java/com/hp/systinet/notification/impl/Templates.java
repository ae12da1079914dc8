package com.hp.systinet.notification.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * Templates is a helper that allows to add several templates at once
 *
 */
public class Templates {

    /**
     * setTemplates replaces this list wholesale. TemplatesCollector reads it from every Templates
     * bean.
     */
    List<TemplateBase> templates = new ArrayList<TemplateBase>();

    public List<TemplateBase> getTemplates() {
        return templates;
    }
    
    public void setTemplates(List<TemplateBase> templates) {
        this.templates = templates;
    }
}
