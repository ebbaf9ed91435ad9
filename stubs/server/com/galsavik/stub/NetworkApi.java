package com.galsavik.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Stands in for the network eligibility services the framework's NetworkChecker calls before it
 * lets downloads run: the per-user checklist (api.media.example .../network/v2/checklist_v2.0/),
 * the operator-network check (api.example /v1/network/check?app_name=) and the IP check
 * (api.media.example .../network/v2/testip/). Answers come from stubs/data/network.json: the
 * apps served, each user's checklist flags (a default for the rest), and per client address
 * whether it is in India and on the operator's network.
 */
public final class NetworkApi {

    private NetworkApi() {
    }

    public static void install(StubServer server) {
        server.route("/apis/network/v2/checklist_v2.0/", NetworkApi::checklist);
        server.route("/v1/network/check", NetworkApi::check);
        server.route("/apis/network/v2/testip/", NetworkApi::testIp);
    }

    private static JSONObject data() throws Exception {
        return new JSONObject(StubServer.data("network.json"));
    }

    /** POST os, username, application: the user's flags, or the default ones. */
    private static void checklist(HttpExchange exchange) throws Exception {
        Map<String, String> params = StubServer.params(exchange, StubServer.body(exchange));
        JSONObject checklist = data().getJSONObject("checklist");
        JSONObject users = checklist.getJSONObject("users");
        String username = params.get("username");
        JSONObject flags = username != null && users.has(username)
                ? users.getJSONObject(username) : checklist.getJSONObject("default");
        StubServer.reply(exchange, 200, flags.toString());
    }

    /** GET ?app_name=: success when a known app calls from an operator address. */
    private static void check(HttpExchange exchange) throws Exception {
        JSONObject data = data();
        String app = StubServer.params(exchange, "").get("app_name");
        boolean known = false;
        JSONArray apps = data.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            known |= apps.getString(i).equals(app);
        }
        JSONObject address = address(exchange, data);
        JSONObject answer = new JSONObject();
        if (known && address.optBoolean("isJio")) {
            answer.put("success", true);
        } else {
            answer.put("success", false);
            answer.put("errors", new JSONArray().put(new JSONObject()
                    .put("code", known ? "00403" : "00404")
                    .put("message", known ? "not on the operator network" : "unknown application")));
        }
        StubServer.reply(exchange, 200, answer.toString());
    }

    /** POST: where the calling address is. */
    private static void testIp(HttpExchange exchange) throws Exception {
        StubServer.body(exchange);
        JSONObject address = address(exchange, data());
        JSONObject answer = new JSONObject().put("result", new JSONObject().put("data", new JSONObject()
                .put("isIndia", address.optBoolean("isIndia"))
                .put("isJio", address.optBoolean("isJio"))));
        StubServer.reply(exchange, 200, answer.toString());
    }

    private static JSONObject address(HttpExchange exchange, JSONObject data) throws Exception {
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        JSONObject addresses = data.getJSONObject("addresses");
        return addresses.has(ip) ? addresses.getJSONObject(ip) : new JSONObject();
    }
}
