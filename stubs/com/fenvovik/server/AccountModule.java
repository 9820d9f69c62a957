// Part of the shop server stand-in: the accounts (accounts.json). Other modules find the caller's
// account through ShopServer.userByToken.
//
// The account screens post JSON to /ppx/<name> and get {flags, t, e, action, d}: flags is
// "success", "fail" (t is the message the screen shows) or "401" (no account for the token t).
// SMS codes are checked with MobSMS's service, played by the cn.smssdk stand-in (the code it
// issued for the number). WeChat's side of a sign-in (the code for an openid/unionid) is the
// "wechat" list of the data file; a code is used once.
package com.fenvovik.server;

import cn.smssdk.SMSSDK;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;

class AccountModule implements ShopServer.Module {
    private static final SecureRandom RANDOM = new SecureRandom();
    private ShopServer server;
    private JSONObject data;

    interface AccountHandler {
        Object handle(JSONObject body, JSONObject user) throws Exception;
    }

    @Override
    public void install(ShopServer server) {
        this.server = server;
        data = ShopServer.loadData("accounts.json");
        JSONArray users = data.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) server.users.add(users.optJSONObject(i));

        open("login", (b, u) -> {
            JSONObject user = byPhone(b.optString("phone"));
            if (user == null) return fail("login", "该手机号未注册");
            if (!user.optString("password").equals(b.optString("password"))) return fail("login", "密码错误");
            return ok("login", session(user));
        });
        open("register", (b, u) -> {
            String phone = b.optString("phone");
            if (!codeOk(phone, b.optString("verCode"))) return fail("register", "验证码错误");
            JSONObject user = byPhone(phone);
            if (user == null) user = create(phone, b.optString("recommendCode"));
            return ok("register", session(user));
        });
        open("oauthLogin", (b, u) -> {
            JSONObject wx = takeWechat(b.optString("code"));
            if (wx == null) return fail("oauthLogin", "微信授权已失效");
            JSONObject user = find("unionid", wx.optString("unionid"));
            JSONObject d = user == null ? new JSONObject() : session(user);
            return ok("oauthLogin", d.put("unionid", wx.optString("unionid")).put("openid", wx.optString("openid")));
        });
        open("oauthRegister", (b, u) -> {
            String phone = b.optString("phone");
            if (!codeOk(phone, b.optString("verCode"))) return fail("oauthRegister", "验证码错误");
            if (b.optString("unionid").isEmpty()) return fail("oauthRegister", "微信授权已失效");
            JSONObject user = byPhone(phone);
            if (user == null) user = create(phone, "");
            user.put("unionid", b.optString("unionid")).put("openid", b.optString("openid"));
            return ok("oauthRegister", session(user));
        });
        open("forgetPassword", (b, u) -> {
            String phone = b.optString("phone");
            if (!codeOk(phone, b.optString("verCode"))) return fail("forgetPassword", "验证码错误");
            JSONObject user = byPhone(phone);
            if (user == null) return fail("forgetPassword", "该手机号未注册");
            user.put("password", b.optString("password"));
            return ok("forgetPassword", new JSONObject());
        });
        open("getConfig", (b, u) -> ok("getConfig", data.getJSONObject("config")));
        signedIn("bindCode", "bindCode", (b, u) -> {
            JSONObject inviter = find("myCode", b.optString("code"));
            if (inviter == null || inviter == u) return fail("bindCode", "邀请码不存在");
            if (u.has("inviter")) return fail("bindCode", "你已绑定过邀请人");
            u.put("inviter", inviter.getString("uid"));
            return ok("bindCode", new JSONObject());
        });
        signedIn("getUserInfo", "get.user.info", (b, u) -> {
            JSONObject d = new JSONObject();
            for (String k : new String[]{"uid", "phone", "name", "alipay", "auspiciousCode", "nickName", "signature"}) d.put(k, u.optString(k));
            return ok("get.user.info", d);
        });
        signedIn("updateUserInfo", "updateUserInfo", (b, u) -> {
            String code = b.optString("auspiciousCode");
            if (!code.isEmpty() && code.length() < 6) return fail("updateUserInfo", "吉祥码不能少于6位");
            for (String k : new String[]{"name", "alipay", "nickName", "signature"}) u.put(k, b.optString(k));
            if (u.optString("auspiciousCode").isEmpty()) u.put("auspiciousCode", code);
            return ok("updateUserInfo", new JSONObject());
        });
        server.on("/ppx/uploadAvatar", r -> {
            JSONObject u = server.userByToken(r.param("t"));
            if (u == null) return unauthorized("uploadAvatar");
            if (!r.files.containsKey("file")) return fail("uploadAvatar", "请选择图片");
            byte[] img = r.files.get("file").get(0).data;
            String path = "avatar/" + u.getString("uid") + ".jpg";
            server.on("/" + path, q -> img);
            String url = server.baseUrl() + path;
            u.put("headerPic", url);
            return ok("uploadAvatar", new JSONObject().put("headerPic", url));
        });

