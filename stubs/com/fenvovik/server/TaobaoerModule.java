// Part of the shop server stand-in: the taobaoer lists (taobaoer.json). The screens post JSON to
// /ppx/<name> and get {flags, t, action, d} as the account endpoints do (the fans list also says
// success and puts its page under data). Goods lists filter by cateId and search, sort by
// after-coupon price (券后价 = price - coupon) or sales volume and page by page/pagesize; a page past
// the end is empty. Favourites, fans, remaining invites and the shop-owner level are per account.
package com.fenvovik.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class TaobaoerModule implements ShopServer.Module {
    private ShopServer server;
    private JSONObject data;
    private int inviteIds;

    interface Handler {
        Object handle(JSONObject body, JSONObject user) throws Exception;
    }

    @Override
    public void install(ShopServer server) {
        this.server = server;
        data = ShopServer.loadData("taobaoer.json");
        for (String img : new String[]{"tb_goods.png", "tb_poster.png", "tb_cate.png"}) {
            server.on("/img/" + img, r -> new ShopServer.Response(200, "image/png",
                    ShopServer.readAll(TaobaoerModule.class.getResourceAsStream("img/" + img))));
        }

        route("loadGoodsList", false, (b, u) -> {
            List<JSONObject> list = new ArrayList<>();
            String cate = b.optString("cateId"), search = b.optString("search");
            for (JSONObject g : goods()) {
                if ((cate.isEmpty() || cate.equals(g.optString("cateId"))) && g.optString("title").contains(search)) list.add(g);
            }
            int sort = b.optInt("sort");
            Comparator<JSONObject> by = sort == 1 || sort == 2 ? Comparator.comparingDouble(g -> g.optDouble("couponPrice"))
                    : Comparator.comparingInt(g -> g.optInt("volume"));
            if (sort == 1 || sort == 3) list.sort(by);
            else if (sort == 2 || sort == 4) list.sort(by.reversed());
            return ok("loadGoodsList", page(list, b, 20));
        });
        route("getFavoriteList", true, (b, u) -> {
            List<JSONObject> list = new ArrayList<>();
            JSONArray ids = favorites(u);
            for (int i = 0; i < ids.length(); i++) {
                for (JSONObject g : goods()) if (g.getString("numIid").equals(ids.getString(i))) list.add(g);
            }
            return ok("getFavoriteList", page(list, b, 10));
        });
        route("deleteFavorites", true, (b, u) -> {
            List<String> remove = Arrays.asList(b.optString("numIids").split(","));
            JSONArray ids = favorites(u);
            int before = ids.length();
            for (int i = ids.length() - 1; i >= 0; i--) if (remove.contains(ids.getString(i))) ids.remove(i);
            return ids.length() == before ? fail("deleteFavorites", "请选择要删除的商品") : ok("deleteFavorites", new JSONObject());
        });
        route("loadFansList", true, (b, u) -> {
            JSONArray fans = perUser("fans", u, new JSONArray());
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < fans.length(); i++) list.add(fans.getJSONObject(i));
            JSONObject page = page(list, b, 20);
            return ok("loadFansList", null).put("success", true)
                    .put("data", new JSONObject().put("items", page.get("l")).put("surplusNum", invites(u)));
        });
        route("requestInviteBlank", true, (b, u) -> {
            JSONArray fans = perUser("fans", u, new JSONArray());
            boolean isFan = false;
            for (int i = 0; i < fans.length(); i++) isFan |= fans.getJSONObject(i).optString("imUsername").equals(b.optString("userid"));
            if (!isFan) return fail("requestInviteBlank", "该用户不是你的粉丝");
            int left = invites(u);
            if (left <= 0) return fail("requestInviteBlank", "邀请次数已用完");
            data.getJSONObject("invites").put(u.getString("uid"), left - 1);
            return ok("requestInviteBlank", new JSONObject().put("id", "inv" + (++inviteIds)));
        });
        route("loadData", false, (b, u) -> {
            JSONArray cates = onThisServer(data.getJSONArray("categories"));
            return ok("loadData", new JSONObject().put("l", cates));
        });
        route("requestPoster", false, (b, u) -> ok("requestPoster", posters(data.getJSONArray("posters"))));
        route("getDsConfig", true, (b, u) -> ok("getDsConfig", new JSONObject().put("level", perUser("dsLevels", u, 1))));
        route("getPosterList", true, (b, u) -> {
            JSONArray list = data.getJSONObject("dsPosters").optJSONArray(b.optString("levelCode"));
            return list == null ? fail("getPosterList", "没有该等级的海报") : ok("getPosterList", posters(list));
        });
    }

    private void route(String name, boolean signedIn, Handler h) {
        server.on("/ppx/" + name, r -> {
            JSONObject body = r.json();
            JSONObject user = server.userByToken(body.optString("t"));
            if (signedIn && user == null) return new JSONObject().put("flags", "401").put("action", name).put("e", "登录已过期");
            return h.handle(body, user);
        });
    }

    /** The goods, each with its after-coupon price and its image on this server. */
    private List<JSONObject> goods() throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = data.getJSONArray("goods");
        for (int i = 0; i < all.length(); i++) {
            JSONObject g = new JSONObject(all.getJSONObject(i).toString());
            double after = Math.round((g.getDouble("price") - g.getDouble("coupon")) * 100) / 100.0;
            list.add(g.put("couponPrice", String.valueOf(after)).put("pictUrl", server.baseUrl() + "img/tb_goods.png"));
        }
        return list;
    }

    /** One page ({l: [...]}), each goods item wrapped as {d: goods}; fans are listed as they are. */
    private static JSONObject page(List<JSONObject> list, JSONObject body, int defaultSize) throws Exception {
        int size = Math.max(1, body.optInt("pagesize", defaultSize)), from = (Math.max(1, body.optInt("page", 1)) - 1) * size;
        JSONArray l = new JSONArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            JSONObject item = list.get(i);
            l.put(item.has("numIid") ? new JSONObject().put("d", item) : item);
        }
        return new JSONObject().put("l", l);
    }

    private JSONArray favorites(JSONObject user) throws Exception {
        JSONObject all = data.getJSONObject("favorites");
        if (!all.has(user.getString("uid"))) all.put(user.getString("uid"), new JSONArray());
        return all.getJSONArray(user.getString("uid"));
    }

    private int invites(JSONObject user) throws Exception {
        return perUser("invites", user, 0);
    }

    @SuppressWarnings("unchecked")
    private <T> T perUser(String key, JSONObject user, T fallback) throws Exception {
        Object v = data.getJSONObject(key).opt(user.getString("uid"));
        return v == null ? fallback : (T) v;
    }

    private JSONObject posters(JSONArray list) throws Exception {
        return new JSONObject().put("l", onThisServer(list));
    }

    /** A copy of the list with its image paths ("img/...") made URLs of this server. */
    private JSONArray onThisServer(JSONArray list) throws Exception {
        return new JSONArray(list.toString().replace("\"img\\/", "\"" + server.baseUrl() + "img/"));
    }

    private static JSONObject ok(String action, JSONObject d) throws Exception {
        return new JSONObject().put("flags", "success").put("action", action).putOpt("d", d);
    }

    private static JSONObject fail(String action, String message) throws Exception {
        return new JSONObject().put("flags", "fail").put("action", action).put("t", message);
    }
}
