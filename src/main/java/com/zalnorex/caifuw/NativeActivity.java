/*
 * Fetches the lottery list with OkHttp on a background thread and hands the result to the main
 * thread through a Handler. The Handler either fills the RecyclerView adapter or shows a toast,
 * and in both cases it stops the refresh spinner. onCreate wires up the list and the refresh
 * listener before the first getData call, and every pull-to-refresh calls getData again with a new
 * OkHttpClient.
 */
package com.zalnorex.caifuw;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zalnorex.caifuw.Adapter.TabOneAdapter;
import com.zalnorex.caifuw.model.LotteryModel;
import com.k3kj.zhushou.R;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The native main screen: every lottery with its latest draw, from the draw-results server. Tapping a row opens
 * TabOneDetailActivity; pull-to-refresh loads the list again.
 */
public class NativeActivity extends BaseAppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView rcyTab11;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TabOneAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) getToolbar().findViewById(R.id.toolbar_title)).setText("开奖");
        rcyTab11 = findViewById(R.id.rcy_tab11);
        swipeRefreshLayout = findViewById(R.id.sr2);
        rcyTab11.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TabOneAdapter(this);
        rcyTab11.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeResources(R.color.red);
        swipeRefreshLayout.setOnRefreshListener(this);
        getData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab1;
    }

    /**
     * The answer's "datas" rows are LotteryModels; they reach the adapter through handler message 1. Message 2 (no
     * answer, or one that can't be read) shows a warning.
     */
    private void getData() {
        Request request = new Request.Builder()
                .url("http://m.draw-results.example/kaijang/lotteries")
                .build();
        // enqueue runs the callbacks on an OkHttp worker thread, not the UI thread, which is why
        // results travel through handler.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it, all on the background
                // thread.
                String results = response.body().string();
                Log.e("结果", results);
                try {
                    // A missing "datas" key, or a body that is not JSON, throws JSONException and
                    // ends in message 2.
                    String datas = new JSONObject(results).getJSONArray("datas").toString();
                    List<LotteryModel> rows = new Gson().fromJson(datas, new TypeToken<List<LotteryModel>>() {
                    }.getType());
                    // The list rides in the message's obj field, and handleMessage casts it back
                    // without a type check.
                    handler.obtainMessage(1, rows).sendToTarget();
                } catch (JSONException | JsonParseException e) {
                    Log.e("异常", e.getMessage());
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so it binds to the main looper
     * and its messages run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                adapter.setItems((List<LotteryModel>) msg.obj);
            } else {
                Toast.makeText(NativeActivity.this, "无法获取数据，请检查网络...", Toast.LENGTH_SHORT).show();
            }
            // Runs for both outcomes, so a failed refresh does not leave the spinner turning.
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    @Override
    public void onRefresh() {
        getData();
    }
}
