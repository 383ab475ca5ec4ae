// Stand-in for the Yueme box's billing service (bound as com.ott.plugin.service.IMyService): it authenticates
// an SP, then answers every order unpaid (RESULT -92100) unless a test's own call to answerpaid(true) makes
// it answer paid; it checks the user token it issued and the fee.
package com.ott.plugin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class boxservice extends Service {
    private static boolean PAID = false;
    private final Set<String> m_tokens = ConcurrentHashMap.newKeySet();

    public static void answerpaid(boolean paid) {
        PAID = paid;
    }

    private final IMyService.Stub m_binder = new IMyService.Stub() {
        @Override
        public String Authentication(String request) {
            JsonObject req = JsonParser.parseString(request).getAsJsonObject();
            if (!req.has("SPID") || req.get("SPID").getAsString().isEmpty()) {
                return answer(-1, "SPID is required").toString();
            }
            JsonObject res = answer(0, "ok");
            String token = UUID.randomUUID().toString();
            m_tokens.add(token);
            res.addProperty("USERTOKEN", token);
            res.addProperty("CLIENTID", "client-" + req.get("SPID").getAsString());
            return res.toString();
        }

        @Override
        public String ValueAddedOrder(String request) {
            JsonObject req = JsonParser.parseString(request).getAsJsonObject();
            if (!req.has("USERTOKEN") || !m_tokens.contains(req.get("USERTOKEN").getAsString())) {
                return answer(-2, "invalid user token").toString();
            }
            if (req.get("FEE").getAsInt() <= 0) {
                return answer(-3, "invalid fee").toString();
            }
            if (!PAID) {
                return answer(-92100, "payment cancelled").toString();
            }
            JsonObject res = answer(0, "paid");
            res.addProperty("TRANSACTIONID", req.get("TRANSACTIONID").getAsString());
            res.addProperty("PRODUCTID", req.get("PRODUCTID").getAsString());
            res.addProperty("FEE", req.get("FEE").getAsInt());
            return res.toString();
        }
    };

    private static JsonObject answer(int result, String message) {
        JsonObject res = new JsonObject();
        res.addProperty("RESULT", result);
        res.addProperty("MESSAGE", message);
        return res;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return m_binder;
    }
}
