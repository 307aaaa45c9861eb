package com.e2g2.E2G2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.activities.SplashScreenActivity;

import com.e2g2.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test against a freshly seeded backend stand-in on this machine, with the app's
 * pref_clientApiUrl setting pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

    protected BackendStub backend;

    @Before
    public void startBackend() {
        backend = BackendStub.start(0);
        E2G2Application.getInstance().getPreferences().edit()
                .putString("pref_clientApiUrl", backend.baseUrl()).commit();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Starts the launcher as a user does and follows it into HomeActivity. */
    protected HomeActivity startApp() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /** Idles the main looper until the condition holds (background tasks post their results). */
    protected static void idleUntil(java.util.function.BooleanSupplier condition) {
        idleUntil("timed out", condition);
    }

    /** As above, failing with this message when the condition never holds. */
    protected static void idleUntil(String message, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(message, condition.getAsBoolean());
    }

    /** A listener that keeps what the task handed over. */
    protected static class Result implements TaskListener<Object> {
        public volatile Object value;
        public volatile boolean done;

        @Override
        public void taskCompleted(Object result) {
            value = result;
            done = true;
        }

        public Object await() {
            idleUntil(() -> done);
            return value;
        }
    }
}
