/*
 * Holds one process-wide database session. init opens a writable database with the given name and
 * creates the session. getDao hands out that session and returns null if init has not run yet.
 */
package com.velvilia.IHome.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvolix.gen.DaoMaster;
import cn.lorvolix.gen.DaoSession;

public class GreenDaoHelper {
    private static GreenDaoHelper mGreenDaoHelper;
    private static DaoSession mDaoSession;

    private GreenDaoHelper(Context context, String dbName) {
        DaoMaster.DevOpenHelper openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        mDaoSession = daoMaster.newSession();
    }

    public static void init(Context context, String dbName) {
        // Only the first call builds the session. Later calls, even with a different dbName, keep
        // the first database.
        if (mGreenDaoHelper == null) {
            mGreenDaoHelper = new GreenDaoHelper(context, dbName);
        }
    }

    public static DaoSession getDao() {
        return mDaoSession;
    }
}
