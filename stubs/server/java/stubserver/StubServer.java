package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own server: a small HTTP server on 127.0.0.1 that answers every path the
 * app posts to from the state kept in {@link Game}, started with the data in stubs/server/data.json
 * (the file named by the system property stubserver.data, else that path from the working
 * directory, else data.json on the class path).
 * <p>
 * Every POST body is JSON (the device report's is first decrypted the way
 * com.android.common.utils.EncryptUtils encrypts: Base64 of a 16-byte IV and the AES/CBC/PKCS5
 * ciphertext, key = first 16 bytes of SHA-256 of the report key). Its "sppid" header must equal
 * SignUtils' signature: lower-case MD5 (each char taken as one byte) of the body's non-null fields
 * as sorted "name=value&amp;" pairs (arrays and objects as JSON text) followed by "key=" and the sign
 * key. A "data" field is Base64 of UTF-8 text, split on commas. GET /pic/NAME.png gives a plain
 * picture, GET /protocol/NAME a protocol page.
 * <p>
 * Tests: {@code new StubServer(0).start()}, point the app at {@link #baseUrl()}, change the state
 * with {@link #setAudit}, {@link #setWxBound}, {@link #setBalances}, {@link #addCount}, {@link #data()},
 * {@link #refuseLatestWithdrawal}, {@link #failNext}, read it with {@link #getCashCents()}, {@link #getCoins()}
 * and {@link #requests}, then {@link #stop()}.
 */
public final class StubServer {

    private final HttpServer http;
    private final JsonObject data;
    private final Game game;
    private final Map<String, List<JsonObject>> received = new HashMap<>();
    private String failing;

    public StubServer(int port) throws IOException {
        Path file = Path.of(System.getProperty("stubserver.data", "stubs/server/data.json"));
        try (InputStream in = Files.exists(file) ? Files.newInputStream(file) : StubServer.class.getResourceAsStream("/data.json")) {
            data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        game = new Game(data, baseUrl());
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Stub server listening at " + server.baseUrl());
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the value for SERVER_HOST and the business domain it reports. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The audit (simple mode) flag the device report answers with. */
    public synchronized void setAudit(boolean audit) {
        game.audit = audit;
    }

    public synchronized void setWxBound(boolean bound) {
        game.wxBound = bound;
    }

    public synchronized void setBalances(int cashCents, int coins) {
        game.cash = cashCents;
        game.coins = coins;
    }

    /** Adds n to a progress counter, as if the user had done it (e.g. "ad", "box", "gold"). */
    public synchronized void addCount(String counter, int n) {
        game.add(counter, n);
    }

    /** The next POST to this path fails with HTTP 500, as a broken connection would. */
    public synchronized void failNext(String path) {
        failing = path;
    }

    public synchronized int getCashCents() {
        return game.cash;
    }

    public synchronized int getCoins() {
        return game.coins;
    }

    /** The data the answers are made from, as read; a test may change it (e.g. the withdraw amounts). */
    public synchronized JsonObject data() {
        return data;
    }

    /** The review refuses the newest withdrawal: its record then shows the failure and the reason. */
    public synchronized void refuseLatestWithdrawal(String reason) {
        game.refuseLatest(reason);
    }

    /** The (decrypted) bodies of the correctly signed requests that reached the path, oldest first. */
    public synchronized List<JsonObject> requests(String path) {
        return new ArrayList<>(received.getOrDefault(path, List.of()));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                JsonObject pages = data.getAsJsonObject("device").getAsJsonObject("protocols");
                String name = path.startsWith("/protocol/") ? path.substring("/protocol/".length()) : "";
                if (path.startsWith("/pic/") && path.endsWith(".png")) {
                    send(ex, 200, "image/png", picture(path));
                } else if (pages.has(name)) {
                    String page = "<html><meta charset='utf-8'><body>" + pages.get(name).getAsString() + "</body></html>";
                    send(ex, 200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                if (path.equals(failing)) {
                    failing = null;
                    send(ex, 500, "text/plain", new byte[0]);
                    return;
                }
            }
            JsonObject answer;
            try {
                if (path.equals(Game.REPORT)) {
                    body = decrypt(body, key("report"));
                }
                JsonObject request = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                if (!sign(request, key("sign")).equals(ex.getRequestHeaders().getFirst("sppid"))) {
                    answer = Game.fail("签名校验失败");
                } else {
                    String packed = request.has("data") ? request.get("data").getAsString() : "";
                    String[] parts = new String(Base64.getDecoder().decode(packed), StandardCharsets.UTF_8).split(",", -1);
                    synchronized (this) {
                        received.computeIfAbsent(path, p -> new ArrayList<>()).add(request);
                        answer = game.answer(path, request, parts);
                    }
                }
            } catch (Game.Refused refused) {
                answer = Game.fail(refused.getMessage());
            } catch (Exception e) {
                answer = Game.fail("请求无法解析");
            }
            send(ex, answer == null ? 404 : 200, "application/json;charset=utf-8",
                    (answer == null ? Game.fail("接口不存在") : answer).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private String key(String name) {
        return data.getAsJsonObject("keys").get(name).getAsString();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }

    static String sign(JsonObject request, String key) throws Exception {
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : request.entrySet()) {
            if (!e.getValue().isJsonNull()) {
                sorted.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        StringBuilder text = new StringBuilder();
        sorted.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
        text.append("key=").append(key);
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) text.charAt(i);
        }
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
    }

    static String decrypt(String text, String key) throws Exception {
        byte[] all = Base64.getDecoder().decode(text.trim());
        byte[] aes = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aes, "AES"), new IvParameterSpec(all, 0, 16));
        return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }

    /** A 120x160 vertical gradient whose hue follows the name. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        float hue = Math.floorMod(name.hashCode(), 360) / 360f;
        for (int y = 0; y < 160; y++) {
            int rgb = java.awt.Color.HSBtoRGB(hue, 0.5f, 0.95f - y / 400f);
            for (int x = 0; x < 120; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
