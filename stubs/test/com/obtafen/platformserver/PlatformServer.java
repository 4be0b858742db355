/*
 * Stand-in for the platform server that com.obtafen.platformapi talks to (its real host is not in
 * the tree). It listens on loopback only and does the work itself, keeping everything in memory:
 * accounts with salted PBKDF2 password hashes, mail codes it issues and writes to its log instead of
 * mailing them, login tokens (one live token per account, each with a lifetime), nickname and avatar,
 * messages the server itself posts (welcome, warranty, feedback), support products, warranties and
 * feedback with uploaded files (a commit's answer carries the service's reply). Every answer is
 * {code, msg, data}; 1000 means success.
 * Start it alone with: java -cp <test class path> com.obtafen.platformserver.PlatformServer [port]
 */
package com.obtafen.platformserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class PlatformServer {
    static final int OK = 1000, NOT_LOGGED_IN = 1001, TOKEN_EXPIRED = 1002, OTHER_LOGIN = 1003, BAD_REQUEST = 1004,
            EMAIL_FORMAT = 1052, PASSWORD_WRONG = 1053, USER_EXISTED = 1054, ACCOUNT_NOT_EXIST = 1055,
            CODE_WRONG = 1057, PASSWORD_FORMAT = 1058, THIRD_NOT_BOUND = 1076, FEEDBACK_LIMIT = 1901;
    static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** How long a login token lives; tests shorten it to see a session expire. */
    public volatile long tokenLifetimeMillis = 7L * 24 * 3600 * 1000;
    /** Feedback a user may send per day before the server answers 1901. */
    public int feedbackPerDay = 3;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final byte[] signKey = new byte[32];
    private final HttpServer http;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final List<String> products = Arrays.asList("CT7000", "CT8000", "CT8500", "CT9000", "CT9500", "CT9900");
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<Map<String, Object>> warranties = new ArrayList<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextMessageId = 1;

    static class Account { String email, salt, hash, nickname = "", avatar; final List<String> openIds = new ArrayList<>(); }
    static class Code { String code; long expires; }
    static class Session { String email; long expires; boolean replaced; }
    static class Message { int id; String email, title, content; int type; long time; boolean isRead; }
    static class Reply { int code; String msg; Object data; Reply(int c, String m, Object d) { code = c; msg = m; data = d; } }

    public PlatformServer(int port) throws IOException {
        random.nextBytes(signKey);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        PlatformServer server = new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 8086).start();
        System.out.println("platform server stand-in on " + server.baseUrl());
    }

    public PlatformServer start() { http.start(); return this; }

    public void stop() { http.stop(0); }

    /** The address to give the app's "platform.base.url" setting. */
    public String baseUrl() { return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort() + "/"; }

    /** What the server wrote to its log, mail codes included. */
    public List<String> log() { synchronized (log) { return new ArrayList<>(log); } }

    private void log(String line) { log.add(line); System.out.println("[platform] " + line); }

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json";
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            if (path.equals("file/get")) {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                out = file(q.get("key"), q.get("expires"), q.get("sign"));
                if (out == null) { ex.sendResponseHeaders(403, -1); ex.close(); return; }
                type = "application/octet-stream";
            } else {
                byte[] body = readAll(ex.getRequestBody());
                Reply r;
                synchronized (this) { r = route(path, ex, body); }
                out = gson.toJson(r).getBytes(StandardCharsets.UTF_8);
                log(ex.getRequestMethod() + " /" + path + " -> " + r.code);
            }
        } catch (RuntimeException e) {
            out = gson.toJson(new Reply(BAD_REQUEST, "bad request: " + e.getMessage(), null)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Reply route(String path, HttpExchange ex, byte[] body) {
        JsonObject in = path.startsWith("file/upload") || path.startsWith("feedback/upload") || body.length == 0
                ? new JsonObject() : gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        switch (path) {
            case "user/code/register": return sendCode(str(in, "email"), true);
            case "user/code/reset": return sendCode(str(in, "email"), false);
            case "user/register": return register(in);
            case "user/password/reset": return resetPassword(in);
            case "user/login": return login(in);
            case "user/login/third": return thirdLogin(in);
            case "support/products":
                List<Map<String, String>> list = new ArrayList<>();
                for (String p : products) list.add(Collections.singletonMap("name", p));
                return ok(list);
        }
        Session s = sessions.get(ex.getRequestHeaders().getFirst("token"));
        if (s == null) return new Reply(NOT_LOGGED_IN, "not logged in", null);
        if (s.replaced) return new Reply(OTHER_LOGIN, "account logged in on another device", null);
        if (s.expires < System.currentTimeMillis()) return new Reply(TOKEN_EXPIRED, "token expired", null);
        Account a = accounts.get(s.email);
        switch (path) {
            case "user/logout": sessions.values().remove(s); return ok(null);
            case "user/info": return ok(user(a));
            case "user/nickname":
                String name = str(in, "nickname").trim();
                if (name.isEmpty() || name.length() > 30) return new Reply(BAD_REQUEST, "nickname must be 1 to 30 characters", null);
                a.nickname = name;
                return ok(user(a));
            case "file/upload": return upload(ex, body, "avatar/" + a.email + "/", key -> a.avatar = key);
            case "file/avatar/sign":
                if (a.avatar == null) return new Reply(BAD_REQUEST, "no avatar uploaded", null);
                Map<String, Object> f = new HashMap<>();
                f.put("url", sign(a.avatar));
                return ok(f);
            case "message/list": return messageList(a, in.get("rows").getAsInt(), in.get("time").getAsInt(), in.get("type").getAsInt());
            case "message/read": return forMessage(a, in, m -> m.isRead = true);
            case "message/delete": return forMessage(a, in, m -> messages.remove(m));
            case "message/readAll": messages.stream().filter(m -> m.email.equals(a.email)).forEach(m -> m.isRead = true); return ok(null);
            case "message/deleteAll": messages.removeIf(m -> m.email.equals(a.email)); return ok(null);
            case "warranty/apply": return applyWarranty(a, in);
            case "warranty/list":
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> w : warranties) if (w.get("account").equals(a.email)) mine.add(w);
                return ok(mine);
            case "feedback/check": return feedbackToday(a) >= feedbackPerDay ? new Reply(FEEDBACK_LIMIT, "too much feedback today, try tomorrow", null) : ok(null);
            case "feedback/upload": return upload(ex, body, "feedback/" + a.email + "/", key -> { });
            case "feedback/commit": return commitFeedback(a, in);
        }
        return new Reply(BAD_REQUEST, "unknown path /" + path, null);
    }

    private Reply sendCode(String email, boolean forRegister) {
        if (!EMAIL.matcher(email).matches()) return new Reply(EMAIL_FORMAT, "email format error", null);
        boolean exists = accounts.containsKey(email);
        if (forRegister && exists) return new Reply(USER_EXISTED, "user existed", null);
        if (!forRegister && !exists) return new Reply(ACCOUNT_NOT_EXIST, "account not exist", null);
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.expires = System.currentTimeMillis() + 10 * 60 * 1000;
        codes.put(email, c);
        log("mail to " + email + ": your verification code is " + c.code);
        return ok(null);
    }

    private boolean takeCode(String email, String code) {
        Code c = codes.get(email);
        if (c == null || c.expires < System.currentTimeMillis() || !c.code.equals(code)) return false;
        codes.remove(email);
        return true;
    }

    private Reply register(JsonObject in) {
        String email = str(in, "email"), password = str(in, "password");
        if (accounts.containsKey(email)) return new Reply(USER_EXISTED, "user existed", null);
        if (password.length() < 6 || password.length() > 30) return new Reply(PASSWORD_FORMAT, "password must be 6 to 30 characters", null);
        if (!takeCode(email, str(in, "code"))) return new Reply(CODE_WRONG, "verification code wrong or expired", null);
        Account a = new Account();
        a.email = email;
        a.nickname = email.substring(0, email.indexOf('@'));
        setPassword(a, password);
        accounts.put(email, a);
        post(a, 1, "Welcome", "Your account " + email + " is ready.");
        return ok(session(a));
    }

    private Reply resetPassword(JsonObject in) {
        Account a = accounts.get(str(in, "email"));
        String password = str(in, "password");
        if (a == null) return new Reply(ACCOUNT_NOT_EXIST, "account not exist", null);
        if (password.length() < 6 || password.length() > 30) return new Reply(PASSWORD_FORMAT, "password must be 6 to 30 characters", null);
        if (!takeCode(a.email, str(in, "code"))) return new Reply(CODE_WRONG, "verification code wrong or expired", null);
        setPassword(a, password);
        sessions.values().removeIf(s -> s.email.equals(a.email));
        return ok(null);
    }

    private Reply login(JsonObject in) {
        String email = str(in, "email");
        if (!EMAIL.matcher(email).matches()) return new Reply(EMAIL_FORMAT, "email format error", null);
        Account a = accounts.get(email);
        if (a == null) return new Reply(ACCOUNT_NOT_EXIST, "account not exist", null);
        if (!hash(str(in, "password"), a.salt).equals(a.hash)) return new Reply(PASSWORD_WRONG, "password not correct", null);
        return ok(session(a));
    }

    /** A social sign-in logs in the account of the same e-mail, which it binds; with none, the user must register first. */
    private Reply thirdLogin(JsonObject in) {
        String openId = in.get("user_type").getAsInt() + ":" + str(in, "open_id");
        for (Account a : accounts.values()) if (a.openIds.contains(openId)) return ok(session(a));
        Account a = accounts.get(str(in, "email"));
        if (a == null) return new Reply(THIRD_NOT_BOUND, "account not bound", null);
        a.openIds.add(openId);
        return ok(session(a));
    }

    private Map<String, Object> session(Account a) {
        for (Session old : sessions.values()) if (old.email.equals(a.email)) old.replaced = true;
        byte[] t = new byte[24];
        random.nextBytes(t);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(t);
        Session s = new Session();
        s.email = a.email;
        s.expires = System.currentTimeMillis() + tokenLifetimeMillis;
        sessions.put(token, s);
        Map<String, Object> m = new HashMap<>();
        m.put("token", token);
        m.put("user", user(a));
        return m;
    }

    private Map<String, Object> user(Account a) {
        Map<String, Object> u = new HashMap<>();
        u.put("account", a.email);
        u.put("nickname", a.nickname);
        if (a.avatar != null) u.put("photo", sign(a.avatar));
        return u;
    }

    private void setPassword(Account a, String password) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        a.salt = Base64.getEncoder().encodeToString(salt);
        a.hash = hash(password, a.salt);
    }

    private static String hash(String password, String salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), Base64.getDecoder().decode(salt), 20000, 256);
            return Base64.getEncoder().encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private void post(Account a, int type, String title, String content) {
        Message m = new Message();
        m.id = nextMessageId++;
        m.email = a.email;
        m.type = type;
        m.title = title;
        m.content = content;
        m.time = System.currentTimeMillis() / 1000;
        messages.add(m);
    }

    /** Newest first; time is the cursor the app got last (the id of the last message it holds), 0 for the first page; next is -1 when nothing older is left. */
    private Reply messageList(Account a, int rows, int cursor, int type) {
        List<Message> mine = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (m.email.equals(a.email) && (cursor == 0 || m.id < cursor)) mine.add(m);
        }
        List<Message> page = new ArrayList<>(mine.subList(0, Math.min(rows, mine.size())));
        Map<String, Object> d = new HashMap<>();
        d.put("list", page);
        d.put("next", mine.size() > rows ? page.get(page.size() - 1).id : -1);
        return ok(d);
    }

    private Reply forMessage(Account a, JsonObject in, java.util.function.Consumer<Message> action) {
        int id = Integer.parseInt(str(in, "id"));
        for (Message m : new ArrayList<>(messages)) if (m.id == id && m.email.equals(a.email)) { action.accept(m); return ok(null); }
        return new Reply(BAD_REQUEST, "no such message", null);
    }

    private Reply applyWarranty(Account a, JsonObject in) {
        String product = str(in, "product_name"), order = str(in, "order").trim();
        if (!products.contains(product)) return new Reply(BAD_REQUEST, "unknown product", null);
        if (order.isEmpty()) return new Reply(BAD_REQUEST, "order number required", null);
        for (Map<String, Object> w : warranties) if (w.get("order").equals(order) && w.get("product_name").equals(product)) return new Reply(BAD_REQUEST, "warranty already registered", null);
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("account", a.email);
        w.put("product_name", product);
        w.put("order", order);
        w.put("address", str(in, "address"));
        w.put("email", str(in, "email"));
        w.put("phone", str(in, "phone"));
        w.put("expired_time", String.valueOf(System.currentTimeMillis() / 1000 + 365L * 24 * 3600));
        warranties.add(w);
        post(a, 2, "Warranty registered", "Your " + product + " (order " + order + ") is under warranty for one year.");
        return ok(w);
    }

    private int feedbackToday(Account a) {
        long day = System.currentTimeMillis() / 86_400_000L;
        int n = 0;
        for (Map<String, Object> f : feedback) if (f.get("account").equals(a.email) && (long) f.get("day") == day) n++;
        return n;
    }

    private Reply commitFeedback(Account a, JsonObject in) {
        if (feedbackToday(a) >= feedbackPerDay) return new Reply(FEEDBACK_LIMIT, "too much feedback today, try tomorrow", null);
        String content = str(in, "content").trim();
        if (content.isEmpty()) return new Reply(BAD_REQUEST, "content required", null);
        List<String> aliases = new ArrayList<>();
        if (in.has("files") && in.get("files").isJsonArray()) in.getAsJsonArray("files").forEach(e -> aliases.add(e.getAsString()));
        // The chat names its uploads by the name it gave them; a commit may name a file that way too.
        aliases.replaceAll(alias -> files.containsKey(alias) ? alias : "feedback/" + a.email + "/" + alias);
        for (String alias : aliases) if (!files.containsKey(alias)) return new Reply(BAD_REQUEST, "unknown file " + alias, null);
        Map<String, Object> f = new HashMap<>();
        f.put("account", a.email);
        f.put("day", System.currentTimeMillis() / 86_400_000L);
        f.put("type_id", in.get("type_id").getAsInt());
        f.put("product_id", in.get("product_id").getAsInt());
        f.put("contact", str(in, "contact"));
        f.put("content", content);
        f.put("files", aliases);
        feedback.add(f);
        String reply = "We received your feedback" + (aliases.isEmpty() ? "" : " with " + aliases.size() + " file(s)") + ": " + content;
        post(a, 7, "Feedback received", reply);
        return ok(Collections.singletonMap("reply", reply));
    }

    private Reply upload(HttpExchange ex, byte[] body, String prefix, java.util.function.Consumer<String> onStored) {
        String name = query(ex.getRequestURI().getRawQuery()).getOrDefault("name", "file").replaceAll("[^\\w.-]", "_");
        if (body.length == 0) return new Reply(BAD_REQUEST, "empty file", null);
        String key = prefix + name;
        files.put(key, body);
        onStored.accept(key);
        Map<String, Object> d = new HashMap<>();
        d.put("alias", key);
        d.put("size", body.length);
        return ok(d);
    }

    /** A download address good for one hour, signed with the server's key. */
    private String sign(String key) {
        long expires = System.currentTimeMillis() / 1000 + 3600;
        return baseUrl() + "file/get?key=" + java.net.URLEncoder.encode(key, StandardCharsets.UTF_8) + "&expires=" + expires + "&sign=" + mac(key + "|" + expires);
    }

    private synchronized byte[] file(String key, String expires, String sign) {
        if (key == null || expires == null || sign == null || !mac(key + "|" + expires).equals(sign)) return null;
        if (Long.parseLong(expires) < System.currentTimeMillis() / 1000) return null;
        return files.get(key);
    }

    private String mac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signKey, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static Reply ok(Object data) { return new Reply(OK, "success", data); }

    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        in.transferTo(b);
        return b.toByteArray();
    }
}
