/*
 * Drives a SecVerify one-click login flow from Dart over the "mob" method channel.
 * "secVerifyReady" runs the SDK's pre-verify step and replies true or false. "secVerify" sets the
 * timeout, the page callbacks and the UI settings in that order, then starts verification and
 * replies with a map whose "status" names the outcome. The checkbox callback stores the agreement
 * state in isAgreeChecked, and the next secVerify reads it when building the UI, so state carries
 * across calls. Replies go through callbackMainThread; unknown methods get notImplemented.
 */
package com.ralnorix.hawa_note.channel;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralnorix.hawa_note.R;
import com.hjq.toast.ToastUtils;
import com.mob.secverify.PreVerifyCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterChannelMob implements MethodChannel.MethodCallHandler{
    private final String TAG = FlutterChannelMob.class.getSimpleName();
    private final FlutterEngine flutterEngine;
    private final FlutterActivity mActivity;

    private final Handler handler;

    /**
     * Written only by the checkbox callback registered in initSecListener, and read by
     * initUiSetting on the next secVerify call. Example: the user ticks the box on the first page,
     * so the value becomes true, and the second secVerify builds its UI with the checkbox hidden.
     */
    private boolean  isAgreeChecked = false;//缓存协议是否被打钩


    public FlutterChannelMob(FlutterEngine flutterEngine, FlutterActivity mActivity) {
        this.flutterEngine = flutterEngine;
        this.mActivity = mActivity;
        handler = new Handler(Looper.getMainLooper());
    }

    public void registerWith() {
        // Dart must use this exact channel name; the phone and ali channels use sibling names
        // under the same prefix.
        MethodChannel methodChannel = new MethodChannel(flutterEngine.getDartExecutor(), "com.ralnorix.hawaNote/mob");
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        switch (call.method) {
            case "secVerify":
                secVerify(result);
                break;
            case "secVerifyReady":
                secVerifyReady(result);
                break;
            case "closeSecVerify":
                SecVerify.finishOAuthPage();
                break;
            default:
                result.notImplemented();
                break;
        }
    }


    /**
     * Replies Boolean true when pre-verify completes and false on failure; the exception is
     * dropped, so Dart sees no reason for the failure.
     */
    private void secVerifyReady(final MethodChannel.Result result){
        SecVerify.preVerify(new PreVerifyCallback() {
            @Override
            public void onComplete(Void data) {
                callbackMainThread(result, true);
            }

            @Override
            public void onFailure(VerifyException e) {
               callbackMainThread(result, false);
            }
        });
    }

    private void secVerify(final MethodChannel.Result result){


        // Timeout, callbacks and UI are all reapplied on every call before verify starts, so each
        // new page picks up the current isAgreeChecked.
        initSecVerify();
        initSecListener();//设置自定义页面回调和隐私协议选项状态通知
        initUiSetting();
        // A fresh map is created for each call. Every callback sets "status", and only onComplete
        // adds the token fields; Dart tells the outcomes apart by "otherLogin", "cancelLogin",
        // "secVerify" or "failLogin".
        final Map<String, String> map = new HashMap<>();

        SecVerify.verify(new VerifyCallback() {
            @Override
            public void onOtherLogin() {
                map.put("status", "otherLogin");
                callbackMainThread(result, map);
            }

            @Override
            public void onUserCanceled() {
                map.put("status", "cancelLogin");
                callbackMainThread(result, map);
            }

            @Override
            public void onComplete(VerifyResult verifyResult) {
                // "opToken", "operator" and "token" are copied from the VerifyResult as returned,
                // with no null check.
                map.put("status", "secVerify");
                map.put("opToken", verifyResult.getOpToken());
                map.put("operator", verifyResult.getOperator());
                map.put("token", verifyResult.getToken());
                callbackMainThread(result, map);
            }

            @Override
            public void onFailure(VerifyException e) {
                // The SDK's message is shown as a toast before Dart receives "failLogin", so the
                // user sees the error text even if Dart ignores it.
                ToastUtils.show(e.getMessage());
                map.put("status", "failLogin");
                callbackMainThread(result, map);
            }
        });
    }


    private void initSecVerify() {
        // Applied again on every secVerify call, not once at startup.
        SecVerify.setTimeOut(2000);
    }

    private void initSecListener() {
        // Each callback only logs a timestamp and the event name, except the checkbox callback,
        // which also changes state.
        SecVerify.OtherOAuthPageCallBack(builder -> {
            builder.pageOpenCallback(() -> Log.i(TAG, System.currentTimeMillis() + " pageOpened"));

            builder.loginBtnClickedCallback(() -> Log.i(TAG, System.currentTimeMillis() + " loginBtnClicked"));

            builder.agreementPageClosedCallback(() -> Log.i(TAG, System.currentTimeMillis() + " agreementPageClosed"));

            builder.agreementPageOpenedCallback(() -> Log.i(TAG, System.currentTimeMillis() + " agreementPageOpened"));

            builder.cusAgreement1ClickedCallback(() -> Log.i(TAG, System.currentTimeMillis() + " cusAgreement1ClickedCallback"));

            builder.cusAgreement2ClickedCallback(() -> Log.i(TAG, System.currentTimeMillis() + " cusAgreement2ClickedCallback"));

            builder.pageCloseCallback(() -> Log.i(TAG, System.currentTimeMillis() + " pageClosed"));

            // Keeps the latest checkbox state, so the setting used on the next page reflects the
            // user's last choice.
            builder.checkboxStatusChangedCallback(isChecked -> {
                Log.i(TAG, System.currentTimeMillis() + " current status is " + isChecked);
                isAgreeChecked = isChecked;
            });
        });
    }

    private void initUiSetting() {

        // Rebuilt on each secVerify call. Colours, sizes and the button background come from app
        // resources; the two custom agreements set a display name, a colour and a URL each. Only
        // setCheckboxHidden depends on runtime state.
        SecVerify.setUiSettings(new UiSettings.Builder()
                .setNumberColorId(R.color.text_3)//掩码栏字体颜色
                .setNumberSizeId(R.dimen.sp_20)//掩码栏字号
                .setLoginBtnImgId(R.drawable.round_border_bg_main)//登录按钮背景图
                .setLoginBtnTextId("本机号码一键登录")//登录按钮文字
                .setLoginBtnTextSize(15)
                .setLoginBtnHeight(50)
                .setLoginBtnTextColorId(R.color.white)//登录按钮字体颜色
                .setSwitchAccTextSize(17)//切换其他方式字体大小
                .setSwitchAccText("其他方式登录")//切换其他方式文字
                .setSwitchAccColorId(R.color.app_main)//切换其他方式文字颜色
                .setAgreementColorId(R.color.app_main)//隐私协议字体颜色
                .setAgreementBaseTextColorId(R.color.text_9)//文本颜色
                .setAgreementOffsetBottomY(45)//隐私协议文字底部向上偏移量
                .setCheckboxHidden(isAgreeChecked)// 设置（CheckBox）是否隐藏
                .setSloganTextColor(R.color.text_9)
                .setSloganOffsetBottomY(15)
                .setImmersiveTheme(true) //全面屏沉浸式主题
                .setImmersiveStatusTextColorBlack(true) //全面屏字体颜色是否是黑色
                .setCusAgreementNameId1("用户协议")//自定义协议名称1
                .setCusAgreementColor1(R.color.app_main)
                .setCusAgreementUrl1("https://m.notes-app.example/agreementPolicy/user_agreement")
                .setCusAgreementNameId2("隐私协议")//自定义协议名称2
                .setCusAgreementColor2(R.color.app_main)
                .setCusAgreementUrl2("https://m.notes-app.example/agreementPolicy/privacy_policy")
                .build());
    }


    /**
     * Posts the reply to the main looper, so callbacks from the SDK can answer Dart from any
     * thread.
     */
    private void callbackMainThread(final MethodChannel.Result result, final Object o) {
        handler.post(() -> result.success(o));
    }
}
