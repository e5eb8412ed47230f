/*
 * Robolectric tests of the HTTP layer against small local servers. They cover DomainManager's
 * check and update of the base URL, RequestHelper's version requests, HttpRequest.RequestBuilder's
 * sends, retries and error text, and a TripleDesCipher round trip. Answers come back
 * asynchronously through listeners that write the shared result field. until() clears that field,
 * makes the call and waits for it to be set, while serve() starts an echo or fixed-answer server
 * that counts its hits.
 */
package org.pelnorex.yzwsylive.request.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelnorex.yzwsylive.Host;
import org.pelnorex.yzwsylive.callback.ResultCallback;
import org.pelnorex.yzwsylive.multicallback.VarargListener;
import org.pelnorex.yzwsylive.request.ApiUrls;
import org.pelnorex.yzwsylive.request.RequestHelper;
import org.pelnorex.yzwsylive.util.DomainManager;
import org.pelnorex.yzwsylive.util.TripleDesCipher;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Counts the requests received by every server that serve() started; JUnit makes a new
     * instance for each test, so the count starts at 0 each time.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private String result;
    private String done;
    private final VarargListener ok = s -> result = "ok " + String.join(" ", s);
    private final VarargListener err = s -> result = "err " + String.join(" ", s);
    private final ResultCallback callback = new ResultCallback() {
        public void onSuccess(String s) { result = "ok " + s; }
        public void onFailure(String s) { result = "fail " + s; }
    };

    /** Domain check as the splash does it: check, else update from the backup; failed updates store nothing. */
    @Test
    public void domain() throws Exception {
        String base = Host.backend(1).baseUrl();
        assertEquals("ok ok", until(() -> DomainManager.check(callback)));
        // Stores domain info whose main URL is dead and whose backup is the local get_domain.php,
        // so check fails and update has to use the backup.
        app.getSharedPreferences("domain", 0).edit().putString("info",
                "{domainurl:'" + Host.deadUrl() + "',backupsurl:'" + base + "/api/get_domain.php'}").commit();
        assertTrue(until(() -> DomainManager.check(callback)).startsWith("fail "));
        assertEquals("ok " + base, until(() -> DomainManager.update(callback)));
        assertEquals(base, DomainManager.getBaseUrl());
        assertEquals(base + "/api/get_version.php", ApiUrls.versionUrl());
        // serve answers every path with this fixed body, so used as a backup it returns an
        // encrypted reply with code 500 or with a blank domainurl.
        String other = serve(200, TripleDesCipher.encrypt("{code:500,msg:'no',data:{domainurl:'http://x'}}"));
        String blank = serve(200, TripleDesCipher.encrypt("{code:200,msg:'blank',data:{domainurl:' '}}"));
        for (String backup : new String[] {Host.deadUrl(), other, blank}) {
            Host.pointAt(backup);
            assertTrue(until(() -> DomainManager.update(callback)).startsWith("fail "));
            // After each failed update the base URL is still the one Host.pointAt set, so nothing
            // from the bad answer was stored.
            assertEquals(backup, DomainManager.getBaseUrl());
        }
    }

    /** version_code reaches the backend by GET and JSON POST; a dead server reaches the error listener. */
    @Test
    public void versionRequests() throws Exception {
        Host.backend(5);
        for (int code : new int[] {4, 5}) {
            Map<String, Object> params = Map.of("version_code", code);
            // BackendServer's latest code is 5 and hasUpdate is latest > current, so code 4
            // expects true and 5 expects false, sent by GET query and by JSON body alike.
            String want = "\"hasUpdate\":" + (code < 5);
            assertTrue(until(() -> RequestHelper.sendGet(app, ok, err, params)).contains(want));
            assertTrue(until(() -> RequestHelper.sendPostJson(app, ok, err, params)).contains(want));
        }
        Host.pointAt(Host.deadUrl());
        assertTrue(until(() -> RequestHelper.sendGet(app, ok, err, Map.of())).startsWith("err "));
    }

    /** What each way of sending puts on the wire; plain answers; the complete listener; one try per success. */
    @Test
    public void builder() throws Exception {
        String echo = serve(200, null);
        HttpRequest.RequestBuilder b = new HttpRequest.RequestBuilder(app, echo).setEncrypted("false")
                .setRawParams(new RequestParams("q", "1")).addHeader("A", "x").addHeaders(Map.of("B", "y"))
                .setSuccessCallback(ok).setCompleteCallback(s -> done = s[0]);
        // The success listener gets the body, the encrypted flag and the URL with its query. The
        // echoed body is the method, the raw query, the empty request body (hence two spaces) and
        // headers A and B as lists.
        assertEquals("ok GET q=1  [x][y] false " + echo + "/?q=1", until(() -> b.build().get()));
        assertTrue(Host.await(() -> "false".equals(done)));
        assertEquals("GET q=1  [x][y]", b.build().observe().blockingFirst());
        b.setParams(Map.of("f", "1"));
        assertTrue(until(() -> b.build().postForm()).startsWith("ok POST q=1 f=1 "));
        b.setParams(Map.of("j", 1));
        assertTrue(until(() -> b.build().postJsonRaw()).startsWith("ok POST q=1 {\"j\":1} "));
        // There is one hit for each of the four successful sends, so none of them was retried.
        assertEquals(4, hits.get());
    }

    /** Up to 3 tries on unsuccessful answers; error text only with setErrorCallbackWithDetail, causes included. */
    @Test
    public void retriesAndErrors() throws Exception {
        String down = serve(500, "down");
        HttpRequest.RequestBuilder b = new HttpRequest.RequestBuilder(app, down).setEncrypted("false");
        // A 500 answer is tried 3 times, and its body still reaches the success listener
        // afterwards.
        assertEquals("ok down false " + down + "/", until(() -> b.setSuccessCallback(ok).build().get()));
        assertEquals(3, hits.get());
        String dead = Host.deadUrl();
        HttpRequest.RequestBuilder d = new HttpRequest.RequestBuilder(app, dead);
        // The plain error listener gets null, the URL and an empty detail; with
        // setErrorCallbackWithDetail the detail starts with the cause's class name.
        assertEquals("err null " + dead + "/ ", until(() -> d.setErrorCallback(err).build().get()));
        d.setErrorCallbackWithDetail(err);
        assertTrue(until(() -> d.build().get()).startsWith("err null " + dead + "/ java.net.ConnectException:"));
        Exception e = new Exception("a", new IOException("b", new Error("c", new Error("d", new Error("e")))));
        // formatError joins the class:message of the exception and its causes with "---" and stops
        // after four, so the fifth, "e", is dropped.
        assertEquals("java.lang.Exception:a---java.io.IOException:b---java.lang.Error:c---java.lang.Error:d",
                d.build().formatError(e));
    }

    /** Encrypt then decrypt gives the text back, for every Base64 tail and across line breaks. */
    @Test
    public void cipher() throws Exception {
        for (int n = 0; n < 60; n++) {
            // Each "ü" is two UTF-8 bytes, so the inputs run from 0 to 118 bytes and the
            // ciphertext lengths move through each Base64 padding tail.
            String text = "ü".repeat(n);
            assertEquals(text, TripleDesCipher.decrypt(TripleDesCipher.encrypt(text)));
        }
    }

    private String until(Runnable call) throws InterruptedException {
        // Cleared first because every listener shares this field, and a value left over from the
        // last call would end the wait at once.
        result = null;
        call.run();
        assertTrue(Host.await(() -> result != null));
        return result;
    }

    private String serve(int code, String answer) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            byte[] out = (answer != null ? answer : ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery()
                    + " " + new String(ex.getRequestBody().readAllBytes()) + " " + ex.getRequestHeaders().get("A")
                    + ex.getRequestHeaders().get("B")).getBytes();
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
