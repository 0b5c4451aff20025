package com.mobile.common.vo;

/**
 * A server area: its type code, configuration server domain and that domain's resolved IP,
 * whether TLS is used (1) or not (0), and its display name. Stored as Gson JSON by AreaUtils.
 */
public class AreaConfig {
    private int type;
    private String domain;
    private String domainIp;
    private int tls;
    private String areaName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomainIp() {
        return domainIp;
    }

    public void setDomainIp(String domainIp) {
        this.domainIp = domainIp;
    }

    public int getTls() {
        return tls;
    }

    public void setTls(int tls) {
        this.tls = tls;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
