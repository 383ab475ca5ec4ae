// Stand-in for the Dangbei pay server behind PayConfig's base URL (billing): a small HTTP server on 127.0.0.1
// that start() points the property dangbei.pay.url at. Orders stay unpaid unless a test's own call to
// markpaid(orderNo) pays them. An order's price is Pprice, else the PID's price in the property
// dangbei.products ("PID=price,PID=price"), else the order is refused.
package com.dalsaria.payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class payserver {
    private static HttpServer SERVER;
    private static final AtomicInteger ORDER_COUNT = new AtomicInteger();
    private static final Set<String> ORDERS = ConcurrentHashMap.newKeySet();
    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    public static synchronized void start() throws Exception {
        if (null != SERVER) {
            return;
        }
        SERVER = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        SERVER.createContext("/", payserver::handle);
        SERVER.start();
        System.setProperty("dangbei.pay.url", "http://127.0.0.1:" + SERVER.getAddress().getPort() + "/");
    }

    public static void markpaid(String orderNo) {
        PAID.add(orderNo);
    }

    private static void handle(HttpExchange exchange) {
        try {
            Map<String, String> params = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : null == query ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            byte[] body = answer(exchange.getRequestURI().getPath(), params).toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static JSONObject answer(String path, Map<String, String> params) throws Exception {
        String orderNo = params.get("orderNo");
        if ("/order".equals(path)) {
            String price = params.get("Pprice");
            for (String product : System.getProperty("dangbei.products", "").split(",")) {
                String[] kv = product.split("=", 2);
                if (null == price && kv.length == 2 && kv[0].equals(params.get("PID"))) {
                    price = kv[1];
                }
            }
            if (null == price) {
                return result(1, "unknown product " + params.get("PID"));
            }
            orderNo = "DB" + System.currentTimeMillis() + ORDER_COUNT.incrementAndGet();
            ORDERS.add(orderNo);
            return result(0, "ok").put("orderNo", orderNo).put("amount", price)
                    .put("wechat", "weixin://wxpay/bizpayurl?pr=" + orderNo)
                    .put("alipay", "alipays://platformapi/startapp?orderNo=" + orderNo);
        }
        if (null == orderNo || !ORDERS.contains(orderNo)) {
            return result(1, "unknown order");
        }
        if ("/query".equals(path)) {
            return result(0, "ok").put("paid", PAID.contains(orderNo));
        }
        if ("/sms".equals(path)) {
            String phone = params.get("phone");
            return null != phone && phone.matches("1[0-9]{10}") ? result(0, "验证码已发送") : result(1, "手机号无效");
        }
        if ("/verify".equals(path)) {
            if (null == params.get("code") || params.get("code").isEmpty()) {
                return result(1, "验证码不能为空");
            }
            return PAID.contains(orderNo) ? result(0, "支付成功") : result(2, "支付未完成");
        }
        return result(404, "unknown call " + path);
    }

    private static JSONObject result(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }
}
