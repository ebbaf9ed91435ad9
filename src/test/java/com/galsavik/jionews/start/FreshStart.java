package com.galsavik.jionews.start;

import android.content.Context;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.jionewstab.jionewspdf.splash.LoginResultHandler;
import com.galsavik.media.jionewstab.jionewspdf.utilities.PreferenceStore;
import com.galsavik.media.sdk.sso.SSOManager;
import com.galsavik.stub.StubServer;

import java.lang.reflect.Field;

import soldebex.PDF.PDFNet;

/**
 * Makes each Robolectric test begin as a fresh start of the app; called by the test Application
 * (TestJioNewsTabApplication) before the app's own onCreate. Robolectric keeps static fields from
 * one test to the next in the same JVM, so the process-wide singletons the start builds are
 * dropped, and so is what earlier tests left on the stub server; and a device creates the app's
 * content providers before Application.onCreate, which Robolectric does not (robolectric issue
 * 8461), so the sign-in provider is created here.
 */
public final class FreshStart {

    private FreshStart() {
    }

    public static void prepare(Context app) {
        clear(AppController.class, "instance", null);
        clear(AppController.class, "initialized", Boolean.FALSE);
        clear(SSOManager.class, "instance", null);
        clear(LoginResultHandler.class, "instance", null);
        clear(PreferenceStore.class, "instance", null);
        clear(PDFNet.class, "initialized", Boolean.FALSE);
        StubServer.reset();
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".JIOSSOProvider").close();
    }

    public static void clear(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
