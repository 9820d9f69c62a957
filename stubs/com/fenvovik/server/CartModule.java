// Part of the shop server stand-in: the cart (cart.json) over the goods of goods.json. Each account's
// cart lines (listed by store, added, changed, deleted) are checked against the goods' stock; the
// recommendations under the cart are goods by sales, paged (400 past the last page), and the
// "AI" list leaves out goods already in the caller's cart. A cart is kept for two days after the
// last goods went in (the app's countdown); then its lines move to the caller's timed-out goods. OrderModule reads the lines, the stock and
// the freight rules through this module.
package com.fenvovik.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * install must run before any request: it reads goods.json and cart.json, clears and refills every
 * map and list, then registers the routes, which all share that in-memory state and change it in
 * place; this module writes nothing back to the files. Every account with lines at load gets its
 * cart timer set to the load time, and only cart_add resets it; the two-day limit is checked only
 * when cart_list is called, which is when the lines move. A cart_add request is checked in full
 * before any line changes, so one bad goods id leaves the cart as it was.
 */
class CartModule implements ShopServer.Module {
    /** How long a cart is kept after goods last went in: two days, as the app counts down. */
    static final long KEPT_MS = 2 * 24 * 3600 * 1000L;
    ShopServer server;
    final Map<String, JSONObject> goods = new LinkedHashMap<>();
    final Map<String, String> storeNames = new LinkedHashMap<>();
    final Map<String, Integer> stock = new LinkedHashMap<>();
    JSONObject freight;
    final List<JSONObject> lines = new ArrayList<>();
    private final List<JSONObject> timedOut = new ArrayList<>();
    private final Map<String, Long> cartTime = new LinkedHashMap<>();
    private int nextCartId;

    @Override
    public void install(ShopServer server) {
        this.server = server;
        try {
            JSONObject goodsData = ShopServer.loadData("goods.json");
            JSONObject data = ShopServer.loadData("cart.json");
            goods.clear();
            storeNames.clear();
            stock.clear();
            lines.clear();
            timedOut.clear();
            cartTime.clear();
            for (JSONObject s : list(goodsData.getJSONArray("stores"))) storeNames.put(s.getString("store_id"), s.getString("store_name"));
            for (JSONObject g : list(goodsData.getJSONArray("goods"))) {
                goods.put(g.getString("goods_id"), g);
                stock.put(g.getString("goods_id"), data.getJSONObject("stock").optInt(g.getString("goods_id"), data.getInt("default_stock")));
            }
            freight = data.getJSONObject("freight");
            lines.addAll(list(data.getJSONArray("carts")));
            timedOut.addAll(list(data.getJSONArray("timeout")));
            for (JSONObject l : lines) cartTime.put(l.getString("uid"), System.currentTimeMillis());
            nextCartId = data.getInt("next_cart_id");
            routes(server);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void routes(ShopServer server) {
        server.onAct("mall", "cart_list", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            if (user == null) return error("请先登录");
            Long since = cartTime.get(user.getString("uid"));
            if (since != null && System.currentTimeMillis() - since > KEPT_MS) {
                for (JSONObject line : linesOf(user)) {
                    lines.remove(line);
                    timedOut.add(line);
                }
            }
            Map<String, JSONArray> byStore = new LinkedHashMap<>();
            for (JSONObject line : linesOf(user)) {
                JSONObject row = row(line);
                byStore.computeIfAbsent(row.getString("store_id"), k -> new JSONArray()).put(row);
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, JSONArray> e : byStore.entrySet()) {
                list.put(new JSONObject().put("store_id", e.getKey()).put("store_name", storeNames.get(e.getKey())).put("data", e.getValue()));
            }
            return ok(new JSONObject().put("cart_list", list));
        });

        server.onAct("mall", "cart_add", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            if (user == null) return error("请先登录");
            JSONObject wanted = new JSONObject(r.param("goods_arr", "{}"));
            if (wanted.length() == 0) return error("请选择商品");
            for (Iterator<String> it = wanted.keys(); it.hasNext(); ) {
                String goodsId = it.next();
                JSONObject line = lineOfGoods(user, goodsId);
                int num = wanted.optInt(goodsId) + (line == null ? 0 : line.getInt("goods_num"));
                if (!goods.containsKey(goodsId) || wanted.optInt(goodsId) < 1) return error("参数错误");
                if (num > stock.get(goodsId)) return error("库存不足，仅剩" + stock.get(goodsId) + "件");
            }
            for (Iterator<String> it = wanted.keys(); it.hasNext(); ) {
                String goodsId = it.next();
                JSONObject line = lineOfGoods(user, goodsId);
                if (line == null) {
                    lines.add(new JSONObject().put("cart_id", String.valueOf(nextCartId++)).put("uid", user.getString("uid"))
                            .put("goods_id", goodsId).put("goods_num", wanted.getInt(goodsId)));
                } else {
                    line.put("goods_num", line.getInt("goods_num") + wanted.getInt(goodsId));
                }
            }
            cartTime.put(user.getString("uid"), System.currentTimeMillis());
            return ok(new JSONObject().put("cart_count", count(user)));
        });

        server.onAct("mall", "cart_update", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            JSONObject line = user == null ? null : line(user, r.param("cart_id", ""));
            int quantity = r.intParam("quantity", 0);
            if (line == null || quantity < 1) return error("参数错误");
            int left = stock.get(line.getString("goods_id"));
            if (quantity > left) return error("库存不足，仅剩" + left + "件");
            line.put("goods_num", quantity);
            return ok(new JSONObject().put("goods_num", quantity));
        });

