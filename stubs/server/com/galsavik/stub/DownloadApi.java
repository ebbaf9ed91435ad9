package com.galsavik.stub;

import com.sun.net.httpserver.HttpExchange;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

/**
 * Stands in for the media backend's issue delivery: the issue key request with its subscription
 * check, and the encrypted issue PDFs. Each issue of stubs/data/issues.json gets its own random
 * password (kept for the server's life); its PDF, made with PDFBox, has the issue's pages with
 * English text, a front-page photo (a little over 1 MB, as real issues weigh megabytes) and is
 * encrypted with that password. The key answer carries a fresh RSA private
 * key (base64 PKCS#8) and the password encrypted with its public key (base64), which the app's
 * RsaDecryptor turns back into the password. Users are not subscribed until a test marks them
 * through the stub-only path /stub/subscribe?jioID=..[&active=false]. A test can also hold an
 * issue's PDF answer back (a slow network) with /stub/hold?issueId=..[&release=true]; a held
 * answer waits until released, 10 s at most.
 */
public final class DownloadApi {

    private static final String API = "/v2_1/api/src/response/";
    private static final Set<String> subscribed = new HashSet<>();
    private static final Map<Integer, String> passwords = new HashMap<>();
    private static final Map<String, CountDownLatch> held = new HashMap<>();
    private static final Map<Integer, byte[]> pdfs = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private static final String[] STORIES = {
            "City council approves a new public library near the old market.",
            "Local cricket team wins the harbour cup after a close final.",
            "Monsoon rains arrive early and farmers welcome the water.",
            "Schools open science fairs for students across the district.",
            "Rail service adds evening trains between the two cities.",
            "Weather: clear skies expected for the weekend festival."
    };

    private DownloadApi() {
    }

    public static void install(StubServer server) {
        server.route(API + "issues/key", DownloadApi::key);
        server.route("/issues/", DownloadApi::pdf);
        server.route("/stub/subscribe", DownloadApi::subscribe);
        server.route("/stub/hold", DownloadApi::hold);
    }

    private static void subscribe(HttpExchange exchange) throws Exception {
        Map<String, String> params = StubServer.params(exchange, StubServer.body(exchange));
        String user = params.get("jioID");
        synchronized (subscribed) {
            if ("false".equals(params.get("active"))) {
                subscribed.remove(user);
            } else {
                subscribed.add(user);
            }
        }
        StubServer.reply(exchange, 200, new JSONObject().put("jioID", user).put("subscribed", isSubscribed(user)).toString());
    }

    private static void hold(HttpExchange exchange) throws Exception {
        Map<String, String> params = StubServer.params(exchange, StubServer.body(exchange));
        String issueId = params.get("issueId");
        synchronized (held) {
            CountDownLatch latch = held.remove(issueId);
            if (latch != null) {
                latch.countDown();
            }
            if (!"true".equals(params.get("release"))) {
                held.put(issueId, new CountDownLatch(1));
            }
        }
        StubServer.reply(exchange, 200, new JSONObject().put("issueId", issueId).toString());
    }

    /** A new test's start: nobody is subscribed and no answer is held (held ones go out now). */
    public static void reset() {
        synchronized (subscribed) {
            subscribed.clear();
        }
        synchronized (held) {
            for (CountDownLatch latch : held.values()) {
                latch.countDown();
            }
            held.clear();
        }
    }

    private static boolean isSubscribed(String user) {
        synchronized (subscribed) {
            return user != null && subscribed.contains(user);
        }
    }