        server.onAct("mall", "member_info", r -> {
            JSONObject u = server.userByToken(r.param("token"));
            if (u == null) return mallError("请登录");
            JSONObject member = new JSONObject().put("m_id", u.getString("uid")).put("user_name", u.optString("user_name"));
            return mallOk(new JSONObject().put("member_info", member));
        });
        server.onAct("mall", "give_ysb", r -> {
            JSONObject u = server.userByToken(r.param("token"));
            if (u == null) return mallError("请登录");
            if (u.optBoolean("ysbGiven")) return mallError("已赠送");
            u.put("ysbGiven", true).put("ysb", u.optInt("ysb") + data.optInt("ysbGift"));
            return mallOk(new JSONObject().put("ysb", u.getInt("ysb")));
        });
        server.onAct("mall", "task_record", r -> {
            JSONObject b = r.json();
            JSONObject u = find("uid", String.valueOf(b.optInt("userId")));
            if (u == null) return new JSONObject().put("code", 1);
            String task = "task_" + b.optString("code");
            u.put(task, u.optInt(task) + 1);
            return new JSONObject().put("code", 0).put("data", new JSONObject().put("count", u.getInt(task)));
        });
    }

    private void open(String name, AccountHandler h) {
        server.on("/ppx/" + name, r -> h.handle(r.json(), null));
    }

    private void signedIn(String name, String action, AccountHandler h) {
        server.on("/ppx/" + name, r -> {
            JSONObject body = r.json();
            JSONObject user = server.userByToken(body.optString("t"));
            return user == null ? unauthorized(action) : h.handle(body, user);
        });
    }

    private JSONObject find(String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JSONObject u : server.users) if (value.equals(u.optString(key))) return u;
        return null;
    }

    private JSONObject byPhone(String phone) {
        return find("phone", phone);
    }

    private static boolean codeOk(String phone, String code) {
        String issued = SMSSDK.getIssuedCode("86", phone);
        return issued != null && issued.equals(code);
    }

    private JSONObject takeWechat(String code) {
        JSONArray list = data.optJSONArray("wechat");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optJSONObject(i).optString("code").equals(code)) return (JSONObject) list.remove(i);
        }
        return null;
    }

    private JSONObject create(String phone, String recommendCode) throws Exception {
        int uid = 10001;
        for (JSONObject u : server.users) uid = Math.max(uid, Integer.parseInt(u.getString("uid")) + 1);
        JSONObject user = new JSONObject().put("uid", String.valueOf(uid)).put("phone", phone)
                .put("user_name", "用户" + uid).put("myCode", Long.toString(Math.abs(RANDOM.nextLong()), 36).substring(0, 8));
        JSONObject inviter = find("myCode", recommendCode);
        if (inviter != null) user.put("inviter", inviter.getString("uid"));
        server.users.add(user);
        return user;
    }

    /** A new token for the account; the old one stops working. */
    private static JSONObject session(JSONObject user) throws Exception {
        String token = "tk" + Long.toHexString(RANDOM.nextLong());
        user.put("token", token);
        return new JSONObject().put("token", token).put("statue", "0");
    }

    private static JSONObject ok(String action, JSONObject d) throws Exception {
        return new JSONObject().put("flags", "success").put("action", action).put("d", d);
    }

    private static JSONObject fail(String action, String message) throws Exception {
        return new JSONObject().put("flags", "fail").put("action", action).put("t", message);
    }

    private static JSONObject unauthorized(String action) throws Exception {
        return new JSONObject().put("flags", "401").put("action", action).put("e", "登录已过期");
    }

    private static JSONObject mallOk(JSONObject datas) throws Exception {
        return new JSONObject().put("code", 200).put("datas", datas);
    }

    private static JSONObject mallError(String error) throws Exception {
        return new JSONObject().put("code", 400).put("datas", new JSONObject().put("error", error));
    }
}
