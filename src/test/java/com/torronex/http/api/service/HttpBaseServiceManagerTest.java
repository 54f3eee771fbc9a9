/*
 * Robolectric tests of HttpBaseServiceManager and HttpServiceLogin against the backend from
 * TestSupport.backend(), whose request log and session store the tests read back. Every callback
 * writes its result into the shared got reference, and received() waits for it and clears it, so
 * one test can make several calls in turn. The tests check what the POST carries, that a session
 * id stored in UserSession is sent with later calls, and that an unreachable server ends in fail.
 */
package com.torronex.http.api.service;

import com.alibaba.fastjson.JSONObject;
import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.TestSupport;
import com.torronex.db.user.Login;
import com.torronex.http.entity.login.LoginBean;
import com.torronex.http.entity.login.SessionBean;
import com.torronex.http.project.HttpServiceLogin;
import com.torronex.http.utils.ParamUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpBaseServiceManagerTest {
    private StandInBackend backend;
    /** What a callback received: the bean from success or the HttpError from fail. */
    private final AtomicReference<Object> got = new AtomicReference<>();

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    @After
    public void tearDown() {
        StandInBackend.start(); // restores chinaphysics.baseUrl
    }

    /**
     * Blocks until a callback has written, then takes and clears the value so the next call starts
     * from null.
     */
    private Object received() {
        TestSupport.waitUntil(() -> got.get() != null);
        return got.getAndSet(null);
    }

    @Test
    public void envelopeActionAndDataReachTheServer() {
        JSONObject body = new JSONObject();
        body.put("course", "光的干涉");
        // An unknown action still answers through success, with code false and a message naming
        // the action, not through fail.
        HttpBaseServiceManager.doPost("noSuchAction", body, new HttpCallback<JSONObject>() {
            @Override
            public void success(JSONObject reply) {
                got.set(reply);
            }

            @Override
            public void fail(HttpError error) {
                got.set(error);
            }
        });
        JSONObject reply = (JSONObject) received();
        assertFalse(reply.getBooleanValue("code"));
        assertEquals("未知的接口: noSuchAction", reply.getString("message"));
        // The backend logs each request as "POST <action> <data JSON>"; the data must carry the
        // caller's fields plus SYS_ACCOUNTID, here empty.
        String line = backend.log().get(0);
        assertTrue(line, line.startsWith("POST noSuchAction {") && line.contains("\"course\":\"光的干涉\"")
                && line.contains("\"SYS_ACCOUNTID\":\"\""));
    }

    @Test
    public void theSessionIsCarriedToLaterCalls() {
        HttpServiceLogin.getSession(sessionCallback());
        SessionBean session = (SessionBean) received();
        assertTrue(session.isCode() && session.getData().isCode());
        Login login = new Login();
        login.setSessionId(session.getData().getSessionId());
        // The next request is expected to send this stored session id as its cookie.
        UserSession.getInstance().updateLogin(login);

        HttpServiceLogin.login("demo", ParamUtils.encryptBASE64("123456".getBytes()), new HttpCallback<LoginBean>() {
            @Override
            public void success(LoginBean bean) {
                got.set(bean);
            }

            @Override
            public void fail(HttpError error) {
                got.set(error);
            }
        });
        LoginBean bean = (LoginBean) received();

        // login binds the user to the session the cookie named
        assertEquals(session.getData().getSessionId(), bean.getData().getLoginUser().getSessionId());
        assertEquals("u1", backend.store().session(session.getData().getSessionId()).userId);
    }

    @Test
    public void aNetworkFailureReachesFail() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; the socket closes at the end of the try, so
        // nothing listens there when the request is made.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("chinaphysics.baseUrl", "http://127.0.0.1:" + port + "/");

        HttpServiceLogin.getSession(sessionCallback());

        // The refused connection must reach fail with an HttpError.
        assertTrue(received() instanceof HttpCallback.HttpError);
    }

    private HttpCallback<SessionBean> sessionCallback() {
        return new HttpCallback<SessionBean>() {
            @Override
            public void success(SessionBean bean) {
                got.set(bean);
            }

            @Override
            public void fail(HttpError error) {
                got.set(error);
            }
        };
    }
}
