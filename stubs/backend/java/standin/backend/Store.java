// Stand-in for the app's backend (the real server cannot be had): all data and per-user state, loaded from data/*.json.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Everything the stand-in backend knows. Rows are fastjson JSONObjects with the keys of the data files
 * (stubs/backend/resources/standin/backend/data/*.json, each {"about":..., "rows":[...]}).
 * <p>
 * Data: users, catalogs, courses, teachers, classes (专题班), banners, news, exams, versions.
 * Per-user state (seeded from files too): signups, waits (待学), collections, ratings, records (study progress),
 * examResults; plus sessions, smsCodes and pkeys (not seeded). {@link #load()} restores everything.
 * <p>
 * Row builders ({@link #courseRow} for list rows and the selectFrontCoursewareById detail, {@link #classRow}) give the reply formats the app parses;
 * actions should use them so all lists stay consistent.
 */
public final class Store {
    public static final String DATA = "/standin/backend/data/";
    public static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    // ---- data ----
    /** id, studentId, accountId, logname, password (plain), activated, mustChangePassword, name, company, cellphone,
     *  photothumbpath, roleList, curriculum (course ids a user without "selfchoose" may open). */
    public final List<JSONObject> users = new ArrayList<>();
    /** id, fid ("0" = first level), name, sortnum. */
    public final List<JSONObject> catalogs = new ArrayList<>();
    /** id, name, teacherid, teachersname, description, comment, imagephoto, teachervideo, audio_url (relative, "" = none),
     *  duration (int minutes, 0 = use realduration), realduration ("HH:mm:ss" or "mm:ss"), studytime, clickrate, grade
     *  (numeric text), createtime, year, recommend (1/0), ifenablecomment (1/0), onecate/twocate/threecate,
     *  suite (ids of all parts, optional) + shortname. */
    public final List<JSONObject> courses = new ArrayList<>();
    /** id, name, description, comment, photo_servername. */
    public final List<JSONObject> teachers = new ArrayList<>();
    /** id, name, code, image_servername, starttime, endtime, ishows ("1" sign-up open / "0" closed), mustclass (1/0),
     *  online (1 online / 0 online+offline), homepage (1 = 首页 备修专题), sortnum, organizer, undertaker, signbase,
     *  required/elective (course ids), requiredstudytime/electivestudytime (hours), description. Kept sorted by sortnum. */
    public final List<JSONObject> classes = new ArrayList<>();
    /** id, category (0 course, 1 class, 2 link, 3 news), coursewareid, linkurl ("{base}..."), bannerimg_app, sortnum. */
    public final List<JSONObject> banners = new ArrayList<>();
    /** id, title, content (HTML), createtime. */
    public final List<JSONObject> news = new ArrayList<>();
    /** id, classid, name, starttime, endtime, minutes, totalscore, passscore, count (attempts allowed). */
    public final List<JSONObject> exams = new ArrayList<>();
    /** type ("1" = this Android app), versionCode, versionName, url (relative to the base URL), content, forced. */
    public final List<JSONObject> versions = new ArrayList<>();

    // ---- per-user state ----
    /** studentid, classid, appmainstatus ("0" pending, "1" approved, "2" rejected), signtime, graduated, graduateyear. */
    public final List<JSONObject> signups = new ArrayList<>();
    /** 待学 list: studentid, coursewareid, addtime. */
    public final List<JSONObject> waits = new ArrayList<>();
    /** studentid, coursewareid, time. */
    public final List<JSONObject> collections = new ArrayList<>();
    /** studentid, coursewareid, rate, time. */
    public final List<JSONObject> ratings = new ArrayList<>();
    /** studentid, coursewareid, classid, position (last position, s), maxposition (s), watched (s actually watched),
     *  finishtime ("" until completed), lasttime. */
    public final List<JSONObject> records = new ArrayList<>();
    /** studentid, examid, score, passed, time. */
    public final List<JSONObject> examResults = new ArrayList<>();
    /** Server sessions by id. */
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    /** Last SMS code issued per phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** getVideoLogPKey keys: pkey -> {studentid, coursewareid, ...} (free for PlayerActions). */
    public final Map<String, JSONObject> pkeys = new HashMap<>();

    /** A server session; userId is set by login. */
    public static final class Session {
        public final String id;
        public String userId;

        Session(String id) {
            this.id = id;
        }
    }

    private final StandInBackend backend;
    private final SecureRandom random = new SecureRandom();

    Store(StandInBackend backend) {
        this.backend = backend;
        load();
    }

    /** Reloads every data file: fresh state, no sessions, no SMS codes, no pkeys. */
    public void load() {
        fill(users, "users.json");
        fill(catalogs, "catalogs.json");
        fill(courses, "courses.json");
        fill(teachers, "teachers.json");
        fill(classes, "classes.json");
        classes.sort((a, b) -> Integer.compare(a.getIntValue("sortnum"), b.getIntValue("sortnum")));
        fill(banners, "banners.json");
        fill(news, "news.json");
        fill(exams, "exams.json");
        fill(versions, "versions.json");
        fill(signups, "signups.json");
        fill(waits, "waits.json");
        fill(collections, "collections.json");
        fill(ratings, "ratings.json");
        fill(records, "records.json");
        fill(examResults, "examresults.json");
        sessions.clear();
        smsCodes.clear();
        pkeys.clear();
    }

    private static void fill(List<JSONObject> list, String file) {
        list.clear();
        JSONArray rows = JSON.parseObject(new String(resource(file), StandardCharsets.UTF_8)).getJSONArray("rows");
        for (int i = 0; i < rows.size(); i++) list.add(rows.getJSONObject(i));
    }

    /** Bytes of a file under data/ (e.g. "download/x.apk"), or null when absent. */
    public static byte[] resourceOrNull(String path) {
        try (InputStream in = Store.class.getResourceAsStream(DATA + path)) {
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] resource(String path) {
        byte[] b = resourceOrNull(path);
        if (b == null) throw new IllegalStateException("stand-in backend data file missing: " + DATA + path);
        return b;
    }

    // ---- general helpers ----

    /** The base URL the server listens on, ending with "/". */
    public String baseUrl() {
        return backend.baseUrl();
    }

    /** Replaces a leading "{base}" with the base URL (absolute links in data, e.g. banner linkurl, version url). */
    public String absolute(String value) {
        if (value == null) return null;
        return value.startsWith("{base}") ? baseUrl() + value.substring("{base}".length()) : value;
    }

    public void log(String line) {
        backend.log(line);
    }

    public static String now() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.ROOT).format(new Date());
    }

    public static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Rows [offset, offset+size) of list (empty when past the end). */
    public static <T> List<T> page(List<T> list, int offset, int size) {
        if (offset < 0) offset = 0;
        if (size <= 0 || offset >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(offset, Math.min(list.size(), offset + size)));
    }

    /** 1-based page number → rows. */
    public static <T> List<T> pageNumber(List<T> list, int pageIndex, int size) {
        return page(list, (Math.max(pageIndex, 1) - 1) * size, size);
    }

    public static JSONObject find(List<JSONObject> list, String key, String value) {
        if (value == null) return null;
        for (JSONObject o : list) if (value.equals(o.getString(key))) return o;
        return null;
    }

    public static List<JSONObject> filter(List<JSONObject> list, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list) if (p.test(o)) out.add(o);
        return out;
    }

    // ---- finders ----
    public JSONObject user(String id) { return find(users, "id", id); }
    public JSONObject userByStudentId(String studentId) { return find(users, "studentId", studentId); }
    public JSONObject userByAccountId(String accountId) { return find(users, "accountId", accountId); }
    public JSONObject course(String id) { return find(courses, "id", id); }
    public JSONObject cls(String id) { return find(classes, "id", id); }
    public JSONObject teacher(String id) { return find(teachers, "id", id); }
    public JSONObject newsItem(String id) { return find(news, "id", id); }
    public JSONObject catalog(String id) { return find(catalogs, "id", id); }

    /** Login name lookup: the logname, or the cellphone of an activated account. */
    public JSONObject userByLogin(String logname) {
        if (blank(logname)) return null;
        JSONObject u = find(users, "logname", logname);
        if (u != null) return u;
        for (JSONObject o : users) {
            if (o.getBooleanValue("activated") && logname.equals(o.getString("cellphone"))) return o;
        }
        return null;
    }

    /** The user with this cellphone (or, for a not-activated account, with this logname). */
    public JSONObject userByPhone(String phone) {
        if (blank(phone)) return null;
        JSONObject u = find(users, "cellphone", phone);
        return u != null ? u : find(users, "logname", phone);
    }

    /** Plain text of a password sent as Base64 (with trailing "\n"); the raw text when it is not Base64. */
    public static String decodePassword(String sent) {
        if (sent == null) return "";
        String t = sent.trim();
        try {
            return new String(Base64.getMimeDecoder().decode(t), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return t;
        }
    }

    /** The login reply's loginUser object. */
    public JSONObject loginUser(JSONObject u, String sessionId) {
        JSONObject o = new JSONObject(true);
        o.put("id", u.getString("id"));
        o.put("studentId", u.getString("studentId"));
        o.put("accountId", u.getString("accountId"));
        o.put("sessionId", sessionId);
        o.put("name", u.getString("name"));
        o.put("company", u.getString("company"));
        o.put("logname", u.getString("logname"));
        o.put("cellphone", u.getString("cellphone"));
        o.put("photothumbpath", u.getString("photothumbpath"));
        o.put("roleList", u.getJSONArray("roleList"));
        return o;
    }

    // ---- sessions and SMS ----

    public Session newSession() {
        String chars = "abcdefghijklmnopqrstuvwxyz012345";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 24; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        Session s = new Session(sb.toString());
        sessions.put(s.id, s);
        return s;
    }

    public Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    /** Issues a 6-digit code for phone, logged as "code for PHONE: CODE". */
    public String issueSmsCode(String phone) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        log("code for " + phone + ": " + code);
        return code;
    }

    public boolean checkSmsCode(String phone, String code) {
        return !blank(code) && code.trim().equals(smsCodes.get(phone));
    }

    // ---- per-user state lookups ----

    public JSONObject signup(String studentId, String classId) {
        for (JSONObject o : signups) {
            if (o.getString("studentid").equals(studentId) && o.getString("classid").equals(classId)) return o;
        }
        return null;
    }

    public boolean signedUp(String studentId, String classId) {
        JSONObject s = signup(studentId, classId);
        return s != null && "1".equals(s.getString("appmainstatus"));
    }

    public JSONObject pair(List<JSONObject> list, String studentId, String courseId) {
        for (JSONObject o : list) {
            if (o.getString("studentid").equals(studentId) && o.getString("coursewareid").equals(courseId)) return o;
        }
        return null;
    }

    public boolean waiting(String studentId, String courseId) { return pair(waits, studentId, courseId) != null; }
    public boolean collected(String studentId, String courseId) { return pair(collections, studentId, courseId) != null; }
    public boolean appraised(String studentId, String courseId) { return pair(ratings, studentId, courseId) != null; }

    /** The study record of (student, course); created empty when create is true. */
    public JSONObject record(String studentId, String courseId, boolean create) {
        JSONObject r = pair(records, studentId, courseId);
        if (r == null && create) {
            r = new JSONObject(true);
            r.put("studentid", studentId);
            r.put("coursewareid", courseId);
            r.put("classid", "");
            r.put("position", 0);
            r.put("maxposition", 0);
            r.put("watched", 0);
            r.put("finishtime", "");
            r.put("lasttime", now());
            records.add(r);
        }
        return r;
    }

    /** Length of a course in seconds: duration (minutes) × 60, else parsed realduration. */
    public static int durationSeconds(JSONObject course) {
        int minutes = course.getIntValue("duration");
        if (minutes > 0) return minutes * 60;
        String[] p = course.getString("realduration").split(":");
        int s = 0;
        for (String x : p) s = s * 60 + Integer.parseInt(x.trim());
        return s;
    }

    /** Progress 0..100 of (student, course): 100 when finished, else the furthest position ÷ length. */
    public int percent(String studentId, String courseId) {
        JSONObject r = record(studentId, courseId, false);
        JSONObject c = course(courseId);
        if (r == null || c == null) return 0;
        if (!blank(r.getString("finishtime"))) return 100;
        int len = durationSeconds(c);
        return len <= 0 ? 0 : Math.min(100, r.getIntValue("maxposition") * 100 / len);
    }

    public boolean finished(String studentId, String courseId) {
        JSONObject r = record(studentId, courseId, false);
        return r != null && !blank(r.getString("finishtime"));
    }

    /** Year ("yyyy") the course was finished, or "". */
    public String finishYear(String studentId, String courseId) {
        JSONObject r = record(studentId, courseId, false);
        String t = r == null ? null : r.getString("finishtime");
        return blank(t) ? "" : t.substring(0, 4);
    }

    /** True when catalog id is blank or is one of the course's catalog ids (onecate/twocate/threecate). */
    public static boolean inCatalog(JSONObject course, String catalogId) {
        if (blank(catalogId)) return true;
        return catalogId.equals(course.getString("onecate")) || catalogId.equals(course.getString("twocate"))
                || catalogId.equals(course.getString("threecate"));
    }

    // ---- row builders ----

    /** The JSON-array text of a course's suite parts ("" when it has none). */
    public String suitejson(JSONObject course) {
        JSONArray ids = course.getJSONArray("suite");
        if (ids == null || ids.isEmpty()) return "";
        JSONArray out = new JSONArray();
        for (int i = 0; i < ids.size(); i++) {
            JSONObject part = course(ids.getString(i));
            JSONObject o = new JSONObject(true);
            o.put("coursewareid", part.getString("id"));
            o.put("coursewarename", part.getString("name"));
            o.put("realduration", durationSeconds(part));
            o.put("suitesort", String.valueOf(i + 1));
            o.put("shortname", part.getString("shortname"));
            out.add(o);
        }
        return out.toJSONString();
    }

    /** A courseware row (CourseInfo) for studentId ("" = visitor): the course's fields plus coursewareid,
     *  coursewarename, playpercentage "NN%", ifwaitcourse, ifcollectedcourse, isappraised, isfinished, suitejson. */
    public JSONObject courseRow(String studentId, JSONObject course) {
        JSONObject o = new JSONObject(true);
        o.putAll(course);
        o.remove("suite");
        o.remove("shortname");
        String id = course.getString("id");
        String sid = studentId == null ? "" : studentId;
        o.put("coursewareid", id);
        o.put("coursewarename", course.getString("name"));
        o.put("playpercentage", percent(sid, id) + "%");
        o.put("ifwaitcourse", waiting(sid, id) ? 1 : 0);
        o.put("ifcollectedcourse", collected(sid, id) ? "1" : "0");
        o.put("isappraised", appraised(sid, id) ? "1" : "0");
        o.put("isfinished", finished(sid, id) ? "1" : "0");
        o.put("suitejson", suitejson(course));
        return o;
    }

    /** Hours (sum of studytime) of the finished courses among ids. */
    public double finishedHours(String studentId, List<String> ids) {
        double h = 0;
        for (String id : ids) {
            JSONObject c = course(id);
            if (c != null && finished(studentId, id)) h += Double.parseDouble(c.getString("studytime"));
        }
        return h;
    }

    public static List<String> ids(JSONObject row, String key) {
        JSONArray a = row.getJSONArray(key);
        return a == null ? Collections.<String>emptyList() : a.toJavaList(String.class);
    }

    /** True when the class's required and elective hour targets are met, or the sign-up is marked graduated. */
    public boolean graduated(String studentId, JSONObject cls) {
        JSONObject s = signup(studentId, cls.getString("id"));
        if (s == null || !"1".equals(s.getString("appmainstatus"))) return false;
        if (s.getBooleanValue("graduated")) return true;
        return finishedHours(studentId, ids(cls, "required")) >= cls.getDoubleValue("requiredstudytime")
                && finishedHours(studentId, ids(cls, "elective")) >= cls.getDoubleValue("electivestudytime");
    }

    /** A class (专题班) row for studentId ("" = visitor), with sign-up state and progress:
     *  ifsignup, appmainstatus (only when applied), finishprogress/progress (fraction text), schedulecomp,
     *  required/elective finished hours, graduatestatus, signnumber, requirecount, electivecount, ifmustclass. */
    public JSONObject classRow(String studentId, JSONObject cls) {
        JSONObject o = new JSONObject(true);
        o.putAll(cls);
        o.remove("required");
        o.remove("elective");
        String id = cls.getString("id");
        String sid = studentId == null ? "" : studentId;
        JSONObject s = signup(sid, id);
        if (s != null) o.put("appmainstatus", s.getString("appmainstatus"));
        boolean signed = s != null && "1".equals(s.getString("appmainstatus"));
        o.put("ifsignup", signed ? "1" : "0");
        double reqT = cls.getDoubleValue("requiredstudytime"), eleT = cls.getDoubleValue("electivestudytime");
        // Progress counts only for an approved sign-up.
        double reqD = signed ? Math.min(reqT, finishedHours(sid, ids(cls, "required"))) : 0;
        double eleD = signed ? Math.min(eleT, finishedHours(sid, ids(cls, "elective"))) : 0;
        boolean grad = graduated(sid, cls);
        double fraction = grad ? 1.0 : (reqT + eleT <= 0 ? 0 : (reqD + eleD) / (reqT + eleT));
        String progress = String.format(Locale.ROOT, "%.3f", fraction);
        o.put("requiredfinishedstudytime", reqD);
        o.put("electivefinishedstudytime", eleD);
        o.put("finishprogress", progress);
        o.put("progress", progress);
        o.put("schedulecomp", 0.0);
        o.put("graduatestatus", grad ? 1 : 0);
        int approved = 0;
        for (JSONObject x : signups) if (id.equals(x.getString("classid")) && "1".equals(x.getString("appmainstatus"))) approved++;
        o.put("signnumber", String.valueOf(cls.getIntValue("signbase") + approved));
        o.put("requirecount", String.valueOf(ids(cls, "required").size()));
        o.put("electivecount", String.valueOf(ids(cls, "elective").size()));
        o.put("ifmustclass", cls.getIntValue("mustclass"));
        return o;
    }

    /** Whether the class has ended (endtime at or before now). */
    public static boolean ended(JSONObject cls) {
        return cls.getString("endtime").compareTo(now()) <= 0;
    }
}
