// Stand-in for the app's backend (the real server cannot be had): actions of the player: lesson detail, teacher, playlist, progress, 待学, collections, ratings.
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Actions of the player: lesson detail, teacher, progress, 待学, collections, ratings. */
final class PlayerActions {
    private PlayerActions() {
    }

    static void register(Map<String, Action> actions, Store store) {
        // LastPlayinfo: a new pkey for this play of (studentid, coursewareid) and the last position (s) of its record.
        actions.put("getVideoLogPKey", call -> {
            String sid = call.studentId("studentid");
            JSONObject course = store.course(call.str("coursewareid").trim());
            if (Store.blank(sid)) return Call.fail("请先登录");
            if (course == null) return Call.fail("课程不存在");
            String pkey = UUID.randomUUID().toString();
            JSONObject log = new JSONObject(true);
            log.put("studentid", sid);
            log.put("coursewareid", course.getString("id"));
            log.put("time", Store.now());
            // Watch time already counted per study session (currentID) of this play.
            log.put("details", new JSONObject());
            store.pkeys.put(pkey, log);
            JSONObject r = store.record(sid, course.getString("id"), false);
            JSONObject last = new JSONObject(true);
            last.put("laststudytime", r == null ? 0 : r.getIntValue("position"));
            JSONObject d = new JSONObject(true);
            d.put("pkey", pkey);
            d.put("lastPlayInfo", last);
            return Call.ok(d);
        });

        // LessonInfo: [the course row of the lesson for the student]; an unknown id fails.
        actions.put("selectFrontCoursewareById", call -> {
            JSONObject course = store.course(call.str("id").trim());
            if (course == null) return Call.fail("课程不存在");
            JSONArray rows = new JSONArray();
            rows.add(store.courseRow(call.studentId("studentid"), course));
            return Call.ok(rows);
        });

        // TeacherInfo: the lesson's teacher ([] when the course or its teacher is unknown).
        actions.put("selectTeachersByCoursewareId", call -> {
            JSONObject course = store.course(call.str("id").trim());
            JSONObject teacher = course == null ? null : store.teacher(course.getString("teacherid"));
            JSONArray rows = new JSONArray();
            if (teacher != null) rows.add(teacher);
            return Call.ok(rows);
        });

        // SaveResult: stores the position (time, s) and adds the watch time (timestamp, s counted since the session
        // currentID began) to the record; the course is finished once the furthest position reaches its length.
        actions.put("videoplayforapp", call -> {
            JSONObject log = store.pkeys.get(call.str("pkey"));
            String sid = call.studentId("studentid");
            JSONObject course = store.course(call.str("coursewareid").trim());
            if (log == null || course == null || !sid.equals(log.getString("studentid"))) {
                return Call.fail("无效的学习记录");
            }
            int time = Math.max(0, call.integer("time", 0));
            int timestamp = Math.max(0, call.integer("timestamp", 0));
            JSONObject details = log.getJSONObject("details");
            String currentId = call.str("currentID");
            int delta = Math.max(0, timestamp - details.getIntValue(currentId));
            details.put(currentId, Math.max(timestamp, details.getIntValue(currentId)));
            JSONObject r = store.record(sid, course.getString("id"), true);
            r.put("position", time);
            r.put("maxposition", Math.max(time, r.getIntValue("maxposition")));
            r.put("watched", r.getIntValue("watched") + delta);
            r.put("lasttime", Store.now());
            if (!call.str("classid").trim().isEmpty()) r.put("classid", call.str("classid").trim());
            if (Store.blank(r.getString("finishtime")) && r.getIntValue("maxposition") >= Store.durationSeconds(course)) {
                r.put("finishtime", Store.now());
            }
            JSONObject d = new JSONObject(true);
            d.put("code", true);
            d.put("message", "保存成功");
            return Call.ok(d);
        });

        // CollectionInfo: adds every listed course not yet collected; result false when none was added.
        actions.put("insertCourseWareCollectionForApp", call -> {
            int added = 0;
            for (JSONObject item : items(call)) {
                String sid = item.getString("studentid"), cid = item.getString("coursewareid");
                if (Store.blank(sid) || store.course(cid) == null || store.collected(sid, cid)) continue;
                JSONObject c = new JSONObject(true);
                c.put("studentid", sid);
                c.put("coursewareid", cid);
                c.put("time", Store.now());
                store.collections.add(c);
                added++;
            }
            return Call.ok(added > 0 ? Call.result(true, "收藏成功") : Call.result(false, "已收藏或课程不存在"));
        });

        // CollectionInfo: removes every listed course from the collection; result false when none was there.
        actions.put("deleteCourseWareCollectionForApp", call -> {
            int removed = 0;
            for (JSONObject item : items(call)) {
                JSONObject c = store.pair(store.collections, item.getString("studentid"), item.getString("coursewareid"));
                if (c == null) continue;
                store.collections.remove(c);
                removed++;
            }
            return Call.ok(removed > 0 ? Call.result(true, "取消收藏成功") : Call.result(false, "未收藏该课程"));
        });

        // EvaluateResultBean: one rating per student and course (the mean of the items' rates), only where comments are on.
        actions.put("submitAppraise", call -> {
            String sid = call.studentId("studentid");
            JSONObject course = store.course(call.str("coursewareid").trim());
            if (Store.blank(sid)) return Call.fail("请先登录");
            if (course == null) return Call.ok(Call.result(false, "课程不存在"));
            String cid = course.getString("id");
            if (course.getIntValue("ifenablecomment") == 0) return Call.ok(Call.result(false, "该课程未开放评价"));
            if (store.appraised(sid, cid)) return Call.ok(Call.result(false, "您已评价过该课程"));
            JSONArray scores = call.array("scoreList");
            if (scores.isEmpty()) return Call.ok(Call.result(false, "请为课程打分"));
            double sum = 0;
            for (int i = 0; i < scores.size(); i++) sum += scores.getJSONObject(i).getDoubleValue("rate");
            JSONObject rating = new JSONObject(true);
            rating.put("studentid", sid);
            rating.put("coursewareid", cid);
            rating.put("rate", Math.round(sum / scores.size() * 10) / 10.0);
            rating.put("time", Store.now());
            store.ratings.add(rating);
            return Call.ok(Call.result(true, "评价成功"));
        });

        // InsertStudyGet: adds (studentid, coursewareid) to 待学; result false when it is there already.
        actions.put("inertToBeStudiedUseWeicatApp", call -> {
            String sid = call.studentId("studentid");
            JSONObject course = store.course(call.str("coursewareid").trim());
            if (Store.blank(sid)) return Call.fail("请先登录");
            if (course == null) return Call.ok(Call.result(false, "课程不存在"));
            String cid = course.getString("id");
            if (store.waiting(sid, cid)) return Call.ok(Call.result(false, "该课程已在待学列表中"));
            JSONObject w = new JSONObject(true);
            w.put("studentid", sid);
            w.put("coursewareid", cid);
            w.put("addtime", Store.now());
            store.waits.add(w);
            return Call.ok(Call.result(true, "加入待学成功"));
        });
    }

    /** The entries of courseCollection. */
    private static List<JSONObject> items(Call call) {
        JSONArray a = call.array("courseCollection");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }
}
