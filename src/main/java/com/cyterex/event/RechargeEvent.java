package com.cyterex.event;

/**
 * Event handed to RechargeActivity.handleRechargeEvent; it carries nothing.
 */
public class RechargeEvent {
}
