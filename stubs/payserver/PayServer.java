/*
 * Answers pay requests on a JDK HttpServer bound to 127.0.0.1. Each request body is MIME Base64 of
 * a JSON object, and the reply is sent with status 200. The reply echoes the state as pujiatype
 * and carries either success with a Base64 value, or success false with errors. dorequestprice
 * lists every product's price, and dorequestnonconsumable lists the purchase ids the deviceid
 * owns. dorequestpurchase reports an owned non-consumable as already purchased. Otherwise it
 * builds an order string for alipay or a signed PayReq JSON for wxpay. Its trade number joins the
 * current milliseconds with a per-server counter.
 */
package payserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the game's pay backend behind PUJIA8HTTPSURL: a small HTTP server on 127.0.0.1 that
 * answers the app's Base64 JSON requests from payserver.json beside this file (per bundle id the
 * products with price and consumable flag, and the non-consumables each deviceid owns).
 */
public class PayServer {
    public static final File DATA = new File("stubs/payserver/payserver.json");
    public static final String PATH = "/payment/unifiedpay/";

    private final HttpServer server;
    private final JsonObject data;
    private final AtomicLong orders = new AtomicLong();

    private PayServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /** Port 0 takes a free one. */
    public static PayServer start(int port) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        final PayServer payServer = new PayServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), data);
        payServer.server.createContext(PATH, payServer::handle);
        payServer.server.start();
        return payServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String json = new String(Base64.getMimeDecoder().decode(body.trim()), StandardCharsets.UTF_8);
            answer = answer(JsonParser.parseString(json).getAsJsonObject());
        } catch (RuntimeException ex) {
            answer = error(new JsonObject(), "bad request: " + ex);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(JsonObject request) {
        String state = text(request, "state");
        JsonObject answer = new JsonObject();
        answer.addProperty("pujiatype", state);
        JsonObject bundle = data.getAsJsonObject(text(request, "bundle_id"));
        if (bundle == null) {
            return error(answer, "unknown bundle_id " + text(request, "bundle_id"));
        }
        JsonObject products = bundle.getAsJsonObject("products");
        JsonArray owned = bundle.getAsJsonObject("owned").getAsJsonArray(text(request, "deviceid"));
        if (owned == null) {
            owned = new JsonArray();
        }
        JsonObject list = new JsonObject();
        if ("dorequestprice".equals(state)) {
            for (Map.Entry<String, JsonElement> product : products.entrySet()) {
                list.addProperty(product.getKey(), product.getValue().getAsJsonObject().get("price").getAsString());
            }
            return success(answer, list.toString());
        }
        if ("dorequestnonconsumable".equals(state)) {
            for (JsonElement purchaseid : owned) {
                list.addProperty(purchaseid.getAsString(), "true");
            }
            return success(answer, list.toString());
        }
        if (!"dorequestpurchase".equals(state)) {
            return error(answer, "unknown state " + state);
        }
        String purchaseid = text(request, "purchaseid");
        JsonObject product = products.getAsJsonObject(purchaseid);
        if (product == null) {
            return error(answer, "unknown purchaseid " + purchaseid);
        }
        answer.addProperty("produceid", purchaseid);
        if (!product.get("consumable").getAsBoolean() && owned.contains(request.get("purchaseid"))) {
            answer.addProperty("success", true);
            answer.addProperty("haspurchased", "true");
            return answer;
        }
        String paymethod = text(request, "paymethod");
        String tradeNo = System.currentTimeMillis() + "-" + orders.incrementAndGet();
        String price = product.get("price").getAsString();
        String order;
        if ("alipay".equals(paymethod)) {
            order = "app_id=" + text(request, "appid") + "&out_trade_no=" + tradeNo + "&total_amount=" + price
                    + "&subject=" + URLEncoder.encode(String.valueOf(text(request, "subject")), StandardCharsets.UTF_8);
        } else if ("wxpay".equals(paymethod)) {
            order = payReq(text(request, "appid"), bundle.get("mchid").getAsString(), tradeNo);
        } else {
            return error(answer, "unknown paymethod " + paymethod);
        }
        answer.addProperty("paymethod", paymethod);
        answer.addProperty("out_trade_no", tradeNo);
        answer.addProperty("price", price);
        answer.addProperty("haspurchased", "false");
        return success(answer, order);
    }

    /** The PayReq fields for the WeChat app, signed with an MD5 of the sorted fields. */
    private static String payReq(String appId, String partnerId, String tradeNo) {
        Map<String, String> fields = new TreeMap<>();
        fields.put("appId", appId);
        fields.put("partnerId", partnerId);
        fields.put("prepayId", "wx" + tradeNo);
        fields.put("packageValue", "Sign=WXPay");
        fields.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        fields.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        JsonObject req = new JsonObject();
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            req.addProperty(field.getKey(), field.getValue());
            signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8));
            req.addProperty("sign", String.format("%032X", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
        return req.toString();
    }

    private static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject success(JsonObject answer, String value) {
        answer.addProperty("success", true);
        answer.addProperty("value", Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)));
        return answer;
    }

    private static JsonObject error(JsonObject answer, String errors) {
        answer.addProperty("success", false);
        answer.addProperty("errors", errors);
        return answer;
    }
}
