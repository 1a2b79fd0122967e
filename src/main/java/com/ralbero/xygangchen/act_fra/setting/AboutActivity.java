/*
 * Builds the about screen. initViews inflates the layout, findViews stores the three text views,
 * and bindListeners attaches the click handler and writes the app version name. Tapping user_item
 * opens UserItemActivity, which shows the user agreement page, and tapping tvIntroduce opens
 * ShipperAboutActivity. The version text has no click action.
 */
package com.ralbero.xygangchen.act_fra.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.infrastructure.utils.ActivityJumpHelper;
import com.infrastructure.utils.SystemUtils;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.base.ReceiverBaseActivity;

public class AboutActivity extends ReceiverBaseActivity {
    private TextView user_item;
    private TextView tvVersion, tvIntroduce;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        // findViews must run before bindListeners, because bindListeners uses the fields that
        // findViews fills.
        findViews();
        bindListeners();
    }

    private void findViews() {
        user_item = (TextView) findViewById(R.id.user_item);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvIntroduce = (TextView) findViewById(R.id.tvIntroduce);
    }

    private void bindListeners() {
        user_item.setOnClickListener(mOnClickListener);
        tvIntroduce.setOnClickListener(mOnClickListener);
        // Concatenating with an empty string turns whatever getVersionName returns into text for
        // setText.
        tvVersion.setText("" + SystemUtils.getVersionName(context));
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void loadData() {

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == user_item) {
                ActivityJumpHelper.startActivity(AboutActivity.this, UserItemActivity.class);
            }else if (v == tvIntroduce){
                ActivityJumpHelper.startActivity(AboutActivity.this, ShipperAboutActivity.class);
            }
        }
    };
}
