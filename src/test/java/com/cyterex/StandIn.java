package com.cyterex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.norvalia.common.AppSettings;
import com.norvalia.common.SessionStore;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** The web service stand-in (stubs/standin) for the tests, and the waits its replies need. */
public final class StandIn {
    /** The seeded retailer account (stubs/standin/seed.txt). */
    public static final String MOBILE = "9876500001", PASSWORD = "Pass123";

    private StandIn() {}

    /**
     * Starts the stand-in afresh on 443 (its state reloaded from the seed). The running server is
     * kept in the system properties, which every Robolectric sandbox shares.
     */
    public static void start() throws Exception {
        Object running = System.getProperties().get("standin.server");
        if (running != null) ((HttpServer) running).stop(0);
        System.getProperties().put("standin.server", standin.StandInServer.start(443));
    }

    /** Starts the stand-in and puts the base URL and the account's credentials in the session, as a login does. */
    public static void signIn() throws Exception {
        start();
        AppSettings.setBaseUrl("https://www.payservice.example/mRechargeWSA/");
        SessionStore.setMobileNo(MOBILE);
        SessionStore.setSmsPwd(PASSWORD);
    }

    /** Makes the stand-in answer every post to the path (under /mRechargeWSA/) with an empty body, until the context is removed. */
    public static HttpContext answerEmpty(String path) {
        return ((HttpServer) System.getProperties().get("standin.server")).createContext("/mRechargeWSA/" + path, exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
    }

    /** Stops the stand-in, so the next request fails as with no server. */
    public static void stop() {
        ((HttpServer) System.getProperties().remove("standin.server")).stop(0);
    }

    /** Whether a progress dialog still covers the screen. */
    public static boolean busy() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** Waits for a message dialog (not the progress dialog) and returns its text. */
    public static String awaitMessage() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Waits until the activity starts the given screen (other intents, e.g. permission requests, are skipped). */
    public static Intent awaitStarted(Activity activity, Class<?> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
