/*
 * Shows the switch channels of one sub-device, lets the user toggle each channel, and lets the
 * user rename the device. initSurface reads the device and its list position from the intent,
 * binds the views and builds the adapter from the names and switches arrays and count, then
 * requests the device detail. The detail response fills those arrays in place, sets count from the
 * model and tells the adapter to redraw. A row tap flips that channel's state through a socket or
 * light endpoint chosen by model prefix. A rename goes to the server first and then to the local
 * GreenDao record, and every request shows loadingView until its callback ends.
 */
package com.velvilia.IHome.ui.device.detail;

import android.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorvolix.gen.AllSubDeviceDao;

import com.dorledex.tangyuan.recyclerview.OnItemClickListener;
import com.dorledex.tangyuan.utils.SpUtils;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.google.gson.Gson;
import com.velvilia.IHome.R;
import com.velvilia.IHome.adapter.device.ControlItemAdapter;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean.device.AllSubDevice;
import com.velvilia.IHome.bean.device.ChildlInfo;
import com.velvilia.IHome.bean_result.ResultNoData;
import com.velvilia.IHome.utils.CommonUtils;
import com.velvilia.IHome.utils.GreenDaoHelper;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 开关窗口
 */
public class ControlActivity extends BaseActivity implements OnItemClickListener {

    /**
     * Device passed in through the intent extra "device"; its iotId and model drive every request
     * on this screen.
     */
    public AllSubDevice device;
    /**
     * Position of the device in the caller's list, -1 when the extra is absent; here it only gates
     * setup.
     */
    public int devicePosition;
    public View loadingView;
    public TextView tvDeviceName;
    /**
     * Built once in initSurface. Slots 0 to 3 of names and switches hold channels 1 to 4, and
     * count stays 0 until the detail response sets it; callbacks call notifyDataSetChanged after
     * changing these fields.
     */
    private ControlItemAdapter adapter;
    //开关名字，显示给用户看的
    private String[] names = {"", "", "", ""};

    //当前开关状态
    private String[] switches = {"", "", "", ""};

