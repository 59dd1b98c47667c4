// Stand-in for the app's backend server: the gateway's sub-devices, their state and their commands.
package com.velvilia.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.velvilia.stub.backend.Backend.*;

class Devices implements Backend.Area {
    private final Backend b;

    Devices(Backend b) {
        this.b = b;
    }

    static JsonObject out(JsonObject d) {
        JsonObject o = d.deepCopy();
        o.remove("state");
        return o;
    }

    @Override
    public JsonObject handle(Call c) {
        User u = c.user;
        String p = c.path;
        if (p.equals("app/subDevice/listall")) {
            JsonArray a = new JsonArray();
            if (u.gateway != null) {
                for (JsonElement e : u.gateway.getAsJsonArray("devices")) {
                    JsonObject o = out(e.getAsJsonObject()), x = b.bindOf(u, str(o, "iotId"));
                    JsonObject r = x == null ? null : u.rooms.get(x.get("roomId").getAsLong());
                    o.addProperty("user_id", u.id);
                    if (r != null) {
                        o.add("roomId", r.get("id"));
                        o.add("roomName", r.get("name"));
                        o.add("roomType", r.get("type"));
                        o.add("roomDeviceId", x.get("id"));
                    }
                    a.add(o);
                }
            }
            return ok(a);
        }
        String iotId = p.matches("app/(subDevice/info|deploy/setPushState)/.+") ? p.substring(p.lastIndexOf('/') + 1)
                : p.matches("app/(subDevice/update\\w+|lightswitch/.+|kwh/.+|curtain/control)") ? c.s("iotId") : null;
        if (iotId == null) return null;
        JsonObject d = b.device(u, iotId);
        if (d == null) return err(500, "设备不存在");
        JsonObject st = d.getAsJsonObject("state");
        if (p.startsWith("app/subDevice/info/")) return ok(st);
        if (p.startsWith("app/deploy/setPushState/")) {
            if (!c.text().matches("[0-3]")) return err(500, "参数错误");
            d.addProperty("pushState", c.text());
            return ok(null);
        }
        if (p.equals("app/subDevice/updatenickname")) {
            if (empty(c.s("nickName"))) return err(500, "设备名称不能为空");
            d.addProperty("nickName", c.s("nickName"));
            return ok(null);
        }
        if (p.equals("app/subDevice/updateSplitNickname")) {
            if (empty(c.s("prop")) || empty(c.s("nickname"))) return err(500, "参数错误");
            st.addProperty(c.s("prop") + "_nickname", c.s("nickname"));
            return ok(null);
        }
        if (!"ONLINE".equals(str(d, "status"))) return err(500, "设备离线");
        for (Map.Entry<String, JsonElement> e : c.obj().entrySet()) {
            String k = e.getKey();
            if (k.matches("(state|level|operate)_\\d")) set(d, Character.toUpperCase(k.charAt(0)) + k.substring(1), e.getValue().getAsString());
        }
        return ok(null);
    }

    static void set(JsonObject d, String key, String value) {
        d.getAsJsonObject("state").addProperty(key, value);
    }
}
