// Part of the shop server stand-in: the goods-detail side (detail.json over the goods of goods.json).
// The detail of a goods (gallery, price per promotion, stock per spec, store card, evaluations),
// store picks and similar goods, the params list, the open groups of a group buy, the ad banners,
// the golden saying, the customer-service URL, the mini-program code image, and the
// identity check of an order (ID photo uploads, then name and ID number, kept per order).
package com.fenvovik.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads goods.json and detail.json once at install and answers the routes from those objects,
 * except the store card, which reads goods.json again on each call. Uploaded image URLs and
 * submitted identities live only in collections local to routes and shared by its handlers, so
 * submit_identify passes only after upload_image has returned both ID photo URLs in the same
 * server run. Image routes are registered for stores 1 and 2 and for each banner index, each
 * answering a plain 64 by 64 single-colour PNG.
 */
class DetailModule implements ShopServer.Module {
    @Override
    public void install(ShopServer server) {
        try {
            routes(server);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void routes(ShopServer server) throws JSONException {
        JSONObject goodsData = ShopServer.loadData("goods.json");
        JSONObject data = ShopServer.loadData("detail.json");
        JSONArray goods = goodsData.getJSONArray("goods");
        JSONObject details = data.getJSONObject("details");
        Map<String, JSONObject> identities = new HashMap<>();
        List<String> uploads = new ArrayList<>();

        server.onAct("mall", "goods_detail", r -> {
            JSONObject g = byKey(goods, "goods_id", r.param("goods_id", ""));
            if (g == null) return error("商品不存在");
            return ok(detail(server, data, goods, g, details.optJSONObject(g.getString("goods_id"))));
        });

        server.onAct("mall", "goods_evaluate", r -> {
            JSONArray list = new JSONArray();
            JSONArray all = data.getJSONArray("evaluations");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("goods_id").equals(r.param("goods_id"))) list.put(all.getJSONObject(i));
            }
            return ok(new JSONObject().put("goods_eval_list", list));
        });

        server.onAct("mall", "goods_recommend", r -> recommend(server, goods, r.param("goods_commonid", ""), "store_id"));
        server.onAct("mall", "same_recommend", r -> recommend(server, goods, r.param("goods_commonid", ""), "gc_id"));

        server.onAct("mall", "goods_params_list", r -> {
            JSONObject g = byKey(goods, "goods_id", r.param("goods_id", ""));
            JSONArray list = g == null ? null : data.getJSONObject("params").optJSONArray(g.getString("goods_commonid"));
            if (list == null) return error("暂无参数");
            return ok(new JSONObject().put("list", list));
        });

        server.onAct("mall", "assemble_list", r -> {
            List<JSONObject> groups = new ArrayList<>();
            JSONArray all = data.getJSONArray("assembles");
            int joined = 0;
            for (int i = 0; i < all.length(); i++) {
                JSONObject a = all.getJSONObject(i);
                if (!a.getString("goods_commonid").equals(r.param("goods_commonid"))) continue;
                groups.add(a);
                joined += a.getJSONArray("buyer_list").length();
            }
            int size = r.intParam("page", 10), page = r.intParam("curpage", 1);
            if (groups.isEmpty() || (page - 1) * size >= groups.size()) return error("没有更多了");
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(groups.size(), page * size); i++) {
                JSONObject a = new JSONObject(groups.get(i).toString());
                a.put("buyer_avatar", server.baseUrl() + "img/avatar/" + a.getString("buyer_id") + ".png");
                list.put(a);
            }
            return ok(new JSONObject().put("list", list).put("join_number", joined));
        });

        server.onAct("mall", "adv_list", r -> {
            JSONArray list = new JSONArray();
            JSONArray advs = data.getJSONArray("advs");
            for (int i = 0; i < advs.length(); i++) {
                JSONObject a = advs.getJSONObject(i);
                if (a.getString("adv_type").equals(r.param("adv_type"))) {
                    list.put(new JSONObject(a.toString()).put("adv_image", server.baseUrl() + "img/adv/" + i + ".png"));
                }
            }
            return ok(new JSONObject().put("adv_list", list));
        });

        server.onAct("mall", "golden_saying", r -> ok(new JSONObject().put("golden_con", data.getString("golden"))));

        server.onAct("mall", "kefu", r -> new JSONObject().put("flags", "success")
                .put("d", new JSONObject().put("url", data.getString("kefu_url"))));

