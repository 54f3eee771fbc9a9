// Stand-in for the app's backend (the real server cannot be had): account and session actions.
package standin.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Sessions, login, SMS codes, activation, password reset and the profile changes. */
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

        // ---- SMS codes: a fresh code per request, tied to the asking session and the phone, good for one use ----
        Map<String, Store.Session> issuedTo = new HashMap<>();

        // VerifyBean: data.code "success" (code sent) or "fail" with data.message.
        actions.put("verifySMSCode", call -> {
            String phone = call.str("phone").trim();
            String message = null;
            if (call.session() == null) message = "会话已失效，请重新打开页面";
            else if (!phone.matches(PHONE)) message = "请输入正确的手机号码";
            JSONObject d = new JSONObject(true);
            d.put("code", message == null ? "success" : "fail");
            if (message == null) {
                store.issueSmsCode(phone);
                issuedTo.put(phone, call.session());
                message = "验证码已发送";
            }
            d.put("message", message);
            return Call.ok(d, message);
        });

        // ActivationBean: data.result / data.message. Binds the phone, sets the password, activates.
        actions.put("Active", call -> {
            JSONObject login = call.data.getJSONObject("loginObj"), active = call.data.getJSONObject("activeObj");
            if (login == null || active == null) return Call.fail("请求格式错误");
            JSONObject u = store.userByPhone(login.getString("logname"));
            String phone = Store.blank(active.getString("cellphone")) ? "" : active.getString("cellphone").trim();
            String pass = Store.decodePassword(login.getString("password"));
            JSONObject owner = store.userByPhone(phone);
            String message;
            if (u == null) message = "账号不存在";
            else if (u.getBooleanValue("activated")) message = "该账号已激活，请直接登录";
            else if (owner != null && owner != u) message = "该手机号已被其他账号使用";
            else if (Store.blank(pass)) message = "请设置密码";
            else if (!useSmsCode(call, issuedTo, phone, active.getString("inputsmscode"))) message = "短信验证码错误或已失效";
            else {
                u.put("activated", true);
                u.put("cellphone", phone);
                u.put("password", pass);
                return Call.ok(Call.result(true, "激活成功"), "激活成功");
            }
            return Call.ok(Call.result(false, message), message);
        });

        // ActivationBean: sets a new password for the account bound to the cellphone.
        actions.put("appresetuserpwd", call -> {
            String phone = call.str("cellphone").trim();
            JSONObject u = store.userByPhone(phone);
            String pass = Store.decodePassword(call.str("password"));
            String message;
            if (u == null) message = "该手机号未绑定账号";
            else if (!u.getBooleanValue("activated")) message = "账号未激活，请先激活";
            else if (Store.blank(pass)) message = "请输入新密码";
            else if (!useSmsCode(call, issuedTo, phone, call.str("inputsmscode"))) message = "短信验证码错误或已失效";
            else {
                u.put("password", pass);
                u.put("mustChangePassword", false);
                return Call.ok(Call.result(true, "密码重置成功"), "密码重置成功");
            }
            return Call.ok(Call.result(false, message), message);
        });

        // The profile changes below answer ResultGET ({code, message, result:{result, message}}) and need the
        // session's user to be the account named by accountid.
        actions.put("changename", call -> {
            JSONObject u = owner(call);
            if (u == null) return Call.fail("登录已失效，请重新登录");
            String name = call.str("name").trim();
            if (name.isEmpty()) return resultGet(false, "姓名不能为空");
            u.put("name", name);
            return resultGet(true, "修改成功");
        });

        actions.put("changetelphone", call -> {
            JSONObject u = owner(call);
            if (u == null) return Call.fail("登录已失效，请重新登录");
            String phone = call.str("telphone").trim();
            JSONObject other = store.userByPhone(phone);
            if (!phone.matches(PHONE)) return resultGet(false, "请输入正确的手机号码");
            if (other != null && other != u) return resultGet(false, "该手机号已被其他账号使用");
            if (!useSmsCode(call, issuedTo, phone, call.str("inputsmscode"))) return resultGet(false, "短信验证码错误或已失效");
            u.put("cellphone", phone);
            return resultGet(true, "修改成功");
        });

        actions.put("changepassword", call -> {
            JSONObject u = owner(call);
            if (u == null) return Call.fail("登录已失效，请重新登录");
            String pass = Store.decodePassword(call.str("password"));
            if (!u.getString("password").equals(Store.decodePassword(call.str("sourcepassword")))) {
                return resultGet(false, "原密码错误");
            }
            if (Store.blank(pass)) return resultGet(false, "新密码不能为空");
            if (!pass.equals(Store.decodePassword(call.str("confirmpassword")))) return resultGet(false, "两次输入的新密码不一致");
            u.put("password", pass);
            u.put("mustChangePassword", false);
            return resultGet(true, "修改成功");
        });
    }

    private static final String PHONE = "^1[0-9]{10}$";

    /** True (and the code spent) when code is the last one issued for phone, to this call's session. */
    private static boolean useSmsCode(Call call, Map<String, Store.Session> issuedTo, String phone, String code) {
        Store.Session s = call.session();
        if (s == null || issuedTo.get(phone) != s || !call.store.checkSmsCode(phone, code)) return false;
        call.store.smsCodes.remove(phone);
        issuedTo.remove(phone);
        return true;
    }

    /** The session's user when it is the account named by the request's accountid, else null. */
    private static JSONObject owner(Call call) {
        JSONObject u = call.user();
        return u != null && u.getString("accountId").equals(call.str("accountid")) ? u : null;
    }

    /** {"code":true,"message":message,"result":{"result":result,"message":message}} (ResultGET). */
    private static JSONObject resultGet(boolean result, String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", true);
        o.put("message", message);
        o.put("result", Call.result(result, message));
        return o;
    }
}
