/*
 * Static helpers for the external services: naming cache files after a hash of their url, building
 * a URL-encoded query string from a JSON object, and copying one stream into another.
 */
package com.galsavik.media.framework.services.external.util;

import com.galsavik.media.framework.services.storage.Sha1Hasher;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Holds only static methods; the private constructor prevents instances.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * A file name for a url: the SHA-1 of the url followed by the given extension.
     */
    public static String toFileName(String url, String ext) {
        return new Sha1Hasher().sha1(url) + ext;
    }

    /**
     * "a=1&b=2" from the top-level keys of the object, values URL-encoded as UTF-8.
     */
    public static String toQueryString(JSONObject params) {
        StringBuilder builder = new StringBuilder();
        // Pairs follow the order of the JSONObject's key iterator, and an empty object yields an
        // empty string; optString turns each value into text, nested objects included.
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (builder.length() > 0) {
                builder.append('&');
            }
            try {
                builder.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(params.optString(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this unencoded fallback
                // is not reached in practice.
                builder.append(key).append('=').append(params.optString(key));
            }
        }
        return builder.toString();
    }

    public static void copy(InputStream input, OutputStream output) throws IOException {
        // Copies in 8 KB chunks until end of stream and flushes, leaving both streams open for the
        // caller to close.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        output.flush();
    }
}
