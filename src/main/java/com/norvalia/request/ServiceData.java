package com.norvalia.request;

import com.norvalia.model.ServiceInfo;

import java.util.ArrayList;

/**
 * The services the services report (one tab per service type) lists: those of the last service
 * list loaded (ServiceListRequest, GetServiceList).
 */
public class ServiceData {

    public static ArrayList<ServiceInfo> serviceItems = new ArrayList<>();
}
