// Stand-in for the app's backend (the real server cannot be had): actions of 我的 and 学课: my courses, classes, collections, study hours, summary.
package standin.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** Actions of 我的 and 学课: my courses, classes, collections, study hours, summary. */
final class MyActions {
    private MyActions() {
    }

    static void register(Map<String, Action> actions, Store store) {
        // NormalCourseDeleteGet: removes (studentid, coursewareid) from 待学; data.result true when removed.
        actions.put("deleteToBeStudiedUseWeicatApp", call -> {
            String sid = call.str("studentid").trim();
            JSONObject w = store.pair(store.waits, sid, call.str("coursewareid").trim());
            if (Store.blank(sid)) return Call.fail("请先登录");
            if (w == null) return Call.fail("该课程不在待学列表中");
            store.waits.remove(w);
            return Call.ok(Call.result(true, "删除成功"), "删除成功");
        });
    }
}
