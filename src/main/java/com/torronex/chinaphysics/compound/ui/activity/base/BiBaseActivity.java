package com.torronex.chinaphysics.compound.ui.activity.base;

import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.EditText;

import com.torronex.common_ui.utils.AlertHelper;

/**
 * Base of the app's screens: a loading dialog and a few window helpers.
 */
public class BiBaseActivity extends AppCompatActivity {

    // Private: the player screens declare their own public alertHelper field.
    private AlertHelper loadingHelper;

    /**
     * Shows the non-cancelable loading dialog (only one at a time).
     */
    public void showLoading() {
        if (isActDestroyed()) {
            return;
        }
        if (loadingHelper == null) {
            loadingHelper = new AlertHelper(this);
        }
        loadingHelper.showLoading();
    }

    /**
     * Closes the loading dialog; does nothing when none is showing.
     */
    public void dismiss() {
        if (loadingHelper != null) {
            loadingHelper.dissmiss();
        }
    }

    public boolean isActDestroyed() {
        return isFinishing() || isDestroyed();
    }

    /**
     * Focuses the field and opens the soft keyboard.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void onDestroy() {
        dismiss();
        super.onDestroy();
    }
}
