/*
 * Registration screen that only sets its layout; it has no variables to initialise and loads no
 * data.
 */
package com.ralbero.xygangchen.act_fra.register;

import android.os.Bundle;

import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.base.AppBaseActivity;

public class RegisterActivity extends AppBaseActivity {

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_regiester);
    }

    @Override
    protected void loadData() {
    }

}
