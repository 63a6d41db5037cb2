// Stand-in for Paytm's payment SDK (com.paytm.pgsdk), which can't be had here: the billing
// service. No money can move on this machine, so every payment comes back UNPAID: the callback's
// onTransactionResponse gets STATUS "TXN_FAILURE". Only test code may set `paid`, and then the
// response is STATUS "TXN_SUCCESS". The answer comes on the main thread, after the call returns,
// as a real payment page would answer.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;

public class PaytmPGService {
    /** Test switch: when true, payments are answered as paid. */
    public static boolean paid = false;

    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /** The certificate (the real SDK's second argument) is not used here. */
    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
            final PaytmPaymentTransactionCallback callback) {
        Map<String, String> params = order != null ? order.getRequestParamMap() : Collections.<String, String>emptyMap();
        final Bundle response = new Bundle();
        response.putString("MID", params.get("MID"));
        response.putString("ORDERID", params.get("ORDER_ID"));
        response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        if (paid) {
            response.putString("STATUS", "TXN_SUCCESS");
            response.putString("RESPCODE", "01");
            response.putString("RESPMSG", "Txn Success");
        } else {
            response.putString("STATUS", "TXN_FAILURE");
            response.putString("RESPCODE", "227");
            response.putString("RESPMSG", "Payment not made: no payment can be taken here");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}
