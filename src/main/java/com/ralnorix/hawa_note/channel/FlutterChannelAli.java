/*
 * Bridges a Flutter method channel to an Alibaba OSS client so Dart can upload local files.
 * "initOss" builds the client from STS credentials on a background thread, and "uploadFile" puts a
 * file into a fixed bucket. An upload replies with the object name on success, or with an empty
 * string on failure or when no client exists yet. The client lives in a shared volatile field that
 * is written by the init thread and read by uploads, so "initOss" must have finished before
 * "uploadFile" can succeed. Every reply goes through callbackMainThread.
 */
package com.ralnorix.hawa_note.channel;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ralnorix.hawa_note.app.App;
import com.hjq.toast.ToastUtils;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterChannelAli implements MethodChannel.MethodCallHandler{
    private final String TAG = FlutterChannelAli.class.getSimpleName();
    private final FlutterEngine flutterEngine;
    private final FlutterActivity mActivity;

    /**
     * Bound to the main looper; callbackMainThread posts each reply through it, so Result.success
     * runs on the platform thread whichever thread produced the value.
     */
    private final Handler handler;

    public FlutterChannelAli(FlutterEngine flutterEngine, FlutterActivity mActivity) {
        this.flutterEngine = flutterEngine;
        this.mActivity = mActivity;
        handler = new Handler(Looper.getMainLooper());
    }

    public void registerWith() {
        MethodChannel methodChannel = new MethodChannel(flutterEngine.getDartExecutor(), "com.ralnorix.hawaNote/ali");
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        switch (call.method) {
            case "uploadFile":
                // "objectName" becomes the object key in the bucket and "uploadFilePath" the local
                // file to send; neither is checked before it is passed to PutObjectRequest.
                String objectName = call.argument("objectName");
                String uploadFilePath = call.argument("uploadFilePath");
                uploadFile(objectName, uploadFilePath, result);
                break;
            case "initOss":
                String accessKeyId = call.argument("accessKeyId");
                // The access key secret is read from the "secretKeyId" argument.
                String accessKeySecret = call.argument("secretKeyId");
                String securityToken = call.argument("securityToken");
                initOss(accessKeyId, accessKeySecret, securityToken);
                break;
        }
    }


    /**
     * Null until the thread started by initOss finishes; volatile so the upload path sees the
     * reference that thread writes.
     */
    private volatile OSS oss;
    // 初始化OSS客户端
    private void initOss(String accessKeyId, String accessKeySecret, String securityToken) {

        // The credentials are fixed into this provider; calling initOss again builds a new client
        // and replaces the old reference.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次

        // The client is built on a new thread, so oss is only set some time after initOss returns;
        // an upload arriving in between still finds null.
        new Thread(() -> {
            //访问杭州；系统属性 oss.endpoint 可指向别处
            oss = new OSSClient(App.instance.getApplicationContext(), System.getProperty("oss.endpoint", "https://oss-cn-hangzhou.aliyuncs.com"), credentialProvider, conf);
        }).start();
    }

    // 文件上传
    private void uploadFile(String objectName, String uploadFilePath, MethodChannel.Result result) {

        // The bucket name is fixed here, so Dart can choose only the key and the source file.
        PutObjectRequest put = new PutObjectRequest("hawa-product", objectName, uploadFilePath);

        // 异步上传时可以设置进度回调
        put.setProgressCallback((request, currentSize, totalSize) -> Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize));

        // Without a client the upload is not attempted and Dart gets "", the same value a failed
        // upload returns, so callers cannot tell the two apart.
        if(oss == null){
            callbackMainThread(result, "");
            return;
        }

        // Each outcome replies exactly once: the objectName on success, "" on failure.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult putObjectResult) {
                // Success replies with the objectName passed in. Nothing from putObjectResult is returned.
                callbackMainThread(result, objectName);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Request exception
                if (clientException != null) {
                    // Local exception, such as a network exception
                    clientException.printStackTrace();
                }
                // Service errors are logged field by field and shown as a toast of the form
                // "code---raw message"; client errors are only printed. Both cases fall through to
                // the empty reply.
                if (serviceException != null) {
                    // Service exception
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    ToastUtils.show( serviceException.getErrorCode()  +  "---" +  serviceException.getRawMessage());
                }
                callbackMainThread(result, "");
            }
        });
    }


    /**
     * The value is captured in the posted lambda and delivered later on the main looper, not
     * during this call.
     */
    private void callbackMainThread(final MethodChannel.Result result, final Object o) {
        handler.post(() -> result.success(o));
    }
}
