package com.torronex.chinaphysics.compound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.config.Navigator;
import com.torronex.chinaphysics.compound.ui.activity.base.BiBaseActivity;
import com.torronex.chinaphysics.compound.ui.fragment.home.FrgHomePager;
import com.torronex.chinaphysics.compound.ui.fragment.home.FrgMySelf;
import com.torronex.chinaphysics.compound.ui.fragment.home.FrgSelectClass;
import com.torronex.chinaphysics.compound.ui.fragment.home.FrgStudyClass;
import com.torronex.chinaphysics.compound.utils.VersionUtils;
import com.torronex.common_ui.utils.AlertHelper;

import java.io.File;

/**
 * Home screen with four tabs: 首页, 选课, 学课 and 我的. Each tab's fragment is created when the tab
 * is first shown and then only hidden and shown again. A visitor (extra "isvisitor") sees only
 * 首页; the other tabs show per-user data, so choosing one asks the visitor to log in. On opening it checks
 * for a new app version (VersionUtils).
 */
public class AtyHomePager extends BiBaseActivity implements RadioGroup.OnCheckedChangeListener {

    public static final int TAB_HOME = 0;
    public static final int TAB_SELECT_CLASS = 1;
    public static final int TAB_STUDY_CLASS = 2;
    public static final int TAB_MYSELF = 3;

    private static final String KEY_CURRENT_TAB = "current_tab";
    private static final String TAG_PREFIX = "home_tab_";
    private static final int[] TAB_IDS = {R.id.rb_home_pager, R.id.rb_select_class, R.id.rb_study_class, R.id.rb_myself};

    /**
     * Visitor mode, from the launching Intent's "isvisitor" extra. Read by FrgHomeTabList.
     */
    public boolean isVistor;

    private RadioGroup rgHomeTab;
    private int currentTab = -1;
    /** The checked update package, installed again when the "install unknown apps" setting returns. */
    private File updateFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which may already restore the tab fragments.
        isVistor = getIntent().getBooleanExtra("isvisitor", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_pager);
        rgHomeTab = (RadioGroup) findViewById(R.id.rg_home_tab);

        int tab = TAB_HOME;
        if (savedInstanceState != null) {
            tab = savedInstanceState.getInt(KEY_CURRENT_TAB, TAB_HOME);
        }
        showTab(tab);
        rgHomeTab.check(TAB_IDS[tab]);
        rgHomeTab.setOnCheckedChangeListener(this);
        if (savedInstanceState == null) {
            VersionUtils.checkVersion(this, file -> updateFile = file);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int tab = indexOf(checkedId);
        if (tab < 0 || tab == currentTab) {
            return;
        }
        if (isVistor && tab != TAB_HOME) {
            // Stay on the current tab and ask the visitor to log in.
            group.check(TAB_IDS[currentTab]);
            showLoginPrompt();
            return;
        }
        showTab(tab);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void showLoginPrompt() {
        AlertHelper.confirm("提示", "请先登录", "取消", "确定", this, new AlertHelper.IAlertListener() {
            @Override
            public void sure() {
                Navigator.startAtyLogin(AtyHomePager.this);
                finish();
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void showTab(int tab) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TAG_PREFIX + i);
            if (fragment != null && i != tab) {
                transaction.hide(fragment);
            }
        }
        Fragment target = fm.findFragmentByTag(TAG_PREFIX + tab);
        boolean shownAgain = target != null && currentTab >= 0;
        if (target == null) {
            target = createTab(tab);
            transaction.add(R.id.fl_home_tab_content, target, TAG_PREFIX + tab);
        } else {
            transaction.show(target);
        }
        transaction.commit();
        currentTab = tab;
        updateTabText();
        if (shownAgain) {
            refreshTab(target);
        }
    }

    private Fragment createTab(int tab) {
        switch (tab) {
            case TAB_SELECT_CLASS:
                return new FrgSelectClass();
            case TAB_STUDY_CLASS:
                return new FrgStudyClass();
            case TAB_MYSELF:
                return new FrgMySelf();
            default:
                return new FrgHomePager();
        }
    }

    /**
     * A per-user tab reloads when it is shown again (its data may have changed on other screens).
     * 首页 reloads by pull-down only.
     */
    private void refreshTab(Fragment fragment) {
        if (fragment instanceof FrgSelectClass) {
            ((FrgSelectClass) fragment).refresh();
        } else if (fragment instanceof FrgStudyClass) {
            ((FrgStudyClass) fragment).refresh();
        } else if (fragment instanceof FrgMySelf) {
            ((FrgMySelf) fragment).refresh();
        }
    }

    private void updateTabText() {
        for (int i = 0; i < TAB_IDS.length; i++) {
            RadioButton button = (RadioButton) findViewById(TAB_IDS[i]);
            button.setTextColor(ContextCompat.getColor(this,
                    i == currentTab ? R.color.screens_tab_checked : R.color.screens_tab_normal));
        }
    }

    private static int indexOf(int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_TAB, currentTab);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of screens started by the tab fragments are passed on to them here.
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the setting VersionUtils.install opened when installing unknown apps was not allowed yet.
        if (requestCode == VersionUtils.REQUEST_CODE_INSTALL_PERMISSION && resultCode == RESULT_OK && updateFile != null) {
            VersionUtils.install(this, updateFile);
        }
    }
}
