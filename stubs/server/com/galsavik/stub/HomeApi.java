package com.galsavik.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stands in for the media backend's language endpoints: the list of languages (each marked
 * "selected" when it is in the asking user's preference) and saving a user's preference. The
 * languages and the starting preferences come from stubs/data/languages.json; saved preferences
 * are kept for the life of the server.
 */
public final class HomeApi {

    private static final String API = "/v2_1/api/src/response/";
    private static final Map<String, String> preferences = new HashMap<>();

    private HomeApi() {
    }

    public static void install(StubServer server) {
        try {
            load();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.route(API + "languages/list", HomeApi::list);
        server.route(API + "languages/preference", HomeApi::save);
    }

    private static void load() throws Exception {
        JSONObject start = new JSONObject(StubServer.data("languages.json")).getJSONObject("preferences");
        for (Iterator<String> users = start.keys(); users.hasNext(); ) {
            String user = users.next();
            preferences.put(user, start.getString(user));
        }
    }

    /** A new test's start: the preferences of languages.json again. */
    public static synchronized void reset() {
        preferences.clear();
        try {
            load();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The saved preference of a user ("English-Hindi"), or null. */
    public static synchronized String preference(String user) {
        return preferences.get(user);
    }

    private static JSONArray languages() throws Exception {
        return new JSONObject(StubServer.data("languages.json")).getJSONArray("languages");
    }

    private static void list(HttpExchange exchange) throws Exception {
        Map<String, String> params = StubServer.params(exchange, StubServer.body(exchange));
        String user = params.get("userid");
        if (user == null || user.isEmpty()) {
            StubServer.reply(exchange, 200, "{\"messageCode\":400,\"result\":[]}");
            return;
        }
        String saved = preference(user);
        JSONArray result = new JSONArray();
        JSONArray all = languages();
        for (int i = 0; i < all.length(); i++) {
            JSONObject language = all.getJSONObject(i);
            boolean selected = saved != null && contains(saved, language.getString("name"));
            result.put(new JSONObject().put("id", language.getString("id"))
                    .put("name", language.getString("name")).put("selected", selected ? "1" : "0"));
        }
        StubServer.reply(exchange, 200, new JSONObject().put("messageCode", 200).put("result", result).toString());
    }

    private static void save(HttpExchange exchange) throws Exception {
        Map<String, String> params = StubServer.params(exchange, StubServer.body(exchange));
        String user = params.get("jioID");
        String chosen = params.get("language");
        if (user == null || user.isEmpty() || chosen == null || chosen.isEmpty() || !allKnown(chosen)) {
            StubServer.reply(exchange, 200, "{\"messageCode\":400,\"result\":{\"data\":\"\"}}");
            return;
        }
        synchronized (HomeApi.class) {
            preferences.put(user, chosen);
        }
        StubServer.reply(exchange, 200, new JSONObject().put("messageCode", 200)
                .put("result", new JSONObject().put("data", chosen)).toString());
    }

    private static boolean allKnown(String chosen) throws Exception {
        JSONArray all = languages();
        for (String name : chosen.split("-")) {
            boolean known = false;
            for (int i = 0; i < all.length(); i++) {
                known |= all.getJSONObject(i).getString("name").equalsIgnoreCase(name);
            }
            if (!known) {
                return false;
            }
        }
        return true;
    }

    private static boolean contains(String saved, String name) {
        for (String part : saved.split("-")) {
            if (part.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
