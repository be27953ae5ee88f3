// Part of the backend stand-in: one app request, its path and its parameters, whether it came as JSON, form or multipart.
package com.daltedor.huosuda_server.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

public class Req {
    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");

    /** The decoded path, e.g. /driverv1/security/user/login. */
    public final String path;
    /** JSON body keys, form fields and multipart text parts; the JSON text of a field "str" is merged in. */
    public final JsonObject params = new JsonObject();
    /** Multipart file parts by field name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    Req(RecordedRequest request) {
        HttpUrl url = HttpUrl.parse("http://host" + request.getPath());
        StringBuilder p = new StringBuilder();
        for (String segment : url.pathSegments()) {
            p.append('/').append(segment.trim());
        }
        path = p.toString();
        for (String name : url.queryParameterNames()) {
            params.addProperty(name, url.queryParameter(name));
        }
        byte[] body = request.getBody().readByteArray();
        String type = request.getHeader("Content-Type");
        if (type == null) {
            type = "";
        }
        if (type.contains("multipart/")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.contains("x-www-form-urlencoded")) {
            readForm(new String(body, StandardCharsets.UTF_8));
        } else if (body.length > 0) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                merge(json.getAsJsonObject());
            }
        }
        if (params.has("str") && params.get("str").isJsonPrimitive()) {
            merge(JsonParser.parseString(params.get("str").getAsString()).getAsJsonObject());
        }
    }

    /** The parameter as text, or null when it is absent or JSON null. */
    public String str(String key) {
        JsonElement value = params.get(key);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** The parameter as a whole number, or the default when it is absent. */
    int number(String key, int otherwise) {
        return str(key) == null ? otherwise : Integer.parseInt(str(key));
    }

    /**
     * One page of the rows, in their order, as {total, <key>: [...]}: page pageNum (or pageNo) of pageSize rows, 20
     * when it is not sent.
     */
    JsonObject page(List<? extends JsonElement> rows, String key) {
        int size = number("pageSize", 20);
        int from = (number(params.has("pageNum") ? "pageNum" : "pageNo", 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, rows.size()); i++) {
            page.add(rows.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", rows.size());
        result.add(key, page);
        return result;
    }

    private void merge(JsonObject json) {
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            params.add(entry.getKey(), entry.getValue());
        }
    }

    private void readForm(String body) {
        try {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.addProperty(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void readMultipart(byte[] body, String boundary) {
        // Latin-1 keeps every byte as one char, so file bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            byte[] content = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = NAME.matcher(head);
            if (!name.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                files.put(name.group(1), content);
            } else {
                params.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }
}
