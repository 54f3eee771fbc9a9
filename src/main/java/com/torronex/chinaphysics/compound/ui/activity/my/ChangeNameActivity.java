/*
 * Lets the user change their name. The top bar's right-hand "保存" action calls updateUserName,
 * which sends the trimmed name to the server. Once the server accepts it, the cached user in
 * UserSession is updated and the screen closes.
 */
package com.torronex.chinaphysics.compound.ui.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.activity.base.BiBaseActivity;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;
import com.torronex.chinaphysics.compound.utils.ContentUtils;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.db.user.User;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.ResultGET;
import com.torronex.http.project.HttpServiceSelf;

/**
 * 类名：ChangeNameActivity
 * 描述：修改姓名Activity
 */

public class ChangeNameActivity extends BiBaseActivity {

    @Bind(R.id.view_bar)
    NavigationTopBarNormal viewBar;
    @Bind(R.id.et_name)
    EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        ButterKnife.bind(this);

        viewBar.setTitleName("修改姓名");
        viewBar.setRightText("保存");
        viewBar.setNavigationTopListener(new NavigationTopBarNormal.NavigationTopNormalListener() {
            @Override
            public void backClick() {
                finish();
            }

            @Override
            public void rightClick(View view) {
                updateUserName();
            }
        });
    }

    private void updateUserName() {
        String name = etName.getText().toString().trim();
        // A name that is empty after trimming never reaches the server; only a toast is shown.
        if (StringUtils.isBlank(name)) {
            ToastMng.toastShow("请填写姓名");
            return;
        }

        showLoading();
        HttpServiceSelf.updateUserName(name, new HttpCallback<ResultGET>() {
            @Override
            public void success(final ResultGET response) {
                // Returning before dismiss avoids touching views once the activity is destroyed or
                // finishing. The result is then dropped, so the cached user is not updated even if
                // the server accepted the change.
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                dismiss();
                // Outer code false means the call itself failed; inner result false means the
                // server refused. In the refusal case its message, or a default text, is shown and
                // the screen stays open for another try.
                if (response.isCode()) {
                    if (response.getResult().isResult()) {
                        ToastMng.toastShow("修改成功");
                        // The user object is changed in place and then passed to updateUser, so
                        // the new name is set before the session stores it.
                        User user = UserSession.getInstance().getUser();
                        user.setName(name);
                        UserSession.getInstance().updateUser(user);
                        finish();
                    } else {
                        ToastMng.toastShow(ContentUtils.getStringContent(response.getResult().getMessage(), "修改失败"));
                    }
                } else {
                    ToastMng.toastShow("接口请求失败");
                }
            }

            @Override
            public void fail(HttpError e) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                dismiss();
                ToastMng.toastShow("修改失败");
            }
        });
    }
}
