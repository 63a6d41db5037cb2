// Stand-in for Paytm's payment SDK (com.paytm.pgsdk), which can't be had here: the order that a
// payment is started with, holding the request parameters (MID, ORDER_ID, TXN_AMOUNT, ...).
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {
    private final Map<String, String> requestParamMap;

    public PaytmOrder(Map<String, String> requestParamMap) {
        this.requestParamMap = new HashMap<String, String>(requestParamMap);
    }

    /** The stand-in's own getter: the parameters the order was made with. */
    public Map<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
