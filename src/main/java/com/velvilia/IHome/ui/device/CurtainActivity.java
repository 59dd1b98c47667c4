/*
 * Shows and sets the open position of a curtain device as a percentage. initSurface reads the
 * device from the intent, hooks the seek bar and calls the inherited getDeviceInfo. setView then
 * parses the text it is given as a Curtain and moves both the label and the bar to Level_1.
 * Releasing the bar sends its position through control, which shows the loader while the request
 * is pending and updates the label only after the server returns code 0.
 */
package com.velvilia.IHome.ui.device;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorledex.tangyuan.utils.SpUtils;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.google.gson.Gson;
import com.velvilia.IHome.R;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.bean_result.Curtain;
import com.velvilia.IHome.bean_result.Device;
import com.velvilia.IHome.bean_result.DeviceInfoResult;
import com.velvilia.IHome.bean_result.ResultNoData;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CurtainActivity extends BaseDeviceActivity {

    private SeekBar seekBar;
    private TextView tvSeek;
    /**
     * Raw Level_1 text from the last setView; it is parsed as an int for the bar, so it must hold
     * only digits.
     */
    private String level_1;
    private View loader;

    @Override
    public void initSurface() {
        initStatusBar();
        device = (Device) getIntent().getSerializableExtra("device");
        devicePosition = getIntent().getIntExtra("devicePosition", -1);
        loader = findViewById(R.id.loader);
        tvSeek = findViewById(R.id.tv_seek);
        seekBar = findViewById(R.id.seekBar);

        // Only the release of a drag sends a command, so one drag makes one request however many
        // progress steps it passes.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                control(progress);
            }
        });

        getDeviceInfo();
    }


    @Override
    public int setLayout() {
        return R.layout.activity_curtain;
    }

    @Override
    public void setView(String s, List<DeviceInfoResult.Info> list) {
        Curtain curtain = new Gson().fromJson(s, Curtain.class);
        List<Curtain.DataBean> data = curtain.data;
        // The last entry with a non-null Level_1 wins. Example: Level_1 "40" gives a label ending
        // in 40% and bar progress 40.
        for (int i = 0; i < data.size(); i++) {
            Curtain.DataBean info = data.get(i);
            if (info.Level_1 != null) {
                level_1 = info.Level_1;
            }
        }
        tvSeek.setText("窗帘打开位置:"+level_1 + "%");
        seekBar.setProgress(Integer.parseInt(level_1));
    }

    private void control(final int progress) {
        // The loader is shown here and hidden again in every callback path below.
        loader.setVisibility(View.VISIBLE);
        long userId = SpUtils.start().getLong("user_id");
        StringBuffer sb = new StringBuffer();
        // Keys go in the order iotId, level_1, model, userId, with level_1 and userId as bare
        // numbers; for example, progress 65 sends "level_1": 65.
        sb.append("{")
                .append("\"iotId\":")
                .append('\"').append(device.iotId).append('\"').append(',')
                .append("\"level_1\": ")
                .append(progress).append(',')
                .append("\"model\": ")
                .append('\"').append(device.model).append('\"').append(',')
                .append("\"userId\": ")
                .append(userId)
                .append("}");
        MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(jsonType, sb.toString());
        App.networkService.curtainControl(App.TOKEN, body).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData resultNoData = response.body();
                if (resultNoData != null && resultNoData.code == 0) {
                    loader.setVisibility(View.INVISIBLE);
                    // The bar already sits at the dragged value; on any other outcome it stays
                    // there while the label keeps the last confirmed position.
                    tvSeek.setText("窗帘打开位置:"+progress + "%");
                    ToastUtils.showStatic(mAct, "操作成功");
                } else {
                    loader.setVisibility(View.INVISIBLE);
                    ToastUtils.showStatic(mAct, resultNoData == null ? "请求异常" : resultNoData.msg);
                }
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                // A network failure only hides the loader, with no message.
                loader.setVisibility(View.INVISIBLE);
            }
        });
    }
    @Override
    protected void setStatusBar() {
        setTitleBar();
    }
}
