// Stand-in for the app's backend server: accounts, SMS codes, sessions and the user's profile.
package com.velvilia.stub.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

import static com.velvilia.stub.backend.Backend.*;

class Accounts implements Backend.Area {
    private final Backend b;
    private final Random rnd = new Random();

    Accounts(Backend b) {
        this.b = b;
    }

    @Override
    public JsonObject handle(Call c) {
        User u = c.user;
        switch (c.path) {
            case "app/getpcd": {
                String mobile = c.text();
                if (!mobile.matches("1\\d{10}")) return err(500, "手机号码格式错误");
                String id = "m" + b.id(), code = String.format("%06d", rnd.nextInt(1000000));
                b.codes.put(id, new String[]{mobile, code});
                b.sms.put(mobile, code);
                System.out.println("SMS gateway: to " + mobile + ": 您的验证码是 " + code + " (msgId " + id + ")");
                JsonObject d = new JsonObject();
                d.addProperty("msgId", id);
                return ok(d);
            }
            case "app/register": {
                String m = c.s("mobile"), p = c.s("password");
                if (b.users.containsKey(m)) return err(500, "该手机号已注册");
                if (p == null || p.length() < 6) return err(500, "密码至少为6位");
                if (!code(c.s("msgId"), m, c.s("code"))) return err(500, "验证码错误");
                b.addUser(m, p);
                return ok(null);
            }
            case "app/login": {
                User x = b.users.get(c.s("mobile"));
                if (x == null || !x.password.equals(c.s("password"))) return err(500, "账号或密码错误");
                String t = UUID.randomUUID().toString().replace("-", "");
                b.tokens.put(t, x);
                JsonObject r = ok(null);
                r.addProperty("token", t);
                r.addProperty("userId", x.id);
                r.addProperty("username", x.name);
                r.addProperty("mobile", x.mobile);
                r.addProperty("head", x.head);
                r.addProperty("isDeployment", x.deploy ? "1" : "0");
                r.addProperty("loginAddre", c.s("loginAddr"));
                r.addProperty("lastLoginTime", now());
                return r;
            }
            case "app/findpassword": {
                User x = b.users.get(c.s("mobile"));
                String p = c.s("newPassword");
                if (x == null) return err(500, "该手机号未注册");
                if (p == null || p.length() < 6) return err(500, "新密码至少为6位");
                if (!code(c.s("msgId"), x.mobile, c.s("code"))) return err(500, "验证码错误");
                x.password = p;
                return ok(null);
            }
            case "app/password": {
                String p = c.s("newPassword");
                if (!u.password.equals(c.s("password"))) return err(500, "原密码错误");
                if (p == null || p.length() < 6) return err(500, "新密码至少为6位");
                if (!code(c.s("msgId"), u.mobile, c.s("code"))) return err(500, "验证码错误");
                u.password = p;
                return ok(null);
            }
            case "app/logout":
                b.tokens.remove(c.token);
                return ok(null);
            case "app/user/uuname":
                if (empty(c.text())) return err(500, "用户名不能为空");
                u.name = c.text();
                return ok(null);
            case "app/user/uploadhead": {
                byte[] f = part(c.raw, c.type);
                if (f == null || f.length == 0) return err(500, "上传失败");
                u.head = "/upload/" + u.id + "_" + b.id() + ".jpg";
                b.files.put(u.head, f);
                JsonObject d = new JsonObject();
                d.addProperty("cusPath", u.head);
                return ok(d);
            }
            default:
                return null;
        }
    }

    private boolean code(String msgId, String mobile, String code) {
        String[] s = msgId == null ? null : b.codes.get(msgId);
        if (s == null || !s[0].equals(mobile) || !s[1].equals(code)) return false;
        b.codes.remove(msgId);
        return true;
    }

    private static byte[] part(byte[] raw, String type) {
        int i = type == null ? -1 : type.indexOf("boundary=");
        if (i < 0) return null;
        String bd = "--" + type.substring(i + 9).split(";")[0].replace("\"", "");
        String s = new String(raw, StandardCharsets.ISO_8859_1);
        int a = s.indexOf("\r\n\r\n", Math.max(s.indexOf(bd), 0)), e = s.indexOf("\r\n" + bd, a);
        return a < 0 || e < 0 ? null : Arrays.copyOfRange(raw, a + 4, e);
    }
}
