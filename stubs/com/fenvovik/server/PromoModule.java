// Part of the shop server stand-in: the mall's promotions (promo.json): each account's vouchers by
// state (unused, used, expired by their end date).
package com.fenvovik.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;

class PromoModule implements ShopServer.Module {
    @Override
    public void install(ShopServer server) {
        JSONObject data = ShopServer.loadData("promo.json");
        JSONArray vouchers = data.optJSONArray("vouchers");

        server.onAct("mall", "voucher_list", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            if (user == null) return error("请先登录");
            String today = LocalDate.now().toString();
            JSONArray list = new JSONArray();
            for (int i = 0; i < vouchers.length(); i++) {
                JSONObject v = vouchers.getJSONObject(i);
                if (!v.getString("uid").equals(user.getString("uid"))) continue;
                String state = v.getBoolean("used") ? "1" : v.getString("voucher_end_date").compareTo(today) < 0 ? "2" : "0";
                if (state.equals(r.param("voucher_state", "0"))) list.put(v);
            }
            return ok(new JSONObject().put("voucher_list", list));
        });
    }

    static JSONObject ok(JSONObject datas) throws JSONException {
        return new JSONObject().put("code", 200).put("datas", datas);
    }

    static JSONObject error(String text) throws JSONException {
        return new JSONObject().put("code", 400).put("datas", new JSONObject().put("error", text));
    }
}
