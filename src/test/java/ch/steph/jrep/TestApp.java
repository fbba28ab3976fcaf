package ch.steph.jrep;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import ch.steph.stub.StatServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a user does, with the server stand-in reached through the app's own proxy
 * settings. Every test class runs in its own JVM (surefire), since the app keeps its state in
 * statics.
 */
public final class TestApp {
    public static StatServer server;
    public static ActivityController<MainActivity> controller;

    private TestApp() {
    }

    /**
     * Starts the stand-in, writes the proxy settings and the given "key=value" settings, starts
     * MainActivity and waits until the start-up has listed the repertory's rubrics.
     */
    public static MainActivity start(String... settings) throws IOException {
        File out = Files.createTempDirectory("statserver").toFile();
        server = StatServer.start(0, new File("stubs/data"), out);
        File home = new File(RuntimeEnvironment.getApplication().getFilesDir(), "home");
        home.mkdirs();
        try (FileWriter props = new FileWriter(new File(home, ".jRep.properties"))) {
            props.write("UseProxy=1\nProxyHost=127.0.0.1\nProxyPort=" + server.port() + "\n");
            for (String setting : settings) {
                props.write(setting + "\n");
            }
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> {
            ListView list = main.findViewById(R.id.listview);
            TextView status = main.findViewById(R.id.status);
            return list.getAdapter() != null && list.getAdapter().getCount() > 0
                    && status.getText().toString().contains(" / ");
        });
        return main;
    }

    /** Runs the main looper until the condition holds; background tasks run on their own threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for the app");
    }
}
