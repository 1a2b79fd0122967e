/*
 * Sends the user's feedback text. initViews inflates the layout and attaches a click listener to
 * the commit button. The listener rejects empty input, then sends the text as the content
 * parameter of a GET to the feedback endpoint. Code 0 shows success and closes the screen, and 403
 * goes to onCookieExpired. Other codes, network errors and unparsable replies show a failure
 * toast.
 */
package com.ralbero.xygangchen.act_fra.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.base.ReceiverBaseActivity;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 意见反馈
 */
public class FeedbackActivity extends ReceiverBaseActivity {
    private EditText feedback_edit;
    private Button feedback_commit;
    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        feedback_edit = (EditText)findViewById(R.id.feedback_edit);
        feedback_commit = (Button)findViewById(R.id.feedback_commit);
        // mOnClickListener is an instance field initialized during construction, so it is already
        // set when this line runs.
        feedback_commit.setOnClickListener(this.mOnClickListener);
    }
    private View.OnClickListener mOnClickListener=new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if(v==feedback_commit){
                String feedbackContent = feedback_edit.getText().toString();
                // An empty edit text gives a zero-length string, which is rejected with a toast
                // before the loading indicator is shown or a request is sent.
                if(feedbackContent==null||feedbackContent.length()<=0){
                    toast("请输入反馈信息后提交!");
                    return;
                }
                showLoadingProgress();

                // With a GET, addParams places the text in the URL query as content, not in a
                // request body.
                OkHttpUtils.get().url(NetworkConfig.FEEDBACK_COMMIT)
                        .addParams("content", feedbackContent)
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
                                    // Parsing, or reading code, throws if the body is not a JSON
                                    // object with a code field. The catch block then dismisses the
                                    // indicator and reports failure.
                                    JSONObject jsonObject = JSON.parseObject(response);
                                    if(jsonObject.getString("code").equals("0")){
                                        toast("提交成功");
                                        // finish closes the screen, but execution continues, so
                                        // the indicator is still dismissed below.
                                        FeedbackActivity.this.finish();
                                    }else if(jsonObject.getString("code").equals("403")){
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

    @Override
    protected void loadData() {

    }
}