    //开关数量
    private int count = 0;

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_control;
    }

    @Override
    public void initSurface() {
        initStatusBar();

        // Both extras are required; if either is missing the method returns before any view is
        // bound or any request is made.
        device = (AllSubDevice) getIntent().getSerializableExtra("device");
        devicePosition = getIntent().getIntExtra("devicePosition", -1);
        if (device == null || devicePosition == -1)
            return;
        tvDeviceName = findViewById(R.id.tv_device_name);
        tvDeviceName.setSelected(true);
        // The nickname wins, and the model name is the fallback when the nickname is null or
        // empty.
        tvDeviceName.setText(TextUtils.isEmpty(device.nickName) ? device.modelName : device.nickName);

        loadingView = findViewById(R.id.view_loading);
        findViewById(R.id.tv_rename).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mAct));
        // The adapter starts with empty names, empty states and a size of 0; the title passed here
        // is replaced through setDeviceName after a successful rename.
        adapter = new ControlItemAdapter(mAct, names, switches, count, tvDeviceName.getText().toString());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // The detail is fetched only after the adapter exists, because its callback calls setSize
        // and notifyDataSetChanged on it.
        getDeviceDetail(device.iotId, device.model);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the rename label is handled here.
        super.onClick(v);
        if (v.getId() == R.id.tv_rename) {
            showRenameWindow();
        }
    }

    /**
     * 显示修改对话框
     */
    private void showRenameWindow() {
        final AlertDialog reNameDialog = new AlertDialog.Builder(mAct).create();
        View view = View.inflate(mAct, R.layout.window_rename_gateway, null);
        final EditText et_rename = view.findViewById(R.id.et_rename);
        //输入框显示当前名称
        et_rename.setText(tvDeviceName.getText());
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reNameDialog.dismiss();
            }
        });
        view.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deviceNewName = et_rename.getText().toString().trim();

                //检查名称是否符合请求的
                if (!CommonUtils.newNameIsTrue(deviceNewName)) {
                    ToastUtils.showStatic(mAct, "含有非法字符或长度不能少于4不能多于32");
                    return;
                }
                if (TextUtils.isEmpty(deviceNewName))
                    return;

                //开始请求修改
                rename(deviceNewName);
                // The dialog closes at once; success or failure of the request is reported later
                // by toast.
                reNameDialog.dismiss();
            }
        });

        reNameDialog.setView(view);
        reNameDialog.show();
    }

    /**
     * 修改名称
     */
    private void rename(final String deviceNewName) {
        loadingView.setVisibility(View.VISIBLE);
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        // The body is built by hand. JSONObject.quote escapes the nickname and adds its quotes, so
        // ab"c is sent as "ab\"c", while iotId is inserted unchanged.
        String json = "{\"iotId\": \"" +
                device.iotId +
                "\", \"nickName\": " +
                JSONObject.quote(deviceNewName) +
                " }";
        RequestBody body = RequestBody.create(type, json);
        App.networkService.updateDeviceName(App.TOKEN, body).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData result = response.body();
                // Code 0 means success; any other code shows the server's msg, and a null body
                // shows a generic error.
                if (result != null && result.code == 0) {
                    //更新本地数据，不用上传
                    AllSubDeviceDao dao = GreenDaoHelper.getDao().getAllSubDeviceDao();
                    // The local row is looked up by iotId and only the first match is updated.
                    List<AllSubDevice> list = dao.queryBuilder().where(AllSubDeviceDao.Properties.IotId.eq(device.iotId)).build().list();
                    // With no local row the method stops here after hiding loadingView, so no
                    // success toast appears and the title and adapter keep the old name.
                    if (list.size() == 0) {
                        loadingView.setVisibility(View.GONE);
                        return;
                    }
                    //更新设备昵称
                    AllSubDevice dataDevice = list.get(0);
                    dataDevice.nickName = deviceNewName;
                    dao.update(dataDevice);
                    ToastUtils.showStatic(mAct, "修改成功");
                    tvDeviceName.setText(deviceNewName);
                    adapter.setDeviceName(deviceNewName);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showStatic(mAct, result == null ? "访问异常" : result.msg);
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                ToastUtils.showStatic(mAct, "请求错误");
            }
        });
    }

    /**
     * 获取设备详情
     */
    public void getDeviceDetail(String iotId, String productModel) {
        loadingView.setVisibility(View.VISIBLE);
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        // The request body is the raw model string rather than a JSON object, sent with a JSON
        // media type.
        RequestBody body = RequestBody.create(type, productModel);
        App.networkService.getDeviceDetailInfo(App.TOKEN, iotId, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody result = response.body();
                    if (result == null) {
                        ToastUtils.showStatic(mAct, "访问异常");
                    } else {
                        // The body is read once as a string and parsed by hand: code decides the
                        // branch, msg is shown on failure, and data is handed to Gson.
                        JSONObject jsonObject = new JSONObject(result.string());
                        int code = jsonObject.getInt("code");
                        if (code != 0)
                            ToastUtils.showStatic(mAct, jsonObject.getString("msg"));
                        else {
                            //正确的请求
                            String json = jsonObject.getString("data");
                            //获取详情
                            ChildlInfo info = new Gson().fromJson(json, ChildlInfo.class);

                            //该设备获取不到应有的数量，靠自定义判断
                            switch (device.model) {
                                // The cases fall through with no break until the one-channel
                                // group, so a four-channel model fills names 3 down to 0 and a
                                // two-channel model fills 1 and 0. A model outside these twelve
                                // values leaves names untouched.
                                case "1004":
                                case "1104":
                                case "ButtonKey4":
                                    names[3] = info.State_4_nickname;
                                case "1003":
                                case "1103":
                                case "ButtonKey3":
                                    names[2] = info.State_3_nickname;
                                case "1002":
                                case "1102":
                                case "ButtonKey2":
                                    names[1] = info.State_2_nickname;
                                case "1001":
                                case "1101":
                                case "ButtonKey1":
                                    names[0] = info.State_1_nickname;
                                    break;
                            }
                            // count keeps the first value set on entry. For "1003" the entry case
                            // sets switches[2] and count 3, then the later count == 0 checks are
                            // skipped while switches[1] and switches[0] are still filled. For an
                            // unlisted model count stays 0, so setSize(0) shows no rows.
                            switch (device.model) {
                                case "1004":
                                case "1104":
                                case "ButtonKey4":
                                    switches[3] = info.State_4;
                                    count = 4;
                                case "1003":
                                case "1103":
                                case "ButtonKey3":
                                    switches[2] = info.State_3;
                                    if (count == 0)
                                        count = 3;
                                case "1002":
                                case "1102":
                                case "ButtonKey2":
                                    switches[1] = info.State_2;
                                    if (count == 0)
                                        count = 2;
                                case "1001":
                                case "1101":
                                case "ButtonKey1":
                                    switches[0] = info.State_1;
                                    if (count == 0)
                                        count = 1;
                                    break;
                            }
                            adapter.setSize(count);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    // Any parse error, missing key or Gson failure ends up here. Its text is
                    // toasted, and execution then continues to hide loadingView.
                    ToastUtils.showStatic(mAct, e.toString());
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtils.showStatic(mAct, "访问错误");
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // position is the adapter row, 0 to 3, matching the slots of switches.
        String devSwitch = switches[position];
        //切换为与当前相反的状态
        int value;
        // An empty state (not yet loaded) or "0" counts as off, so the request asks for 1; any
        // other value, such as "1", asks for 0.
        if (TextUtils.isEmpty(devSwitch) || devSwitch.equals("0"))
            value = 1;
        else
            value = 0;

        //不同型号调用不同的接口
        if (device.model.startsWith("100"))
            socketControl(position + 1, value);
        // Models starting with "100" go to socketControl, and those starting with "110" or
        // "ButtonKey" go to lightControl. The prefixes cannot both match, and a model matching
        // neither sends nothing. The channel is passed as position + 1 because the request keys
        // run state_1 to state_4.
        if (device.model.startsWith("110") || device.model.startsWith("ButtonKey"))
            lightControl(position + 1, value);
    }

    /**
     * 智能灯开关
     */
    private void lightControl(final int position, final int value) {
        loadingView.setVisibility(View.VISIBLE);
        // The user id comes from SpUtils under "user_id" and is written into the body as a bare
        // JSON number.
        long userId = SpUtils.start().getLong("user_id");
        // For channel 2 turned on, the body carries "state_2": "1"; the state is quoted as a
        // string while userId is not.
        String json = "{\"iotId\": \"" +
                device.iotId +
                "\", \"model\": \"" +
                device.model +
                "\", \"state_" +
                position +
                "\": \"" +
                value + "\", " +
                "\"userId\": " +
                userId +
                "}";
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(type, json);
        App.networkService.lightControl(App.TOKEN, device.model, body).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData result = response.body();
                if (result != null && result.code == 0) {
                    ToastUtils.showStatic(mAct, "操作成功");
                    // The local state changes only after success, so a failed request leaves the
                    // row showing its old state. A value of 1 stores "1" and anything else stores
                    // "0".
                    switches[position - 1] = value == 1 ? "1" : "0";
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showStatic(mAct, result == null ? "访问异常" : result.msg);
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                ToastUtils.showStatic(mAct, "请求错误");
            }
        });
    }

    /**
     * 插座控制
     */
    private void socketControl(final int position, final int value) {
        loadingView.setVisibility(View.VISIBLE);
        long userId = SpUtils.start().getLong("user_id");
        // Same body shape as lightControl; only the endpoint called below differs.
        String json = "{\"iotId\": \"" +
                device.iotId +
                "\", \"model\": \"" +
                device.model +
                "\", \"state_" +
                position +
                "\": \"" +
                value +
                "\", " +
                "\"userId\": " +
                userId +
                "}";
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(type, json);
        App.networkService.socketControl(App.TOKEN, device.model, body).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData result = response.body();
                if (result != null && result.code == 0) {
                    ToastUtils.showStatic(mAct, "操作成功");
                    // String.valueOf yields the same "1" or "0" that lightControl stores, because
                    // onItemClick only ever passes 0 or 1.
                    switches[position - 1] = String.valueOf(value);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showStatic(mAct, result == null ? "访问异常" : result.msg);
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                ToastUtils.showStatic(mAct, "请求错误");
            }
        });
    }
}
