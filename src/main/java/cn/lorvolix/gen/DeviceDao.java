/*
 * Stores Device objects in SQLite through greenDAO. createTable and dropTable manage the schema,
 * bindValues copies an object's fields into an insert or update statement, and the readEntity
 * methods rebuild objects from query cursors. Three things must agree on column positions: the
 * Properties ordinals, the column order in createTable, and the bind indexes. The bind indexes are
 * one higher because SQL parameters count from 1. After an insert, greenDAO calls
 * updateKeyAfterInsert so the object learns the row id SQLite gave it.
 */
package cn.lorvolix.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velvilia.IHome.bean_result.Device;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Device to the DEVICE table.
 */
public class DeviceDao extends AbstractDao<Device, Long> {

    public static final String TABLENAME = "DEVICE";

    /**
     * Each ordinal is the column's position after offset in the cursor that readEntity reads. The
     * true flag marks Id as the primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IotId = new Property(1, String.class, "iotId", false, "IOT_ID");
        public final static Property Model = new Property(2, String.class, "model", false, "MODEL");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property DeviceName = new Property(4, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property RoomName = new Property(5, String.class, "roomName", false, "ROOM_NAME");
        public final static Property Status = new Property(6, String.class, "status", false, "STATUS");
    }

    public DeviceDao(DaoConfig config) {
        super(config);
    }

    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * ifNotExists adds IF NOT EXISTS, so the call does nothing when the table already exists
     * instead of failing. AUTOINCREMENT on _id means SQLite never reuses a row id, even after rows
     * are deleted.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IOT_ID\" TEXT," + // 1: iotId
                "\"MODEL\" TEXT," + // 2: model
                "\"NICK_NAME\" TEXT," + // 3: nickName
                "\"DEVICE_NAME\" TEXT," + // 4: deviceName
                "\"ROOM_NAME\" TEXT," + // 5: roomName
                "\"STATUS\" TEXT);"); // 6: status
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is absent makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        // The statement is reused for many entities, so bindings must be cleared first. Otherwise
        // a field that is null now would keep the value bound for the previous entity, while an
        // unbound parameter is written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert SQLite picks the row id. For example,
        // with ids 1 to 4 in use and none ever deleted, the new row gets 5, which
        // updateKeyAfterInsert copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String iotId = entity.getIotId();
        if (iotId != null) {
            stmt.bindString(2, iotId);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(3, model);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(5, deviceName);
        }

        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(6, roomName);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(7, status);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        // Holds the same bindings as the DatabaseStatement overload, for statements run directly
        // on Android's SQLiteStatement. The two must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String iotId = entity.getIotId();
        if (iotId != null) {
            stmt.bindString(2, iotId);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(3, model);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(5, deviceName);
        }

        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(6, roomName);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(7, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. offset is where those columns start in
        // the cursor, which is 0 unless other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // getLong returns 0 for SQL NULL, so the isNull check is what keeps a NULL id as a null
        // Long.
        Device entity = new Device(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // iotId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // model
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deviceName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // roomName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // Refills an existing object in place, in the same column order as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIotId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setModel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRoomName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(Device entity, long rowId) {
        // rowId is the id SQLite returned for the insert. Storing it lets later updates and
        // deletes find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Device entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Device entity) {
        // An entity whose id is null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells greenDAO the object has setters, so it can be reloaded in place with the
        // three-argument readEntity.
        return true;
    }

}
