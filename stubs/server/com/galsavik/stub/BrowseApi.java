package com.galsavik.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stands in for the media backend's browsing endpoints: the newsstand rows for a date and
 * languages, a publisher's publications, a publication's issues, a row's see-all list, edition
 * suggestions for typed text, the issues of an edition, and the cover and logo images. Every
 * answer is computed from stubs/data/browse.json (publishers, publications, newsstand rows),
 * stubs/data/issues.json (the issue catalogue, shared with the download stand-in) and the user's
 * favourite editions kept by ReaderApi; an issue's date
 * is the server's today minus its "daysAgo".
 */
public final class BrowseApi {

    private static final String API = "/v2_1/api/src/response/";
    private static final String COVERS = "/covers/";

    private BrowseApi() {
    }

    public static void install(StubServer server) {
        route(server, API + "newsstand", BrowseApi::newsstand);
        route(server, API + "publications/latest/", BrowseApi::publications);
        route(server, API + "publications/issues/", BrowseApi::publicationIssues);
        route(server, API + "seeall/", BrowseApi::seeAll);
        route(server, API + "search/suggest/", BrowseApi::suggest);
        route(server, API + "search/edition/", BrowseApi::editionIssues);
        route(server, COVERS, BrowseApi::cover);
    }

    /** Requests answered, by path (tests read it). */
    public static final Map<String, Integer> HITS = new java.util.concurrent.ConcurrentHashMap<>();

    /** Requests answered under a path prefix. */
    public static int hits(String pathPrefix) {
        int n = 0;
        for (Map.Entry<String, Integer> e : HITS.entrySet()) {
            if (e.getKey().startsWith(pathPrefix)) {
                n += e.getValue();
            }
        }
        return n;
    }

    private static void route(StubServer server, String prefix, StubServer.Endpoint endpoint) {
        server.route(prefix, exchange -> {
            HITS.merge(exchange.getRequestURI().getPath(), 1, Integer::sum);
            endpoint.handle(exchange);
        });
    }

    // ---- data ----

    private static JSONObject catalogue() throws Exception {
        return new JSONObject(StubServer.data("browse.json"));
    }