        server.onAct("mall", "cart_delete", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            if (user == null) return error("请先登录");
            int removed = 0;
            for (String id : r.param("cart_id", "").split(",")) {
                JSONObject line = line(user, id);
                if (line != null && lines.remove(line)) removed++;
            }
            return removed == 0 ? error("参数错误") : ok(new JSONObject().put("deleted", removed));
        });

        server.onAct("mall", "cart_timeout_list", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            if (user == null) return error("请先登录");
            JSONArray list = new JSONArray();
            for (JSONObject l : timedOut) if (l.getString("uid").equals(user.getString("uid"))) list.put(goodsRow(l.getString("goods_id"), l.getInt("goods_num")));
            return ok(new JSONObject().put("goods_list", list));
        });

        server.onAct("mall", "recommend_goods_list", r -> {
            int size = 10, page = r.intParam("page", 1);
            List<JSONObject> all = bySales(null);
            if (page < 1 || (page - 1) * size >= all.size()) return error("没有更多了");
            return ok(new JSONObject().put("goods_list", rows(all.subList((page - 1) * size, Math.min(all.size(), page * size)))));
        });

        server.onAct("mall", "ai_recommend_goods_list", r -> {
            List<JSONObject> all = bySales(server.userByToken(r.param("token")));
            return ok(new JSONObject().put("goods_list", rows(all.subList(0, Math.min(all.size(), r.intParam("returnCount", 20))))));
        });
    }

    List<JSONObject> linesOf(JSONObject user) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject l : lines) if (l.getString("uid").equals(user.getString("uid"))) mine.add(l);
        return mine;
    }

    JSONObject line(JSONObject user, String cartId) throws JSONException {
        for (JSONObject l : linesOf(user)) if (l.getString("cart_id").equals(cartId)) return l;
        return null;
    }

    private JSONObject lineOfGoods(JSONObject user, String goodsId) throws JSONException {
        for (JSONObject l : linesOf(user)) if (l.getString("goods_id").equals(goodsId)) return l;
        return null;
    }

    private int count(JSONObject user) throws JSONException {
        int n = 0;
        for (JSONObject l : linesOf(user)) n += l.getInt("goods_num");
        return n;
    }

    /** A goods row as the cart, the order screens and the orders show it; num is the quantity. */
    JSONObject goodsRow(String goodsId, int num) throws JSONException {
        JSONObject g = goods.get(goodsId);
        String storeId = g.getString("store_id");
        return new JSONObject().put("goods_id", goodsId).put("goods_name", g.getString("goods_name"))
                .put("goods_price", g.getString("promotion_price")).put("goods_num", String.valueOf(num))
                .put("goods_storage", String.valueOf(stock.get(goodsId))).put("goods_state", "1")
                .put("goods_image_url", server.baseUrl() + "img/goods/" + goodsId + ".png")
                .put("goods_freight", fee(storeId)).put("store_id", storeId).put("store_name", storeNames.get(storeId));
    }

    JSONObject row(JSONObject line) throws JSONException {
        return goodsRow(line.getString("goods_id"), line.getInt("goods_num")).put("cart_id", line.getString("cart_id"));
    }

    /** The store's freight fee, "0.00" when it ships free. */
    String fee(String storeId) {
        JSONObject rule = freight.optJSONObject(storeId);
        return rule == null ? "0.00" : rule.optString("fee");
    }

    /** The freight a store charges on goods worth `total`. */
    double freightFor(String storeId, double total) {
        JSONObject rule = freight.optJSONObject(storeId);
        return rule == null || total >= rule.optDouble("free_over") ? 0 : rule.optDouble("fee");
    }

    private List<JSONObject> bySales(JSONObject leaveOutCartOf) throws JSONException {
        List<String> inCart = new ArrayList<>();
        if (leaveOutCartOf != null) for (JSONObject l : linesOf(leaveOutCartOf)) inCart.add(l.getString("goods_id"));
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject g : goods.values()) if (!inCart.contains(g.getString("goods_id"))) all.add(g);
        all.sort((a, b) -> b.optInt("goods_salenum") - a.optInt("goods_salenum"));
        return all;
    }

    private JSONArray rows(List<JSONObject> list) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject g : list) {
            rows.put(new JSONObject(g.toString()).put("goods_image_url", server.baseUrl() + "img/goods/" + g.getString("goods_id") + ".png"));
        }
        return rows;
    }

    static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    static JSONObject ok(JSONObject datas) throws JSONException {
        return new JSONObject().put("code", 200).put("datas", datas);
    }

    static JSONObject error(String text) throws JSONException {
        return new JSONObject().put("code", 400).put("datas", new JSONObject().put("error", text));
    }
}
