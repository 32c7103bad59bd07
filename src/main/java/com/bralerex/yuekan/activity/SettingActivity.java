package com.bralerex.yuekan.activity;

import android.os.Bundle;

import com.bralerex.yuekan.R;
import com.bralerex.yuekan.base.BaseActivity;
import com.bralerex.yuekan.fragment.MainSettingFragment;

import org.xutils.view.annotation.ContentView;

/**
 * The settings page opened from Mine: hosts MainSettingFragment, whose back row closes this page.
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated page gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.setting_container, MainSettingFragment.newInstance())
                    .commit();
        }
    }
}
