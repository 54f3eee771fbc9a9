/*
 * Drives the account screens end to end under Robolectric against the backend that
 * TestSupport.backend() starts. Each test builds a real activity, types into its fields, clicks
 * its bound views, and waits on the main looper until the screen finishes or a toast appears. The
 * next helper builds whatever activity a screen started last, so tests can chain login to
 * activation, or personal info to change name. Assertions read both the UI and the backend's store
 * and log, including the SMS codes the backend writes to its log. setUp must run first, because it
 * resets the backend's data and the click debouncer that all tests share.
 */
package com.torronex.chinaphysics.compound.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.TestSupport;
import com.torronex.chinaphysics.compound.config.Navigator;
import com.torronex.chinaphysics.compound.ui.activity.AtyHomePager;
import com.torronex.chinaphysics.compound.ui.activity.login.AtyActivation;
import com.torronex.chinaphysics.compound.ui.activity.login.AtyFindBackPass;
import com.torronex.chinaphysics.compound.ui.activity.login.AtyLogin;
import com.torronex.chinaphysics.compound.ui.activity.my.ChangeMobileActivity;
import com.torronex.chinaphysics.compound.ui.activity.my.ChangeNameActivity;
import com.torronex.chinaphysics.compound.ui.activity.my.ChangePassActivity;
import com.torronex.chinaphysics.compound.ui.activity.my.PersonalInfoActivity;
import com.torronex.chinaphysics.compound.ui.activity.welcome.AtyWelcome;
import com.torronex.chinaphysics.compound.ui.fragment.home.FrgMySelf;
import com.torronex.db.user.Login;
import com.torronex.http.utils.ParamUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.backend.StandInBackend;

