/*
 * Collects what is needed to bind a gateway and sends it. The device name is typed or filled from
 * ScanActivity's result, and the nickname is typed. The address is chosen from points of interest
 * that an AMap PoiSearch finds near the stored location. commit checks that all three are present,
 * then bind posts them with the token. On code 0 the activity returns result 45 and finishes;
 * otherwise the server's message is shown and the form stays.
 */
package com.velvilia.IHome.ui.gateway;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dorledex.tangyuan.utils.ScreenUtil;
import com.dorledex.tangyuan.utils.SpUtils;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.dorledex.tangyuan.utils.window.BottomWindow;
import com.velvilia.IHome.R;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean_params.BindP;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MasterActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    private TextView tv_address;
    /**
     * Starts empty and is replaced as a whole by a successful search. The picker and adapter read
     * this field each time, so they see whichever list is current.
     */
    private ArrayList<PoiItem> addressList;

    /**
     * Snippet of the chosen POI. It stays null until one is picked, which commit treats as
     * missing.
     */
    private String addressName;
    private EditText et_device_name;
    private EditText et_nick_name;

    private SpUtils sp;

    @Override
    public int setLayout() {
        return R.layout.activity_master;
    }

    @Override
    public void initSurface() {
        initStatusBar();
        tv_address = findViewById(R.id.tv_address_select);
        tv_address.setOnClickListener(this);
        sp = SpUtils.start();
        addressList = new ArrayList<>();
        // Empty keyword and type, first page of 15 results, within 1000 m of the stored
        // "lat"/"lng". Login stores them only when it had a location; without one no search is
        // made and the address list stays empty.
        if (!TextUtils.isEmpty(sp.getString("lat"))) {
            PoiSearch.Query query = new PoiSearch.Query("", "");
            query.setPageSize(15);
            query.setPageNum(1);
            PoiSearch poiSearch = new PoiSearch(mAct, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new PoiSearch.SearchBound(
                    new LatLonPoint(Double.parseDouble(sp.getString("lat")),
                            Double.parseDouble(sp.getString("lng"))),
                    1000));
            poiSearch.searchPOIAsyn();
        }

        et_device_name = findViewById(R.id.et_device_name);
        et_nick_name = findViewById(R.id.et_nick_name);
        findViewById(R.id.commit).setOnClickListener(this);
        findViewById(R.id.iv_scan).setOnClickListener(this);
    }

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs before the cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_address_select:
                showSelectWindow();
                break;

            case R.id.iv_scan:
                // Request code 0 marks the scan; its result is read in onActivityResult.
                startActivityForResult(new Intent(mAct, ScanActivity.class), 0);
                break;

            case R.id.commit:
                commit();
                break;
        }
    }

    private void showSelectWindow() {
        // The sheet is half the screen tall. The list shows whatever addressList holds when the
        // sheet opens, so it is empty if the search has not answered yet.
        BottomWindow.getInstance().show(mAct, R.layout.window_address_select,
                ScreenUtil.getUtils().getScreenHeight(mAct) / 2,
                new BottomWindow.ViewSetting() {
                    @Override
                    public void onSetting(final Dialog dialog, View view) {
                        ListView listView = view.findViewById(R.id.list_view);
                        listView.setAdapter(new AddressAdapter());
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Reads addressList directly by position; the adapter's getItem
                                // and getItemId are not consulted.
                                addressName = addressList.get(position).getSnippet();
                                tv_address.setText(addressName);
                                dialog.dismiss();
                            }
                        });
                    }
                });
    }

    /**
     * Adapter over the current addressList. Each row shows a POI's snippet, the same text stored
     * as addressName on selection.
     */
    private class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when the list has no view to recycle.
            if (convertView == null) {
                convertView = View.inflate(mAct, R.layout.item_address_select, null);
            }
            TextView tv_name = convertView.findViewById(R.id.address_name);
            tv_name.setText(addressList.get(position).getSnippet());
            return convertView;
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int code) {
        // The whole list is replaced with the results of a search that succeeded (code 1000); a
        // failed one brings no result and leaves the list as it was.
        if (code == 1000) addressList = poiResult.getPois();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {

    }

    /**
     * Both trimmed names must be non-empty before the address is checked, so an empty form reports
     * the missing fields first.
     */
    private void commit() {
        String deviceName = et_device_name.getText().toString().trim();
        String nickName = et_nick_name.getText().toString().trim();
        if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(nickName)) {
            ToastUtils.showStatic(mAct, "请填写完整信息");
            return;
        }
        if (TextUtils.isEmpty(addressName)) {
            ToastUtils.showStatic(mAct, "请选择地址");
            return;
        }
        bind(deviceName, nickName, addressName);
    }

    private void bind(String deviceName, String nickName, String addressName) {
        BindP bindP = new BindP(deviceName, nickName, addressName);
        App.networkService.bind(App.TOKEN, bindP).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String s = response.body().string();
                    JSONObject object = new JSONObject(s);
                    int code = object.getInt("code");
                    if (code == 0) {
                        ToastUtils.showStatic(mAct, "绑定成功!");
                        // Result code 45. GateWayActivity refetches on its request code regardless
                        // of this value.
                        setResult(45);
                        finish();
                    } else {
                        ToastUtils.showStatic(mAct, object.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showStatic(mAct, "访问异常");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtils.showStatic(mAct, "访问错误");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan request (code 0) is handled, and resultCode is not checked. A missing
        // intent or missing extras are ignored. result_type 1 fills the device name, 2 reports a
        // failed scan, and any other value does nothing.
        if (requestCode == 0) {
            if (data == null) return;
            Bundle bundle = data.getExtras();
            if (bundle == null) return;
            if (bundle.getInt("result_type") == 1) {
                //解析成功，回显到相应的控件上
                String result = bundle.getString("result_string");
                et_device_name.setText(result);
            } else if (bundle.getInt("result_type") == 2) {
                ToastUtils.showStatic(mAct, "二维码扫描失败");
            }
        }
    }

}
