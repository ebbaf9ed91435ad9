package com.galsavik.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the media backend's favourite editions (the reader's star): favourites/set and
 * favourites/delete add or remove an edition of stubs/data/issues.json for the user (jioID),
 * kept for the server's life; the answer's isSuccess says whether the change was made. Also
 * serves the sections of an issue (stubs/data/sections.json) for the issue data.
 */
public final class ReaderApi {

    private static final String API = "/v2_1/api/src/response/favourites/";
    private static final Map<String, Set<Integer>> favourites = new HashMap<>();

    private ReaderApi() {
    }

    public static void install(StubServer server) {
        server.route(API + "set", exchange -> answer(exchange, true));
        server.route(API + "delete", exchange -> answer(exchange, false));
    }

    private static void answer(HttpExchange exchange, boolean add) throws IOException, JSONException {
        Map<String, String> params = StubServer.params(exchange, StubServer.body(exchange));
        String user = params.get("jioID");
        boolean done = false;
        int editionId = -1;
        try {
            editionId = Integer.parseInt(params.get("editionId"));
        } catch (NumberFormatException e) {
            // no edition: nothing changes
        }
        if (user != null && isEdition(editionId)) {
            synchronized (favourites) {
                Set<Integer> editions = favourites.get(user);
                if (editions == null) {
                    editions = new HashSet<>();
                    favourites.put(user, editions);
                }
                done = add ? editions.add(editionId) : editions.remove(editionId);
            }
        }
        StubServer.reply(exchange, 200, new JSONObject().put("messageCode", done ? 200 : 500)
                .put("isSuccess", done).put("editionId", editionId).toString());
    }

    private static boolean isEdition(int editionId) throws JSONException {
        JSONArray issues = new JSONArray(StubServer.data("issues.json"));
        for (int i = 0; i < issues.length(); i++) {
            if (issues.getJSONObject(i).getInt("editionId") == editionId) {
                return true;
            }
        }
        return false;
    }

    /** A new test's start: no user keeps a favourite. */
    public static void reset() {
        synchronized (favourites) {
            favourites.clear();
        }
    }

    /** Whether the user keeps the edition as a favourite. */
    public static boolean isFavourite(String user, int editionId) {
        synchronized (favourites) {
            Set<Integer> editions = favourites.get(user);
            return editions != null && editions.contains(editionId);
        }
    }

    /** The sections of an issue (empty when it has none). */
    public static JSONArray sections(int issueId) throws JSONException {
        JSONObject all = new JSONObject(StubServer.data("sections.json"));
        JSONArray sections = all.optJSONArray(String.valueOf(issueId));
        return sections != null ? sections : new JSONArray();
    }
}
