// Stand-in for the app's backend (the real server cannot be had): actions of topic classes (专题班): class details, sign-up, courses, progress, exams.
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Actions of the topic-class details screen (AtySpecialDetails, FrgSpecialProgress). Progress and hours come from
 * {@link Store#classRow} (finished study records of the class's courses, approved sign-ups only); exams and results
 * from exams.json / examresults.json. The user is the one sent (studentid / userid) or else the session's.
 */
final class SpecialActions {
    private SpecialActions() {
    }

    static void register(Map<String, Action> actions, Store store) {
        // SpecialBean: data [the class row with counts and the student's progress] ([] when unknown).
        actions.put("getAppTopicClassInfo", call -> {
            JSONArray out = new JSONArray();
            JSONObject c = store.cls(call.str("classid").trim());
            if (c != null) out.add(store.classRow(call.studentId("studentid"), c));
            return Call.ok(out);
        });

        // SpecialSignInfo: data {ifsignup "1" when approved, appmainstatus of the sign-up ("" when none)}.
        actions.put("GetIsSignUp", call -> {
            JSONObject c = store.cls(call.str("classid").trim());
            if (c == null) return Call.fail("班级不存在");
            String sid = call.studentId("studentid");
            JSONObject s = store.signup(sid, c.getString("id"));
            JSONObject d = new JSONObject(true);
            d.put("ifsignup", store.signedUp(sid, c.getString("id")) ? "1" : "0");
            d.put("appmainstatus", s == null ? "" : s.getString("appmainstatus"));
            return Call.ok(d);
        });

        // ResultBean: direct sign-up of the session user (approved at once) while the class takes sign-ups;
        // a rejected application may sign up again.
        actions.put("SignUp", call -> {
            JSONObject u = call.user();
            if (u == null) return Call.fail("请先登录");
            JSONObject c = store.cls(call.str("classid").trim());
            if (c == null) return Call.fail("班级不存在");
            String sid = u.getString("studentId");
            JSONObject s = store.signup(sid, c.getString("id"));
            String status = s == null ? "" : s.getString("appmainstatus");
            if ("1".equals(status)) return Call.ok(Call.result(false, "您已报名该班级"));
            if ("0".equals(status)) return Call.ok(Call.result(false, "报名审核中，请等待审核结果"));
            if (!"1".equals(c.getString("ishows")) || Store.ended(c)) {
                return Call.ok(Call.result(false, "该班级当前不在报名时间范围内"));
            }
            if (s == null) {
                s = new JSONObject(true);
                s.put("studentid", sid);
                s.put("classid", c.getString("id"));
                s.put("graduated", false);
                s.put("graduateyear", "");
                store.signups.add(s);
            }
            s.put("appmainstatus", "1");
            s.put("signtime", Store.now());
            return Call.ok(Call.result(true, "报名成功"));
        });

        // SpecialLessonBean: data [course rows] of the class, required (isrequire "1") then elective ("2"),
        // rows pageindex (offset) .. +pagesize, for the session's student.
        actions.put("getTopicClassRequiredElectiveCourseListUseWeicatTwo", call -> {
            String classId = call.str("classid").trim();
            JSONObject c = store.cls(classId);
            if (c == null) return Call.fail("班级不存在");
            String sid = call.studentId("studentid");
            List<JSONObject> rows = new ArrayList<>();
            for (String id : Store.ids(c, "required")) rows.add(lessonRow(store, sid, id, "1", classId));
            for (String id : Store.ids(c, "elective")) rows.add(lessonRow(store, sid, id, "2", classId));
            return Call.ok(new JSONArray(new ArrayList<Object>(
                    Store.page(rows, call.integer("pageindex", 0), call.integer("pagesize", 10)))));
        });

        // Recomputes the class progress of the student from the saved study records; data = the progress row.
        actions.put("calctopicprogress", call -> {
            JSONObject c = store.cls(call.str("classid").trim());
            if (c == null) return Call.fail("班级不存在");
            String sid = call.studentId("studentid");
            if (!store.signedUp(sid, c.getString("id"))) return Call.fail("未报名该班级");
            return Call.ok(progress(store, sid, c));
        });

        // SpecialProgressBean: data [the progress row] (zero without an approved sign-up).
        actions.put("getAppTopicClassProgress", call -> {
            JSONObject c = store.cls(call.str("classid").trim());
            if (c == null) return Call.fail("班级不存在");
            JSONArray out = new JSONArray();
            out.add(progress(store, call.studentId("studentid"), c));
            return Call.ok(out);
        });

        // SpecialScoreBean: data [the class's exams open now that the student (userid) still has attempts for];
        // fails without an approved sign-up.
        actions.put("getExamInfo", call -> {
            JSONObject c = store.cls(call.str("classid").trim());
            if (c == null) return Call.fail("班级不存在");
            String sid = call.studentId("userid");
            if (!store.signedUp(sid, c.getString("id"))) return Call.fail("未报名该班级");
            String now = Store.now();
            JSONArray out = new JSONArray();
            for (JSONObject e : store.exams) {
                if (!c.getString("id").equals(e.getString("classid"))) continue;
                if (e.getString("starttime").compareTo(now) > 0 || e.getString("endtime").compareTo(now) < 0) continue;
                int tries = 0;
                for (JSONObject r : store.examResults) {
                    if (sid.equals(r.getString("studentid")) && e.getString("id").equals(r.getString("examid"))) tries++;
                }
                if (tries < e.getIntValue("count")) out.add(e);
            }
            return Call.ok(out);
        });

        // SpecialScoreBean: data [the student's (userid) latest result among the class's exams] ([] when none).
        actions.put("getLastExamDetailsInfo", call -> {
            JSONObject c = store.cls(call.str("classid").trim());
            if (c == null) return Call.fail("班级不存在");
            String sid = call.studentId("userid");
            JSONObject last = null, exam = null;
            for (JSONObject r : store.examResults) {
                JSONObject e = Store.find(store.exams, "id", r.getString("examid"));
                if (!sid.equals(r.getString("studentid")) || e == null || !c.getString("id").equals(e.getString("classid"))) {
                    continue;
                }
                if (last == null || r.getString("time").compareTo(last.getString("time")) > 0) {
                    last = r;
                    exam = e;
                }
            }
            JSONArray out = new JSONArray();
            if (last != null) {
                JSONObject o = new JSONObject(true);
                o.put("id", exam.getString("id"));
                o.put("name", exam.getString("name"));
                o.put("score", last.getString("score"));
                o.put("examtime", last.getString("time"));
                o.put("ispass", last.getBooleanValue("passed") ? 1 : 0);
                out.add(o);
            }
            return Call.ok(out);
        });
    }

    private static JSONObject lessonRow(Store store, String sid, String courseId, String isrequire, String classId) {
        JSONObject o = store.courseRow(sid, store.course(courseId));
        o.put("isrequire", isrequire);
        o.put("classid", classId);
        return o;
    }

    /** The progress fields of the class row: finishprogress (fraction text), hour targets and finished hours, graduatestatus. */
    private static JSONObject progress(Store store, String sid, JSONObject cls) {
        JSONObject row = store.classRow(sid, cls);
        JSONObject p = new JSONObject(true);
        for (String k : new String[]{"finishprogress", "requiredstudytime", "requiredfinishedstudytime",
                "electivestudytime", "electivefinishedstudytime", "graduatestatus"}) {
            p.put(k, row.get(k));
        }
        return p;
    }
}
