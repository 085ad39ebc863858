/*
 * Sends a GSL request through SoapCall.post and builds one ServiceInfo per STMSG entry using the
 * six caller-supplied keys. It then rewrites the local service table and ServiceData with that
 * list before calling back. showProgress decides whether SoapCall shows a dialog, and failures are
 * reported under 341.
 */
package com.norvalia.request;

import android.content.Context;

import com.norvalia.HelperLib.DbHelper;
import com.norvalia.interfaces.ServiceListCallback;
import com.norvalia.model.ServiceInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Loads the services (operators) over SOAP, stores them in the local service table, replacing
 * what it held, and in ServiceData (for the services report), and hands them to the callback. The
 * JSON keys of each row come from the caller.
 */
public class ServiceListRequest {

    private final Context context;
    private final ServiceListCallback callback;
    private final String serviceIdKey, serviceNameKey, smsCodeKey, serviceTypeKey, serviceModeKey, operatorIdKey;
    private final boolean showProgress;

    public ServiceListRequest(Context context, ServiceListCallback callback, String serviceIdKey, String serviceNameKey,
                              String smsCodeKey, String serviceTypeKey, String serviceModeKey, String operatorIdKey,
                              boolean showProgress) {
        this.context = context;
        this.callback = callback;
        this.serviceIdKey = serviceIdKey;
        this.serviceNameKey = serviceNameKey;
        this.smsCodeKey = smsCodeKey;
        this.serviceTypeKey = serviceTypeKey;
        this.serviceModeKey = serviceModeKey;
        this.operatorIdKey = operatorIdKey;
        this.showProgress = showProgress;
    }

    public void loadServices(String operation) {
        SoapCall.post(context, operation, SoapCall.mrreq("GSL"), "341", showProgress, (mrResponse, rows) -> {
            ArrayList<ServiceInfo> services = new ArrayList<>();
            // All rows are parsed before the table is touched. If a row lacks a key, getString
            // throws and SoapCall shows its 341 error, leaving the table, ServiceData and the
            // callback untouched.
            for (JSONObject row : rows) {
                ServiceInfo service = new ServiceInfo();
                service.setServiceId(row.getString(serviceIdKey));
                service.setServiceName(row.getString(serviceNameKey));
                service.setSmsCode(row.getString(smsCodeKey));
                service.setServiceType(row.getString(serviceTypeKey));
                service.setServiceMode(row.getString(serviceModeKey));
                service.setOperatorId(row.getString(operatorIdKey));
                services.add(service);
            }
            DbHelper dbHelper = new DbHelper(context);
            // This runs even when rows is empty, as under any non-zero STCODE, so such a reply
            // empties the table and ServiceData and the callback gets an empty list.
            dbHelper.clearTable(DbHelper.SERVICE_TABLE);
            for (ServiceInfo service : services) {
                dbHelper.insertRecord(DbHelper.SERVICE_TABLE, service.getServiceId(), service.getServiceName(),
                        service.getSmsCode(), service.getServiceType(), service.getServiceMode(), service.getOperatorId());
            }
            // The same list object goes to ServiceData and to the callback, so a change made
            // through one is seen by the other.
            ServiceData.serviceItems = services;
            callback.onServices(services);
        });
    }
}
