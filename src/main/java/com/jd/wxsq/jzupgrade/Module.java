package com.jd.wxsq.jzupgrade;

import java.util.Hashtable;
import java.util.Map;

/**
 * An offline H5 module found on disk: its metadata.xml header and its url entries, keyed by the
 * page url without parameters.
 */
public class Module {
    private ModuleMetaData metaData;
    private Map<String, Url> urls = new Hashtable<String, Url>();

    public ModuleMetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(ModuleMetaData metaData) {
        this.metaData = metaData;
    }

    public Map<String, Url> getUrls() {
        return urls;
    }

    public void setUrls(Map<String, Url> urls) {
        this.urls = urls;
    }
}