        // The mini-program code of a scene: a square whose colour follows the scene text.
        server.onAct("mall", "min_program_code", r -> png(new Color(r.param("scene", "").hashCode() & 0xFFFFFF)));

        for (String store : new String[]{"1", "2"}) {
            server.on("/img/store/" + store + ".png", r -> new ShopServer.Response(200, "image/png", png(Color.ORANGE)));
        }
        for (int i = 0; i < data.getJSONArray("advs").length(); i++) {
            server.on("/img/adv/" + i + ".png", r -> new ShopServer.Response(200, "image/png", png(Color.PINK)));
        }
        server.onAct("mall", "upload_image", r -> {
            if (server.userByToken(r.param("token")) == null) return error("请先登录");
            List<ShopServer.Part> parts = r.files.get("image");
            if (parts == null || parts.get(0).data.length == 0) return error("没有图片");
            String url = server.baseUrl() + "upload/" + (uploads.size() + 1) + "_" + parts.get(0).fileName;
            uploads.add(url);
            return ok(new JSONObject().put("img_list", new JSONArray().put(new JSONObject().put("img_url", url))));
        });

        server.onAct("mall", "submit_identify", r -> {
            if (server.userByToken(r.param("token")) == null) return error("请先登录");
            String idCard = r.param("id_card", "");
            if (r.param("real_name", "").isEmpty() || !idCard.matches("\\d{17}[\\dXx]")) return error("身份证信息有误");
            for (String key : new String[]{"id_card_zheng_img", "id_card_fan_img"}) {
                if (!uploads.contains(r.param(key))) return error("请先上传身份证照片");
            }
            JSONObject identity = new JSONObject();
            for (String key : new String[]{"real_name", "id_card", "id_card_zheng_img", "id_card_fan_img"}) identity.put(key, r.param(key));
            identities.put(r.param("order_sn", ""), identity);
            return ok(new JSONObject().put("order_sn", r.param("order_sn", "")));
        });
    }

    /** The detail of one goods: its list fields, the overrides of detail.json, its store and evaluations. */
    private static JSONObject detail(ShopServer server, JSONObject data, JSONArray goods, JSONObject g, JSONObject extra) throws JSONException {
        if (extra == null) extra = new JSONObject();
        String id = g.getString("goods_id");
        JSONObject info = new JSONObject(g.toString());
        for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
            String k = keys.next();
            if (!k.matches("images|video|storage|skus|start_offset|end_offset|pindou_number|if_five_goods")) info.put(k, extra.get(k));
        }
        info.put("gc_id_1", g.getString("gc_id")).put("gc_id_2", g.optString("gc_id_2", "0")).put("gc_id_3", g.optString("gc_id_3", "0"));
        info.put("goods_price", g.getString("promotion_price"));
        info.put("goods_promotion_price", g.getString("promotion_price"));
        info.put("goods_storage", String.valueOf(extra.optInt("storage", 10)));
        if (extra.has("start_offset")) {
            long now = System.currentTimeMillis() / 1000;
            info.put("start_time", String.valueOf(now + extra.getLong("start_offset")));
            info.put("end_time", String.valueOf(now + extra.getLong("end_offset")));
        }
        if (extra.optBoolean("video")) info.put("goods_video_url", server.baseUrl() + "video/" + id + ".mp4");

        JSONObject storage = new JSONObject();
        JSONObject specList = new JSONObject();
        int total = 0;
        JSONObject skus = extra.optJSONObject("skus");
        if (skus != null) {
            JSONObject spec = new JSONObject();
            for (Iterator<String> keys = skus.keys(); keys.hasNext(); ) {
                String k = keys.next();
                JSONArray sku = skus.getJSONArray(k);
                specList.put(k, sku.getString(0));
                storage.put(sku.getString(0), String.valueOf(sku.getInt(1)));
                total += sku.getInt(1);
                if (sku.getString(0).equals(id)) {
                    String[] ids = k.split("\\|");
                    for (int i = 0; i < ids.length; i++) spec.put(String.valueOf(i + 1), valueName(extra, ids[i]));
                }
            }
            info.put("goods_spec", spec);
        } else {
            storage.put(id, info.getString("goods_storage"));
            total = extra.optInt("storage", 10);
        }
        info.put("goods_storage_all", String.valueOf(total));

        StringBuilder images = new StringBuilder();
        for (int i = 1; i <= extra.optInt("images", 1); i++) {
            images.append(i > 1 ? "," : "").append(server.baseUrl()).append("img/goods/").append(id).append(".png?i=").append(i);
        }

        JSONArray evaluations = new JSONArray();
        JSONArray all = data.getJSONArray("evaluations");
        int count = 0;
        for (int i = 0; i < all.length(); i++) {
            if (!all.getJSONObject(i).getString("goods_id").equals(id)) continue;
            if (count++ < 3) evaluations.put(all.getJSONObject(i));
        }
        info.put("evaluation_count", String.valueOf(count));

        JSONObject result = new JSONObject().put("goods_info", info).put("goods_image", images.toString())
                .put("store_info", store(server, data, g.getString("store_id"), goods))
                .put("goods_evaluate", evaluations).put("goods_storage", storage).put("spec_list", specList)
                .put("pindou_number", extra.optString("pindou_number", "0")).put("if_five_goods", extra.optString("if_five_goods", "0"));
        JSONArray suit = new JSONArray();
        for (int i = 0; i < goods.length() && suit.length() < 2; i++) {
            JSONObject o = goods.getJSONObject(i);
            if (o.getString("gc_id").equals(g.getString("gc_id")) && !o.getString("goods_id").equals(id)) {
                suit.put(new JSONObject().put("goods_id", o.getString("goods_id")).put("goods_image", imageUrl(server, o)));
            }
        }
        return result.put("goods_groups_suit", suit);
    }

    private static JSONObject store(ShopServer server, JSONObject data, String storeId, JSONArray goods) throws JSONException {
        JSONObject extra = data.getJSONObject("stores").optJSONObject(storeId);
        JSONObject store = byKey(ShopServer.loadData("goods.json").getJSONArray("stores"), "store_id", storeId);
        JSONObject s = new JSONObject().put("store_id", storeId).put("store_name", store == null ? "" : store.getString("store_name"))
                .put("avatar", server.baseUrl() + "img/store/" + storeId + ".png");
        int count = 0;
        for (int i = 0; i < goods.length(); i++) if (goods.getJSONObject(i).getString("store_id").equals(storeId)) count++;
        s.put("goods_count", String.valueOf(count));
        if (extra == null) return s;
        for (String k : new String[]{"goods_score", "shop_address", "shop_advantage", "shop_disadvantage", "score"}) s.put(k, extra.get(k));
        JSONArray credits = extra.getJSONArray("credits");
        String[] names = {"store_desccredit", "store_servicecredit", "store_deliverycredit"};
        JSONObject credit = new JSONObject();
        for (int i = 0; i < names.length; i++) credit.put(names[i], new JSONObject().put("credit", credits.getString(i)));
        return s.put("store_credit", credit);
    }

    /** Other goods of the same store or category as the goods with this common id. */
    private static JSONObject recommend(ShopServer server, JSONArray goods, String commonId, String key) throws JSONException {
        JSONObject g = byKey(goods, "goods_commonid", commonId);
        if (g == null) return error("商品不存在");
        JSONArray list = new JSONArray();
        for (int i = 0; i < goods.length() && list.length() < 6; i++) {
            JSONObject o = goods.getJSONObject(i);
            if (o.getString(key).equals(g.getString(key)) && !o.getString("goods_commonid").equals(commonId)) {
                list.put(new JSONObject(o.toString()).put("goods_image", imageUrl(server, o)).put("goods_price", o.getString("promotion_price")));
            }
        }
        return ok(new JSONObject().put("list", list));
    }

    private static String valueName(JSONObject extra, String valueId) throws JSONException {
        JSONObject values = extra.getJSONObject("spec_value");
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            JSONObject group = values.getJSONObject(keys.next());
            if (group.has(valueId)) return group.getString(valueId);
        }
        return "";
    }

    private static String imageUrl(ShopServer server, JSONObject g) throws JSONException {
        return server.baseUrl() + "img/goods/" + g.getString("goods_id") + ".png";
    }

    private static JSONObject byKey(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) if (list.getJSONObject(i).getString(key).equals(value)) return list.getJSONObject(i);
        return null;
    }

    private static byte[] png(Color colour) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, colour.getRGB());
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JSONObject ok(JSONObject datas) throws JSONException {
        return new JSONObject().put("code", 200).put("datas", datas);
    }

    private static JSONObject error(String text) throws JSONException {
        return new JSONObject().put("code", 400).put("datas", new JSONObject().put("error", text));
    }
}
