/*
 * Holds one DAO per entity type for a single session, each built on its own copy of the master's
 * DaoConfig so that identity caches are not shared between sessions. The constructor clones and
 * initialises each config, builds the DAO on it, and registers that DAO under its entity class;
 * clear empties those four caches.
 */
package cn.lorvolix.gen;

import com.camera.yingshi.YsCamera;
import com.velvilia.IHome.bean.device.AllSubDevice;
import com.velvilia.IHome.bean_result.Device;
import com.velvilia.IHome.bean_result.Room;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig ysCameraDaoConfig;
    private final DaoConfig allSubDeviceDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig roomDaoConfig;

    private final YsCameraDao ysCameraDao;
    private final AllSubDeviceDao allSubDeviceDao;
    private final DeviceDao deviceDao;
    private final RoomDao roomDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must contain all four DAO classes, as DaoMaster registers them; a missing entry
        // makes get return null and the clone call throw. Cloning keeps this session's identity
        // scope apart from other sessions.
        ysCameraDaoConfig = daoConfigMap.get(YsCameraDao.class).clone();
        ysCameraDaoConfig.initIdentityScope(type);

        allSubDeviceDaoConfig = daoConfigMap.get(AllSubDeviceDao.class).clone();
        allSubDeviceDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        roomDaoConfig = daoConfigMap.get(RoomDao.class).clone();
        roomDaoConfig.initIdentityScope(type);

        ysCameraDao = new YsCameraDao(ysCameraDaoConfig, this);
        allSubDeviceDao = new AllSubDeviceDao(allSubDeviceDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        roomDao = new RoomDao(roomDaoConfig, this);

        // Maps each entity class to its DAO so the base session's generic methods can pick the
        // right DAO for an object.
        registerDao(YsCamera.class, ysCameraDao);
        registerDao(AllSubDevice.class, allSubDeviceDao);
        registerDao(Device.class, deviceDao);
        registerDao(Room.class, roomDao);
    }
    
    public void clear() {
        // Empties only the cached objects; table rows are untouched, and later loads build new
        // objects instead of returning cached ones.
        ysCameraDaoConfig.clearIdentityScope();
        allSubDeviceDaoConfig.clearIdentityScope();
        deviceDaoConfig.clearIdentityScope();
        roomDaoConfig.clearIdentityScope();
    }

    public YsCameraDao getYsCameraDao() {
        return ysCameraDao;
    }

    public AllSubDeviceDao getAllSubDeviceDao() {
        return allSubDeviceDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public RoomDao getRoomDao() {
        return roomDao;
    }

}
