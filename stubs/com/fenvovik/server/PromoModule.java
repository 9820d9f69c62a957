// Part of the shop server stand-in: the mall's promotions (promo.json over goods.json). Time-limited
// venues (their goods at the venue's discount, start/end times relative to when the data was loaded,
// sorted and paged), keyword venues, the venue filter options and the filtered goods (each filter
// narrows the list), seckill lists (running or coming), and each account's vouchers by state
// (unused, used, or expired by their end date). Venue lists answer {"code":200,"data":...}.
package com.fenvovik.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class PromoModule implements ShopServer.Module {
    private ShopServer server;
    private JSONObject data;
    private final Map<String, JSONObject> goods = new HashMap<>();
    private final List<JSONObject> allGoods = new ArrayList<>();
    private long loadedAt;
    /** The account asking, for is_favorites. */
    private String uid;

    @Override
    public void install(ShopServer server) {
        this.server = server;
        data = ShopServer.loadData("promo.json");
        JSONObject goodsData = ShopServer.loadData("goods.json");
        JSONArray goodsList = goodsData.optJSONArray("goods");
        goods.clear();
        allGoods.clear();
        for (int i = 0; i < goodsList.length(); i++) {
            goods.put(goodsList.optJSONObject(i).optString("goods_id"), goodsList.optJSONObject(i));
            allGoods.add(goodsList.optJSONObject(i));
        }
        loadedAt = System.currentTimeMillis() / 1000;
        int pageSize = data.optInt("page_size");

        on("special_time_performance_list", r -> {
            JSONObject venue = venue(r.param("xianshi_id"));
            if (venue == null) return new JSONObject().put("code", 400).put("error", "专场不存在");
            List<JSONObject> rows = sort(venueGoods(venue), r.param("sort_rule", ""), r.param("sort_type", ""));
            return new JSONObject().put("code", 200).put("data", venueInfo(venue)
                    .put("xianshi_goods_info", page(rows, r.intParam("page", 1), pageSize)));
        });

        on("special_keywords_performance_list", r -> {
            String keywords = r.param("keywords", ""), tag = r.param("special_tag", "");
            JSONArray tagged = data.getJSONObject("tags").optJSONArray(tag);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : allGoods) {
                if (g.getString("goods_name").contains(keywords)
                        && (tag.isEmpty() || tagged != null && tagged.toString().contains("\"" + g.getString("goods_id") + "\""))) {
                    rows.add(row(g, g.getString("promotion_price")));
                }
            }
            rows = sort(rows, r.param("sort_rule", ""), r.param("sort_type", ""));
            return new JSONObject().put("code", 200).put("data",
                    new JSONObject().put("goods_list", page(rows, r.intParam("page", 1), pageSize)));
        });

        on("special_performance_filter", r -> {
            JSONArray groups = new JSONArray()
                    .put(group("market", "市场", goodsData.getJSONArray("stores"), "store_id", "store_name"))
                    .put(group("category", "分类", goodsData.getJSONArray("categories"), "gc_id", "gc_name"))
                    .put(group("color_style", "风格", data.getJSONArray("styles"), "key", "name"))
                    .put(group("new_flag", "新品", new JSONArray().put(new JSONObject().put("key", "1").put("name", "只看新品")), "key", "name"))
                    .put(group("price", "价格", data.getJSONArray("price_bands"), "key", "name"));
            return new JSONObject().put("code", 200).put("data", groups);
        });

        on("special_performance_filter_list", r -> {
            JSONObject venue = venue(r.param("xianshi_id"));
            List<JSONObject> rows = new ArrayList<>();
            if (venue != null) {
                rows.addAll(venueGoods(venue));
            } else {
                for (JSONObject g : allGoods) rows.add(row(g, g.getString("promotion_price")));
            }
            String[] band = r.param("price", "").split("-", -1);
            double min = number(r.param("min_price"), band.length == 2 ? number(band[0], 0) : 0);
            double max = number(r.param("max_price"), band.length == 2 ? number(band[1], Double.MAX_VALUE) : Double.MAX_VALUE);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject row : rows) {
                JSONObject g = goods.get(row.getString("goods_id"));
                double price = row.getDouble("promotion_price");
                if (matches(r.param("market"), g.getString("store_id"))
                        && matches(r.param("category"), g.getString("gc_id"))
                        && matches(r.param("color_style"), data.getJSONObject("goods_style").optString(g.getString("goods_id")))
                        && (!"1".equals(r.param("new_flag")) || g.getLong("goods_addtime") >= data.getLong("new_since"))
                        && price >= min && price <= max) {
                    found.add(row);
                }
            }
            found = sort(found, r.param("sort_rule", ""), r.param("sort_type", ""));
            return new JSONObject().put("code", 200).put("data", page(found, r.intParam("page", 1), pageSize));
        });

        on("xianshi_list", r -> {
            JSONObject venue = venue(r.param("xianshi_id"));
            if (venue == null) return error("专场不存在");
            String salenum = r.param("goods_salenum", "");
            List<JSONObject> rows = sort(venueGoods(venue), salenum.isEmpty() ? "" : "1", salenum);
            // A venue without an explanation sends no content.
            String explain = venue.getString("xianshi_explain");
            return ok(venueInfo(venue).put("special_content_mobile", explain.isEmpty() ? null : explain)
                    .put("xianshi_goods_info", new JSONArray(rows)));
        });

        on("seckill_list", r -> {
            long now = System.currentTimeMillis() / 1000;
            JSONArray list = new JSONArray();
            JSONArray seckill = data.getJSONArray("seckill");
            for (int i = 0; i < seckill.length(); i++) {
                JSONObject s = seckill.getJSONObject(i);
                long start = loadedAt + s.getLong("start_offset"), end = loadedAt + s.getLong("end_offset");
                boolean running = start <= now && now < end;
                if ("1".equals(r.param("mode")) ? now < start : running) {
                    list.put(row(goods.get(s.getString("goods_id")), s.getString("seckill_price")).put("promotion_type", "seckill")
                            .put("start_time", String.valueOf(start)).put("end_time", String.valueOf(end)));
                }
            }
            return ok(new JSONObject().put("goods_list", list));
        });

        JSONArray vouchers = data.optJSONArray("vouchers");
        on("voucher_list", r -> {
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

    /** Routes a mall op, noting who asks. */
    private void on(String op, ShopServer.Handler handler) {
        server.onAct("mall", op, r -> {
            JSONObject user = server.userByToken(r.param("token"));
            uid = user == null ? null : user.getString("uid");
            return handler.handle(r);
        });
    }

    private JSONObject venue(String id) throws JSONException {
        JSONArray venues = data.getJSONArray("xianshi");
        for (int i = 0; i < venues.length(); i++) {
            if (venues.getJSONObject(i).getString("xianshi_id").equals(id)) return venues.getJSONObject(i);
        }
        return null;
    }

    /** The venue's name, explanation, banner (its first goods' image) and times in seconds. */
    private JSONObject venueInfo(JSONObject venue) throws JSONException {
        return new JSONObject().put("xianshi_id", venue.getString("xianshi_id"))
                .put("xianshi_name", venue.getString("xianshi_name"))
                .put("xianshi_explain", venue.getString("xianshi_explain"))
                .put("special_banner_mobile", image(venue.getJSONArray("goods").getString(0)))
                .put("start_time", String.valueOf(loadedAt + venue.getLong("start_offset")))
                .put("end_time", String.valueOf(loadedAt + venue.getLong("end_offset")));
    }

    /** The venue's goods at its discount. */
    private List<JSONObject> venueGoods(JSONObject venue) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray ids = venue.getJSONArray("goods");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject g = goods.get(ids.getString(i));
            String price = String.format(Locale.US, "%.2f", g.getDouble("promotion_price") * venue.getDouble("discount"));
            rows.add(row(g, price).put("xianshi_price", price).put("promotion_type", "xianshi"));
        }
        return rows;
    }

    private JSONObject row(JSONObject g, String price) throws JSONException {
        boolean favorite = false;
        for (JSONObject f : server.favorites) {
            favorite |= f.getString("uid").equals(uid) && f.getString("goods_id").equals(g.getString("goods_id"));
        }
        return new JSONObject().put("goods_id", g.getString("goods_id")).put("default_goods_id", g.getString("goods_id"))
                .put("goods_commonid", g.getString("goods_commonid")).put("goods_name", g.getString("goods_name"))
                .put("promotion_price", price).put("goods_marketprice", g.getString("goods_marketprice"))
                .put("market_price", g.getString("goods_marketprice")).put("store_id", g.getString("store_id"))
                .put("goods_image_url", image(g.getString("goods_id"))).put("promotion_type", g.getString("promotion_type"))
                .put("goods_salenum", g.getInt("goods_salenum")).put("goods_addtime", g.getLong("goods_addtime"))
                .put("is_favorites", favorite ? "1" : "0");
    }

    private String image(String goodsId) {
        return server.baseUrl() + "img/goods/" + goodsId + ".png";
    }

    /** Sort rule 1 sales, 2 time on sale, 3 price; sort type 2 ascending, otherwise descending. */
    private static List<JSONObject> sort(List<JSONObject> rows, String rule, String type) {
        String key = "1".equals(rule) ? "goods_salenum" : "2".equals(rule) ? "goods_addtime" : "3".equals(rule) ? "promotion_price" : null;
        if (key == null) return rows;
        Comparator<JSONObject> by = Comparator.comparingDouble(o -> o.optDouble(key));
        rows.sort("2".equals(type) ? by : by.reversed());
        return rows;
    }

    private static JSONArray page(List<JSONObject> rows, int page, int size) {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) out.put(rows.get(i));
        return out;
    }

    private static JSONObject group(String key, String name, JSONArray options, String idKey, String nameKey) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < options.length(); i++) {
            JSONObject o = options.getJSONObject(i);
            list.put(new JSONObject().put("key", o.getString(idKey)).put("name", o.getString(nameKey)));
        }
        return new JSONObject().put("key", key).put("name", name).put("list", list);
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    private static double number(String text, double fallback) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static JSONObject ok(JSONObject datas) throws JSONException {
        return new JSONObject().put("code", 200).put("datas", datas);
    }

    static JSONObject error(String text) throws JSONException {
        return new JSONObject().put("code", 400).put("datas", new JSONObject().put("error", text));
    }
}
