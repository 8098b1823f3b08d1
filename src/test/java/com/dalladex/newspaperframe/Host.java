package com.dalladex.newspaperframe;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the host does for the app under Robolectric, shared by the tests and the start. */
final class Host {

    static final String SERVER = "http://127.0.0.1:8765";
    /** An address where no server listens. */
    static final String DOWN = "http://127.0.0.1:1";

    private Host() {
    }

    /**
     * Android creates the manifest's providers, and has its own media store, before the app runs;
     * Robolectric does neither (its media store refuses what Android allows a targetSdk 23 app).
     */
    static void createProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dalladex.newspaperframe.com.squareup.picasso");
        Robolectric.setupContentProvider(Photos.class, "photos;media");
    }

    /** Serves stubs/server on SERVER for the rest of the run (once; a second call finds it bound). */
    static void serve() throws IOException {
        Path root = Paths.get("stubs/server").toAbsolutePath();
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        } catch (BindException alreadyServing) {
            return;
        }
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(root) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** Points MainActivity's data-server setting at base. */
    static void pointAt(String base) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("firstScreenAdUrl", base + "/FirstScreenAd.json")
                .putString("exitAdXmlUrl", base + "/exitad/exitad_new.xml")
                .commit();
    }

    /** No connected network: the device is offline. */
    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs the main looper, while background work goes on, until done holds (10 s at most). The
     * clock moves on with it, so that work delayed on any looper (Picasso's batches) runs too.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Runs the main looper until the app's AsyncTasks have finished and handed on their results. */
    static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int twice = 0; twice < 2; twice++) {
            idleUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        }
    }

    /** The home screen, its data-server setting pointed at server. */
    static MainActivity home(String server) {
        createProviders();
        pointAt(server);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The activity that the given one started last, created and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }
}
