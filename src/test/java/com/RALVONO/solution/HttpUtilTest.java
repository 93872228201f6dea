/*
 * Checks HttpUtil.callAsync against a local HttpServer on a free port. With the method text post,
 * the parameters go as a URL-encoded form body; any other text, PUT included, turns into a GET
 * with the same pairs as the query. A second test shows that a failed connection is printed to
 * System.err rather than thrown.
 */
package com.RALVONO.solution;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    @Test
    public void postSendsFormBodyAndOtherMethodsAQuery() throws Exception {
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        // Port 0 lets the system choose a free port, which the url line reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/call";
        List<NameValuePair> params = Arrays.<NameValuePair>asList(
                new BasicNameValuePair("name", "Zoë & co"), new BasicNameValuePair("n", "1"));
        try {
            HttpUtil.callAsync(url, params, "post");
            // UTF-8 form encoding turns ë into %C3%AB, spaces into + and & into %26; the POST
            // carries no query.
            assertEquals("POST /call name=Zo%C3%AB+%26+co&n=1", requests.poll(10, TimeUnit.SECONDS));
            HttpUtil.callAsync(url, params, "PUT");
            // The trailing space is the empty body that the handler appends.
            assertEquals("GET /call?name=Zo%C3%AB+%26+co&n=1 ", requests.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void errorsArePrintedNotThrown() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            // Nothing is expected to listen on port 1, so the call fails with ConnectException on
            // its background thread.
            HttpUtil.callAsync("http://127.0.0.1:1/none", Arrays.<NameValuePair>asList(), "GET");
            // Waits at most 100 rounds of 100 ms, about ten seconds, for something to be printed.
            for (int i = 0; i < 100 && printed.size() == 0; i++) {
                Thread.sleep(100);
            }
        } finally {
            System.setErr(err);
        }
        // Only the text before the first colon, the exception class, is compared, because the
        // message after it varies.
        assertEquals("java.net.ConnectException", printed.toString().split(":")[0]);
    }
}
