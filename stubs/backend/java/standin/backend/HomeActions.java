// Stand-in for the app's backend (the real server cannot be had): actions of 首页: banners, news, home topic classes, home course tabs.
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Actions of 首页: banners, news, class info, the home topic-class lists and the sign-up application. */
final class HomeActions {
    private HomeActions() {
    }

    static void register(Map<String, Action> actions, Store store) {
        // LoopGet: data[] = banners by sortnum; linkurl made absolute.
        actions.put("getAllbannerImgForApp", call -> {
            List<JSONObject> rows = new ArrayList<>(store.banners);
            rows.sort((a, b) -> Integer.compare(a.getIntValue("sortnum"), b.getIntValue("sortnum")));
            JSONArray out = new JSONArray();
            for (JSONObject b : rows) {
                JSONObject o = new JSONObject(true);
                o.putAll(b);
                o.put("linkurl", store.absolute(b.getString("linkurl")));
                out.add(o);
            }
            return Call.ok(out);
        });

        // TextNewsContentGET: data[] = the news item {newsid} (empty when unknown).
        actions.put("selectFrontNewsDetail", call -> {
            JSONArray out = new JSONArray();
            JSONObject n = store.newsItem(call.str("newsid"));
            if (n != null) out.add(n);
            return Call.ok(out);
        });

        // ClassInfoGET: data[] = the class {id} with its counts (empty when unknown).
        actions.put("getTopicClassInfoAPP", call -> {
            JSONArray out = new JSONArray();
            JSONObject c = store.cls(call.str("id"));
            if (c != null) out.add(store.classRow(call.studentId(""), c));
            return Call.ok(out);
        });

        // CourseXuanZTGet: 首页 备修专题 (homepage 1) / 线上线下 (online 0) classes; pageindex = row offset.
        Predicate<JSONObject> home = c -> c.getIntValue("homepage") == 1;
        Predicate<JSONObject> mixed = c -> c.getIntValue("online") == 0;
        actions.put("GetPlanInClassList", call -> classPage(store, home, call.studentId("userid"), call));
        actions.put("GetPlanInClassListNoSession", call -> classPage(store, home, "", call));
        actions.put("getIsOnLineAndOfflineClassList", call -> classPage(store, mixed, call.studentId("userid"), call));
        actions.put("GetisonlineandofflineClassListNoSession", call -> classPage(store, mixed, "", call));

        // 首页专题: the first searchcount home classes (all when blank or 0), for the session user.
        actions.put("getHomepageSpecialClassList", call -> {
            List<JSONObject> rows = Store.filter(store.classes, home);
            int count = call.integer("searchcount", 0);
            if (count > 0) rows = Store.page(rows, 0, count);
            return Call.ok(classRows(store, rows, call.studentId("")));
        });

        // SignApprovalResultBean: sign-up application of the session user for {classid}; kept pending ("0") until approved.
        actions.put("insertsy_class_approval", call -> {
            JSONObject u = call.user();
            if (u == null) return Call.fail("请先登录");
            JSONObject c = store.cls(call.str("classid"));
            if (c == null) return Call.fail("班级不存在");
            String sid = u.getString("studentId");
            JSONObject s = store.signup(sid, c.getString("id"));
            if (s != null && "1".equals(s.getString("appmainstatus"))) return Call.fail("您已报名该班级");
            if (s != null && "0".equals(s.getString("appmainstatus"))) return Call.fail("报名审核中，请等待审核结果");
            if (!"1".equals(c.getString("ishows")) || Store.ended(c)) return Call.fail("该班级当前不在报名时间范围内");
            if (s == null) {
                s = new JSONObject(true);
                s.put("studentid", sid);
                s.put("classid", c.getString("id"));
                s.put("graduated", false);
                s.put("graduateyear", "");
                store.signups.add(s);
            }
            s.put("appmainstatus", "0");
            s.put("signtime", Store.now());
            return Call.ok(Call.result(true, "报名申请已提交，请等待审核"));
        });
    }

    private static JSONObject classPage(Store store, Predicate<JSONObject> which, String studentId, Call call) {
        List<JSONObject> rows = Store.page(Store.filter(store.classes, which), call.integer("pageindex", 0),
                call.integer("pagesize", 10));
        return Call.ok(classRows(store, rows, studentId));
    }

    private static JSONArray classRows(Store store, List<JSONObject> classes, String studentId) {
        JSONArray out = new JSONArray();
        for (JSONObject c : classes) out.add(store.classRow(studentId, c));
        return out;
    }
}
