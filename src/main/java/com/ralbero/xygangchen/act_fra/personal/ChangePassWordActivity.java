/*
 * Lets a signed-in user change the password. initViews inflates the form and wires the submit
 * button. The click handler checks the three fields, then posts the new and current passwords to
 * the change-password endpoint. On code 0 the stored cookies and account data are wiped, the login
 * screen is started and all activities tracked by AppManager are finished, so the user must log in
 * again. Code 403 goes to onCookieExpired, and any other outcome shows a failure toast.
 */
package com.ralbero.xygangchen.act_fra.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.infrastructure.utils.ActivityJumpHelper;
import com.infrastructure.utils.AppManager;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.login.LoginActivity;
import com.ralbero.xygangchen.base.ReceiverBaseActivity;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ChangePassWordActivity extends ReceiverBaseActivity {

    /**
     * Form views looked up in initViews. They stay null until it has run.
     */
    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etNewPasswordAgain;
    private Button btnSucceeds;
    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.act_change_password);
        etOldPassword = (EditText)findViewById(R.id.etOldPassword);
        etNewPassword = (EditText)findViewById(R.id.etNewPassword);
        etNewPasswordAgain = (EditText)findViewById(R.id.etNewPasswordAgain);
        btnSucceeds = (Button)findViewById(R.id.btnSucceeds);
        // mOnClickListener is an instance field initialized during construction, so it already
        // exists when initViews runs.
        btnSucceeds.setOnClickListener(this.mOnClickListener);

    }

    @Override
    protected void loadData() {

    }
    private View.OnClickListener mOnClickListener=new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if(v==btnSucceeds){
                String oldPassword = etOldPassword.getText().toString();
                String newPassword = etNewPassword.getText().toString();
                String newPasswordAgain = etNewPasswordAgain.getText().toString();

                // An empty field yields a zero-length string. Each failing check shows a toast and
                // returns before the loading indicator or any request is started.
                if(oldPassword==null||oldPassword.length()<=0){
                    toast("输入有误!");
                    return;
                }
                if(newPassword==null||newPassword.length()<=0){
                    toast("输入有误!");
                    return;
                }
                if(newPasswordAgain==null||newPasswordAgain.length()<=0){
                    toast("输入有误!");
                    return;
                }
                // The confirmation must match exactly. For example, "abc" against "abc " fails,
                // because equals compares every character, spaces included.
                if(!newPassword.equals(newPasswordAgain)){
                    toast("两次输入密码不同!");
                    return;
                }

                // The indicator is dismissed on every callback path below: in onError, after the
                // code branch, and in the catch block.
                showLoadingProgress();
                // Form POST that sends the new password as password and the old one as
                // current_password.
                OkHttpUtils.post().url(NetworkConfig.ACCOUNT_CHANGE_PASSWORD)
                        .addParams("password", newPassword)
                        .addParams("current_password",oldPassword)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                dismissLoadingProgress();
                                e.printStackTrace();
                                toast("提交失败");
                        }

                            @Override
                            public void onResponse(String response, int id) {
                                try {

                                    // Expects a JSON object with a string code field. Any
                                    // exception while parsing the body or reading code, such as a
                                    // non-JSON reply or a missing code, lands in the catch block,
                                    // which dismisses the indicator and reports failure.
                                    JSONObject jsonObject = JSON.parseObject(response);
                                    if(jsonObject.getString("code").equals("0")){
                                        toast("修改密码成功!");

                                        // This cookie jar is backed by SharedPrefsCookiePersistor
                                        // on the application context, and clearing it removes the
                                        // persisted cookies so the old session is not reused.
                                        PersistentCookieJar pcj = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(getApplicationContext()));
                                        pcj.clear();
                                        HAccountManager.sharedInstance().clearAll();

                                        // The login screen is started first, and then every
                                        // activity tracked by AppManager is finished. This forces
                                        // a fresh login with the new password.
                                        ActivityJumpHelper.startActivity(ChangePassWordActivity.this,LoginActivity.class);
                                        AppManager.sharedInstance().finishAllActivity();

                                    }else if(jsonObject.getString("code").equals("403")){
                                        // 403 is treated as an expired session and handed to the
                                        // base activity's handler.
                                        onCookieExpired();
                                    }else{
                                        toast("提交失败");
                                    }
                                    dismissLoadingProgress();
                                    if(response == null || response.length()<=0){
                                        toast("提交失败");
                                    }
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                    dismissLoadingProgress();
                                    toast("提交失败");
                                }
                            }

                        });
            }
        }
    };
}
