// Stand-in for the app's backend (the real server cannot be had): one decoded request and reply helpers.
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** A decoded request: the envelope's action, the JSON between &lt;Data&gt; and &lt;/Data&gt;, and the cookie's session id. */
public final class Call {
    public final String action;
    public final JSONObject data;
    /** From the header "Cookie: ASP.NET_SessionId=..."; null when the request had none. */
    public final String sessionId;
    public final Store store;

    Call(String action, JSONObject data, String sessionId, Store store) {
        this.action = action;
        this.data = data == null ? new JSONObject() : data;
        this.sessionId = sessionId;
        this.store = store;
    }

    /** The server session named by the cookie, or null (no cookie or unknown id). */
    public Store.Session session() {
        return store.session(sessionId);
    }

    /** The user bound to the session (by login), or null. */
    public JSONObject user() {
        Store.Session s = session();
        return s == null || s.userId == null ? null : store.user(s.userId);
    }

    /** String value of a request key; "" when absent. */
    public String str(String key) {
        String v = data.getString(key);
        return v == null ? "" : v;
    }

    /** Int value of a request key (numbers or numeric strings); def when absent or not numeric. */
    public int integer(String key, int def) {
        try {
            String v = str(key).trim();
            return v.isEmpty() ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public JSONArray array(String key) {
        JSONArray a = data.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    /** The student id sent under key, or else the session user's studentId, or "". */
    public String studentId(String key) {
        String v = str(key).trim();
        if (!v.isEmpty()) return v;
        JSONObject u = user();
        return u == null ? "" : u.getString("studentId");
    }

    /** {"code":true,"message":"","data":data} */
    public static JSONObject ok(Object data) {
        return ok(data, "");
    }

    public static JSONObject ok(Object data, String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", true);
        o.put("message", message);
        o.put("data", data);
        return o;
    }

    /** {"code":false,"message":message} */
    public static JSONObject fail(String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", false);
        o.put("message", message);
        return o;
    }

    /** The nested business outcome used by many replies: {"result":result,"message":message}. */
    public static JSONObject result(boolean result, String message) {
        JSONObject o = new JSONObject(true);
        o.put("result", result);
        o.put("message", message);
        return o;
    }
}
