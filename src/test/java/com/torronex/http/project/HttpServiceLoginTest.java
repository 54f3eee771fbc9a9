/*
 * Robolectric tests of HttpServiceLogin.login against the backend from TestSupport.backend(). The
 * login helper sends a Base64-encoded password, waits for the callback and requires success, since
 * refused logins also arrive there as a LoginBean with data.result false. The tests read the user
 * and session for a right password and the data.index of each kind of refusal.
 */
package com.torronex.http.project;

import com.torronex.chinaphysics.compound.TestSupport;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.login.LoginBean;
import com.torronex.http.utils.ParamUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpServiceLoginTest {
    private StandInBackend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    private LoginBean login(String account, String password) {
        AtomicReference<Object> got = new AtomicReference<>();
        HttpServiceLogin.login(account, ParamUtils.encryptBASE64(password.getBytes()), new HttpCallback<LoginBean>() {
            @Override
            public void success(LoginBean bean) {
                got.set(bean);
            }

            @Override
            public void fail(HttpError error) {
                got.set(error);
            }
        });
        TestSupport.waitUntil(() -> got.get() != null);
        // A network or parse failure lands in fail as an HttpError; this stops the test with a
        // plain message instead of a cast error.
        assertTrue("login reached fail()", got.get() instanceof LoginBean);
        return (LoginBean) got.get();
    }

    @Test
    public void rightPasswordGivesTheUserWithItsSession() {
        LoginBean bean = login("demo", "123456");

        assertTrue(bean.getCode());
        assertTrue(bean.getData().isResult());
        assertEquals("s1", bean.getData().getLoginUser().getStudentId());
        String sessionId = bean.getData().getLoginUser().getSessionId();
        assertEquals("u1", backend.store().session(sessionId).userId);
    }

    @Test
    public void refusedLoginsCarryTheIndexLoginUtilReads() {
        // The backend checks the password before activation or a forced change, so a wrong
        // password gives "0" whatever the account's state.
        LoginBean wrong = login("demo", "654321");
        assertTrue(wrong.getCode());
        assertFalse(wrong.getData().isResult());
        assertEquals("0", wrong.getData().getIndex());
        assertEquals("用户名或密码错误", wrong.getData().getMessage());

        // These accounts use their right password to reach the later checks: "-1" not activated,
        // "2" must change password.
        LoginBean inactive = login("13900000002", "123456");
        assertFalse(inactive.getData().isResult());
        assertEquals("-1", inactive.getData().getIndex());

        LoginBean expired = login("expired", "123456");
        assertFalse(expired.getData().isResult());
        assertEquals("2", expired.getData().getIndex());
    }
}
