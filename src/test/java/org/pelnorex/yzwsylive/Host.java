package org.pelnorex.yzwsylive;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import backend.BackendServer;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.pelnorex.yzwsylive.bean.DomainInfoBean;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part for tests and the start: the backend stand-in with the domain setting pointing
 * at it, and the main looper run while the network answers.
 */
public final class Host {

    /** Starts the backend stand-in, whose latest version is latestVersionCode, and points the app at it. */
    public static BackendServer backend(int latestVersionCode) throws IOException {
        File apk = File.createTempFile("app", ".apk");
        apk.deleteOnExit();
        Files.write(apk.toPath(), "apk body".getBytes());
        BackendServer server = new BackendServer(apk, latestVersionCode);
        pointAt(server.start());
        return server;
    }

    /** Writes the domain setting: base URL and its backup address. */
    public static void pointAt(String base) {
        DomainInfoBean domain = new DomainInfoBean();
        domain.setDomainurl(base);
        domain.setBackupsurl(base + "/api/get_domain.php");
        RuntimeEnvironment.getApplication().getSharedPreferences("domain", 0).edit()
                .putString("info", JSON.toJSONString(domain)).commit();
    }

    /** An address on this machine where nothing answers. */
    public static String deadUrl() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** Runs the main looper, its clock in step, until the condition holds: 10 s at most. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            run(20);
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** Moves the main looper's clock on. */
    public static void run(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg != null && item.msg.contains(text));
    }
}
