/*
 * Runs HTTP calls on a shared pool of daemon threads and posts every outcome to the main looper.
 * doPost and getJsonData end in request, which attaches the session cookie from UserSession and
 * writes the ParamUtils envelope only for an action. It then reads the reply as UTF-8 and has
 * fastjson build the type that typeOf finds in the callback's generic argument. download streams
 * to disk, throttles progress by percent and checks the byte count against Content-Length.
 */
package com.torronex.http.api.service;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.torronex.UserSession;
import com.torronex.common.kernel.BiKernel;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.db.user.Login;
import com.torronex.http.utils.ParamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.torronex.http.api.service.HttpCallback.HttpError.ERROR_DATA;
import static com.torronex.http.api.service.HttpCallback.HttpError.ERROR_NETWORK;
import static com.torronex.http.api.service.HttpCallback.HttpError.ERROR_REQUEST;

/**
 * 网络请求基类。Every action is POSTed to baseUrl + "api/commonhandle"; the body is the text of
 * ParamUtils.initParam (Base64), the session travels as the cookie ASP.NET_SessionId. Network work runs
 * on a background executor, callbacks run on the main thread.
 */
public class HttpBaseServiceManager {
    /**
     * Appended to getBaseUrl() by plain concatenation, so the base URL must end with a slash.
     */
    private static final String PATH_API = "api/commonhandle";
    /** The only flag value in use (login); it means "default". */
    private static final int FLAG_DEFAULT = -1;
    /**
     * Milliseconds; running out throws an IOException that is reported as ERROR_NETWORK.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * Idle threads are reused, otherwise a new one starts, so concurrent requests are not capped.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "http-service");
        thread.setDaemon(true);
        return thread;
    });

    public static <T> void doPost(String key, JSONObject data, HttpCallback<T> callback) {
        doPost(FLAG_DEFAULT, key, data, callback);
    }

    /**
     * @param flag -1 = default (no other value is used)
     * @param data may be null (sent as {})
     */
    public static <T> void doPost(int flag, final String key, JSONObject data, final HttpCallback<T> callback) {
        // Serialized now, on the caller's thread, so later changes to data do not reach the
        // request.
        final String json = data == null ? null : data.toJSONString();
        EXECUTOR.execute(() -> request(BiKernel.getInstance().getBaseUrl() + PATH_API, key, json, callback));
    }

    /**
     * @param keyOrUrl url或者key: an absolute http(s) URL is fetched with GET, anything else is an action key
     */
    public static <T> void getJsonData(final String keyOrUrl, final HttpCallback<T> callback) {
        if (keyOrUrl != null && (keyOrUrl.startsWith("http://") || keyOrUrl.startsWith("https://"))) {
            EXECUTOR.execute(() -> request(keyOrUrl, null, null, callback));
        } else {
            doPost(keyOrUrl, null, callback);
        }
    }