    /** The issue catalogue, each issue with its computed "date". */
    public static List<JSONObject> issues() throws Exception {
        JSONArray all = new JSONArray(StubServer.data("issues.json"));
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject issue = all.getJSONObject(i);
            issue.put("date", issueDate(issue));
            list.add(issue);
        }
        return list;
    }

    /** yyyy-MM-dd date of an issue of issues.json. */
    public static String issueDate(JSONObject issue) throws Exception {
        return LocalDate.now().minusDays(issue.getInt("daysAgo")).toString();
    }

    private static JSONObject publication(JSONObject catalogue, int publicationId) throws Exception {
        JSONArray pubs = catalogue.getJSONArray("publications");
        for (int i = 0; i < pubs.length(); i++) {
            if (pubs.getJSONObject(i).getInt("publicationId") == publicationId) {
                return pubs.getJSONObject(i);
            }
        }
        return null;
    }

    /** Dates come as yyyy-MM-dd or in the app's display forms; null when none fits. */
    static LocalDate parseDate(String text) {
        String[] patterns = {"yyyy-MM-dd", "dd-MM-yyyy", "dd/MM/yyyy", "dd MMM yyyy", "dd MMM, yyyy", "MMM dd, yyyy", "d MMM yyyy", "EEE, dd MMM yyyy"};
        for (String p : patterns) {
            try {
                return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(p, Locale.ENGLISH));
            } catch (DateTimeParseException | NullPointerException e) {
                // next form
            }
        }
        return null;
    }

    /** The user's languages, joined by "-" or ","; empty or "null" means every language. */
    static boolean inLanguages(JSONObject issue, String languages) throws Exception {
        if (languages == null || languages.trim().isEmpty() || "null".equals(languages)) {
            return true;
        }
        for (String l : languages.split("[-,]")) {
            String lang = l.trim();
            if (lang.equalsIgnoreCase(issue.getString("languageName")) || lang.equalsIgnoreCase(issue.getString("language"))) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> issuesOn(LocalDate date, String languages) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject issue : issues()) {
            if (date != null && date.toString().equals(issue.getString("date")) && inLanguages(issue, languages)) {
                list.add(issue);
            }
        }
        return list;
    }

    /** The card fields the newsstand rows and see-all lists read. */
    private static JSONObject card(JSONObject issue) throws Exception {
        return new JSONObject()
                .put("issueId", issue.getInt("issueId"))
                .put("issuePdfPages", issue.getInt("pages"))
                .put("publicationName", issue.getString("publicationName"))
                .put("pubid", String.valueOf(issue.getInt("publicationId")))
                .put("publisherName", issue.getString("publisherName"))
                .put("city", issue.getString("city"))
                .put("lanuageName", issue.getString("languageName"))
                .put("language", issue.getString("languageName"))
                .put("date", issue.getString("date"))
                .put("editionId", issue.getInt("editionId"))
                .put("encryptedPdfUrl", issue.getString("pdfUrl"))
                .put("thumbnail", issue.getString("thumbnail"))
                .put("section", ReaderApi.sections(issue.getInt("issueId")));
    }

    /** The issue fields the issue lists and search results read. */
    private static JSONObject issueEntry(JSONObject issue) throws Exception {
        return card(issue)
                .put("state", issue.getString("state"))
                .put("publicationId", issue.getInt("publicationId"))
                .put("publicationid", issue.getInt("publicationId"))
                .put("thumbnail_preprod", issue.getString("thumbnail"))
                .put("lastModifiedDate", issue.getString("date"));
    }

    /** Path segments after a prefix, empty ones kept ("a//b" gives a, "", b). */
    private static String[] segments(HttpExchange exchange, String prefix) {
        String path = exchange.getRequestURI().getRawPath();
        String rest = path.substring(path.indexOf(prefix) + prefix.length());
        String[] parts = rest.split("/", -1);
        for (int i = 0; i < parts.length; i++) {
            parts[i] = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
        }
        return parts;
    }

    private static void ok(HttpExchange exchange, Object data) throws Exception {
        JSONObject answer = new JSONObject()
                .put("messageCode", 200)
                .put("result", new JSONObject().put("data", data));
        StubServer.reply(exchange, 200, answer.toString());
    }

    /** A list's answer: 204 without a body when it is empty. */
    private static void okOrEmpty(HttpExchange exchange, JSONArray data) throws Exception {
        if (data.length() == 0) {
            StubServer.reply(exchange, 204, "application/json", new byte[0]);
            return;
        }
        ok(exchange, data);
    }

    // ---- endpoints ----

    /** POST date, language, jioID: the rows of the newsstand for that date. */
    private static void newsstand(HttpExchange exchange) throws Exception {
        Map<String, String> params = StubServer.params(exchange, StubServer.body(exchange));
        JSONObject catalogue = catalogue();
        List<JSONObject> day = issuesOn(parseDate(params.get("date")), params.get("language"));
        int preview = catalogue.getInt("rowPreview");
        JSONArray rows = new JSONArray();
        JSONArray rowConfig = catalogue.getJSONArray("rows");
        for (int r = 0; r < rowConfig.length(); r++) {
            JSONObject config = rowConfig.getJSONObject(r);
            JSONObject row = new JSONObject()
                    .put("id", config.getInt("id"))
                    .put("name", config.getString("name"))
                    .put("rowtype", config.getInt("rowtype"));
            JSONArray list = new JSONArray();
            switch (config.getInt("rowtype")) {
                case 1:
                    JSONArray publishers = catalogue.getJSONArray("publishers");
                    for (int i = 0; i < publishers.length(); i++) {
                        JSONObject p = publishers.getJSONObject(i);
                        list.put(new JSONObject().put("title", p.getString("name"))
                                .put("id", String.valueOf(p.getInt("id")))
                                .put("thumbnail", "http://media.example" + COVERS + "publisher/" + p.getInt("id") + ".png"));
                    }
                    break;
                case 4:
                    // the day's issues of the editions the user keeps as favourites (ReaderApi)
                    for (JSONObject issue : day) {
                        if (ReaderApi.isFavourite(params.get("jioID"), issue.getInt("editionId"))) {
                            list.put(card(issue));
                        }
                    }
                    int flag = list.length() > 0 ? 1 : 0;
                    row.put("isfavourite", flag).put("favourite", flag);
                    break;
                default:
                    for (JSONObject issue : day) {
                        JSONObject pub = publication(catalogue, issue.getInt("publicationId"));
                        if (pub != null && config.getString("category").equals(pub.getString("category"))) {
                            list.put(card(issue));
                        }
                    }
                    if (list.length() == 0) {
                        continue;
                    }
            }
            row.put("more", list.length() > preview);
            row.put("list", list);
            rows.put(row);
        }
        ok(exchange, rows);
    }

    /** GET publications/latest/{date}/{languages}/{publisherId}: the publisher's publications. */
    private static void publications(HttpExchange exchange) throws Exception {
        String[] s = segments(exchange, "publications/latest/");
        LocalDate date = parseDate(s[0]);
        String languages = s.length > 2 ? s[1] : "";
        int publisherId = Integer.parseInt(s[s.length - 1]);
        JSONObject catalogue = catalogue();
        JSONArray data = new JSONArray();
        JSONArray pubs = catalogue.getJSONArray("publications");
        for (int i = 0; i < pubs.length(); i++) {
            JSONObject pub = pubs.getJSONObject(i);
            if (pub.getInt("publisherId") != publisherId) {
                continue;
            }
            boolean published = false;
            for (JSONObject issue : issues()) {
                if (issue.getInt("publicationId") == pub.getInt("publicationId") && inLanguages(issue, languages)
                        && (date == null || !LocalDate.parse(issue.getString("date")).isAfter(date))) {
                    published = true;
                }
            }
            if (published) {
                data.put(new JSONObject()
                        .put("publicationId", pub.getInt("publicationId"))
                        .put("publicationName", pub.getString("name"))
                        .put("publicationDescription", pub.getString("description"))
                        .put("publicationlang", pub.getString("languageName"))
                        .put("publicationlogoIcon", "http://media.example" + COVERS + "publication/" + pub.getInt("publicationId") + ".png"));
            }
        }
        okOrEmpty(exchange, data);
    }

    /** GET publications/issues/{date}/{publicationId}: the publication's issues of that date. */
    private static void publicationIssues(HttpExchange exchange) throws Exception {
        String[] s = segments(exchange, "publications/issues/");
        LocalDate date = parseDate(s[0]);
        int publicationId = Integer.parseInt(s[s.length - 1]);
        JSONArray data = new JSONArray();
        for (JSONObject issue : issues()) {
            if (issue.getInt("publicationId") == publicationId && date != null && date.toString().equals(issue.getString("date"))) {
                data.put(issueEntry(issue));
            }
        }
        okOrEmpty(exchange, data);
    }

    /** GET seeall/{date}/{languages}/{rowId}: every card of that newsstand row. */
    private static void seeAll(HttpExchange exchange) throws Exception {
        String[] s = segments(exchange, "seeall/");
        LocalDate date = parseDate(s[0]);
        String languages = s.length > 2 ? s[1] : "";
        int rowId = Integer.parseInt(s[s.length - 1]);
        JSONObject catalogue = catalogue();
        String category = null;
        JSONArray rowConfig = catalogue.getJSONArray("rows");
        for (int r = 0; r < rowConfig.length(); r++) {
            if (rowConfig.getJSONObject(r).getInt("id") == rowId) {
                category = rowConfig.getJSONObject(r).optString("category", null);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject issue : issuesOn(date, languages)) {
            JSONObject pub = publication(catalogue, issue.getInt("publicationId"));
            if (category != null && pub != null && category.equals(pub.getString("category"))) {
                list.put(issueEntry(issue));
            }
        }
        if (list.length() == 0) {
            StubServer.reply(exchange, 204, "application/json", new byte[0]);
            return;
        }
        ok(exchange, new JSONArray().put(new JSONObject().put("id", rowId).put("list", list)));
    }

    /** GET search/suggest/{text}: editions whose "publication, city" holds the text. */
    private static void suggest(HttpExchange exchange) throws Exception {
        String text = segments(exchange, "search/suggest/")[0].trim().toLowerCase(Locale.ENGLISH);
        Map<Integer, String> editions = new LinkedHashMap<>();
        for (JSONObject issue : issues()) {
            editions.put(issue.getInt("editionId"), issue.getString("publicationName") + ", " + issue.getString("city"));
        }
        List<JSONObject> found = new ArrayList<>();
        for (Map.Entry<Integer, String> e : editions.entrySet()) {
            String name = e.getValue().toLowerCase(Locale.ENGLISH);
            int at = name.indexOf(text);
            if (!text.isEmpty() && at >= 0) {
                // earlier matches score higher
                found.add(new JSONObject().put("text", e.getValue())
                        .put("score", 1.0 / (1 + at))
                        .put("payload", new JSONObject().put("editionId", String.valueOf(e.getKey()))));
            }
        }
        found.sort((a, b) -> Double.compare(b.optDouble("score"), a.optDouble("score")));
        JSONArray options = new JSONArray(found);
        JSONObject suggest = new JSONObject().put("text", text).put("options", options);
        ok(exchange, new JSONObject().put("editions-suggest", new JSONArray().put(suggest)));
    }

    /** GET search/edition/{editionId}: the edition's issues, newest first. */
    private static void editionIssues(HttpExchange exchange) throws Exception {
        int editionId = Integer.parseInt(segments(exchange, "search/edition/")[0]);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject issue : issues()) {
            if (issue.getInt("editionId") == editionId) {
                found.add(issue);
            }
        }
        found.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        JSONArray data = new JSONArray();
        for (JSONObject issue : found) {
            data.put(issueEntry(issue));
        }
        okOrEmpty(exchange, data);
    }

    /**
     * GET covers/{issueId}.png, covers/publication/{id}.png, covers/publisher/{id}.png: a small
     * PNG in the publication's colour (a publisher takes its first publication's).
     */
    private static void cover(HttpExchange exchange) throws Exception {
        String[] s = segments(exchange, COVERS);
        String kind = s.length > 1 ? s[0] : "issue";
        int id = Integer.parseInt(s[s.length - 1].replace(".png", ""));
        JSONObject catalogue = catalogue();
        String color = null;
        JSONArray pubs = catalogue.getJSONArray("publications");
        for (int i = 0; i < pubs.length() && color == null; i++) {
            JSONObject pub = pubs.getJSONObject(i);
            if (("publication".equals(kind) && pub.getInt("publicationId") == id)
                    || ("publisher".equals(kind) && pub.getInt("publisherId") == id)) {
                color = pub.getString("color");
            }
        }
        if ("issue".equals(kind)) {
            for (JSONObject issue : issues()) {
                if (issue.getInt("issueId") == id) {
                    color = publication(catalogue, issue.getInt("publicationId")).getString("color");
                }
            }
        }
        if (color == null) {
            StubServer.reply(exchange, 404, "{\"message\":\"no such image\"}");
            return;
        }
        StubServer.reply(exchange, 200, "image/png", png(60, 80, Integer.parseInt(color, 16)));
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int width, int height, int rgb) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(data, "IHDR", header.toByteArray());
        chunk(data, "IDAT", packed.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] content) throws Exception {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(content.length);
        out.write(name);
        out.write(content);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(content);
        out.writeInt((int) crc.getValue());
    }
}
