/*
 * Stand-in for the SDK's login server (a sign-in service, not a rebuild), for the tests and the
 * example: com.sun.net.httpserver on 127.0.0.1 at a free port, which start() hands to the SDK as
 * the system property yd.server. It checks each request's sign with the client's formula and salt
 * and computes each answer from the request and what it keeps in memory. The SMS it would send is
 * printed, and verifyCode reads it; scan stands in for the WeChat app on the player's phone.
 */
package com.yuedong.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yuedong.sdkpubliclib.utils.Cryptography;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginServer {
    private final HttpServer http;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> verifyCodes = new HashMap<>();   // phone -> code
    private final Map<String, String> accounts = new HashMap<>();      // phone:, device: or wechat: key -> userId
    private final Map<String, JSONObject> users = new HashMap<>();     // userId -> user
    private final Map<String, JSONObject> realNames = new HashMap<>(); // userId -> real-name record
    private final Map<String, String> tokens = new HashMap<>();        // token -> userId
    private final Map<String, Long> qrCodes = new LinkedHashMap<>();   // waiting code -> made at
    private final Map<String, JSONObject> qrLogins = new HashMap<>();  // scanned code -> login
    /** How long a QR code may wait for its scan, in milliseconds. */
    public volatile long qrLifetime = 5 * 60 * 1000;

    private LoginServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server and points the SDK at it: call it before the SDK first reads COMMON_URL. */
    public static LoginServer start() throws IOException {
        LoginServer server = new LoginServer();
        System.setProperty("yd.server", server.base);
        return server;
    }

    /** The verify code last sent to phone by SMS, or null. */
    public synchronized String verifyCode(String phone) {
        return verifyCodes.get(phone);
    }

    /** The WeChat app's part: confirms the newest waiting QR code for openId; returns it, or null. */
    public synchronized String scan(String openId) throws JSONException {
        String code = null;
        for (String waiting : qrCodes.keySet()) {
            code = waiting;
        }
        if (code != null) {
            qrLogins.put(code, login("wechat:" + openId, ""));
        }
        return code;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            byte[] out;
            if (path.startsWith("/qr/") && qrCodes.containsKey(path.substring(4, path.length() - 4))) {
                out = png(path.substring(4, path.length() - 4));
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                out = answer(path, body, exchange.getRequestHeaders().getFirst("Authorization")).toString()
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
        }
        exchange.close();
    }

    private JSONObject answer(String path, JSONObject b, String authorization) throws JSONException {
        switch (path) {
            case "/api/login/code": {
                if (!signed(b, "phone", "time")) return fail("签名错误");
                String phone = b.getString("phone");
                if (!phone.matches("1\\d{10}")) return fail("手机号错误");
                String code = String.format("%06d", random.nextInt(1000000));
                verifyCodes.put(phone, code);
                System.out.println("[SMS stand-in] " + phone + " 验证码 " + code);
                return ok(null);
            }
            case "/api/login/phone": {
                if (!signed(b, "phone", "captcha", "deviceId", "appId", "channelId", "time")) return fail("签名错误");
                String phone = b.getString("phone");
                if (!b.getString("captcha").equals(verifyCodes.get(phone))) return fail("验证码错误");
                verifyCodes.remove(phone);
                return ok(login("phone:" + phone, phone));
            }
            case "/api/login/visitor": {
                if (!signed(b, "deviceId", "appId", "channelId", "time")) return fail("签名错误");
                String userId = authorization == null ? null : tokens.get(authorization.substring("Bearer ".length()));
                return ok(userId != null ? session(userId, null) : login("device:" + b.getString("deviceId"), ""));
            }
            case "/api/login/qr": {
                if (!signed(b, "deviceId", "appId", "channelId", "time")) return fail("签名错误");
                long now = System.currentTimeMillis();
                qrCodes.put(b.getString("code"), now);
                return ok(new JSONObject().put("qrCodeUrl", base + "/qr/" + b.getString("code") + ".png").put("time", now));
            }
            case "/api/login/qr/state": {
                if (!signed(b, "code", "time")) return fail("签名错误");
                Long made = qrCodes.get(b.getString("code"));
                if (made == null || System.currentTimeMillis() - made > qrLifetime) return fail("二维码已失效，请点击刷新");
                JSONObject login = qrLogins.remove(b.getString("code"));
                if (login == null) return ok(null).put("state", 0);
                qrCodes.remove(b.getString("code"));
                return ok(login).put("state", 1);
            }
            case "/api/user/auth": {
                if (!signed(b, "token", "time")) return fail("签名错误");
                String userId = tokens.get(b.getString("token"));
                return userId == null ? fail("登录已失效") : ok(realNames.get(userId));
            }
            default:
                return fail("未知接口");
        }
    }

    /** Logs in the user of account, making one on first sight. */
    private JSONObject login(String account, String phone) throws JSONException {
        String userId = accounts.get(account);
        String password = null;
        if (userId == null) {
            userId = String.valueOf(10001 + users.size());
            password = token().substring(0, 8);
            String name = "yd" + userId;
            users.put(userId, new JSONObject().put("userId", userId).put("userName", name).put("user_id", userId)
                    .put("user_name", name).put("nick", "玩家" + userId).put("phone", phone).put("head", "")
                    .put("bindWechat", account.startsWith("wechat:")));
            realNames.put(userId, new JSONObject().put("is_bind_ID_card", "0").put("is_adult", "0")
                    .put("auth_realname", "").put("auth_idcard", "").put("auth_pi", ""));
            accounts.put(account, userId);
        }
        return session(userId, password);
    }

    /** A new token for userId; password is given once, when the user was just made. */
    private JSONObject session(String userId, String password) throws JSONException {
        JSONObject user = new JSONObject(users.get(userId).toString());
        if (password != null) {
            user.put("password", password);
        }
        String token = token();
        tokens.put(token, userId);
        return new JSONObject().put("user", user).put("newRegister", password != null).put("realNameCertification", true)
                .put("auth", token).put("authorizeCode", token().substring(0, 16)).put("user_id", userId)
                .put("menu_list", new JSONArray().put(new JSONObject().put("name", "客服中心").put("url", base + "/service")));
    }

    private String token() {
        return String.format("%032x", new BigInteger(128, random));
    }

    private static boolean signed(JSONObject b, String... keys) {
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(b.opt(key));
        }
        return Cryptography.md5(text + "YOUR_SIGN_SALT").equals(b.optString("sign"));
    }

    private static JSONObject ok(Object content) throws JSONException {
        return new JSONObject().put("ret", 1).put("content", content);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("ret", 0).put("message", message);
    }

    /** The QR picture: 21 by 21 cells, dark where a bit of the code's MD5 is set. */
    private static byte[] png(String code) throws IOException {
        BigInteger bits = new BigInteger(Cryptography.md5(code), 16);
        BufferedImage image = new BufferedImage(168, 168, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < 168; y++) {
            for (int x = 0; x < 168; x++) {
                image.setRGB(x, y, bits.testBit((y / 8 * 21 + x / 8) % 128) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
