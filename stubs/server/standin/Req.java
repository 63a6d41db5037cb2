// Part of the stand-in for the app's back end (its maker's server can't be had here): one request
// as the handlers see it.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** Method, path and every parameter: the query's first, then the body's (JSON or a form). */
public final class Req {
    public final String method;
    public final String path;
    /** The query's type=<method> of the app's JSON API, or "". */
    public final String type;
    public final JsonObject params = new JsonObject();

    Req(String method, String path, String query, String body) {
        this.method = method;
        this.path = path;
        addForm(query);
        type = str("type");
        String text = body == null ? "" : body.trim();
        if (text.startsWith("{")) {
            JsonObject json = com.google.gson.JsonParser.parseString(text).getAsJsonObject();
            for (String key : json.keySet()) params.add(key, json.get(key));
        } else {
            addForm(text);
        }
    }

    private void addForm(String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty())
                params.addProperty(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** The parameter as trimmed text; "" when it is missing or null. */
    public String str(String key) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) return "";
        return (e.isJsonPrimitive() ? e.getAsString() : e.toString()).trim();
    }
}
