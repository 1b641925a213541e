package com.zenrarex.xk.main.fcm;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zenrarex.xk.main.CheckUpdate;
import com.zenrarex.xk.main.ui.intro.Activity_Intro;
import com.zenrarex.xk.main.ui.tab.location.View_Location;
import com.zenrarex.xk.main.xkMan;

import java.util.Map;

import standin.PushService;

/**
 * Push topics of the device (its parent's account and its product), and what a message from the
 * service starts, by its "Type": "CheckUpdate" syncs the changed policy, "TimeLine" opens the
 * timeline, "LocationRequest" opens the location tab to answer the request "RequestCode".
 */
public class MessagingHelper implements PushService.Listener {
    public static final MessagingHelper INSTANCE = new MessagingHelper();

    private final Handler main = new Handler(Looper.getMainLooper());

    public void subscribeToMobileId(String userId) {
        PushService.subscribe("mobile_id_" + userId, this);
    }

    public void subscribeToMobileProduct(String product) {
        PushService.subscribe("mobile_product_" + product, this);
    }

    @Override
    public void onMessageReceived(final Map<String, String> data) {
        main.post(new Runnable() {
            @Override
            public void run() {
                String type = String.valueOf(data.get("Type"));
                if ("CheckUpdate".equals(type)) {
                    CheckUpdate.SetUpdate();
                } else if ("TimeLine".equals(type) || "LocationRequest".equals(type)) {
                    if ("LocationRequest".equals(type)) {
                        View_Location.requestCode = Integer.parseInt(data.get("RequestCode"));
                    }
                    Intent intent = new Intent(xkMan.GetContext(), Activity_Intro.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("Type", type);
                    xkMan.GetContext().startActivity(intent);
                }
            }
        });
    }
}
