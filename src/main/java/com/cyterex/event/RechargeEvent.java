package com.cyterex.event;

import com.norvalia.model.OperatorItem;

/**
 * Event handed to RechargeActivity.handleRechargeEvent: what the recharge form holds.
 */
public class RechargeEvent {
    public final OperatorItem operator;
    public final String number, amount;

    public RechargeEvent(OperatorItem operator, String number, String amount) {
        this.operator = operator;
        this.number = number;
        this.amount = amount;
    }
}
