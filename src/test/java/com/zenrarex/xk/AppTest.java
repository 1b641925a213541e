package com.zenrarex.xk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.ui.intro.Activity_Intro;

import com.zenrarex.xk.main.ui.xkViewManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app as the manifest joins it, against the server stand-in. The
 * overlay window's singleton is dropped after each test, since its window belongs to that test's
 * application.
 */
public abstract class AppTest {
    protected StandIn standIn;
    protected Application app;

    @Before
    public void startStandIn() throws Exception {
        standIn = new StandIn();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopStandIn() throws Exception {
        standIn.close();
        Field instance = xkViewManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Opens the login screen, as the launcher does, and submits the ID and password. */
    protected static Activity_Intro submitLogin(String id, String pw) {
        Activity_Intro activity = Robolectric.buildActivity(Activity_Intro.class).setup().get();
        ((EditText) ResourceManager.getInstance().findViewById(activity, "edt_ID")).setText(id);
        ((EditText) ResourceManager.getInstance().findViewById(activity, "edt_PW")).setText(pw);
        ResourceManager.getInstance().findViewById(activity, "btn_Login").performClick();
        return activity;
    }

    /** Logs in and returns the intent that opens the product list. */
    protected Intent login(String id, String pw) {
        submitLogin(id, pw);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, for work that other threads post back. */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }
}
