/*
 * Sets up process-wide services when the app starts: preferences, the working folder, the local
 * database file ihome.db, a Retrofit client for the server, and push messaging. The Retrofit
 * interface is kept in the static networkService, and its callbacks are posted to the main thread
 * so they can touch views. TOKEN is a static string that is not set here.
 */
package com.velvilia.IHome.base;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.dorledex.tangyuan.AppFolder;
import com.dorledex.tangyuan.utils.SpUtils;
import com.lorreno.demo.business.Business;
import com.velvilia.IHome.http.NetworkService;
import com.velvilia.IHome.utils.Constant;
import com.velvilia.IHome.utils.GreenDaoHelper;

import java.util.concurrent.Executor;

import cn.jpush.android.api.JPushInterface;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class App extends Application {
    /** The server's address: the setting ihome.baseUrl, else Constant.BaseUrl. */
    public static final String BASE_URL_PROPERTY = "ihome.baseUrl";

    public static NetworkService networkService;
    public static String TOKEN;

    @Override
    public void onCreate() {
        super.onCreate();
        // Preferences and the folder are set up first, because SpUtils.start() and AppFolder.get()
        // return null until these calls run.
        SpUtils.init(this);
        AppFolder.init(this);
        GreenDaoHelper.init(this, "ihome.db");
        final Handler main = new Handler(Looper.getMainLooper());
        networkService = new Retrofit.Builder()
                .baseUrl(baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        main.post(command);
                    }
                })
                .build()
                .create(NetworkService.class);
        JPushInterface.init(this);
    }

    /** Sets up the Lechange cameras; false when that failed. */
    public static boolean initLorreNo() {
        return Business.getInstance().init();
    }

    public static String baseUrl() {
        // System.getProperty returns the default only when the property is unset, not when it is
        // empty. Retrofit rejects a base URL whose path does not end in a slash.
        return System.getProperty(BASE_URL_PROPERTY, Constant.BaseUrl);
    }
}
