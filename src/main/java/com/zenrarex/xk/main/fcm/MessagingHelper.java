package com.zenrarex.xk.main.fcm;

import standin.PushService;

/**
 * Push topics of the device: its parent's account and its product, so that the service's
 * messages for either reach it.
 */
public class MessagingHelper {
    public static final MessagingHelper a = new MessagingHelper();

    public void subscribeToMobileId(String userId) {
        PushService.subscribe("mobile_id_" + userId);
    }

    public void subscribeToMobileProduct(String product) {
        PushService.subscribe("mobile_product_" + product);
    }
}
