/*
 * Serializable holder for three URL strings (a domain URL, a backup URL and a live URL), with
 * plain getters and setters and no checks on the values.
 */
package org.pelnorex.yzwsylive.bean;

import java.io.Serializable;

public class DomainInfoBean implements Serializable {

    private String backupsurl;
    private String domainurl;
    private String liveurl;

    public String getBackupsurl() {
        return backupsurl;
    }

    public String getDomainurl() {
        return domainurl;
    }

    public String getLiveurl() {
        return liveurl;
    }

    public void setBackupsurl(String backupsurl) {
        this.backupsurl = backupsurl;
    }

    public void setDomainurl(String domainurl) {
        this.domainurl = domainurl;
    }

    public void setLiveurl(String liveurl) {
        this.liveurl = liveurl;
    }
}
