/*
 * Runs a hold-to-talk voice inquiry screen. Pressing the button records an MP3 to a new
 * timestamped file under Const.RECORD_DIR. Releasing keeps that take and shows its length, unless
 * the finger slid outside the button, in which case the file is deleted. A kept take can be played
 * back or posted as a multipart upload; a reply code of "0" stores a HistoricalInquiry row and
 * closes the screen with RESULT_OK. The recorder, recordFile and one lazily created MediaPlayer
 * are shared by all these steps, and each new press deletes the previous take.
 */
package com.ralbero.xygangchen.act_fra.delivery;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.czt.mp3recorder.MP3Recorder;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.base.AppBaseActivity;
import com.ralbero.xygangchen.engine.Const;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.HuApplication;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.model.db.bean.HistoricalInquiry;
import com.ralbero.xygangchen.model.db.greendao.HistoricalInquiryDao;
import com.ralbero.xygangchen.utils.LogManager;
import com.ralbero.xygangchen.utils.TimeTools;
import com.ralbero.xygangchen.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The NeedsPermission and OnPermissionDenied methods below are the entry points that
 * VoiceInquiryActivityPermissionsDispatcher calls back into.
 */
@RuntimePermissions
public class VoiceInquiryActivity extends AppBaseActivity {
    /**
     * 获得录音权限
     */
    public final int PERMISSION_RECORD = 0X18d;

    /**
     * The prompt text also acts as state: the move handler compares it with the two prompt strings
     * before swapping, so changing a prompt string means changing every comparison that uses it.
     */
    @BindView(R.id.tv_voice_prompt)
    TextView tvVoicePrompt;
    /**
     * 语音动画
     */
    @BindView(R.id.iv_circle_voice)
    ImageView ivCircleVoice;
    /**
     * 语音
     */
    @BindView(R.id.btn_voice_inquiry)
    Button btnVoiceInquiry;
    /**
     * 发送语音
     */
    @BindView(R.id.tv_send_voice)
    TextView tvSendVoice;
    /**
     * 点击试听
     */
    @BindView(R.id.ll_audition)
    LinearLayout llAudition;
    /**
     * 录音时长
     */
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    /**
     * 获得运行时权限提示框
     */
    @BindView(R.id.view_get_permission)
    View mViewGetPermission;

    /**
     * 是否移动到取消录音区域
     */
    private boolean isCancleRecord;
    /**
     * mp3录音
     */
    private MP3Recorder recorder;
    /**
     * 历史询盘数据库管理
     */
    private HistoricalInquiryDao historicalInquiryDao;
    /**
     *录音文件
     */
    private File recordFile;
    /**
     * 媒体播放器
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void initVariables() {
        // The DAO is fetched once here; saveVoice relies on it being set before any send succeeds.
        historicalInquiryDao = HuApplication.sharedInstance().getDaoSession().getHistoricalInquiryDao();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_voice_inquiry);
        // bind must follow setContentView, because it looks each bound view up in the inflated
        // layout; the view fields are null before this call.
        ButterKnife.bind(this);

        /**
         * 判断权限
         */
        boolean hasPermission = selfPermissionGranted(READ_EXTERNAL_STORAGE)
                && selfPermissionGranted(WRITE_EXTERNAL_STORAGE)
                && selfPermissionGranted(RECORD_AUDIO);
        // If any one of the three permissions is missing, the prompt stays visible, and tapping it
        // starts the request.
        if (hasPermission) {
            mViewGetPermission.setVisibility(View.GONE);
        }else{
            mViewGetPermission.setVisibility(View.VISIBLE);
        }

