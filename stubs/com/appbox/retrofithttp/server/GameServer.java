/*
 * Stand-in for the game's server (not a rebuild of it): a small HTTP server on loopback that
 * answers the three requests the app makes. start() also sets the system property
 * RetrofitHttpManager.SERVER_PROPERTY ("game.server") so every request of the HTTP client goes here.
 *
 *   /pem           {"code":1,"data":AES(Base64(certificate))}, the OAID certificate encrypted the
 *                  way OAIDUtils decrypts it; the certificate is src/main/assets/<pem> under the
 *                  working directory, else the app's asset of that name.
 *   .../config     {"code":1,"data":{flags}} with the flags of the settings file config.json.
 *   .../update     {"code":1,"data":{newest version}} from update.json, for the asking app_id.
 *   anything else  404 {"code":0,"msg":"not found"}
 */
package com.appbox.retrofithttp.server;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appbox.baseutils.AesUtils;
import com.appbox.baseutils.ContextUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executors;

public class GameServer {

    private static final String TAG = "GameServer";
    public static final String CERT_NAME = "com.hklqm.blocktogether.cert.pem";
    public static final String CERT_FILE = "src/main/assets/" + CERT_NAME;

    private static HttpServer server;
    private static String baseUrl;

    /** Starts the server once (on a free port) and returns its base URL, http://127.0.0.1:PORT. */
    public static synchronized String start() {
        if (server == null) {
            // Threads inherit daemon status from the thread that makes them: creating the server
            // on a daemon thread keeps its dispatcher from holding the process open.
            Thread starter = new Thread(() -> {
                try {
                    HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                    s.createContext("/", GameServer::handle);
                    s.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "game-server");
                        t.setDaemon(true);
                        return t;
                    }));
                    s.start();
                    server = s;
                } catch (IOException e) {
                    throw new IllegalStateException("game server did not start", e);
                }
            });
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (server == null) {
                throw new IllegalStateException("game server did not start");
            }
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty(RetrofitHttpManager.SERVER_PROPERTY, baseUrl);
        return baseUrl;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Log.d(TAG, exchange.getRequestMethod() + " " + exchange.getRequestURI());
        int status = 200;
        JSONObject reply = new JSONObject();
        try {
            if ("/pem".equals(path)) {
                String pem = readCertificate();
                String encoded = Base64.getEncoder().encodeToString(pem.getBytes(StandardCharsets.UTF_8));
                reply.put("code", 1);
                reply.put("data", AesUtils.encrypt(encoded));
            } else if (path.endsWith("/config")) {
                reply.put("code", 1);
                reply.put("data", JSON.parseObject(readSettings("config.json")));
            } else if (path.endsWith("/update")) {
                JSONObject newest = JSON.parseObject(readSettings("update.json"));
                newest.put("app_id", query(exchange, "app_id"));
                reply.put("code", 1);
                reply.put("data", newest);
            } else {
                status = 404;
                reply.put("code", 0);
                reply.put("msg", "not found");
            }
        } catch (Exception e) {
            status = 500;
            reply.clear();
            reply.put("code", 0);
            reply.put("msg", String.valueOf(e));
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String query(HttpExchange exchange, String name) {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && name.equals(pair.substring(0, eq))) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String readCertificate() throws IOException {
        File file = new File(CERT_FILE);
        if (file.isFile()) {
            return read(new FileInputStream(file));
        }
        return read(ContextUtils.getContext().getAssets().open(CERT_NAME));
    }

    /** A settings file beside this class on the classpath (stubs/ is a resource root). */
    private static String readSettings(String name) throws IOException {
        InputStream in = GameServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("missing settings file " + name);
        }
        return read(in);
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = input.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
