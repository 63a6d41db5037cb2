// Part of the stand-in for the app's back end (its maker's server can't be had here): the table of
// endpoints. Each group of endpoints (AccountApi, ...) registers its handlers here.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class Routes {
    /** Answers one request with a JSON reply. */
    public interface Handler {
        JsonElement handle(Req req) throws Exception;
    }

    /** The app's JSON API: the query's type=<method>, on any path. */
    final Map<String, Handler> types = new HashMap<>();
    /** Pages such as "/api/otp_send.php", by path. */
    final Map<String, Handler> paths = new HashMap<>();

    public void type(String method, Handler handler) {
        types.put(method, handler);
    }

    public void path(String path, Handler handler) {
        paths.put(path, handler);
    }

    Handler find(Req req) {
        Handler handler = paths.get(req.path);
        if (handler == null && !req.type.isEmpty())
            handler = types.get(req.type);
        return handler;
    }

    /** A JSON object from key, value pairs (values: strings, numbers, booleans or JSON). */
    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            Object v = keyValues[i + 1];
            if (v instanceof JsonElement) o.add(key, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(key, (Number) v);
            else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
            else o.addProperty(key, v == null ? "" : v.toString());
        }
        return o;
    }
}
