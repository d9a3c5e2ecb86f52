package com.jd.wxsq.jzupgrade;

import com.jd.wxsq.jzdal.bean.Upgrade;

/**
 * One url entry of a module's metadata.xml: the page url, and the file (uri) under the module's
 * folder, or under commonModule's folder when set, that is served in its place.
 */
public class Url {
    private String url;
    private String module;
    private Upgrade.Version version;
    private String commonModule;
    private String mime;
    private String encoding;
    private String uri;
    private long updateTime;
    private String md5;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Upgrade.Version getVersion() {
        return version;
    }

    public void setVersion(Upgrade.Version version) {
        this.version = version;
    }

    public String getCommonModule() {
        return commonModule;
    }

    public void setCommonModule(String commonModule) {
        this.commonModule = commonModule;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
