/*
 * Shows the screen that follows registration. The title bar's back action and the button_upload
 * view both open MainActivity and then finish this activity, so either one leaves this screen for
 * the main screen. initVariables and loadData have no work to do here.
 */
package com.ralbero.xygangchen.act_fra.register;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.infrastructure.ui.TitleBar;
import com.infrastructure.utils.ActivityJumpHelper;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.MainActivity;
import com.ralbero.xygangchen.base.AppBaseActivity;

public class RegisterSucceedActivity extends AppBaseActivity {

    private TitleBar title_bar;
    private TextView button_upload;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_succeed);

        title_bar = (TitleBar) findViewById(R.id.title_bar);
        button_upload = (TextView) findViewById(R.id.button_upload);

        button_upload.setOnClickListener(mOnClickListener);
        // The title bar's back action is routed to MainActivity, the same as the upload button,
        // instead of only closing this screen.
        title_bar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityJumpHelper.startActivity(RegisterSucceedActivity.this, MainActivity.class);
                finish();
            }
        });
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
            if (v == button_upload) {
                ActivityJumpHelper.startActivity(RegisterSucceedActivity.this, MainActivity.class);
                finish();
            }
        }
    };


}
