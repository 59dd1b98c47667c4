// Stand-in for the app's backend server: the user's gateway, rooms, room-device bindings and arming.
package com.velvilia.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import static com.velvilia.stub.backend.Backend.*;

class Home implements Backend.Area {
    private final Backend b;

    Home(Backend b) {
        this.b = b;
    }

    @Override
    public JsonObject handle(Call c) {
        User u = c.user;
        JsonObject g = u == null ? null : u.gateway;
        String p = c.path;
        if (p.startsWith("app/roomdevice/list/")) {
            long roomId = Long.parseLong(p.substring(20));
            JsonArray a = new JsonArray();
            for (JsonObject x : u.binds.values()) {
                if (x.get("roomId").getAsLong() != roomId) continue;
                JsonObject d = Devices.out(b.devices.get(str(x, "iotId")));
                d.add("id", x.get("id"));
                a.add(d);
            }
            return ok(a);
        }
        switch (p) {
            case "app/ma/mynetwork":
                if (g == null) return err(500, "您还没有绑定网关");
                JsonObject d = g.deepCopy();
                d.remove("devices");
                return ok(d);
            case "app/ma/bind": {
                JsonObject x = b.gateways.get(c.s("deviceName"));
                if (empty(c.s("deviceName")) || empty(c.s("nickName")) || empty(c.s("deviceArea"))) return err(500, "请填写完整信息");
                if (x == null) return err(500, "网关不存在");
                if (g != null) return err(500, "您已绑定网关");
                for (User o : b.users.values()) if (o.gateway == x) return err(500, "该网关已被其他用户绑定");
                factoryState(x);
                x.addProperty("nickName", c.s("nickName"));
                x.addProperty("deviceArea", c.s("deviceArea"));
                u.gateway = x;
                return ok(null);
            }
            case "app/ma/updatenickname":
                if (g == null) return err(500, "您还没有绑定网关");
                if (empty(c.s("nickName"))) return err(500, "网关名称不能为空");
                g.addProperty("nickName", c.s("nickName"));
                return ok(null);
            case "app/ma/unbind":
                if (g == null || !str(g, "deviceName").equals(c.s("deviceName"))) return err(500, "您没有绑定该网关");
                g.remove("nickName");
                g.remove("deviceArea");
                u.gateway = null;
                u.binds.clear();
                if (c.obj().get("operType").getAsInt() == 1) {
                    u.rooms.clear();
                    u.scenes.clear();
                    u.actions.clear();
                    u.rules.clear();
                    u.times.clear();
                }
                return ok(null);
            case "app/ma/networkReboot":
            case "app/ma/networkInit":
                if (g == null) return err(500, "您还没有绑定网关");
                System.out.println("Gateway " + str(g, "deviceName") + ": " + p.substring(7));
                if (p.endsWith("Init")) factoryState(g);
                return ok(null);
            case "app/deploy/setDeploy":
                if (!c.text().matches("[01]")) return err(500, "参数错误");
                u.deploy = c.text().equals("1");
                return ok(null);
            case "app/userroom/list":
                return page(new ArrayList<>(u.rooms.values()), 0, 1);
            case "app/userroom/save": {
                String name = c.s("name");
                if (empty(name)) return err(500, "房间名称不能为空");
                for (JsonObject r : u.rooms.values()) if (str(r, "name").equals(name)) return err(500, "房间名称已存在");
                JsonObject r = new JsonObject();
                r.addProperty("id", (long) b.id());
                r.addProperty("name", name);
                r.addProperty("type", c.obj().get("type").getAsInt());
                u.rooms.put(r.get("id").getAsLong(), r);
                return ok(null);
            }
            case "app/userroom/delete":
                for (JsonElement e : c.json().getAsJsonArray()) {
                    u.rooms.remove(e.getAsLong());
                    u.binds.values().removeIf(x -> x.get("roomId").getAsLong() == e.getAsLong());
                }
                return ok(null);
            case "app/roomdevice/save": {
                String iotId = c.s("deviceId");
                JsonObject r = u.rooms.get(c.obj().get("roomId").getAsLong());
                if (b.device(u, iotId) == null) return err(500, "设备不存在");
                if (r == null) return err(500, "房间不存在");
                JsonObject old = b.bindOf(u, iotId);
                if (old != null) u.binds.remove(old.get("id").getAsLong());
                JsonObject x = new JsonObject();
                x.addProperty("id", b.id());
                x.add("roomId", r.get("id"));
                x.addProperty("iotId", iotId);
                u.binds.put(x.get("id").getAsLong(), x);
                JsonObject data = new JsonObject();
                data.add("id", x.get("id"));
                data.addProperty("deviceId", iotId);
                data.add("roomId", r.get("id"));
                data.addProperty("userId", u.id);
                data.addProperty("createTime", now());
                return ok(data);
            }
            case "app/roomdevice/delete":
                for (JsonElement e : c.json().getAsJsonArray()) u.binds.remove(e.getAsLong());
                return ok(null);
            case "app/roomdevice/zigbeelist": {
                JsonArray a = new JsonArray();
                if (g != null) {
                    for (JsonElement e : g.getAsJsonArray("devices")) {
                        if (b.bindOf(u, str(e.getAsJsonObject(), "iotId")) != null) continue;
                        JsonObject x = Devices.out(e.getAsJsonObject());
                        x.add("state", x.get("status"));
                        a.add(x);
                    }
                }
                return ok(a);
            }
            default:
                return null;
        }
    }

    /** The gateway's devices as the data file gives them: a newly bound or reset gateway starts there. */
    private void factoryState(JsonObject g) {
        for (JsonElement e : b.read()) {
            if (!str(e.getAsJsonObject(), "deviceName").equals(str(g, "deviceName"))) continue;
            g.add("devices", e.getAsJsonObject().get("devices"));
            for (JsonElement x : g.getAsJsonArray("devices")) b.devices.put(str(x.getAsJsonObject(), "iotId"), x.getAsJsonObject());
        }
    }
}