        //点击获得运行时权限
        mViewGetPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If all three permissions are already held, this calls requestPermission
                // directly, which hides the prompt; otherwise the system dialog is shown.
                VoiceInquiryActivityPermissionsDispatcher.requestPermissionWithPermissionCheck(VoiceInquiryActivity.this);
            }
        });

        // Returning false lets the button's own touch handling still run after this listener.
        btnVoiceInquiry.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogManager.getLogger().e("按下");
                        tvVoicePrompt.setText("手指上滑，取消录音");
                        // Each press starts as not cancelled, so a cancel from the previous
                        // gesture does not carry over.
                        isCancleRecord = false;
                        playAnimation();
                        // startRecord deletes the previous take before creating the new file.
                        startRecord();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogManager.getLogger().e("移动");

                        // These bounds are the button's edges in its parent's coordinates.
                        int left = btnVoiceInquiry.getLeft();
                        int right = btnVoiceInquiry.getRight();

                        int top = btnVoiceInquiry.getTop();
                        int bottom = btnVoiceInquiry.getBottom();

                        // The event's point is relative to the button; shifted by the button's
                        // position it is in the parent's frame, as left/top/right/bottom are.
                        int pointX = (int) event.getX() + left;
                        // Example: with the button at left 100, top 500, right 300, bottom 600, a
                        // finger slid up to event y -40 gives pointY 460, which is less than 500,
                        // so the branch below marks the take cancelled. Sliding back to event y 20
                        // gives pointY 520 and clears the mark.
                        int pointY = (int) event.getY() + top;
                        LogManager.getLogger().e("left:%s, right:%s, top:%s, bottom:%s", left, right, top, bottom);

                        /**
                         * 判断当按住语音录的时候，按在这个控件的外面，就不在录语音
                         */
                        if (pointX < left || pointX > right || pointY < top || pointY > bottom) {
                            LogManager.getLogger().e("手指移动到控件外面");
                            // The prompt is swapped only when it shows the other message, so
                            // repeated move events leave it alone.
                            if (tvVoicePrompt.getText().toString().trim().equals("手指上滑，取消录音")) {
                                tvVoicePrompt.setText("移开手指取消");
                            }
                            isCancleRecord = true;
                        } else {
                            isCancleRecord = false;
                            if (tvVoicePrompt.getText().toString().trim().equals("移开手指取消")) {
                                tvVoicePrompt.setText("手指上滑，取消录音");
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        LogManager.getLogger().e("离开");

                        // The pulsing ring is stopped and hidden on every release, whichever way
                        // the take ends.
                        ivCircleVoice.clearAnimation();
                        ivCircleVoice.setVisibility(View.INVISIBLE);
                        // This flag holds the result of the last move event. A press released
                        // without any move keeps the false set on ACTION_DOWN, so the take is
                        // kept.
                        if (!isCancleRecord) {
                            stopRecord();
                        } else {
                            cancleRecord();
                        }

                        tvVoicePrompt.setText("按住说话");
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 结束录音
     */
    private void stopRecord() {
        // recorder is null until the first press, so a release before any recording does nothing.
        if (recorder == null){
            return;
        }
        recorder.stop();
        ToastTools.showToast("语音已保存");

        // The shared player is loaded with the new file only to read its length for tvDuration; it
        // is prepared but not started.
        if (recordFile != null && recordFile.exists()) {
            LogManager.getLogger().e("录音文件存在");
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            try {
                // reset brings the player back to the idle state that setDataSource requires,
                // since it may still hold an earlier file or be stopped.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(recordFile.getAbsolutePath());
                mediaPlayer.prepare();
                final  int duration = mediaPlayer.getDuration();
                tvDuration.setText(TimeTools.millisecondToMinutesAndSeconds(duration));
            } catch (IOException e) {
                e.printStackTrace();
                LogManager.getLogger().e("异常：%s", e);
            }

        } else {
            LogManager.getLogger().e("录音文件不存在");
        }
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        File file = new File(Const.RECORD_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Only one take is kept: the previous file is deleted before a new one is made.
        if (recordFile != null && recordFile.exists()){
            recordFile.delete();
            LogManager.getLogger().e("又准备录音了，删除原来的录音文件");
        }
        // Naming the file by the current time in milliseconds gives each take its own file name.
        recordFile = new File(Const.RECORD_DIR, System.currentTimeMillis() + ".mp3");
        // Each take gets a new recorder bound to its file, and the old recorder object is dropped.
        recorder = new MP3Recorder(recordFile);
        try {
            // If start fails, the error is only logged, and recorder and recordFile still point at
            // the new take, so the release handler still stops it.
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            LogManager.getLogger().e("异常：" + e);
        }
    }

    /**
     * 取消录音
     */
    private void cancleRecord() {
        // Any exception thrown while stopping, including one from an unset recorder, is logged
        // here, and the delete below still runs.
        try {
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.getLogger().e("异常：" + e);
        }
        // The cancelled take is deleted, so it is neither played nor sent.
        if (recordFile != null) {
            recordFile.delete();
        }
    }

    /**
     * 播放动画
     */
    private void playAnimation() {
        // The ring grows from 1x to 1.5x around its centre while fading from opaque to clear. Both
        // animations last 1000 ms and restart forever, so the ring pulses until the release
        // handler clears it.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f
                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setDuration(1000);


        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setDuration(1000);

        // false lets each child animation keep its own interpolator instead of sharing one from
        // the set.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        ivCircleVoice.setVisibility(View.VISIBLE);
        ivCircleVoice.startAnimation(animationSet);
    }

    /**
     * Returns true on API levels below 23. From API 23 on, it uses the activity's own check when
     * the app targets 23 or higher, and the support library's PermissionChecker otherwise.
     */
    public boolean selfPermissionGranted(String permission) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // targetSdkVersion >= Android M, we can
            // use Context#checkSelfPermission
            int targetSdkVersion = 0;
            // If the package lookup fails, targetSdkVersion stays 0 and the PermissionChecker
            // branch is used.
            try {
                final PackageInfo info = getPackageManager().getPackageInfo(
                        getPackageName(), 0);
                targetSdkVersion = info.applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                result = checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                result = PermissionChecker.checkSelfPermission(context, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The dispatcher matches the request code and calls either requestPermission or
        // refulseGetPermission; the permissions array is not passed on.
        VoiceInquiryActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called when any of the three permissions is refused; the screen is closed after the toast.
     */
    @OnPermissionDenied({READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO})
    public void refulseGetPermission() {
        ToastTools.showToast("请允许应用获取权限");
        finish();
    }

    /**
     * Runs once all three permissions are held, either right away or after the grant dialog, and
     * only hides the prompt.
     */
    @NeedsPermission({READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO})
    public void requestPermission() {
        mViewGetPermission.setVisibility(View.GONE);
    }

    /**
     * The view binding attaches this handler to the send and audition views, and it branches on
     * the id of the clicked view.
     */
    @OnClick({R.id.tv_send_voice, R.id.ll_audition})
    public void onClick(View view) {
        switch (view.getId()) {
            /**
             * 发送语音
             */
            case R.id.tv_send_voice:
                sendVoice();
                break;
            /**
             * 试听
             */
            case R.id.ll_audition:
                playVoice();
                break;
        }
    }

    /**
     * 发送语音
     */
    public void sendVoice() {
        // This also catches a cancelled take, because cancleRecord deleted its file.
        if (recordFile == null || !recordFile.exists()) {
            ToastTools.showToast("您还没有录音");
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        //语音时长
        int whenLong = 0;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(recordFile.toString());
            mediaPlayer.prepare();
            // The length is sent in whole seconds, truncated: 4700 ms becomes 4. If preparing the
            // file fails, 0 is sent.
            whenLong = mediaPlayer.getDuration() / 1000;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The request posts a multipart form with the recording under the field "file", plus the
        // two text parameters.
        OkHttpUtils.post().url(NetworkConfig.VOICE_INQUIRY)
                .addFile("file", recordFile.getName(), recordFile)
                .addParams("whenLong", whenLong + "")
                .addParams("path_name", "sound")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastTools.showToastError(20, "发送失败");
                        LogManager.getLogger().e("语音：%s", e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            LogManager.getLogger().e("语音：%s", response);

                            JSONObject jo = JSON.parseObject(response);
                            // The code field is compared as a string. A body that isn't JSON or
                            // has no code throws and ends in the catch below, which shows the failure.
                            if (jo.getString("code").equals("0")) {
                                ToastTools.showToast("语音已发送，等待交易员联系");

                                /**
                                 * 保存语音
                                 */
                                saveVoice();

                                // The caller gets RESULT_OK only on code "0"; every other outcome
                                // leaves the screen open so the user can retry.
                                setResult(RESULT_OK);
                                finish();
                            } else if (jo.getString("code").equals("403")) {
                                // A "403" reply hands off to onCookieExpired.
                                onCookieExpired();
                            } else if (jo.getString("code").equals("1")) {
                                // A "1" reply shows the server's own msg text.
                                ToastTools.showToast(jo.getString("msg"));
                            } else {
                                ToastTools.showToastError(21, "发送失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastTools.showToastError(21, "发送失败");
                        }
                    }
                });
    }

    /**
     *  保存语音
     */
    private void saveVoice() {
        HistoricalInquiry historicalInquiry = new HistoricalInquiry();
        // The inquiry time is the file's last-modified time in milliseconds, not the time it was
        // sent.
        historicalInquiry.setInquiryTime(recordFile.lastModified());
        //语音询盘
        historicalInquiry.setType(309);
        historicalInquiry.setUserId(HAccountManager.sharedInstance().getUserId());
        /**
         * 获取媒体时长，并保存
         */
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(recordFile.toString());
            mediaPlayer.prepare();
            // Unlike sendVoice, the length stored here stays in milliseconds.
            final int duration = mediaPlayer.getDuration();
            //语音时长
            historicalInquiry.setDuration(duration);
            LogManager.getLogger().e("duration:%s", duration);
        } catch (IOException e) {
            e.printStackTrace();
            LogManager.getLogger().e("异常:%s", e);
            // The row is still inserted after this failure, without a duration.
            ToastTools.showToastError(29, "存储语音历史记录异常");
        }

        //语音地址
        historicalInquiry.setPath(recordFile.getAbsolutePath());

        // Each successful send inserts a new row.
        historicalInquiryDao.insert(historicalInquiry);

        // The whole table is read here only to log it.
        List<HistoricalInquiry> historicalInquiries = historicalInquiryDao.loadAll();
        LogManager.getLogger().e("historicalInquiries:%s", historicalInquiries);
    }

    /**
     * 播放语音
     */
    public void playVoice() {

        // Acts as a toggle: a tap while audio is playing stops it, and any other tap reloads the
        // file and plays it from the start.
        if (recordFile != null && recordFile.exists()) {

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            if (!mediaPlayer.isPlaying()) {

                try {
                    // reset is needed because after stop, or after the earlier length read, the
                    // player is not in the idle state that setDataSource requires.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(recordFile.toString());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    final int duration = mediaPlayer.getDuration();
                    LogManager.getLogger().e("语音时长：%s", duration);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogManager.getLogger().e("异常:%s", e);
                }

            } else {
                // The next tap goes through reset, so playback starts again from the beginning
                // rather than resuming.
                mediaPlayer.stop();
            }
        } else {
            ToastTools.showToast("您还没有录音");
        }
    }

    @Override
    public void onPause() {
        // Playback stops when the screen leaves the foreground; the player itself is kept for
        // reuse until onDestroy.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A take still held when the screen goes is stopped with it.
        if (recorder != null) {
            recorder.stop();
        }
        if (mediaPlayer != null){
            // release frees the player's native resources, and setting the field to null makes any
            // later use create a new player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
