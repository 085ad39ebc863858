package com.norvalia.interfaces;

import com.norvalia.model.ServiceInfo;

import java.util.ArrayList;

/**
 * Receives the services that ServiceListRequest parsed.
 */
public interface ServiceListCallback {
    void onServices(ArrayList<ServiceInfo> list);
}
