// Stand-in for the app's backend (the real server cannot be had): actions of 我的 and 学课: my courses, classes, collections, study hours, summary.
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Actions of 我的 and 学课: my courses, classes, collections, study hours, summary.
 * "My classes" are the approved sign-ups; "my courses" are the courses in 待学 or with a study record.
 * Lists answer pagesize (default 10) rows a page: getMyWaitCourseware and getmyclassscore by 1-based page number,
 * getmyspecial and getMyCollectionClassListUseWeicatApp by row offset. A blank year means every year.
 */
final class MyActions {
    private MyActions() {
    }

    static void register(Map<String, Action> actions, Store store) {
        // DataGet: data.classlist.data = my classes not yet graduated; data.coursewarelist.data = my 待学 courses, newest first.
        actions.put("getMyClassAndCourseware", call -> {
            String sid = call.str("studentid").trim();
            if (Store.blank(sid)) return Call.fail("请先登录");
            JSONArray classes = new JSONArray();
            for (JSONObject c : myClasses(store, sid)) {
                if (!store.graduated(sid, c)) classes.add(store.classRow(sid, c));
            }
            List<JSONObject> waits = Store.filter(store.waits, w -> sid.equals(w.getString("studentid")));
            waits.sort(Comparator.comparing((JSONObject w) -> w.getString("addtime")).reversed());
            JSONArray courses = new JSONArray();
            for (JSONObject w : waits) {
                JSONObject c = store.course(w.getString("coursewareid"));
                if (c != null) courses.add(store.courseRow(sid, c));
            }
            JSONObject d = new JSONObject(true);
            d.put("classlist", holder(classes));
            d.put("coursewarelist", holder(courses));
            return Call.ok(d);
        });

        // NormalCourseDeleteGet: removes (studentid, coursewareid) from 待学; data.result true when removed.
        actions.put("deleteToBeStudiedUseWeicatApp", call -> {
            String sid = call.str("studentid").trim();
            if (Store.blank(sid)) return Call.fail("请先登录");
            JSONObject w = store.pair(store.waits, sid, call.str("coursewareid").trim());
            if (w == null) return Call.fail("该课程不在待学列表中");
            store.waits.remove(w);
            return Call.ok(Call.result(true, "删除成功"), "删除成功");
        });

        // SelfStudyGet: data[0] = the user's totals.
        actions.put("getUserStudyTime", call -> {
            String sid = call.str("studentid").trim();
            if (Store.blank(sid)) return Call.fail("请先登录");
            List<JSONObject> finished = finishedCourses(store, sid, "");
            List<JSONObject> classes = myClasses(store, sid);
            int graduated = 0, exams = 0;
            for (JSONObject c : classes) {
                if (store.graduated(sid, c)) graduated++;
                exams += Store.filter(store.exams, e -> c.getString("id").equals(e.getString("classid"))).size();
            }
            JSONObject o = new JSONObject(true);
            o.put("allscore", hours(finished));
            o.put("certificatecount", graduated);
            o.put("finishedcount", finished.size());
            o.put("myclasscount", classes.size());
            o.put("mystudycoursecount", myCourseIds(store, sid).size());
            o.put("mycollectioncount", Store.filter(store.collections, x -> sid.equals(x.getString("studentid"))).size());
            o.put("myexamcount", exams);
            JSONArray data = new JSONArray();
            data.add(o);
            return Call.ok(data);
        });

        // MyKcGet: my courses, unfinished (isfinished "0", latest activity first) or finished ("1", latest first),
        // year = the finish year (finished) or the year of the latest activity (unfinished).
        actions.put("getMyWaitCourseware", call -> {
            String sid = call.str("studentid").trim();
            if (Store.blank(sid)) return Call.fail("请先登录");
            String year = call.str("year").trim();
            List<JSONObject> rows;
            if ("1".equals(call.str("isfinished").trim())) {
                rows = finishedCourses(store, sid, year);
            } else {
                rows = new ArrayList<>();
                List<String> ids = new ArrayList<>(myCourseIds(store, sid));
                ids.sort(Comparator.comparing((String id) -> activity(store, sid, id)).reversed());
                for (String id : ids) {
                    if (!store.finished(sid, id) && (year.isEmpty() || activity(store, sid, id).startsWith(year))) {
                        rows.add(store.course(id));
                    }
                }
            }
            return Call.ok(page(store, sid, rows, Store.pageNumber(rows, call.integer("pageindex", 1), size(call)), null));
        });

        // MyKcGet: the courses finished in year, each row carrying score = the year's total hours.
        actions.put("getmyclassscore", call -> {
            String sid = call.str("studentid").trim();
            if (Store.blank(sid)) return Call.fail("请先登录");
            List<JSONObject> rows = finishedCourses(store, sid, call.str("year").trim());
            return Call.ok(page(store, sid, rows, Store.pageNumber(rows, call.integer("pageindex", 1), size(call)), hours(rows)));
        });

        // NormalCourseGet: data = my collected courses (collected in year), latest first.
        actions.put("getMyCollectionClassListUseWeicatApp", call -> {
            String sid = call.str("studentid").trim();
            if (Store.blank(sid)) return Call.fail("请先登录");
            String year = call.str("year").trim();
            List<JSONObject> mine = Store.filter(store.collections,
                    x -> sid.equals(x.getString("studentid")) && x.getString("time").startsWith(year));
            mine.sort(Comparator.comparing((JSONObject x) -> x.getString("time")).reversed());
            JSONArray data = new JSONArray();
            for (JSONObject x : Store.page(mine, call.integer("pageindex", 0), size(call))) {
                JSONObject c = store.course(x.getString("coursewareid"));
                if (c != null) data.add(store.courseRow(sid, c));
            }
            return Call.ok(data);
        });

        // MyZTGet: my classes (userid = student id), graduatestatus "0"/"1" (absent = all), year = graduation year.
        actions.put("getmyspecial", call -> {
            String sid = call.str("userid").trim();
            if (Store.blank(sid)) return Call.fail("请先登录");
            String status = call.str("graduatestatus").trim();
            String year = call.str("year").trim();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : myClasses(store, sid)) {
                boolean grad = store.graduated(sid, c);
                if (!status.isEmpty() && grad != "1".equals(status)) continue;
                if (!year.isEmpty() && !(grad && year.equals(graduateYear(store, sid, c)))) continue;
                rows.add(store.classRow(sid, c));
            }
            JSONObject d = new JSONObject(true);
            d.put("dataCount", rows.size());
            d.put("dataList", Store.page(rows, call.integer("pageindex", 0), size(call)));
            d.put("message", "");
            d.put("result", true);
            return Call.ok(d);
        });
    }

    private static int size(Call call) {
        return call.integer("pagesize", 10);
    }

    private static JSONObject holder(JSONArray data) {
        JSONObject o = new JSONObject(true);
        o.put("data", data);
        return o;
    }

    /** {dataCount, dataList} of course rows; every row gets score when score is not null. */
    private static JSONObject page(Store store, String sid, List<JSONObject> all, List<JSONObject> part, Double score) {
        JSONArray list = new JSONArray();
        for (JSONObject c : part) {
            JSONObject row = store.courseRow(sid, c);
            if (score != null) row.put("score", new BigDecimal(String.valueOf(score)).stripTrailingZeros().toPlainString());
            list.add(row);
        }
        JSONObject d = new JSONObject(true);
        d.put("dataCount", all.size());
        d.put("dataList", list);
        return d;
    }

    /** The classes of the student's approved sign-ups, in class order. */
    private static List<JSONObject> myClasses(Store store, String sid) {
        return Store.filter(store.classes, c -> store.signedUp(sid, c.getString("id")));
    }

    /** Ids of the courses in the student's 待学 list or with a study record. */
    private static Set<String> myCourseIds(Store store, String sid) {
        Set<String> ids = new LinkedHashSet<>();
        for (JSONObject w : store.waits) if (sid.equals(w.getString("studentid"))) ids.add(w.getString("coursewareid"));
        for (JSONObject r : store.records) if (sid.equals(r.getString("studentid"))) ids.add(r.getString("coursewareid"));
        ids.removeIf(id -> store.course(id) == null);
        return ids;
    }

    /** The courses the student finished (in year, when not blank), latest finish first. */
    private static List<JSONObject> finishedCourses(Store store, String sid, String year) {
        List<JSONObject> recs = Store.filter(store.records, r -> sid.equals(r.getString("studentid"))
                && !Store.blank(r.getString("finishtime")) && r.getString("finishtime").startsWith(year)
                && store.course(r.getString("coursewareid")) != null);
        recs.sort(Comparator.comparing((JSONObject r) -> r.getString("finishtime")).reversed());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : recs) out.add(store.course(r.getString("coursewareid")));
        return out;
    }

    private static double hours(List<JSONObject> courses) {
        BigDecimal h = BigDecimal.ZERO;
        for (JSONObject c : courses) h = h.add(new BigDecimal(c.getString("studytime")));
        return h.doubleValue();
    }

    /** Time of the latest activity on a course: last study or the time it was added to 待学. */
    private static String activity(Store store, String sid, String courseId) {
        JSONObject r = store.record(sid, courseId, false);
        JSONObject w = store.pair(store.waits, sid, courseId);
        String a = r == null ? "" : r.getString("lasttime");
        String b = w == null ? "" : w.getString("addtime");
        return a.compareTo(b) >= 0 ? a : b;
    }

    /** The sign-up's graduateyear, else the year the last of the class's courses was finished. */
    private static String graduateYear(Store store, String sid, JSONObject cls) {
        String y = store.signup(sid, cls.getString("id")).getString("graduateyear");
        if (!Store.blank(y)) return y;
        String last = "";
        for (String key : new String[]{"required", "elective"}) {
            for (String id : Store.ids(cls, key)) {
                String f = store.finishYear(sid, id);
                if (f.compareTo(last) > 0) last = f;
            }
        }
        return last;
    }
}