    private static void key(HttpExchange exchange) throws Exception {
        Map<String, String> params = StubServer.params(exchange, StubServer.body(exchange));
        JSONObject issue = issue(params.get("issueId"));
        if (issue == null) {
            StubServer.reply(exchange, 200, new JSONObject().put("messageCode", 500)
                    .put("result", new JSONObject().put("Message", "No such issue")).toString());
            return;
        }
        JSONObject data = new JSONObject();
        if (!isSubscribed(params.get("jioID"))) {
            data.put("isSuccess", false).put("message", "Not subscribed");
        } else {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                KeyPair pair = generator.generateKeyPair();
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, pair.getPublic());
                byte[] content = cipher.doFinal(password(issue.getInt("issueId")).getBytes(StandardCharsets.UTF_8));
                data.put("isSuccess", true).put("message", "Subscribed")
                        .put("b64_private_key", Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()))
                        .put("b64_content_key", Base64.getEncoder().encodeToString(content));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        StubServer.reply(exchange, 200, new JSONObject().put("messageCode", 200)
                .put("result", new JSONObject().put("data", new JSONArray().put(data))).toString());
    }

    /** GET /issues/<issueId>.pdf */
    private static void pdf(HttpExchange exchange) throws Exception {
        String name = exchange.getRequestURI().getPath().substring("/issues/".length());
        JSONObject issue = issue(name.replace(".pdf", ""));
        CountDownLatch latch;
        synchronized (held) {
            latch = held.get(name.replace(".pdf", ""));
        }
        if (latch != null) {
            latch.await(10, TimeUnit.SECONDS);
        }
        if (issue == null) {
            StubServer.reply(exchange, 404, "{\"message\":\"no such issue\"}");
            return;
        }
        byte[] pdf;
        synchronized (pdfs) {
            pdf = pdfs.get(issue.getInt("issueId"));
            if (pdf == null) {
                pdf = pdfOf(issue);
                pdfs.put(issue.getInt("issueId"), pdf);
            }
        }
        StubServer.reply(exchange, 200, "application/pdf", pdf);
    }

    private static byte[] pdfOf(JSONObject issue) throws Exception {
        int id = issue.getInt("issueId");
        try (PDDocument document = new PDDocument()) {
            for (int page = 1; page <= issue.getInt("pages"); page++) {
                PDPage pdPage = new PDPage();
                document.addPage(pdPage);
                try (PDPageContentStream text = new PDPageContentStream(document, pdPage)) {
                    if (page == 1) {
                        text.drawImage(LosslessFactory.createFromImage(document, photo(id)), 50, 200, 400, 290);
                    }
                    text.beginText();
                    text.setFont(PDType1Font.HELVETICA_BOLD, 20);
                    text.newLineAtOffset(50, 720);
                    text.showText(issue.getString("publicationName") + ", " + issue.getString("city"));
                    text.setFont(PDType1Font.HELVETICA, 14);
                    text.newLineAtOffset(0, -40);
                    text.showText("Page " + page + " of issue " + id);
                    text.newLineAtOffset(0, -30);
                    text.showText(STORIES[(page - 1) % STORIES.length]);
                    text.endText();
                }
            }
            StandardProtectionPolicy policy = new StandardProtectionPolicy(password(id) + "-owner", password(id), new AccessPermission());
            policy.setEncryptionKeyLength(128);
            document.protect(policy);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    /** Noise seeded by the issue id: the same photo each time, which no compression shrinks. */
    private static BufferedImage photo(int issueId) {
        BufferedImage image = new BufferedImage(720, 520, BufferedImage.TYPE_INT_RGB);
        Random noise = new Random(issueId);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, noise.nextInt(0x1000000));
            }
        }
        return image;
    }

    private static String password(int issueId) {
        synchronized (passwords) {
            String password = passwords.get(issueId);
            if (password == null) {
                password = Long.toHexString(random.nextLong());
                passwords.put(issueId, password);
            }
            return password;
        }
    }

    private static JSONObject issue(String issueId) throws Exception {
        JSONArray all = new JSONArray(StubServer.data("issues.json"));
        for (int i = 0; i < all.length(); i++) {
            JSONObject issue = all.getJSONObject(i);
            if (String.valueOf(issue.getInt("issueId")).equals(issueId)) {
                return issue;
            }
        }
        return null;
    }
}
