/*
 * Exercises OkHttpClient.post end to end: the signature it adds to the request parameters, and how
 * an answer reaches the OnApiResponse callback and the shared ParkInfo list. A recorder logs each
 * callback as one line, with the park ids present at onSuccess time, so the log shows whether the
 * list was refilled before or after the callback. Failure cases use either a local HttpServer that
 * answers a fixed body or a port with nothing listening.
 */
package com.prirazo.jinjiangpark;

import static com.prirazo.jinjiangpark.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.prirazo.jinjiangpark.data.ParkInfo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** OkHttpClient.post to the park server, and how it handles answers. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpClientTest {

    final List<String> calls = new ArrayList<>();
    final OkHttpClient.OnApiResponse recorder = new OkHttpClient.OnApiResponse() {
        @Override
        public void onSuccess(JSONObject data, int errcode) {
            // The ids are read inside the callback, so they show the list as it stands when
            // onSuccess runs.
            calls.add("onSuccess " + errcode + " " + parkIds());
        }

        @Override
        public void onFailure(String error) {
            calls.add("onFailure " + error);
        }
    };

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startParkServer();
    }

    @Before
    public void quiet() {
        // answers to requests of earlier tests (the main map's) land before this test starts
        TestSupport.settle();
    }

    static List<Integer> parkIds() {
        List<Integer> ids = new ArrayList<>();
        ParkInfo.sharedParkInfos().forEach(p -> ids.add(p.ParkId));
        return ids;
    }

    /**
     * Seeds the shared list with the single park 7, so an answer that keeps the list and one that
     * replaces it look different.
     */
    static void onlyPark(int id) {
        ParkInfo.cleargParkInfos();
        ParkInfo.sharedParkInfos().add(new ParkInfo());
        ParkInfo.sharedParkInfos().get(0).ParkId = id;
    }

    void post(String url) {
        OkHttpClient.post(recorder, url, new JSONObject(), RuntimeEnvironment.getApplication());
    }

    /** Posts to a server on 127.0.0.1 answering body, until the app has read the answer. */
    void answer(String body) throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The body length is sent up front as the content length, counted in UTF-8 bytes.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            post("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // the app logs each answer it handles, on the main thread, before reading it
            waitFor(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.endsWith(body)));
        } finally {
            server.stop(0);
        }
    }

    static String park(int id) {
        return "{\"ParkId\":" + id + ",\"Name\":\"n\",\"Address\":\"a\",\"Mapx\":118.58,\"Mapy\":24.81,"
                + "\"ClassId\":1,\"MobilePay\":0,\"State\":1,\"ParkNum\":10}";
    }

    @Test
    public void postSignsTheParamsAndRefillsTheParksBeforeOnSuccess() throws Exception {
        onlyPark(7);
        // post writes Cnonce, Id and Signature into this same object, which is why they can be
        // read back after the call.
        JSONObject params = new JSONObject().put("Mapx", "118.584600").put("Mapy", "24.811800").put("Radius", "120");

        OkHttpClient.post(recorder, HttpUrl.GetSeachpark_Url, params, RuntimeEnvironment.getApplication());
        waitFor(() -> !calls.isEmpty());

        String cnonce = params.getString("Cnonce");
        // Cnonce is the time in seconds; five seconds of slack covers the wait.
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(cnonce), 5);
        assertEquals("001", params.getString("Id"));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(HttpUrl.SecretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // The signed text is every parameter except Signature, as key=value pairs in key order
        // joined by &: here Cnonce, Id, Mapx, Mapy, Radius.
        String signed = "Cnonce=" + cnonce + "&Id=001&Mapx=118.584600&Mapy=24.811800&Radius=120";
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8))),
                params.getString("Signature"));
        // The list is refilled before onSuccess runs: the callback already sees 1001 and 1003, and
        // park 7 is gone.
        assertEquals(List.of("onSuccess 0 [1001, 1003]"), calls);
    }

    @Test
    public void aTransportErrorGivesSystemBusy() throws Exception {
        int port;
        // The socket closes when the try block ends and leaves a port with nothing listening, so
        // the post fails on connect.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }

        post("http://127.0.0.1:" + port + "/api/Parkings/GetParkingList");
        waitFor(() -> !calls.isEmpty());

        assertEquals(List.of("onFailure 系统繁忙"), calls);
    }

    @Test
    public void retCodeOtherThanZeroOrABodyNotJsonGoesToOnFailureAndKeepsTheParks() throws Exception {
        onlyPark(7);

        answer("{\"RetCode\":1,\"Message\":\"bad\"}");
        answer("<html>busy</html>");

        // Both failures pass the raw answer as the error text, and neither one touches the list.
        assertEquals(List.of("onFailure {\"RetCode\":1,\"Message\":\"bad\"}", "onFailure <html>busy</html>"), calls);
        assertEquals(List.of(7), parkIds());
    }

    @Test
    public void countBeyondItemsKeepsTheParksReadAndStillCallsOnSuccess() throws Exception {
        onlyPark(7);

        // Count says 3 while Items holds 2; the two parks that were read replace park 7, and
        // onSuccess still runs with errcode 0.
        answer("{\"RetCode\":0,\"Data\":{\"Count\":3,\"Items\":[" + park(1) + "," + park(2) + "]}}");

        assertEquals(List.of("onSuccess 0 [1, 2]"), calls);
    }
}
