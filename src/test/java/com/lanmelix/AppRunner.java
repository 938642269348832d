/*
 * Keeps static state for the whole test run: one WebApiServer, one lazily started error server,
 * and a proxy setting that decides which of them, or neither, the app's requests reach. Each
 * switch also clears ApiClient's connection pool. The other helpers launch MainActivity, run the
 * Robolectric main looper until a condition holds, and read spinner entries and visible texts from
 * view trees.
 */
package com.lanmelix;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanmelix.activities.MainActivity;
import com.lanmelix.async.ApiClient;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import webapi.WebApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the web API's replacement (stubs/webapi): one server for the whole run,
 * reached through Java's proxy setting, so the app's URLs stay as written.
 */
public final class AppRunner {

    private static WebApiServer server;
    private static int port;
    private static int errorPort;

    /** Starts the server once and points the proxy setting at it. */
    public static WebApiServer server() {
        if (server == null) {
            server = new WebApiServer("stubs/webapi/data.json");
            // The port returned by start is kept so that later calls can switch back to this
            // server.
            port = server.start(0);
        }
        useProxyPort(port);
        return server;
    }

    /** Sends the app's requests to a port where nothing answers, as when the network is down. */
    public static void networkDown() {
        useProxyPort(1);
    }

    /** Sends the app's requests to a server that answers each with an error status (HTTP 500). */
    public static void serverErrors() {
        if (errorPort == 0) {
            try {
                // Binding to the loopback address with port 0 lets the system choose a free port,
                // which is read back after start.
                HttpServer errors = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                errors.createContext("/", exchange -> {
                    // A length of -1 sends no body, and close ends the exchange.
                    exchange.sendResponseHeaders(500, -1);
                    exchange.close();
                });
                errors.start();
                // errorPort also serves as the started flag, so the error server is created once
                // per run and never stopped.
                errorPort = errors.getAddress().getPort();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        useProxyPort(errorPort);
    }

    private static void useProxyPort(int proxyPort) {
        // OkHttp asks the JVM's default ProxySelector for each connection, and that selector
        // applies these properties to http URLs only.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
        // Connections made through the earlier setting are not reused.
        ((OkHttpClient) ApiClient.getClient().callFactory()).connectionPool().evictAll();
    }

    /** Launches MainActivity as Android's launcher does. */
    public static MainActivity launch() {
        // Makes sure the WebApiServer is running and is the proxy target before the activity sends
        // its first requests.
        server();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lanmelix");
        return launch(intent);
    }

    public static MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds; its clock moves on
     * with the real one, so animations and delayed tasks run too.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Advancing the paused looper 20 ms at a time runs posted tasks, including
                // callbacks that network threads post to the main thread.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the screen did not get there in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError | RuntimeException e) {
            // Assertion failures and runtime exceptions from the condition pass through unchanged;
            // checked exceptions are wrapped.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The view of the fragment with this tag while it is shown, else null. */
    public static View shown(MainActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null || !fragment.isVisible() ? null : fragment.getView();
    }

    /**
     * Picks the entry with this text, once the spinner holds it and the lists it hangs on have
     * stopped loading (a list loaded twice would drop the pick), and waits for the pick.
     */
    public static void choose(Spinner spinner, String entry) {
        waitFor(() -> items(spinner).contains(entry));
        settle(spinner);
        // indexOf is computed again rather than reused, because the adapter may have been replaced
        // while the screen settled.
        spinner.setSelection(items(spinner).indexOf(entry));
        // Compares with the selected item itself, so this only succeeds when the adapter's items
        // are Strings equal to the entry.
        waitFor(() -> entry.equals(spinner.getSelectedItem()));
    }

    /** Waits until no request is running, the main looper is idle and the view's window is laid out. */
    public static void settle(View view) {
        // All three conditions must hold at once; a request that has just finished may still have
        // a callback posted, and the idle check catches it.
        Dispatcher requests = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        waitFor(() -> requests.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()
                && !view.getRootView().isLayoutRequested());
    }

    public static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(String.valueOf(spinner.getItemAtPosition(i)));
        }
        return items;
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty TextViews are skipped; a Button, being a TextView, adds its label too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
