// Stand-in for the app's backend (the real server cannot be had): actions of 选课: catalogs, course lists and search, permission check.
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Actions of 选课: catalogs, course lists and search, permission check. */
final class CourseActions {
    private CourseActions() {
    }

    static void register(Map<String, Action> actions, Store store) {
        // CatalogGet: the catalogs under fid ("0" = the first level), by sortnum.
        Action children = call -> Call.ok(catalogChildren(store, call.str("fid").trim()));
        actions.put("mystudy-allcourse-categoryall", children);
        actions.put("mystudy-allcourse-category", children);

        // CourseXuanKCGet: data {count, list} — the courses filtered by condation (name or teacher), onecate/twocate/
        // threecate ("" or "0" = any) and year ("" = any), ordered by searchType, page pageIndex (1-based) of pageSize.
        Action courseList = call -> {
            List<JSONObject> found = new ArrayList<>();
            String key = call.str("condation").trim().toLowerCase(Locale.ROOT);
            String year = call.str("year").trim();
            for (JSONObject c : store.courses) {
                if (!key.isEmpty() && !c.getString("name").toLowerCase(Locale.ROOT).contains(key)
                        && !c.getString("teachersname").toLowerCase(Locale.ROOT).contains(key)) continue;
                if (!inCatalog(c, call.str("onecate")) || !inCatalog(c, call.str("twocate"))
                        || !inCatalog(c, call.str("threecate"))) continue;
                if (!year.isEmpty() && !year.equals(c.getString("year"))) continue;
                found.add(c);
            }
            found.sort(order(call.integer("searchType", 1)));
            String sid = call.studentId("studentid");
            JSONArray list = new JSONArray();
            for (JSONObject c : Store.pageNumber(found, call.integer("pageIndex", 1), call.integer("pageSize", 10))) {
                list.add(store.courseRow(sid, c));
            }
            JSONObject d = new JSONObject(true);
            d.put("count", found.size());
            d.put("list", list);
            return Call.ok(d);
        };
        actions.put("getcoursewarelistforwcate", courseList);
        actions.put("getcoursewarelistforwcateNoSession", courseList);

        // CourseXuanZTGet: data [class rows] of the classes with mustclass == ifmustclass whose name holds the keywords,
        // rows pageindex (offset) .. +pagesize, for student userid.
        actions.put("getMustOrChoiceClassDataListForWCate", call -> {
            int must = call.integer("ifmustclass", 1);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject cls : store.classes) {
                if (cls.getIntValue("mustclass") != must) continue;
                if (!nameHolds(cls, call.str("keywords1")) || !nameHolds(cls, call.str("keywords2"))) continue;
                found.add(cls);
            }
            String sid = call.studentId("userid");
            JSONArray rows = new JSONArray();
            for (JSONObject cls : Store.page(found, call.integer("pageindex", 0), call.integer("pagesize", 10))) {
                rows.add(store.classRow(sid, cls));
            }
            return Call.ok(rows);
        });

        // StudyPermissionBean: data [{count}] = how many of the user's approved classes (required or elective) hold the course.
        actions.put("getCurriculum", call -> {
            JSONObject u = store.user(call.str("userid").trim());
            String courseId = call.str("coursewareid").trim();
            if (u == null) return Call.fail("用户不存在");
            if (store.course(courseId) == null) return Call.fail("课程不存在");
            int count = 0;
            for (JSONObject cls : store.classes) {
                if (!store.signedUp(u.getString("studentId"), cls.getString("id"))) continue;
                if (Store.ids(cls, "required").contains(courseId) || Store.ids(cls, "elective").contains(courseId)) count++;
            }
            JSONObject row = new JSONObject(true);
            row.put("count", count);
            JSONArray data = new JSONArray();
            data.add(row);
            return Call.ok(data);
        });
    }

    private static JSONArray catalogChildren(Store store, String fid) {
        List<JSONObject> found = Store.filter(store.catalogs, k -> k.getString("fid").equals(fid));
        found.sort(Comparator.comparingInt(k -> k.getIntValue("sortnum")));
        JSONArray rows = new JSONArray();
        for (JSONObject k : found) {
            JSONObject o = new JSONObject(true);
            o.put("id", k.getString("id"));
            o.put("fid", k.getString("fid"));
            o.put("name", k.getString("name"));
            rows.add(o);
        }
        return rows;
    }

    /** "0" is the root catalog, which holds every course. */
    private static boolean inCatalog(JSONObject course, String catalogId) {
        return "0".equals(catalogId.trim()) || Store.inCatalog(course, catalogId.trim());
    }

    /** 1 newest first, 2 most clicked first, 4 recommended first (then newest); otherwise newest. */
    private static Comparator<JSONObject> order(int searchType) {
        Comparator<JSONObject> newest = Comparator.comparing((JSONObject c) -> c.getString("createtime")).reversed();
        if (searchType == 2) return Comparator.comparingDouble((JSONObject c) -> -c.getDoubleValue("clickrate"));
        if (searchType == 4) return Comparator.comparingInt((JSONObject c) -> -c.getIntValue("recommend")).thenComparing(newest);
        return newest;
    }

    /** Blank or "%" holds anything; otherwise the text without "%" must be in the class name. */
    private static boolean nameHolds(JSONObject cls, String keyword) {
        String k = keyword.replace("%", "").trim();
        return k.isEmpty() || cls.getString("name").contains(k);
    }
}
