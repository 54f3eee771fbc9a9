// Stand-in for the app's backend (the real server cannot be had): the playlist of the class / 待学 player (getCoursewareVideoplay).
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * getCoursewareVideoplay {enableplaylist, classid, coursewareid} for the session's user → KCListInfo
 * {currentcourseware, playlist[]}; rows are {@link Store#courseRow} plus isrequire and classid.
 * <ul>
 * <li>classid given (a class): the required courses (isrequire "1"), then the electives the student has chosen, i.e.
 *     has in the 待学 list (isrequire "3", removable with deleteToBeStudiedUseWeicatApp); current = the first
 *     unfinished row, else the first row.</li>
 * <li>coursewareid given (a 待学 course): the student's 待学 list, newest first as on the 学课 tab (isrequire "3"), with
 *     the opened course first when it is not in the list; current = the opened course.</li>
 * </ul>
 */
final class PlaylistActions {
    private PlaylistActions() {
    }

    static void register(Map<String, Action> actions, Store store) {
        actions.put("getCoursewareVideoplay", call -> {
            String sid = call.studentId("studentid");
            String classId = call.str("classid").trim();
            List<JSONObject> rows = new ArrayList<>();
            JSONObject current = null;
            if (!classId.isEmpty()) {
                JSONObject cls = store.cls(classId);
                if (cls == null) return Call.fail("专题班不存在");
                for (String id : Store.ids(cls, "required")) rows.add(row(store, sid, id, "1", classId));
                for (String id : Store.ids(cls, "elective")) {
                    if (store.waiting(sid, id)) rows.add(row(store, sid, id, "3", classId));
                }
                for (JSONObject r : rows) {
                    if (current == null && !store.finished(sid, r.getString("id"))) current = r;
                }
                if (current == null && !rows.isEmpty()) current = rows.get(0);
            } else {
                String courseId = call.str("coursewareid").trim();
                if (store.course(courseId) == null) return Call.fail("课程不存在");
                List<JSONObject> waits = Store.filter(store.waits, w -> sid.equals(w.getString("studentid")));
                waits.sort((a, b) -> b.getString("addtime").compareTo(a.getString("addtime")));
                for (JSONObject w : waits) {
                    if (store.course(w.getString("coursewareid")) != null) {
                        rows.add(row(store, sid, w.getString("coursewareid"), "3", ""));
                    }
                }
                for (JSONObject r : rows) {
                    if (courseId.equals(r.getString("id"))) current = r;
                }
                if (current == null) {
                    current = row(store, sid, courseId, "3", "");
                    rows.add(0, current);
                }
            }
            JSONObject d = new JSONObject(true);
            d.put("currentcourseware", current);
            d.put("playlist", new JSONArray(new ArrayList<Object>(rows)));
            return Call.ok(d);
        });
    }

    private static JSONObject row(Store store, String sid, String courseId, String isrequire, String classId) {
        JSONObject o = store.courseRow(sid, store.course(courseId));
        o.put("isrequire", isrequire);
        o.put("classid", classId);
        return o;
    }
}
