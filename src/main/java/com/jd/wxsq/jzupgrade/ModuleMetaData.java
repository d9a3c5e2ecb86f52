package com.jd.wxsq.jzupgrade;

import com.jd.wxsq.jzdal.bean.Upgrade;

public class ModuleMetaData {
    private String name;

    private Upgrade.Version version = new Upgrade.Version();
    private Upgrade.Version forceVersion = new Upgrade.Version();
    private String url;
    private String incrementalUrl;

    private String incrementalMd5;
    private String md5;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Upgrade.Version getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version.fromVersionString(version);
    }
    public void setVersion(Upgrade.Version version) {
        this.version = version;
    }

    public Upgrade.Version getForceVersion() {
        return forceVersion;
    }

    public void setForceVersion(String forceVersion) {
        this.forceVersion.fromVersionString(forceVersion);
    }
    public void setForceVersion(Upgrade.Version forceVersion) {
        this.forceVersion = forceVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIncrementalUrl() {
        return incrementalUrl;
    }

    public void setIncrementalUrl(String incrementalUrl) {
        this.incrementalUrl = incrementalUrl;
    }

    public String getIncrementalMd5() {
        return incrementalMd5;
    }

    public void setIncrementalMd5(String incrementalMd5) {
        this.incrementalMd5 = incrementalMd5;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