import static com.torronex.chinaphysics.compound.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: activate, reset a forgotten password, profile, change name / mobile / password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Toast the tests expect in both refusal cases: a code used against a number it was not sent
     * to, and a code that was already used once.
     */
    private static final String SMS_REFUSED = "短信验证码错误或已失效";

    /**
     * Taken from setUp for each test. Its store() holds the users that assertions read, and its
     * log() holds the request lines that smsCode and sent search.
     */
    private StandInBackend backend;

    @Before
    public void setUp() {
        // Every test starts from the backend's reset data, so a user's name, password or mobile
        // changed by one test does not carry over into the next.
        backend = TestSupport.backend();
    }

    // ---- jobs ----

    @Test
    public void notActivatedLoginLeadsToActivationWhichLogsIn() {
        AtyLogin login = Robolectric.buildActivity(AtyLogin.class).setup().get();
        type(login, R.id.et_account, "13900000002");
        type(login, R.id.et_pass, "123456");
        click(login, R.id.btn_login);
        // The account is not activated, so the login screen finishes with a toast instead of
        // opening home. next(login) below is then the activation screen.
        waitUntil(login::isFinishing);
        assertEquals("账号未激活，请先激活", ShadowToast.getTextOfLatestToast());

        AtyActivation act = this.<AtyActivation>next(login).get();
        // The activation screen is prefilled with the account that was typed on the login screen.
        assertEquals("13900000002", text(act, R.id.et_phone));
        // tv_time is clicked only once the screen's session is stored and known to the backend.
        waitForSession();
        TextView time = (TextView) act.findViewById(R.id.tv_time);
        assertEquals("获取验证码成功", toastAfter(() -> click(act, R.id.tv_time)));
        assertFalse(time.isEnabled());
        // The countdown is traced step by step. One second after the click the label reads 59.
        // After 59 seconds in total it reads 1. At 60 seconds it returns to the plain label and is
        // enabled again.
        seconds(1);
        assertEquals("重新发送(59)", time.getText().toString());
        seconds(58);
        assertEquals("重新发送(1)", time.getText().toString());
        seconds(1);
        assertEquals("获取验证码", time.getText().toString());
        assertTrue(time.isEnabled());

        // smsCode reads the code that the backend logged for this number, so no real SMS is
        // involved.
        type(act, R.id.et_verification, smsCode("13900000002"));
        type(act, R.id.et_pass, "654321");
        click(act, R.id.btn_activation);
        waitUntil(act::isFinishing);
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        assertTrue(next(act).get() instanceof AtyHomePager);
        // Activation signs in as u3, the user for 13900000002, and the stored cellphone is
        // unchanged.
        assertEquals("u3", UserSession.getInstance().getUser().getId());
        assertEquals("13900000002", backend.store().user("u3").getString("cellphone"));
    }

    @Test
    public void activationInputChecksShowTheirMessagesAndSendNothing() {
        AtyLogin login = Robolectric.buildActivity(AtyLogin.class).setup().get();
        // Reached through tv_active, so nothing is prefilled from the login form.
        click(login, R.id.tv_active);
        AtyActivation act = this.<AtyActivation>next(login).get();
        waitForSession();

        // Ten digits is one digit short of a mobile number, so the code request stops on the phone
        // error.
        type(act, R.id.et_phone, "1390000000");
        click(act, R.id.tv_time);
        assertEquals("请输入手机号码", error(act, R.id.et_phone));
        // A malformed number no longer goes through on 激活 (slip mended).
        type(act, R.id.et_verification, "123456");
        type(act, R.id.et_pass, "654321");
        click(act, R.id.btn_activation);
        // The activation button applies the same phone check as the code request.
        assertEquals("请输入手机号码", error(act, R.id.et_phone));

        type(act, R.id.et_phone, "13900000002");
        // From here each check empties one field after the earlier fields are valid. type() clears
        // old errors first, so only the newest message is asserted.
        type(act, R.id.et_verification, "");
        click(act, R.id.btn_activation);
        assertEquals("请输入验证码", error(act, R.id.et_verification));
        type(act, R.id.et_verification, "123456");
        type(act, R.id.et_pass, "");
        click(act, R.id.btn_activation);
        assertEquals("请输入密码", error(act, R.id.et_pass));

        // Queued work is flushed before checking that none of the clicks reached verifySMSCode or
        // Active, and that the screen stayed open.
        TestSupport.idle();
        assertFalse(sent("verifySMSCode"));
        assertFalse(sent("Active"));
        assertFalse(act.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetBySms() {
        AtyLogin login = Robolectric.buildActivity(AtyLogin.class).setup().get();
        type(login, R.id.et_account, "13900000001");
        click(login, R.id.tv_find_pass);
        AtyFindBackPass find = this.<AtyFindBackPass>next(login).get();
        // The number typed on the login screen carries over to the find-password screen.
        assertEquals("13900000001", text(find, R.id.et_phone));
        waitForSession();
        assertEquals("获取验证码成功", toastAfter(() -> click(find, R.id.tv_time)));

        type(find, R.id.et_verification, smsCode("13900000001"));
        type(find, R.id.et_password, "abcdef");
        // A malformed number is stopped before the request (slip mended).
        type(find, R.id.et_phone, "1390000000");
        click(find, R.id.btn_confirm);
        // The code and new password are valid, so only the shortened phone can stop the confirm.
        // It must stop before appresetuserpwd is logged.
        assertEquals("请输入正确的手机号码", error(find, R.id.et_phone));
        assertFalse(sent("appresetuserpwd"));

        // Restoring the number lets the same, still unused code go through.
        type(find, R.id.et_phone, "13900000001");
        click(find, R.id.btn_confirm);
        waitUntil(find::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // A new login screen checks that the reset took effect. demo is the same account as
        // 13900000001, so its old password is refused and the screen stays open, while abcdef
        // opens home.
        AtyLogin again = Robolectric.buildActivity(AtyLogin.class).setup().get();
        type(again, R.id.et_account, "demo");
        type(again, R.id.et_pass, "123456");
        assertEquals("用户名或密码错误", toastAfter(() -> click(again, R.id.btn_login)));
        assertFalse(again.isFinishing());
        type(again, R.id.et_pass, "abcdef");
        click(again, R.id.btn_login);
        waitUntil(again::isFinishing);
        assertTrue(next(again).get() instanceof AtyHomePager);
    }

    @Test
    public void personalInfoShowsTheSignedInUserWithFallbacks() {
        // An empty company makes the unit row fall back to its placeholder.
        backend.store().user("u1").put("company", "");
        ActivityController<AtyHomePager> home = loginToHome("demo", "123456");
        click(mySelf(home.get()).getView(), R.id.ll_icon_user);
        PersonalInfoActivity info = this.<PersonalInfoActivity>next(home.get()).get();

        // These values come from u1, the user that demo logs into.
        assertEquals("张老师", text(info, R.id.tv_personal_name));
        assertEquals("暂无", text(info, R.id.tv_personal_unit));
        assertEquals("demo", text(info, R.id.tv_personal_loginname));
        assertEquals("13900000001", text(info, R.id.tv_personal_mobile));
    }

    @Test
    public void changedNameShowsEverywhereAndSurvivesARestart() {
        ActivityController<AtyHomePager> home = loginToHome("demo", "123456");
        FrgMySelf my = mySelf(home.get());
        click(my.getView(), R.id.ll_icon_user);
        ActivityController<PersonalInfoActivity> info = next(home.get());
        click(info.get(), R.id.ll_personal_name);
        ChangeNameActivity change = this.<ChangeNameActivity>next(info.get()).get();

        // The surrounding spaces are trimmed before sending, so the backend stores the bare name.
        type(change, R.id.et_name, " 张明 ");
        click(change, R.id.tv_nav_right);
        waitUntil(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张明", backend.store().user("u1").getString("name"));
        // pause().resume() runs each screen's resume path, which must show the new name. The home
        // tab is checked through the same FrgMySelf that was held before.
        info.pause().resume();
        assertEquals("张明", text(info.get(), R.id.tv_personal_name));
        home.pause().resume();
        assertEquals("张明", text(my.getView(), R.id.tv_my_name));

        // restart() goes through the welcome screen again, so the name must outlast the open
        // activities.
        AtyHomePager restarted = (AtyHomePager) restart();
        assertEquals("张明", text(mySelf(restarted).getView(), R.id.tv_my_name));
    }

    @Test
    public void changedMobileShowsInPersonalInfo() {
        ActivityController<AtyHomePager> home = loginToHome("demo", "123456");
        click(mySelf(home.get()).getView(), R.id.ll_icon_user);
        ActivityController<PersonalInfoActivity> info = next(home.get());
        click(info.get(), R.id.ll_personal_mobile);
        ChangeMobileActivity change = this.<ChangeMobileActivity>next(info.get()).get();

        type(change, R.id.et_phone, "13812345678");
        assertEquals("获取验证码成功", toastAfter(() -> click(change, R.id.tv_time)));
        type(change, R.id.et_verification, smsCode("13812345678"));
        click(change, R.id.btn_save);
        waitUntil(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        info.pause().resume();
        assertEquals("13812345678", text(info.get(), R.id.tv_personal_mobile));
        // The backend stores the new cellphone for u1, and the info screen shows it after
        // resuming.
        assertEquals("13812345678", backend.store().user("u1").getString("cellphone"));
    }

    @Test
    public void changedPasswordKeepsTheSavedLoginWorking() {
        ActivityController<AtyHomePager> home = loginToHome("demo", "123456");
        click(mySelf(home.get()).getView(), R.id.ll_pass);
        ChangePassActivity change = this.<ChangePassActivity>next(home.get()).get();

        fillPasswords(change, "123456", "abcdef");
        click(change, R.id.btn_login);
        waitUntil(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The saved Login keeps the BASE64 form of the password. After the change it must hold the
        // new one.
        assertEquals(ParamUtils.encryptBASE64("abcdef".getBytes()), UserSession.getInstance().getLogin().getPass());

        // Reaching home again on restart shows that the saved login still signs in.
        assertTrue(restart() instanceof AtyHomePager);
    }

    @Test
    public void logoutWipesTheSessionAndARestartShowsLogin() {
        ActivityController<AtyHomePager> home = loginToHome("demo", "123456");
        click(mySelf(home.get()).getView(), R.id.tv_logout);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Logout asks for confirmation first. Only the positive button ends the session.
        assertEquals("是否退出当前用户？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        assertTrue(home.get().isFinishing());
        assertTrue(next(home.get()).get() instanceof AtyLogin);
        // The session id and the saved Login are both cleared, so the restart below lands on the
        // login screen.
        assertNull(UserSession.getInstance().getUser().getSessionId());
        assertNull(UserSession.getInstance().getLogin());
        assertTrue(restart() instanceof AtyLogin);
    }

    // ---- rules ----

    @Test
    public void smsCodeIsRefusedWhenWrongForTheNumberOrReused() {
        ActivityController<AtyHomePager> home = loginToHome("demo", "123456");
        ChangeMobileActivity change = openChangeMobile(home.get());
        type(change, R.id.et_phone, "13812345678");
        assertEquals("获取验证码成功", toastAfter(() -> click(change, R.id.tv_time)));
        // The code logged for 13812345678 is tried against another number, then a wrong code is
        // tried, and finally the right pair.
        String code = smsCode("13812345678");

        type(change, R.id.et_phone, "13812345679");
        type(change, R.id.et_verification, code);
        assertEquals(SMS_REFUSED, toastAfter(() -> click(change, R.id.btn_save)));
        type(change, R.id.et_phone, "13812345678");
        // This yields any code that differs from the real one: 000000, or 000001 when the real
        // code happens to be 000000.
        type(change, R.id.et_verification, code.equals("000000") ? "000001" : "000000");
        assertEquals(SMS_REFUSED, toastAfter(() -> click(change, R.id.btn_save)));
        type(change, R.id.et_verification, code);
        // The matching number and code succeed once.
        assertEquals("修改成功", toastAfter(() -> click(change, R.id.btn_save)));

        // A new change screen reusing the spent code is refused, so each code works only once.
        ChangeMobileActivity again = openChangeMobile(home.get());
        type(again, R.id.et_phone, "13812345678");
        type(again, R.id.et_verification, code);
        assertEquals(SMS_REFUSED, toastAfter(() -> click(again, R.id.btn_save)));
    }

    @Test
    public void wrongOldPasswordIsRefusedByTheServer() {
        ActivityController<AtyHomePager> home = loginToHome("demo", "123456");
        Navigator.startChangePass(home.get());
        ChangePassActivity change = this.<ChangePassActivity>next(home.get()).get();

        fillPasswords(change, "111111", "abcdef");
        // Old password 111111 is wrong, so the server refuses and the screen stays open.
        assertEquals("原密码错误", toastAfter(() -> click(change, R.id.btn_login)));
        assertFalse(change.isFinishing());
        // The backend still holds the old password, and the saved Login still holds its BASE64
        // form.
        assertEquals("123456", backend.store().user("u1").getString("password"));
        assertEquals(ParamUtils.encryptBASE64("123456".getBytes()), UserSession.getInstance().getLogin().getPass());
    }

    // ---- helpers ----

    private ActivityController<AtyHomePager> loginToHome(String account, String password) {
        // Unlike TestSupport.loginToHome, this fills the form and clicks, so the screen's own
        // input path runs. It returns the controller so tests can pause and resume home.
        AtyLogin login = Robolectric.buildActivity(AtyLogin.class).setup().get();
        type(login, R.id.et_account, account);
        type(login, R.id.et_pass, password);
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        return next(login);
    }

    /** Lets n seconds pass on the main looper, one second at a time (as the countdown ticks). */
    private static void seconds(int n) {
        for (int i = 0; i < n; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Starts the app again: the welcome screen, its splash, then the screen it opens. */
    private Activity restart() {
        AtyWelcome welcome = Robolectric.buildActivity(AtyWelcome.class).setup().get();
        // The main looper clock is advanced past the splash delay so the welcome screen's posted
        // work can run. waitUntil then covers any reply it still needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AtyWelcome.SPLASH_MILLIS));
        waitUntil(welcome::isFinishing);
        return next(welcome).get();
    }

    /** The activity that from started last, built and shown as the system would. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> next(Activity from) {
        // Each call consumes one recorded start. A second call on the same activity returns the
        // next start, or fails when there is none.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() creates, starts, resumes and shows the activity, so its views and fragments
            // exist before the test reads them.
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static FrgMySelf mySelf(AtyHomePager home) {
        // Clicking the tab and idling lets the fragment be added. It is found by the tag home_tab_
        // followed by the tab constant.
        home.findViewById(R.id.rb_myself).performClick();
        TestSupport.idle();
        FrgMySelf my = (FrgMySelf) home.getSupportFragmentManager().findFragmentByTag("home_tab_" + AtyHomePager.TAB_MYSELF);
        assertNotNull(my);
        return my;
    }

    private ChangeMobileActivity openChangeMobile(AtyHomePager home) {
        Navigator.startChangeMobileActivity(home);
        return this.<ChangeMobileActivity>next(home).get();
    }

    private static void fillPasswords(Activity change, String old, String fresh) {
        type(change, R.id.et_pass_old, old);
        type(change, R.id.et_pass_new, fresh);
        type(change, R.id.et_pass_repeat, fresh);
    }

    /** Waits until the screen's GetSessionId reply is stored as the Login's session. */
    private void waitForSession() {
        waitUntil(() -> {
            Login l = UserSession.getInstance().getLogin();
            // Both conditions are required: the Login holds an id, and the backend's store knows a
            // session for that id.
            return l != null && backend.store().session(l.getSessionId()) != null;
        });
    }

    /** The SMS code the stand-in logged last for phone. */
    private String smsCode(String phone) {
        List<String> log = backend.log();
        // The log is searched from the end, so the newest code wins when a number was sent several
        // codes, since an earlier code may already be spent.
        for (int i = log.size() - 1; i >= 0; i--) {
            // Log lines take the form "code for <phone>: <code>", and the code is everything after
            // that prefix.
            if (log.get(i).startsWith("code for " + phone + ": ")) return log.get(i).substring(("code for " + phone + ": ").length());
        }
        throw new AssertionError("no SMS code logged for " + phone);
    }

    private boolean sent(String action) {
        // The action must be followed by a space, so an action whose name merely starts with this
        // one does not count.
        for (String line : backend.log()) if (line.startsWith("POST " + action + " ")) return true;
        return false;
    }

    /** Runs action and returns the text of the next toast shown. */
    private static String toastAfter(Runnable action) {
        // Toasts are counted before the action runs, so an older toast with the same text cannot
        // satisfy the wait.
        int before = ShadowToast.shownToastCount();
        action.run();
        waitUntil(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /** Clicks, then idles so ButterKnife's click debouncing lets the next click through. */
    private static void click(View root, int id) {
        // findViewById gives null for an id that is not in this view tree, and the click then
        // throws, which fails the test.
        root.findViewById(id).performClick();
        TestSupport.idle();
    }

    /** Types into a field and clears its error, so each check's error is seen afresh. */
    private static void type(Activity a, int id, String value) {
        EditText field = (EditText) a.findViewById(id);
        field.setText(value);
        field.setError(null);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String error(Activity a, int id) {
        // Gives null when the field shows no error, so an expected message fails against a visible
        // null.
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }
}
