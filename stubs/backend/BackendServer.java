// A stand-in for the app's backend, which can't be had here (see shared/BACKEND.md).
// It works every answer out from the request and from the APK file it is given.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.pelnorex.yzwsylive.util.TripleDesCipher;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

public class BackendServer {

    private final File apk;
    private final int latestVersionCode;
    private HttpServer server;

    public BackendServer(File apk, int latestVersionCode) {
        this.apk = apk;
        this.latestVersionCode = latestVersionCode;
    }

    /** Starts on 127.0.0.1 at a free port and returns the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            if ("/".equals(path)) {
                out = "ok".getBytes(StandardCharsets.UTF_8);
            } else if ("/app.apk".equals(path)) {
                out = Files.readAllBytes(apk.toPath());
            } else if ("/api/get_domain.php".equals(path)) {
                JSONObject data = new JSONObject();
                data.put("domainurl", baseUrl());
                data.put("backupsurl", baseUrl() + "/api/get_domain.php");
                data.put("liveurl", "https://www.webtv.example/");
                JSONObject result = new JSONObject();
                result.put("code", 200);
                result.put("msg", "ok");
                result.put("data", data);
                out = encrypt(result);
            } else if ("/api/get_version.php".equals(path)) {
                out = encrypt(version(versionCode(ex)));
            } else {
                status = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // version_code from the JSON body (POST) or else the query
    private static int versionCode(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!body.trim().isEmpty()) {
            return JSON.parseObject(body).getIntValue("version_code");
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if ("version_code".equals(kv[0]) && kv.length == 2) {
                    return Integer.parseInt(URLDecoder.decode(kv[1], "UTF-8").trim());
                }
            }
        }
        return 0;
    }

    private JSONObject version(int current) throws Exception {
        byte[] bytes = Files.readAllBytes(apk.toPath());
        JSONObject update = new JSONObject();
        update.put("hasUpdate", latestVersionCode > current);
        update.put("isForce", false);
        update.put("versionCode", latestVersionCode);
        update.put("versionName", "1.0." + latestVersionCode);
        update.put("updateContent", "Version " + latestVersionCode);
        update.put("downloadUrl", baseUrl() + "/app.apk");
        update.put("size", bytes.length);
        update.put("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))));
        return update;
    }

    private static byte[] encrypt(JSONObject json) throws Exception {
        return TripleDesCipher.encrypt(json.toJSONString()).getBytes(StandardCharsets.UTF_8);
    }
}
