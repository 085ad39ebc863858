package com.cyterex.listener;

/**
 * Implemented by the home screen: starts the AEPS flow and the NovityPay services (ids 466, 424).
 */
public interface HomeHost {
    void openAeps();

    void openService(int serviceId);
}
