/*
 * Drives app start-up, login and visitor mode under Robolectric, checking which activity each path
 * opens and what reaches the backend. Each test builds real activities, clicks their views, then
 * advances the main looper or polls with TestSupport.waitUntil until asynchronous work settles.
 * TestSupport.follow then opens the activity from the last started intent. Requests are checked
 * through the backend's log, whose entries begin with the method and action name, such as "POST
 * login". The backend handle is taken afresh in setUp before every test.
 */
package com.torronex.chinaphysics.compound.jobs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.TestSupport;
import com.torronex.chinaphysics.compound.ui.activity.AtyHomePager;
import com.torronex.chinaphysics.compound.ui.activity.login.AtyActivation;
import com.torronex.chinaphysics.compound.ui.activity.login.AtyLogin;
import com.torronex.chinaphysics.compound.ui.activity.welcome.AtyWelcome;
import com.torronex.chinaphysics.compound.ui.fragment.home.FrgHomePager;
import com.torronex.chinaphysics.compound.ui.fragment.home.FrgMySelf;
import com.torronex.chinaphysics.compound.ui.fragment.home.FrgSelectClass;
import com.torronex.chinaphysics.compound.ui.fragment.home.FrgStudyClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the app starts, a user logs in and reaches the home screen, visitor mode. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Backend from TestSupport; tests clear or search its log() list of the requests the app sent.
     */
    private StandInBackend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    /**
     * Builds the welcome activity through its full lifecycle, then advances the paused main looper
     * by exactly SPLASH_MILLIS so that any navigation the splash posted with a delay has run. Work
     * started by that navigation may still need a waitUntil afterwards.
     */
    private AtyWelcome startAndWaitSplash() {
        AtyWelcome welcome = Robolectric.buildActivity(AtyWelcome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AtyWelcome.SPLASH_MILLIS));
        return welcome;
    }

    /**
     * Opens a fresh login activity, fills both fields and clicks login. Input errors are set on
     * the EditTexts during the click, but a real login answers later, so callers wait for the
     * screen to finish or for a toast.
     */
    private AtyLogin typeAndLogin(String account, String pass) {
        AtyLogin login = Robolectric.buildActivity(AtyLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_pass)).setText(pass);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void startWithoutSavedLoginOpensLoginScreen() {
        AtyWelcome welcome = startAndWaitSplash();
        // With no saved login, the splash delay alone must finish the welcome screen and lead to
        // the login activity.
        assertTrue(welcome.isFinishing());
        assertTrue(TestSupport.follow(welcome) instanceof AtyLogin);
    }

    @Test
    public void startWithSavedLoginLogsInAgainAndOpensHome() {
        // Logging in once leaves a saved login. Clearing the log afterwards means the check below
        // sees only the automatic login made by the welcome screen.
        TestSupport.loginToHome("demo");
        backend.log().clear();
        AtyWelcome welcome = startAndWaitSplash();
        // The automatic login is asynchronous, so the splash delay is not enough and the test
        // polls until the welcome screen finishes.
        TestSupport.waitUntil(welcome::isFinishing);
        AtyHomePager home = TestSupport.follow(welcome);
        assertFalse(home.isVistor);
        // The request body is JSON, so the account is matched as the literal logname field.
        assertTrue(backend.log().stream().anyMatch(l -> l.startsWith("POST login") && l.contains("\"logname\":\"demo\"")));
    }

    @Test
    public void welcomeOffersVisitorMode() {
        // No splash wait is needed here: the visitor button navigates at once and marks the new
        // home screen as a visitor.
        AtyWelcome welcome = Robolectric.buildActivity(AtyWelcome.class).setup().get();
        welcome.findViewById(R.id.btn_visitor).performClick();
        AtyHomePager home = TestSupport.follow(welcome);
        assertTrue(home.isVistor);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void loginInputChecksShowTheirMessages() {
        // Three bad inputs are tried in turn: an empty account, a whitespace-only password and a
        // five-character password. Each sets an error on its own field, and the final check proves
        // that none of the three sent a login request.
        AtyLogin login = typeAndLogin("", "123456");
        assertEquals("请输入账号/账户号", ((EditText) login.findViewById(R.id.et_account)).getError().toString());
        login = typeAndLogin("demo", "   ");
        assertEquals("请输入密码", ((EditText) login.findViewById(R.id.et_pass)).getError().toString());
        login = typeAndLogin("demo", "12345");
        assertEquals("密码需大于6位且不含空格", ((EditText) login.findViewById(R.id.et_pass)).getError().toString());
        assertTrue(backend.log().stream().noneMatch(l -> l.startsWith("POST login")));
    }

    @Test
    public void demoUserReachesHomeScreen() {
        AtyLogin login = typeAndLogin("demo", "123456");
        TestSupport.waitUntil(login::isFinishing);
        AtyHomePager home = TestSupport.follow(login);
        assertFalse(home.isVistor);
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        // The server rejects the password and its own message is shown as a toast, while the login
        // screen stays open.
        AtyLogin login = typeAndLogin("demo", "654321");
        TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void notActivatedAccountOpensActivation() {
        // The backend marks this account as not activated, so login finishes the screen and passes
        // the account to the activation activity under ACCOUNT.
        AtyLogin login = typeAndLogin("13900000002", "123456");
        TestSupport.waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AtyActivation.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000002", next.getStringExtra("ACCOUNT"));
    }

    @Test
    public void homeScreenHasFourTabs() {
        AtyHomePager home = TestSupport.loginToHome("demo");
        Class<?>[] tabs = {FrgHomePager.class, FrgSelectClass.class, FrgStudyClass.class, FrgMySelf.class};
        int[] ids = {R.id.rb_home_pager, R.id.rb_select_class, R.id.rb_study_class, R.id.rb_myself};
        // The loop clicks the tabs from last to first, so the default first tab is only checked
        // after switching away from it. Each check therefore proves that its own click worked, and
        // the assertion message names any failing tab.
        for (int i = 3; i >= 0; i--) {
            home.findViewById(ids[i]).performClick();
            TestSupport.idle();
            assertTrue(tabs[i].getSimpleName(), visible(home, tabs[i]));
        }
    }

    @Test
    public void visitorIsAskedToLogInForPersonalTabs() {
        // Built directly with the isvisitor extra, so no login happens.
        AtyHomePager home = Robolectric.buildActivity(AtyHomePager.class,
                new Intent().putExtra("isvisitor", true)).setup().get();
        home.findViewById(R.id.rb_myself).performClick();
        TestSupport.idle();
        // For a visitor, the personal tab does not switch fragments. It shows a dialog whose
        // positive button closes home and opens login.
        assertFalse(visible(home, FrgMySelf.class));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("请先登录", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(home.isFinishing());
        assertTrue(TestSupport.follow(home) instanceof AtyLogin);
    }

    /**
     * True only when an instance of type is both held by the fragment manager and visible; added
     * but hidden fragments do not count.
     */
    private static boolean visible(AtyHomePager home, Class<?> type) {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return true;
        }
        return false;
    }
}
