// Stand-in for the Lechange cloud client: accounts and their devices come from stubs/data/lechange.json.
package com.lorreno.demo.business;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorreno.demo.business.entity.ChannelInfo;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Business {
    public static class RetObject {
        public Object resp;
        public String mMsg;
    }

    static class Device {
        String sn, name, key, pic;
        boolean online = true, encrypt;
        int channels = 1, alarm, cloud;
    }

    static class Account {
        List<Device> own = new ArrayList<>(), shared = new ArrayList<>(), auth = new ArrayList<>();
        transient List<ChannelInfo> ownChannels, sharedChannels, authChannels;
    }

    private static Business instance;
    private Map<String, Account> accounts;
    private Account account;

    public static synchronized Business getInstance() {
        if (instance == null) instance = new Business();
        return instance;
    }

    /** Loads the cloud's accounts; true when that worked. */
    public boolean init() {
        if (accounts != null) return true;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("lechange.json")) {
            accounts = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), new TypeToken<Map<String, Account>>() {}.getType());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Signs in with a phone number; a number the cloud does not know gets a new, empty account. */
    public void login(String phone, Handler handler) {
        if (accounts == null) {
            reply(handler, 1, null, "乐橙未初始化");
            return;
        }
        account = accounts.get(phone);
        if (account == null) {
            account = new Account();
            accounts.put(phone, account);
        }
        if (account.ownChannels == null) {
            account.ownChannels = channels(account.own);
            account.sharedChannels = channels(account.shared);
            account.authChannels = channels(account.auth);
        }
        reply(handler, 0, phone, null);
    }

    private static List<ChannelInfo> channels(List<Device> devices) {
        List<ChannelInfo> list = new ArrayList<>();
        for (Device d : devices) add(list, d);
        return list;
    }

    private static void add(List<ChannelInfo> list, Device d) {
        for (int i = 0; i < d.channels; i++) {
            list.add(new ChannelInfo(d.sn + "-" + i, d.channels == 1 ? d.name : d.name + "-" + (i + 1), d.sn, i,
                    d.encrypt ? 1 : 0, d.key, d.pic, d.online ? ChannelInfo.ChannelState.Online : ChannelInfo.ChannelState.Offline,
                    d.alarm, d.cloud));
        }
    }

    private static void reply(Handler handler, int what, Object resp, String msg) {
        RetObject ret = new RetObject();
        ret.resp = resp;
        ret.mMsg = msg;
        handler.obtainMessage(what, ret).sendToTarget();
    }

    public void getChannelList(Handler handler) {
        getChannelList("1-10", handler);
    }

    /** range is "start-end", 1-based and inclusive. */
    public void getChannelList(String range, Handler handler) {
        if (account == null) {
            reply(handler, 1, null, "未登录乐橙账号");
            return;
        }
        String[] r = range.split("-");
        List<ChannelInfo> all = account.ownChannels;
        int from = Math.min(Integer.parseInt(r[0]) - 1, all.size());
        reply(handler, 0, new ArrayList<>(all.subList(from, Math.min(Integer.parseInt(r[1]), all.size()))), null);
    }

    public void getSharedDeviceList(Handler handler) {
        if (account == null) reply(handler, 1, null, "未登录乐橙账号");
        else reply(handler, 0, new ArrayList<>(account.sharedChannels), null);
    }

    public void getBeAuthDeviceList(Handler handler) {
        if (account == null) reply(handler, 1, null, "未登录乐橙账号");
        else reply(handler, 0, new ArrayList<>(account.authChannels), null);
    }

    /** Binds a device to the signed-in account by its serial. */
    public void bindDevice(String sn, Handler handler) {
        if (account == null) {
            reply(handler, 1, null, "未登录乐橙账号");
            return;
        }
        for (Account a : accounts.values()) {
            for (Device d : a.own) {
                if (d.sn.equals(sn)) {
                    reply(handler, 1, null, "设备已被绑定");
                    return;
                }
            }
        }
        Device d = new Device();
        d.sn = sn;
        d.name = sn;
        account.own.add(d);
        add(account.ownChannels, d);
        reply(handler, 0, null, null);
    }

    public void unBindDevice(String deviceCode, Handler handler) {
        Device found = null;
        if (account != null) {
            for (Device d : account.own) {
                if (d.sn.equals(deviceCode)) found = d;
            }
        }
        if (found == null) {
            reply(handler, 1, null, "该设备不属于当前账号");
            return;
        }
        account.own.remove(found);
        for (int i = account.ownChannels.size() - 1; i >= 0; i--) {
            if (account.ownChannels.get(i).getDeviceCode().equals(deviceCode)) account.ownChannels.remove(i);
        }
        reply(handler, 0, null, null);
    }
}
