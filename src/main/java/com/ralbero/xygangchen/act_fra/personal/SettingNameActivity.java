/*
 * Lets the user edit a nickname. The submit button checks the text, posts it to the server, and on
 * code "0" stores it in HAccountManager, returns it to the caller under result code 20 with the
 * extra "str", and closes. Code "403" goes to onCookieExpired. Any other code, a network error or
 * a parse failure shows a failure toast and leaves the screen open for another try.
 */
package com.ralbero.xygangchen.act_fra.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.base.ReceiverBaseActivity;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.utils.CharacterTools;
import com.ralbero.xygangchen.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/** 
* <ul> 
* <li>类名: SettingNameActivity</li> 
* <li>功能描述: 修改昵称界面</li> 
* </ul> 
*/
public class SettingNameActivity extends ReceiverBaseActivity {

	private EditText new_name;
	private Button btn_succeeds;
	/**
	 * This holds the text of the most recent submit. Each submit's success callback stores and
	 * returns the name that it sent.
	 */
	private String et_new_name;

	@Override
	protected void initVariables() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting_name);
		new_name = (EditText) findViewById(R.id.new_name);
		btn_succeeds = (Button) findViewById(R.id.btn_succeeds);

		btn_succeeds.setOnClickListener(mOnClickListener);

	}

	@Override
	protected void loadData() {

	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btn_succeeds) {
				// Read afresh on every tap, so a resubmit sends the current text.
				et_new_name = new_name.getText().toString();

				// getText().toString() is never null, so in practice this rejects only empty
				// input. Whitespace-only text passes on to the character check.
				if (et_new_name == null || et_new_name.length() <= 0) {
					toast("昵称不能为空,请重新输入");
					return;
				}

				// The toast says only Chinese characters, digits and English letters are accepted,
				// so spaces and punctuation stop the request here.
				if (!CharacterTools.isLetterDigitOrChinese(et_new_name)) {
					ToastTools.showToast("只能输入汉字、数字、英文作为昵称");
					return;
				}

				final String nickname = et_new_name;
				OkHttpUtils
						.post()
						.url(NetworkConfig.ACCOUNT_CHANGE_NICKNAME)
						.addParams("nickname", et_new_name)
						.build()
						.execute(new StringCallback() {
							@Override
							public void onError(Call call, Exception e,
									int id) {
								dismissLoadingProgress();
								e.printStackTrace();
								toast("更改昵称失败！");
							}

							@Override
							public void onResponse(String response, int id) {

								try {

									JSONObject jsonObject = JSON
											.parseObject(response);
									// A reply with no code throws on equals and lands in the catch
									// toast.
									if (jsonObject.getString("code").equals("0")) {
										HAccountManager.sharedInstance()
												.setNikename(nickname);

										Intent mIntent = new Intent();
										mIntent.putExtra("str", nickname);
										// Result code 20 matches the request code
										// PersonalSettingActivity starts this screen with. That
										// screen reloads the nickname in onResume rather than
										// reading the extra.
										setResult(20,
												mIntent);
										finish();
									} else if (jsonObject.getString("code")
											.equals("403")) {
										onCookieExpired();
									} else {
										toast("更改昵称失败！");
									}
									// Also runs after finish on the success path, so the indicator
									// is cleared in every case that returns without an exception.
									dismissLoadingProgress();
									if (response == null
											|| response.length() <= 0) {
										toast("更改昵称失败！");
									}
								} catch (Throwable e) {
									e.printStackTrace();
									toast("更改昵称失败！");
								}
							}
						});

			}

		}

	};

}