    /**
     * action null → GET url; otherwise POST the envelope of action/json.
     */
    @SuppressWarnings("unchecked")
    private static <T> void request(String url, String action, String json, final HttpCallback<T> callback) {
        String text;
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            String sessionId = sessionId();
            // A blank session id sends no Cookie header at all.
            if (!StringUtils.isBlank(sessionId)) {
                conn.setRequestProperty("Cookie", "ASP.NET_SessionId=" + sessionId);
            }
            if (action != null) {
                byte[] body = ParamUtils.initParam(action, json).getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            // Integer division keeps the hundreds digit: 204 gives 2 and passes, while 304 gives 3
            // and 500 gives 5, and both fail with ERROR_REQUEST.
            if (code / 100 != 2) {
                postFail(callback, ERROR_REQUEST, "请求失败[HTTP " + code + "]");
                return;
            }
            text = readText(conn.getInputStream());
        } catch (IOException e) {
            // Timeouts, connect, write and read errors, and a malformed URL all end here as
            // ERROR_NETWORK.
            postFail(callback, ERROR_NETWORK, "网络异常[" + e + "]");
            return;
        } finally {
            // Runs on the early returns too, so every path releases the connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
        // A 2xx reply with no body, such as 204, ends here as ERROR_DATA.
        if (StringUtils.isBlank(text)) {
            postFail(callback, ERROR_DATA, "返回数据为空");
            return;
        }
        final Object bean;
        // SupportNonPublicField lets fastjson fill private fields directly, not only through
        // setters.
        try {
            // Keys match the entities' names exactly. fastjson 1.2.83's smart match marks a field as already set
            // after each field without a setter (CourseInfo's endtime), and then drops that field's key.
            bean = JSON.parseObject(text, typeOf(callback), Feature.SupportNonPublicField, Feature.DisableFieldSmartMatch);
        } catch (Exception e) {
            postFail(callback, ERROR_DATA, "数据解析失败[" + e.getMessage() + "]");
            return;
        }
        // fastjson returns null for a reply that is the JSON literal null.
        if (bean == null) {
            postFail(callback, ERROR_DATA, "数据解析失败");
            return;
        }
        // The unchecked cast holds because bean was built for typeOf(callback); for a raw callback
        // T is erased and bean is a JSONObject.
        runOnMain(() -> callback.success((T) bean));
    }

    /**
     * 下载文件：GET callback.getUrl() into callback.getSavePath() (parent folders created, old file replaced).
     */
    public static void download(final DownloadCallback callback) {
        EXECUTOR.execute(() -> {
            final File file = new File(callback.getSavePath());
            HttpURLConnection conn = null;
            try {
                conn = open(callback.getUrl());
                // The status is checked before the file is opened, so an HTTP failure leaves any
                // existing file untouched.
                int code = conn.getResponseCode();
                if (code / 100 != 2) {
                    postFail(callback, ERROR_REQUEST, "请求失败[HTTP " + code + "]");
                    return;
                }
                final long total = contentLength(conn);
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                long done = 0;
                // Starts at -1 so the first chunk of a download with a known length always reports
                // progress.
                int lastPercent = -1;
                InputStream in = conn.getInputStream();
                // FileOutputStream truncates any existing file, so the old file is replaced.
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Example: total 100000 and a first read of 8192 bytes give 8. A call is
                        // posted only when the percent changes, so there are at most 100 interim
                        // calls. With total -1 the test done < total never holds, so none are
                        // sent.
                        int percent = total > 0 ? (int) (done * 100 / total) : -1;
                        if (percent != lastPercent && done < total) {
                            lastPercent = percent;
                            final long sofar = done;
                            runOnMain(() -> callback.progress(sofar, total, false));
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // Example: total 5000 but only 4096 bytes read, so the partial file is deleted and
                // the message shows [4096/5000]. Without Content-Length any non-zero length
                // passes.
                if (done == 0 || (total > 0 && done != total)) {
                    file.delete();
                    postFail(callback, ERROR_DATA, "更新包不完整[" + done + "/" + total + "]");
                    return;
                }
                final long size = done;
                runOnMain(() -> {
                    // An unknown total is reported as size. progress(done=true) and success share
                    // one Runnable, so their order is fixed.
                    callback.progress(size, total > 0 ? total : size, true);
                    callback.success(file);
                });
            } catch (IOException e) {
                postFail(callback, ERROR_NETWORK, "网络中断[" + e + "]");
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    /**
     * The T of the callback's anonymous subclass (new HttpCallback&lt;T&gt;(){}); JSONObject for a raw callback.
     */
    static Type typeOf(Object callback) {
        // Walks up from the concrete class to HttpCallback. new HttpCallback<DataGet>(){} yields
        // DataGet.class at once. With class A<X> extends HttpCallback<X> and new A<Foo>(){}, the
        // matching superclass is HttpCallback<X>, whose argument is a type variable, so JSONObject
        // is used.
        for (Class<?> c = callback.getClass(); c != null && c != HttpCallback.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == HttpCallback.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                // A ParameterizedType such as List<CatalogInfo> is kept whole so fastjson builds
                // the typed list.
                return arg instanceof Class || arg instanceof ParameterizedType ? arg : JSONObject.class;
            }
        }
        // A raw new HttpCallback(){} has a plain Class as its generic superclass, so the loop
        // matches nothing and ends here.
        return JSONObject.class;
    }

    /**
     * Login.sessionId when set, else User.sessionId.
     */
    private static String sessionId() {
        // Login wins only when its id is not blank; otherwise UserSession.getUser() is expected to
        // be non-null, since its sessionId is read next.
        Login login = UserSession.getInstance().getLogin();
        if (login != null && !StringUtils.isBlank(login.getSessionId())) {
            return login.getSessionId();
        }
        return UserSession.getInstance().getUser().getSessionId();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setUseCaches(false);
        return conn;
    }

    private static long contentLength(HttpURLConnection conn) {
        try {
            // getHeaderField returns null when the header is absent, and Long.parseLong(null)
            // throws NumberFormatException, so both that and a non-numeric value give -1.
            return Long.parseLong(conn.getHeaderField("Content-Length"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String readText(InputStream in) throws IOException {
        try {
            // Bytes are collected first and decoded once, so a multi-byte UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static void postFail(final HttpCallback<?> callback, int code, String msg) {
        final HttpCallback.HttpError error = new HttpCallback.HttpError(code, msg);
        runOnMain(() -> callback.fail(error));
    }

    private static void postFail(final DownloadCallback callback, int code, String msg) {
        final HttpCallback.HttpError error = new HttpCallback.HttpError(code, msg);
        runOnMain(() -> callback.fail(error));
    }

    private static void runOnMain(Runnable runnable) {
        // A Handler on the main looper runs posted runnables in posting order, so callbacks from
        // one worker arrive in the order they were posted.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
