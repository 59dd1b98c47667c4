/*
 * Stores YsCamera objects in the YS_CAMERA table through greenDAO. Each row has a generated id, a
 * serial text, a required camera number and a verify code text. The Properties ordinals, the
 * createTable column order and the bindValues indexes (ordinal plus one) must stay aligned. The
 * two bindValues overloads must keep the same field order, and so must the two readEntity methods.
 */
package cn.lorvolix.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.camera.yingshi.YsCamera;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps YsCamera to the YS_CAMERA table.
 */
public class YsCameraDao extends AbstractDao<YsCamera, Long> {

    public static final String TABLENAME = "YS_CAMERA";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Serial = new Property(1, String.class, "serial", false, "SERIAL");
        public final static Property CameraNum = new Property(2, int.class, "cameraNum", false, "CAMERA_NUM");
        public final static Property VerifyCode = new Property(3, String.class, "verifyCode", false, "VERIFY_CODE");
    }

    public YsCameraDao(DaoConfig config) {
        super(config);
    }

    public YsCameraDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps ids from being reused after deletion. CAMERA_NUM is NOT NULL to
        // match its int field, while SERIAL and VERIFY_CODE accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"YS_CAMERA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERIAL\" TEXT," + // 1: serial
                "\"CAMERA_NUM\" INTEGER NOT NULL ," + // 2: cameraNum
                "\"VERIFY_CODE\" TEXT);"); // 3: verifyCode
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"YS_CAMERA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, YsCamera entity) {
        // Clearing old bindings means a null serial or verifyCode is written as NULL rather than
        // as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String serial = entity.getSerial();
        if (serial != null) {
            stmt.bindString(2, serial);
        }
        // cameraNum is bound on every call. For example, a camera with a null serial, cameraNum 1
        // and a verifyCode binds parameters 3 and 4, and parameter 2 stays NULL.
        stmt.bindLong(3, entity.getCameraNum());

        String verifyCode = entity.getVerifyCode();
        if (verifyCode != null) {
            stmt.bindString(4, verifyCode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, YsCamera entity) {
        // Same order as the DatabaseStatement overload; change both together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String serial = entity.getSerial();
        if (serial != null) {
            stmt.bindString(2, serial);
        }
        stmt.bindLong(3, entity.getCameraNum());

        String verifyCode = entity.getVerifyCode();
        if (verifyCode != null) {
            stmt.bindString(4, verifyCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public YsCamera readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order: id, serial, cameraNum, verifyCode.
        YsCamera entity = new YsCamera(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // serial
            cursor.getInt(offset + 2), // cameraNum
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // verifyCode
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, YsCamera entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSerial(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCameraNum(cursor.getInt(offset + 2));
        entity.setVerifyCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(YsCamera entity, long rowId) {
        // Copies the new row id into the object after insert and returns it as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(YsCamera entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(YsCamera entity) {
        // A camera with no id is treated as unsaved.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
