// Stand-in for the app's backend (the real server cannot be had): account and session actions.
package standin.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** Sessions, login (and later: SMS codes, activation, password reset, profile changes). */
final class AccountActions {
    private AccountActions() {
    }

    static void register(Map<String, Action> actions, Store store) {
        // {code:true, data:{code:true, sessionId}}; always a new session.
        actions.put("GetSessionId", call -> {
            JSONObject d = new JSONObject(true);
            d.put("code", true);
            d.put("sessionId", store.newSession().id);
            return Call.ok(d);
        });

        // LoginBean: data.result, data.index ("-1" not activated, "2" must change password, "0" wrong account/password),
        // data.message, data.loginUser (bound to the cookie's session, or a new one).
        actions.put("login", call -> {
            JSONObject u = store.userByLogin(call.str("logname").trim());
            JSONObject d = new JSONObject(true);
            if (u == null || !u.getString("password").equals(Store.decodePassword(call.str("password")))) {
                d.put("result", false);
                d.put("index", "0");
                d.put("message", "用户名或密码错误");
            } else if (!u.getBooleanValue("activated")) {
                d.put("result", false);
                d.put("index", "-1");
                d.put("message", "账号未激活，请先激活");
            } else if (u.getBooleanValue("mustChangePassword")) {
                d.put("result", false);
                d.put("index", "2");
                d.put("message", "密码已过期，请修改密码后登录");
            } else {
                Store.Session s = call.session();
                if (s == null) s = store.newSession();
                s.userId = u.getString("id");
                d.put("result", true);
                d.put("index", "1");
                d.put("message", "登录成功");
                d.put("loginUser", store.loginUser(u, s.id));
            }
            return Call.ok(d, d.getString("message"));
        });
    }
}
