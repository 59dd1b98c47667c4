/*
 * Background service that refreshes the local sub-device table from the server once per creation.
 * onCreate starts one asynchronous request. A reply with code 0 replaces every stored row with the
 * returned list and announces this by broadcast, and every outcome ends with stopSelf.
 */
package com.velvilia.IHome.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.lorvolix.gen.AllSubDeviceDao;

import com.velvilia.IHome.base.App;
import com.velvilia.IHome.bean.device.AllSubDeviceData;
import com.velvilia.IHome.utils.GreenDaoHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetAllDeviceService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable, so it runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate runs only when the service is created, so starting it again while a fetch is
        // pending does not fetch twice.
        getAllSubDevice();
    }

    /**
     * 获取账号下的所有设备 (后台更新数据库)
     */
    private void getAllSubDevice() {

        App.networkService.getAllSubDevice(App.TOKEN).enqueue(new Callback<AllSubDeviceData>() {
            @Override
            public void onResponse(Call<AllSubDeviceData> call, Response<AllSubDeviceData> response) {
                AllSubDeviceData data = response.body();
                if (data != null &&
                        data.code == 0) {

                    AllSubDeviceDao dao = GreenDaoHelper.getDao().getAllSubDeviceDao();
                    dao.deleteAll();
                    dao.insertInTx(data.data);

                    Intent intent = new Intent();
                    intent.setAction("the device has update");
                    sendBroadcast(intent);
                }
                stopSelf();
            }

            @Override
            public void onFailure(Call<AllSubDeviceData> call, Throwable t) {
                stopSelf();
            }
        });
    }
}
