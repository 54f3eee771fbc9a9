// Stand-in for the app's backend (the real server cannot be had): actions of the app update check.
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** Actions of the app update check; the update packages themselves are served as files under download/. */
final class VersionActions {
    private VersionActions() {
    }

    static void register(Map<String, Action> actions, Store store) {
        // VersionBean: data[] = every published version (type "1" = the Android app); url made absolute.
        actions.put("getAppVersion", call -> {
            JSONArray out = new JSONArray();
            for (JSONObject v : store.versions) {
                JSONObject o = new JSONObject(true);
                o.putAll(v);
                String url = store.absolute(v.getString("url"));
                o.put("url", url == null || url.contains("://") ? url : store.baseUrl() + url);
                out.add(o);
            }
            return Call.ok(out);
        });
    }
}
