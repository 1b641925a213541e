package com.zenrarex.xk.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenrarex.xk.commonlib.xkDebug;
import com.zenrarex.xk.commonlib.xkTime;
import com.zenrarex.xk.commonlib.xkUtil;
import com.zenrarex.xk.sentry.SentryManager;
import com.zenrarex.xkmonitor.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import io.realm.Realm;
import io.sentry.Sentry;
import io.sentry.event.UserBuilder;

/**
 * The Application. At start-up it opens the settings store, hands the context to the helpers,
 * registers crash reporting and starts the server clock. It also keeps the open activities by
 * name, the app icon loader and the Remote Config values.
 */
public class xkMan extends Application {

    /**
     * Something to close together with the overlay window.
     */
    public interface FinishTarget {
        void Finish();
    }

    private static Context context;
    private static final LinkedHashMap<String, WeakReference<Object>> activityStack = new LinkedHashMap<>();

    /** The server-synced clock. */
    public static xkTime timeManager;

    /** Closed by xkViewManager.Finish when set. */
    public static FinishTarget finishTarget;

    /** Loads app icons by package name. */
    public static final IconLoader iconLoader = new IconLoader();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        xkInfo.SetPreference(this);
        xkUtil.SetContext(this);
        xkDebug.SetContext(this);
        SentryManager.init(this);
        Realm.init(this);
        timeManager = xkTime.GetInstance(this);
        timeManager.xkCheckTime();
    }

    public static Context GetContext() {
        return context;
    }

    /**
     * 1: own brand, 2: partner; the build's flavour sets the resource.
     */
    public int getMode() {
        return getResources().getInteger(R.integer.mode);
    }

    public static synchronized void AddActivityStack(String name, WeakReference<Object> activity) {
        activityStack.put(name, activity);
    }

    public static synchronized void RemoveActivityStatck(String name) {
        activityStack.remove(name);
    }

    /**
     * Finishes every activity kept and forgets them.
     */
    public static synchronized void RemoveAllActivityStack() {
        for (String name : new ArrayList<>(activityStack.keySet())) {
            FinishActivity(name);
        }
        activityStack.clear();
    }

    public static synchronized void FinishActivity(String name) {
        WeakReference<Object> ref = activityStack.remove(name);
        Object activity = ref == null ? null : ref.get();
        if (activity instanceof Activity && !((Activity) activity).isFinishing()) {
            ((Activity) activity).finish();
        }
    }

    public String getLatestVersionName() {
        return FirebaseRemoteConfig.getInstance().getString("latest_version_name");
    }

    public long getLatestVersionCode() {
        return FirebaseRemoteConfig.getInstance().getLong("latest_version_code");
    }

    public String getStoreURLScheme() {
        return FirebaseRemoteConfig.getInstance().getString("store_url");
    }

    /**
     * Tells the crash reports which account and product this device is.
     */
    public void syncFabricUserInfo() {
        Sentry.getContext().setUser(new UserBuilder().setId(xkInfo.GetProduct()).setUsername(xkInfo.GetUserID()).build());
    }

    public static class IconLoader {
        private final LruCache<String, Drawable> cache = new LruCache<>(64);

        /**
         * Shows the launcher icon of the package. An app that is not installed shows the default
         * icon when placeholder is set, and leaves the view as it is otherwise.
         */
        public void DisplayImage(String packageName, ImageView view, boolean placeholder) {
            Drawable icon = cache.get(packageName);
            if (icon == null) {
                try {
                    icon = view.getContext().getPackageManager().getApplicationIcon(packageName);
                    cache.put(packageName, icon);
                } catch (PackageManager.NameNotFoundException ex) {
                    if (placeholder) {
                        view.setImageResource(android.R.drawable.sym_def_app_icon);
                    }
                    return;
                }
            }
            view.setImageDrawable(icon);
        }
    }
}
