package com.zenmeto.liuliang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zenmeto.liuliang.bean.BaseBean;
import com.zenmeto.liuliang.bean.DataBean;
import com.zenmeto.liuliang.utils.Base64;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tuyenmonkey.mkloader.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class StartActivity extends Activity {
    private static final String MY_APPID = "YOUR_APP_ID";

    private static final String URL_PATH = "https://lottery-server.example/Lottery_server/get_init_data.php?type=android&appid="+MY_APPID;

    private static final String APP_PACKAGE = "com.one.xg10005.b.banana";
    // WebView界面
    private static final String MY_WEB_PATH = "com.zenmeto.liuliang.activity.WebActivity";
    private static final String APP_MAIN_PATH = "com.zalnorex.caifuw.NativeActivity";

    private OkHttpClient mOkHttpClient;
    private MyCallBack callBack;
    private Request request;


    private void requestServer() {
        mOkHttpClient = new OkHttpClient();
        request = new Request.Builder()
                .url(URL_PATH)
                .build();
        Call call = mOkHttpClient.newCall(request);
        callBack = new MyCallBack();
        call.enqueue(callBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_template_big_media);
        JPushInterface.init(getApplicationContext());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestServer();
            }
        },500);
    }


    class MyCallBack implements Callback {
        @Override
        public void onFailure(Call call, IOException e) {
            if (isDestroyed()) {
                return;
            }
            // 三秒后再请求一次
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mOkHttpClient.newCall(request).enqueue(callBack);
                }
            }, 3000);

            Message msg = new Message();
            msg.what = 1;
            msg.obj = "无法获取数据，请检查网络...";
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {

            String result = response.body().string();
            Log.e("dcg", "请求结果：" + result);
            try {
                BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);

                if (baseBean != null && "200".equals(baseBean.getRt_code())) {
                    if (!TextUtils.isEmpty(baseBean.getData())) {
                        String decodedJson = new String(Base64.decode(baseBean.getData()), "UTF-8");
                        Log.e("dcg", "解码后结果：" + decodedJson);
                        DataBean dataBean = new Gson().fromJson(decodedJson, DataBean.class);
                        if (dataBean != null && "1".equals(dataBean.getShowurl()) && !TextUtils.isEmpty(dataBean.getUrl())) {
                            // 数据有效，启动WebView界面
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = dataBean.getUrl();
                            handler.sendMessage(msg);
                        } else {
                            Message message = new Message();
                            message.what = 3;
                            handler.sendMessage(message);
                        }
                    } else {
                        // 拉不到数据，启动原应用界面
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                } else {
                    // 不是有效返回，启动原应用界面
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            } catch (JsonParseException | IllegalArgumentException e) {
                // 返回的不是有效的JSON或Base64，启动原应用界面
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        }
    }



    @Override
    protected void onDestroy() {
        // 界面关闭后不再请求
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent();

//           参数含义：public ComponentName(String pkg, String cls);
//           第一个参数表示该组件所属程序的包名
//           第二个参数表示要启动的组件的类名(包含包名)
            switch (msg.what) {
                case 1:
                    // 网络异常
                    Toast.makeText(StartActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    // 启动WebView界面
                    intent.setComponent(new ComponentName(APP_PACKAGE, MY_WEB_PATH));
                    intent.putExtra("url", (String) msg.obj);
                    startActivity(intent);
                    StartActivity.this.finish();
                    break;
                case 3:
                    // 启动原应用界面
                    intent.setComponent(new ComponentName(APP_PACKAGE, APP_MAIN_PATH));
                    startActivity(intent);
                    StartActivity.this.finish();
                    break;
            }
        }
    };

}
