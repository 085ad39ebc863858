/*
 * Holds one service as six text values, which ServiceListRequest fills from reply keys its caller
 * chooses. The same objects are written to the local service table, kept in ServiceData for the
 * services report and passed to ServiceListCallback.
 */
package com.norvalia.model;

/**
 * One service of the GetServiceList reply (SERVICEID, SERVICENAME, SMSCODE, SERVICETYPE,
 * SERVICEMODE, OPERATORID).
 */
public class ServiceInfo {
    /**
     * Each field stays null until its setter runs; ServiceListRequest sets all six for every row
     * it reads.
     */
    private String serviceId, serviceName, smsCode, serviceType, serviceMode, operatorId;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceMode() {
        return serviceMode;
    }

    public void setServiceMode(String serviceMode) {
        this.serviceMode = serviceMode;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }
}
