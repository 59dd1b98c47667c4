/*
 * Ties the four DAOs into one SQLite schema at version 1. It creates or drops all four tables
 * together and registers each DAO class so its config lands in daoConfigMap, which every new
 * DaoSession receives. OpenHelper creates the tables when the database is first made, and
 * DevOpenHelper handles a version change by dropping everything and recreating it. newDevSession
 * chains these steps: it opens a writable database through DevOpenHelper, wraps it, then starts a
 * session.
 */
package cn.lorvolix.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes the open helper call onUpgrade on existing databases; with
     * DevOpenHelper that erases every stored row.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        YsCameraDao.createTable(db, ifNotExists);
        AllSubDeviceDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        RoomDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        YsCameraDao.dropTable(db, ifExists);
        AllSubDeviceDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        RoomDao.dropTable(db, ifExists);
    }
    
    public static DaoSession newDevSession(Context context, String dbname) {
        // getWritableDb runs onCreate when the database is new, so the tables exist before the
        // session is used.
        Database db = new DaoMaster.DevOpenHelper(context, dbname).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps a missing table from aborting the upgrade; the tables are then
            // recreated empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each DAO must be registered here, since DaoSession looks up every config in daoConfigMap
        // by DAO class.
        registerDaoClass(YsCameraDao.class);
        registerDaoClass(AllSubDeviceDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(RoomDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Default sessions use a session-wide identity scope, so loading the same key twice in one
        // session can return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs only on a fresh database, where none of the
            // tables exist yet.
            createAllTables(db, false);
        }
    }

}
