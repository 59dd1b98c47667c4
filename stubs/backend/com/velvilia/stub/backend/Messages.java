// Stand-in for the app's backend server: alarm messages, the push token and the camera accounts.
package com.velvilia.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.velvilia.stub.backend.Backend.*;

class Messages implements Backend.Area {
    private final Backend b;

    Messages(Backend b) {
        this.b = b;
    }

    void alarm(User u, JsonObject d, String text) {
        d.getAsJsonObject("state").addProperty("Alarm_1", "1");
        String push = str(d, "pushState");
        if ("0".equals(push) || "1".equals(push) && !u.deploy || "2".equals(push) && u.deploy) return;
        JsonObject x = b.bindOf(u, str(d, "iotId"));
        JsonObject r = x == null ? null : u.rooms.get(x.get("roomId").getAsLong());
        JsonObject m = new JsonObject();
        m.addProperty("msgId", (long) b.id());
        m.addProperty("createTime", now());
        m.addProperty("userId", (long) u.id);
        m.addProperty("content", "报警:" + (empty(str(d, "nickName")) ? str(d, "modelName") : str(d, "nickName")) + "," + (r == null ? "未分配房间" : str(r, "name")) + "," + text);
        m.addProperty("msgType", 2);
        u.msgs.add(m);
        System.out.println("Push to user " + u.mobile + ": " + str(m, "content"));
    }

    @Override
    public JsonObject handle(Call c) throws Exception {
        User u = c.user;
        switch (c.path) {
            case "app/msg/list": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject m : u.msgs) if (!c.obj().has("msgType") || c.s("msgType").equals(str(m, "msgType"))) l.add(m);
                Collections.reverse(l);
                return page(l, c.obj().get("limit").getAsInt(), c.obj().get("page").getAsInt());
            }
            case "app/msg/delete":
                for (JsonElement e : c.json().getAsJsonArray()) u.msgs.removeIf(m -> m.get("msgId").getAsLong() == e.getAsLong());
                return ok(null);
            case "app/msg/clear":
                u.msgs.removeIf(m -> str(m, "msgType").equals(c.text()));
                return ok(null);
            case "app/pushtoken/save":
                if (empty(c.s("token"))) return err(500, "参数错误");
                u.pushToken = c.s("token");
                return ok(null);
            case "app/camera/getYsAccessToken": {
                JsonObject d = new JsonObject();
                d.addProperty("accessToken", "ystoken-" + u.mobile);
                d.addProperty("expireTime", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
                return ok(d);
            }
            case "app/camera/save":
                u.cameras.add(c.s("deviceId"));
                return ok(null);
            case "app/camera/delete":
                if (!String.valueOf(u.id).equals(c.q("userId"))) return err(500, "用户不匹配");
                u.cameras.remove(c.q("deviceId"));
                return ok(null);
            default:
                return null;
        }
    }
}
