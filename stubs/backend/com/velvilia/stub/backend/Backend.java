// Stand-in for the app's backend server: HTTP plumbing, shared state and routing.
package com.velvilia.stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Backend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    final Map<String, User> users = new HashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, JsonObject> gateways = new HashMap<>();
    final Map<String, JsonObject> devices = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final Area[] areas = {new Accounts(this), new Home(this), new Devices(this), new Scenes(this), new Messages(this)};
    private HttpServer server;
    private int nextId = 1;

    interface Area {
        JsonObject handle(Call c) throws Exception;
    }

    static class User {
        int id;
        String mobile, password, name, head = "", pushToken;
        boolean deploy;
        JsonObject gateway;
        final TreeMap<Long, JsonObject> rooms = new TreeMap<>(), binds = new TreeMap<>(), scenes = new TreeMap<>(), actions = new TreeMap<>();
        final Map<Long, JsonObject> rules = new HashMap<>(), times = new HashMap<>();
        final List<JsonObject> msgs = new ArrayList<>();
        final Set<String> cameras = new HashSet<>();
    }

    static class Call {
        String path, query, token, type;
        byte[] raw;
        User user;
        private JsonObject obj;

        String text() {
            return new String(raw, StandardCharsets.UTF_8).trim();
        }

        JsonElement json() {
            return new JsonParser().parse(text());
        }

        JsonObject obj() {
            return obj != null ? obj : (obj = json().getAsJsonObject());
        }

        String s(String k) {
            return str(obj(), k);
        }

        String q(String k) throws IOException {
            for (String p : (query == null ? "" : query).split("&")) {
                if (p.startsWith(k + "=")) return URLDecoder.decode(p.substring(k.length() + 1), "UTF-8");
            }
            return null;
        }
    }

    public static Backend start() {
        return start(0);
    }

    static Backend start(int port) {
        Backend b = new Backend();
        b.load();
        try {
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        b.server.createContext("/smhma/", b::serve);
        b.server.start();
        return b;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/smhma/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String smsCode(String mobile) {
        return sms.get(mobile);
    }

    public synchronized void addUser(String mobile, String password) {
        User u = new User();
        u.id = id();
        u.mobile = u.name = mobile;
        u.password = password;
        users.put(mobile, u);
    }

    public synchronized void alarm(String iotId, String text) {
        for (User u : users.values()) {
            JsonObject d = device(u, iotId);
            if (d != null) ((Messages) areas[4]).alarm(u, d, text);
        }
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Backend stand-in listening at " + b.baseUrl());
    }

    int id() {
        return nextId++;
    }

    JsonArray read() {
        InputStream in = getClass().getClassLoader().getResourceAsStream("gateways.json");
        return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
    }

    void load() {
        for (JsonElement e : read()) {
            JsonObject g = e.getAsJsonObject();
            gateways.put(str(g, "deviceName"), g);
            for (JsonElement d : g.getAsJsonArray("devices")) devices.put(str(d.getAsJsonObject(), "iotId"), d.getAsJsonObject());
        }
    }

    JsonObject device(User u, String iotId) {
        JsonObject d = devices.get(iotId);
        return d != null && u.gateway != null && u.gateway.getAsJsonArray("devices").contains(d) ? d : null;
    }

    JsonObject bindOf(User u, String iotId) {
        for (JsonObject b : u.binds.values()) if (b.get("iotId").getAsString().equals(iotId)) return b;
        return null;
    }

    private synchronized void serve(HttpExchange x) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        String path = x.getRequestURI().getPath().substring("/smhma/".length());
        if ("GET".equals(x.getRequestMethod())) {
            out = files.get("/" + path);
            type = "image/jpeg";
        } else {
            Call c = new Call();
            c.path = path;
            c.query = x.getRequestURI().getRawQuery();
            c.token = x.getRequestHeaders().getFirst("token");
            c.type = x.getRequestHeaders().getFirst("Content-Type");
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            InputStream in = x.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
            c.raw = bo.toByteArray();
            JsonObject r;
            try {
                r = route(c);
            } catch (Exception e) {
                e.printStackTrace();
                r = err(500, "参数错误");
            }
            out = GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
        }
        if (out == null) {
            x.sendResponseHeaders(404, -1);
        } else {
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(200, out.length);
            OutputStream os = x.getResponseBody();
            os.write(out);
            os.close();
        }
        x.close();
    }

    private JsonObject route(Call c) throws Exception {
        c.user = tokens.get(c.token);
        if (c.user == null && !c.path.matches("app/(login|register|findpassword|getpcd)")) return err(401, "登录已过期");
        for (Area a : areas) {
            JsonObject r = a.handle(c);
            if (r != null) return r;
        }
        return err(404, "接口不存在");
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject err(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject r = err(0, "success");
        if (data != null) r.add("data", data);
        return r;
    }

    static JsonObject page(List<JsonObject> all, int limit, int page) {
        JsonArray l = new JsonArray();
        int size = limit > 0 ? limit : Math.max(all.size(), 1);
        for (int i = Math.max(page - 1, 0) * size; i < all.size() && i < Math.max(page, 1) * size; i++) l.add(all.get(i));
        JsonObject p = new JsonObject();
        p.addProperty("totalCount", all.size());
        p.addProperty("pageSize", size);
        p.addProperty("totalPage", (all.size() + size - 1) / size);
        p.addProperty("currPage", page);
        p.add("list", l);
        JsonObject r = ok(null);
        r.add("page", p);
        return r;
    }

    static JsonObject stamp(JsonObject o, JsonObject old) {
        o.addProperty("createTime", old == null ? now() : str(old, "createTime"));
        o.addProperty("updateTime", now());
        return o;
    }
}
