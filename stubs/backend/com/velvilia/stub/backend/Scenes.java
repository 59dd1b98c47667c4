// Stand-in for the app's backend server: scenes with their actions, trigger rules and time filters.
package com.velvilia.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.velvilia.stub.backend.Backend.*;

class Scenes implements Backend.Area {
    private final Backend b;

    Scenes(Backend b) {
        this.b = b;
    }

    @Override
    public JsonObject handle(Call c) {
        User u = c.user;
        String p = c.path;
        if (p.startsWith("app/userscene/list")) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject s : u.scenes.values()) {
                if (p.length() < 19 || str(s, "roomId").equals(p.substring(19))) l.add(s);
            }
            return page(l, c.obj().get("limit").getAsInt(), c.obj().get("page").getAsInt());
        }
        if (p.startsWith("app/userscene/info/")) {
            long id = Long.parseLong(p.substring(19));
            JsonObject s = u.scenes.get(id), d = new JsonObject();
            if (s == null) return err(500, "情景不存在");
            JsonArray a = new JsonArray();
            for (JsonObject x : u.actions.values()) if (x.get("sceneId").getAsLong() == id) a.add(named(u, x));
            d.add("scene", s);
            d.add("action", a);
            d.add("rule", named(u, u.rules.get(id)));
            // A cycle (2) or timed (4) scene with no time rule yet answers an empty one: their screens read it as
            // always present. Other scenes answer null, which the trigger screens read as no rule.
            int type = s.get("sceneType").getAsInt();
            JsonObject t = u.times.get(id);
            d.add("timeFilter", t == null && (type == 2 || type == 4) ? new JsonObject() : t);
            return ok(d);
        }
        if (!p.matches("app/(userscene/(save|update|operate)|sceneaction/(save|delete)|scenerule/save|scenetimefilter/save)")) return null;
        if (p.equals("app/sceneaction/delete")) {
            return u.actions.remove(c.json().getAsLong()) == null ? err(500, "动作不存在") : ok(null);
        }
        JsonObject o = c.obj();
        if (p.equals("app/userscene/save")) {
            if (empty(c.s("sceneName"))) return err(500, "情景名称不能为空");
            o.addProperty("sceneId", (long) b.id());
            o.addProperty("userId", u.id);
            u.scenes.put(o.get("sceneId").getAsLong(), stamp(o, null));
            return ok(o);
        }
        long id = o.get("sceneId").getAsLong();
        JsonObject s = u.scenes.get(id);
        if (s == null) return err(500, "情景不存在");
        switch (p) {
            case "app/userscene/update":
                if (o.get("state").getAsInt() == 3) {
                    u.scenes.remove(id);
                    u.actions.values().removeIf(x -> x.get("sceneId").getAsLong() == id);
                    u.rules.remove(id);
                    u.times.remove(id);
                    return ok(null);
                }
                for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getKey().equals("sceneId")) s.add(e.getKey(), e.getValue());
                stamp(s, s);
                return ok(null);
            case "app/userscene/operate":
                for (JsonObject x : u.actions.values()) {
                    JsonObject d = b.device(u, str(x, "deviceId"));
                    if (x.get("sceneId").getAsLong() == id && d != null && "ONLINE".equals(str(d, "status"))) {
                        Devices.set(d, str(x, "propIdentifier"), str(x, "propValue"));
                    }
                }
                return ok(null);
            case "app/sceneaction/save": {
                JsonObject old = o.has("actionId") ? u.actions.get(o.get("actionId").getAsLong()) : null;
                if (b.device(u, c.s("deviceId")) == null) return err(500, "设备不存在");
                o.addProperty("actionId", old != null ? o.get("actionId").getAsLong() : b.id());
                o.addProperty("userId", u.id);
                u.actions.put(o.get("actionId").getAsLong(), stamp(o, old));
                return ok(named(u, o));
            }
            case "app/scenerule/save": {
                JsonObject old = u.rules.get(id);
                if (b.device(u, c.s("deviceId")) == null) return err(500, "设备不存在");
                o.addProperty("ruleId", old != null ? old.get("ruleId").getAsLong() : b.id());
                o.addProperty("userId", u.id);
                u.rules.put(id, stamp(o, old));
                return ok(named(u, o));
            }
            default: {
                JsonObject old = u.times.get(id);
                o.addProperty("timeFId", old != null ? old.get("timeFId").getAsLong() : b.id());
                u.times.put(id, o);
                return ok(o);
            }
        }
    }

    private JsonObject named(User u, JsonObject rule) {
        JsonObject d = rule == null ? null : b.device(u, str(rule, "deviceId"));
        if (d != null) rule.add("nickName", d.get("nickName"));
        return rule;
    }
}
