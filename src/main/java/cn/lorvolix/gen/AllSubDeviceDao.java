/*
 * Maps AllSubDevice objects to rows of the ALL_SUB_DEVICE SQLite table for greenDAO's AbstractDao,
 * which drives inserts, updates and queries through the hooks here. Properties fixes each column's
 * ordinal, and createTable lays out the columns in that same order. The two bindValues methods
 * write fields to statement parameter ordinal plus one, and readEntity reads them back from cursor
 * position offset plus ordinal. The Long tid is the primary key: it stays null until insert, when
 * updateKeyAfterInsert copies SQLite's row id into it. Adding or moving a field means changing all
 * of these places in step.
 */
package cn.lorvolix.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velvilia.IHome.bean.device.AllSubDevice;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AllSubDeviceDao extends AbstractDao<AllSubDevice, Long> {

    /**
     * Must match the quoted table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "ALL_SUB_DEVICE";

    /**
     * Properties of entity AllSubDevice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal used by bindValues (ordinal plus one)
         * and readEntity (offset plus ordinal). Only Tid is flagged as primary key, stored in the
         * _id column. The primitive types here (long, int) go with NOT NULL columns, while String
         * and Long fields may be null.
         */
        public final static Property Tid = new Property(0, Long.class, "tid", true, "_id");
        public final static Property ModelTypeId = new Property(1, long.class, "modelTypeId", false, "MODEL_TYPE_ID");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property IpAddress = new Property(3, String.class, "ipAddress", false, "IP_ADDRESS");
        public final static Property ModelTypeName = new Property(4, String.class, "modelTypeName", false, "MODEL_TYPE_NAME");
        public final static Property ProductKey = new Property(5, String.class, "productKey", false, "PRODUCT_KEY");
        public final static Property DeviceName = new Property(6, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property DeviceId = new Property(7, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property RoomName = new Property(8, String.class, "roomName", false, "ROOM_NAME");
        /**
         * RoomId is ordinal 9, so it binds at parameter 10 and is read from cursor position offset
         * + 9.
         */
        public final static Property RoomId = new Property(9, long.class, "roomId", false, "ROOM_ID");
        public final static Property ModelName = new Property(10, String.class, "modelName", false, "MODEL_NAME");
        public final static Property IotId = new Property(11, String.class, "iotId", false, "IOT_ID");
        /**
         * The property name keeps the underscore as spelled, matching the entity's getUser_id and
         * setUser_id used below.
         */
        public final static Property User_id = new Property(12, long.class, "user_id", false, "USER_ID");
        public final static Property CreateTime = new Property(13, String.class, "createTime", false, "CREATE_TIME");
        public final static Property OnlineTime = new Property(14, String.class, "onlineTime", false, "ONLINE_TIME");
        public final static Property Model = new Property(15, String.class, "model", false, "MODEL");
        public final static Property RoomDeviceId = new Property(16, long.class, "roomDeviceId", false, "ROOM_DEVICE_ID");
        public final static Property FirmwareVersion = new Property(17, String.class, "firmwareVersion", false, "FIRMWARE_VERSION");
        /**
         * RoomType is the only int column; it is bound with bindLong and read back with getInt.
         */
        public final static Property RoomType = new Property(18, int.class, "roomType", false, "ROOM_TYPE");
        public final static Property Status = new Property(19, String.class, "status", false, "STATUS");
        public final static Property PushState = new Property(20, String.class, "pushState", false, "PUSH_STATE");
    }


    public AllSubDeviceDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession passes its own cloned config and itself here.
     */
    public AllSubDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // createAllTables passes ifNotExists through, and OpenHelper.onCreate passes false, so
        // there an existing table would make the CREATE fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals and the cursor positions in
        // readEntity. The five primitive-typed fields get NOT NULL, while _id may be inserted as
        // NULL so SQLite assigns the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"ALL_SUB_DEVICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tid
                "\"MODEL_TYPE_ID\" INTEGER NOT NULL ," + // 1: modelTypeId
                "\"NICK_NAME\" TEXT," + // 2: nickName
                "\"IP_ADDRESS\" TEXT," + // 3: ipAddress
                "\"MODEL_TYPE_NAME\" TEXT," + // 4: modelTypeName
                "\"PRODUCT_KEY\" TEXT," + // 5: productKey
                "\"DEVICE_NAME\" TEXT," + // 6: deviceName
                "\"DEVICE_ID\" TEXT," + // 7: deviceId
                "\"ROOM_NAME\" TEXT," + // 8: roomName
                "\"ROOM_ID\" INTEGER NOT NULL ," + // 9: roomId
                "\"MODEL_NAME\" TEXT," + // 10: modelName
                "\"IOT_ID\" TEXT," + // 11: iotId
                "\"USER_ID\" INTEGER NOT NULL ," + // 12: user_id
                "\"CREATE_TIME\" TEXT," + // 13: createTime
                "\"ONLINE_TIME\" TEXT," + // 14: onlineTime
                "\"MODEL\" TEXT," + // 15: model
                "\"ROOM_DEVICE_ID\" INTEGER NOT NULL ," + // 16: roomDeviceId
                "\"FIRMWARE_VERSION\" TEXT," + // 17: firmwareVersion
                "\"ROOM_TYPE\" INTEGER NOT NULL ," + // 18: roomType
                "\"STATUS\" TEXT," + // 19: status
                "\"PUSH_STATE\" TEXT);"); // 20: pushState
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALL_SUB_DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AllSubDevice entity) {
        // If a statement is reused, clearing first matters: any null field below is simply not
        // bound, and after clearBindings an unbound parameter is NULL in SQLite, so a value from
        // the previous entity cannot leak in.
        stmt.clearBindings();
 
        // A null tid leaves parameter 1 as NULL. On insert into the INTEGER PRIMARY KEY
        // AUTOINCREMENT column, that makes SQLite pick a new row id, which updateKeyAfterInsert
        // later copies back.
        Long tid = entity.getTid();
        if (tid != null) {
            stmt.bindLong(1, tid);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns. Parameter
        // indexes are ordinal plus one: modelTypeId, ordinal 1, goes to parameter 2.
        stmt.bindLong(2, entity.getModelTypeId());
 
        // Each nullable String follows the same pattern: bind it when present, otherwise leave the
        // parameter NULL.
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
 
        String ipAddress = entity.getIpAddress();
        if (ipAddress != null) {
            stmt.bindString(4, ipAddress);
        }
 
        String modelTypeName = entity.getModelTypeName();
        if (modelTypeName != null) {
            stmt.bindString(5, modelTypeName);
        }
 
        String productKey = entity.getProductKey();
        if (productKey != null) {
            stmt.bindString(6, productKey);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(7, deviceName);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(8, deviceId);
        }
 
        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(9, roomName);
        }
        stmt.bindLong(10, entity.getRoomId());
 
        String modelName = entity.getModelName();
        if (modelName != null) {
            stmt.bindString(11, modelName);
        }
 
        String iotId = entity.getIotId();
        if (iotId != null) {
            stmt.bindString(12, iotId);
        }
        stmt.bindLong(13, entity.getUser_id());
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(14, createTime);
        }
 
        String onlineTime = entity.getOnlineTime();
        if (onlineTime != null) {
            stmt.bindString(15, onlineTime);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(16, model);
        }
        stmt.bindLong(17, entity.getRoomDeviceId());
 
        String firmwareVersion = entity.getFirmwareVersion();
        if (firmwareVersion != null) {
            stmt.bindString(18, firmwareVersion);
        }
        stmt.bindLong(19, entity.getRoomType());
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(20, status);
        }
 
        String pushState = entity.getPushState();
        if (pushState != null) {
            // pushState, ordinal 20, is the last parameter, 21, so the statement must hold 21
            // placeholders in column order.
            stmt.bindString(21, pushState);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement; the
     * two must stay identical in indexes and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AllSubDevice entity) {
        // As above, clearing makes skipped nulls bind as NULL rather than as stale values.
        stmt.clearBindings();
 
        Long tid = entity.getTid();
        if (tid != null) {
            stmt.bindLong(1, tid);
        }
        stmt.bindLong(2, entity.getModelTypeId());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
 
        String ipAddress = entity.getIpAddress();
        if (ipAddress != null) {
            stmt.bindString(4, ipAddress);
        }
 
        String modelTypeName = entity.getModelTypeName();
        if (modelTypeName != null) {
            stmt.bindString(5, modelTypeName);
        }
 
        String productKey = entity.getProductKey();
        if (productKey != null) {
            stmt.bindString(6, productKey);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(7, deviceName);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(8, deviceId);
        }
 
        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(9, roomName);
        }
        stmt.bindLong(10, entity.getRoomId());
 
        String modelName = entity.getModelName();
        if (modelName != null) {
            stmt.bindString(11, modelName);
        }
 
        String iotId = entity.getIotId();
        if (iotId != null) {
            stmt.bindString(12, iotId);
        }
        stmt.bindLong(13, entity.getUser_id());
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(14, createTime);
        }
 
        String onlineTime = entity.getOnlineTime();
        if (onlineTime != null) {
            stmt.bindString(15, onlineTime);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(16, model);
        }
        stmt.bindLong(17, entity.getRoomDeviceId());
 
        String firmwareVersion = entity.getFirmwareVersion();
        if (firmwareVersion != null) {
            stmt.bindString(18, firmwareVersion);
        }
        stmt.bindLong(19, entity.getRoomType());
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(20, status);
        }
 
        String pushState = entity.getPushState();
        if (pushState != null) {
            stmt.bindString(21, pushState);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, which sits first at offset + 0; a NULL there yields a null
        // Long rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AllSubDevice readEntity(Cursor cursor, int offset) {
        // Arguments are passed in Properties ordinal order, so the entity constructor must take
        // them in that order. Nullable columns are checked with isNull first, while the NOT NULL
        // columns (positions 1, 9, 12, 16, 18) are read directly as long or int. Example: with
        // offset 0, roomName comes from column 8 and roomId from column 9.
        AllSubDevice entity = new AllSubDevice(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tid
            cursor.getLong(offset + 1), // modelTypeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ipAddress
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // modelTypeName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // productKey
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // deviceName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // deviceId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // roomName
            cursor.getLong(offset + 9), // roomId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // modelName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // iotId
            cursor.getLong(offset + 12), // user_id
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // createTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // onlineTime
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // model
            cursor.getLong(offset + 16), // roomDeviceId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // firmwareVersion
            cursor.getInt(offset + 18), // roomType
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // status
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // pushState
        );
        // Returns a new object; the overload below refills an existing one instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AllSubDevice entity, int offset) {
        // Overwrites every field of the given entity, tid included, from the same cursor positions
        // as the constructor form, so a reused object keeps nothing from its earlier row.
        entity.setTid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setModelTypeId(cursor.getLong(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIpAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setModelTypeName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProductKey(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDeviceName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeviceId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRoomName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRoomId(cursor.getLong(offset + 9));
        entity.setModelName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIotId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUser_id(cursor.getLong(offset + 12));
        entity.setCreateTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setOnlineTime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setModel(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRoomDeviceId(cursor.getLong(offset + 16));
        entity.setFirmwareVersion(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setRoomType(cursor.getInt(offset + 18));
        entity.setStatus(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // The last column is at offset + 20, so the cursor row must hold at least offset + 21
        // columns.
        entity.setPushState(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AllSubDevice entity, long rowId) {
        // Copies SQLite's row id into tid, so the object now carries the key its row received, and
        // returns it as the key. This fills in the key that bindValues left null.
        entity.setTid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AllSubDevice entity) {
        // Tolerates a null entity by returning null.
        if(entity != null) {
            return entity.getTid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AllSubDevice entity) {
        // Unlike getKey, this dereferences entity, so callers must pass a non-null one. A false
        // result means the entity has not yet been given a row id.
        return entity.getTid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run UPDATE statements for this entity, keyed by tid.
        return true;
    }
    
}
