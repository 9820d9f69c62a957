// Part of the shop server stand-in: the shell's PHP endpoints (shell.json). Guide images per
// platform and image type (act=app_img), served by this server from its img/ folder; voucher claims
// (act=voucher op=voucherexchange), once per account, while the stock lasts.
package com.fenvovik.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class ShellModule implements ShopServer.Module {
    @Override
    public void install(ShopServer server) {
        JSONObject data = ShopServer.loadData("shell.json");
        JSONArray images = data.optJSONArray("app_images");
        for (int i = 0; i < images.length(); i++) {
            String file = images.optJSONObject(i).optString("file");
            server.on("/img/" + file, r -> {
                try (InputStream in = ShellModule.class.getResourceAsStream("img/" + file)) {
                    return new ShopServer.Response(200, "image/png", ShopServer.readAll(in));
                }
            });
        }
        server.onAct("app_img", "index", r -> {
            JSONArray list = new JSONArray();
            for (int i = 0; i < images.length(); i++) {
                JSONObject img = images.getJSONObject(i);
                if (img.getString("platform").equals(r.param("platform")) && img.getString("img_type").equals(r.param("img_type", "1"))) {
                    list.put(new JSONObject().put("img_url", server.baseUrl() + "img/" + img.getString("file")));
                }
            }
            return new JSONObject().put("code", 200).put("data", new JSONObject().put("img_list", list));
        });

        Map<String, JSONObject> vouchers = new HashMap<>();
        JSONArray list = data.optJSONArray("vouchers");
        for (int i = 0; i < list.length(); i++) vouchers.put(list.optJSONObject(i).optString("vid"), list.optJSONObject(i));
        Set<String> claimed = new HashSet<>();
        server.onAct("voucher", "voucherexchange", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            JSONObject voucher = vouchers.get(r.param("vid", ""));
            String error = user == null ? "请先登录" : voucher == null ? "代金券不存在"
                    : claimed.contains(user.getString("uid") + "/" + voucher.getString("vid")) ? "您已领取过该代金券"
                    : voucher.getInt("stock") <= 0 ? "代金券已领完" : null;
            if (error != null) return new JSONObject().put("code", 400).put("error", error);
            claimed.add(user.getString("uid") + "/" + voucher.getString("vid"));
            voucher.put("stock", voucher.getInt("stock") - 1);
            return new JSONObject().put("code", 200).put("datas", new JSONObject().put("vid", voucher.getString("vid"))
                    .put("price", voucher.getString("price")).put("limit", voucher.getString("limit")));
        });
    }
}
