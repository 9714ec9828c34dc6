/*
 * Stand-in for the charge web host (the server of the charge H5 pages), which can't be had here. It
 * listens on loopback and answers a GET by its path: under the roots that the native-library settings
 * charge.domain.ENV name, the charge app's shell, whose script calls the native bridge as
 * BanmaWebApi.ACTION(params) through the web container's "__windvane__" interface, shows the route after '#'
 * (the map, #/orderDetail, #/rightDetail) and the preset data the app injected; under /apps/ID/ (where the TOP
 * gateway places a web app) the same shell titled with the app's id; 404 elsewhere.
 */
package chargeweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChargeWebHost {
    private static final Pattern APP_PATH = Pattern.compile("^/apps/([^/]+)/");
    static final String PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>充电服务</title>\n"
            + "<script>\n"
            + "var pending = {}, next = 0;\n"
            + "window.BanmaWebApi = new Proxy({}, {get: function (t, action) { return function (params) {\n"
            + "  return new Promise(function (ok, fail) { var id = 'cb' + (++next); pending[id] = [ok, fail];\n"
            + "    __windvane__.call('BanmaWebApi', action, JSON.stringify(params || {}), id); }); }; }});\n"
            + "window.__windvane_callback = function (id, success, result) {\n"
            + "  var p = pending[id]; delete pending[id]; if (p) { (success ? p[0] : p[1])(result); } };\n"
            + "window.onload = function () {\n"
            + "  document.getElementById('route').textContent = location.hash || '#/';\n"
            + "  BanmaWebApi.getPresetData({}).then(function (r) {\n"
            + "    document.getElementById('preset').textContent = JSON.stringify(r); }); };\n"
            + "</script></head>\n"
            + "<body><h1>充电服务</h1><p id=\"route\"></p><pre id=\"preset\"></pre></body></html>\n";

    private final HttpServer server;

    public ChargeWebHost() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String title = null;
        for (int env = 0; env < 3; env++) {
            String root = System.getProperty("charge.domain." + env);
            if (root != null && (getBaseUrl() + path).startsWith(root)) {
                title = "充电服务";
            }
        }
        Matcher app = APP_PATH.matcher(path);
        if (app.lookingAt()) {
            title = "应用 " + app.group(1);
        }
        byte[] body = title == null ? null : PAGE.replace("充电服务", title).getBytes(StandardCharsets.UTF_8);
        boolean get = "GET".equals(exchange.getRequestMethod()) && body != null;
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(get ? 200 : body == null ? 404 : 405, get ? body.length : -1);
        if (get) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
