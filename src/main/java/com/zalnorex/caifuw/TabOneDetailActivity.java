/*
 * Shows the recent draws of one lottery in a vertical list. onCreate binds the views, reads the
 * lottery id from the intent, and sets up the list and pull-to-refresh. It then posts the id with
 * OkHttp. The answer arrives on a background thread, is parsed into LotteryDetailModel rows in
 * bean, and is passed to the UI thread through handler, which pushes bean into TabOne1Adapter.
 * Pulling to refresh only waits one second, then stops the spinner with a message.
 */
package com.zalnorex.caifuw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnorex.caifuw.Adapter.TabOne1Adapter;
import com.zalnorex.caifuw.model.LotteryDetailModel;
import com.k3kj.zhushou.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabOneDetailActivity extends BaseAppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private TextView titleView, subtitleView;
    @BindView(R.id.rcy_tab11)
    RecyclerView rcyTab11;
    @BindView(R.id.sr2)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * bean is filled on the OkHttp thread and read on the UI thread in handler. Rows are only
     * appended to it here, never cleared.
     */
    List<LotteryDetailModel> bean = new ArrayList<>();
    private TabOne1Adapter adapter;
    private Intent intent;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab1);
        ButterKnife.bind(this);
        // initView must run before getData, because getData sends id, which initView reads from
        // the intent.
        initView();
        getData();
    }

    @Override
    protected boolean isShowBacking() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab1;
    }

    private void initView() {
        // Title and subtitle are looked up inside the toolbar from getToolbar, and the subtitle is
        // blanked so only the title shows.
        titleView = getToolbar().findViewById(R.id.toolbar_title);
        subtitleView = getToolbar().findViewById(R.id.toolbar_subtitle);
        titleView.setText("开奖");
        subtitleView.setText("");
        intent = getIntent();
        // The id is the lottery number sent by TabOneAdapter's row click as text; getStringExtra
        // returns null if the extra is missing.
        id = intent.getStringExtra("id");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcyTab11.setLayoutManager(layoutManager);
        adapter = new TabOne1Adapter(this);
        rcyTab11.setAdapter(adapter);

        swipeRefreshLayout.setColorSchemeResources(R.color.red);
        swipeRefreshLayout.setOnRefreshListener(this);


    }

    private void getData() {
        final OkHttpClient client = new OkHttpClient();
        // The form asks for page 1 of the lottery given in playid; the other fields are sent as
        // fixed values.
        FormBody requestBody = new FormBody.Builder()
                .add("getData", "1")
                .add("page", "1")
                .add("playid", id)
                .add("selnum", "20")
                .build();
        final Request request = new Request.Builder()
                .url("http://m.draw-results.example/kaijang/recents")
                .post(requestBody)
                .build();
        // enqueue runs the call on OkHttp's own threads and returns at once, so onCreate is not
        // blocked. Both callbacks run off the UI thread, so they reach the screen only through
        // handler or runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Message 3 carries the text to show in obj.
                handler.obtainMessage(3, "无法获取数据，请检查网络...").sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and can be called only once per
                // response.
                String results = response.body().string();
                Log.e("结果", results);
                if (results != null && !"".equals(results)) {
                    try {
                        JSONObject jsonObject = new JSONObject(results);
                        // The answer must be a JSON object with a "datas" array; if the key is
                        // absent, get throws JSONException, which lands in the catch below.
                        JSONArray array = (JSONArray) jsonObject.get("datas");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject row = array.getJSONObject(i);
                            LotteryDetailModel draw = new LotteryDetailModel();
                            // Each row needs issue, htime and lotteryNumber. getString throws
                            // JSONException if one is missing, and then rows added before it stay
                            // in bean while message 3 is sent instead of message 1.
                            draw.setIssue(row.getString("issue"));
                            draw.setHtime(row.getString("htime"));
                            draw.setLotteryNumber(row.getString("lotteryNumber"));
                            bean.add(draw);
                        }
                        // Sent only after the loop, so the adapter copies the complete list at
                        // once.
                        handler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("异常", e.getMessage());
                        handler.obtainMessage(3, "暂时没有数据").sendToTarget();
                    }
                } else {
                    // The callback runs on a background thread; toasts must be shown on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(TabOneDetailActivity.this, "暂时没有数据", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Message 1 means rows were loaded, so bean is pushed to the adapter. Message 2 means the
     * refresh has ended. Message 3 shows its text when the request or the answer failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // handler is created with the activity on the main thread, so it handles messages on
            // the UI thread and may touch views. Codes other than 1, 2 and 3 are ignored.
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // setItems copies bean into the adapter's own list, so later changes to bean
                    // show only after another message 1.
                    adapter.setItems(bean);
                    break;

                case 2:
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(TabOneDetailActivity.this, "已经是最新数据了", Toast.LENGTH_SHORT).show();
                    break;

                case 3:
                    Toast.makeText(TabOneDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // The 1000 ms delay runs on handler, and onRefresh itself returns at once.
        handler.sendEmptyMessageDelayed(2, 1000);
    }
}
