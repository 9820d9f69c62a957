// Part of the shop server stand-in: the mall's goods side (goods.json). Goods lists by keyword,
// category, store or keyword in a store, sorted by sales / price / time and paged (400 past the last
// page); "similar goods" by a picture (the category whose colour is nearest to the picture's mean
// colour) or by a goods image URL; each account's favourites (list, add, delete by favourite or goods id,
// whether a goods is followed); category list;
// statistics counters. Goods images are served as PNGs in their category's colour.
package com.fenvovik.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class GoodsModule implements ShopServer.Module {
    @Override
    public void install(ShopServer server) {
        try {
            routes(server);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void routes(ShopServer server) throws JSONException {
        JSONObject data = ShopServer.loadData("goods.json");
        int pageSize = data.getInt("page_size");
        List<JSONObject> goods = list(data.getJSONArray("goods"));
        List<JSONObject> categories = list(data.getJSONArray("categories"));
        List<JSONObject> favorites = server.favorites;
        favorites.addAll(list(data.getJSONArray("favorites")));
        Map<String, Integer> statistics = new HashMap<>();
        int[] nextFav = {1000};

        for (JSONObject g : goods) {
            Color colour = new Color(Integer.parseInt(category(categories, g.getString("gc_id")).getString("colour"), 16));
            server.on("/img/goods/" + g.getString("goods_id") + ".png", r -> new ShopServer.Response(200, "image/png", png(colour)));
        }

        server.onAct("mall", "goods_list", r -> {
            String keyword = r.param("keyword", "");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject g : goods) {
                boolean match;
                switch (r.param("keywordType", "1")) {
                    case "2":
                        match = g.getString("gc_id").equals(keyword);
                        break;
                    case "3":
                        match = g.getString("store_id").equals(keyword);
                        break;
                    case "4":
                        match = g.getString("store_id").equals(r.param("storeId")) && g.getString("goods_name").contains(keyword);
                        break;
                    default:
                        match = g.getString("goods_name").contains(keyword);
                }
                if (match) found.add(g);
            }
            String sortKey = r.param("sortType", "").equals("1") ? "goods_salenum" : r.param("sortType", "").equals("2")
                    ? "promotion_price" : r.param("sortType", "").equals("3") ? "goods_addtime" : null;
            if (sortKey != null) {
                Comparator<JSONObject> order = Comparator.comparingDouble(g -> g.optDouble(sortKey));
                found.sort("2".equals(r.param("sortRule")) ? order : order.reversed());
            }
            JSONArray page = page(found, r.intParam("page", 1), pageSize);
            if (page == null) return error("没有更多了");
            JSONArray rows = new JSONArray();
            for (int i = 0; i < page.length(); i++) rows.put(row(server, page.getJSONObject(i)));
            return ok(new JSONObject().put("goods_list", rows).put("page_total", pages(found.size(), pageSize)));
        });

        server.onAct("mall", "search_picture_goods_list", r -> {
            String gcId = r.param("gc_id", "");
            String url = "url".equals(r.param("type")) ? r.param("file", "") : null;
            if (url != null) {
                for (JSONObject g : goods) if (gcId.isEmpty() && url.equals(imageUrl(server, g))) gcId = g.getString("gc_id");
            } else {
                List<ShopServer.Part> parts = r.files.get("file");
                BufferedImage image = parts == null ? null : ImageIO.read(new ByteArrayInputStream(parts.get(0).data));
                if (image == null) return error("无法识别图片");
                gcId = nearestCategory(categories, mean(image));
            }
            JSONArray list = new JSONArray();
            for (JSONObject g : goods) {
                if (g.getString("gc_id").equals(gcId) && !g.getString("goods_id").equals(r.param("goods_id"))) {
                    list.put(row(server, g).put("goods_image", imageUrl(server, g)));
                }
            }
            if (list.length() == 0) return error("没有找到相似商品");
            return ok(new JSONObject().put("list", list));
        });

        server.onAct("mall", "gc_goods_list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject c : categories) list.put(new JSONObject().put("gc_id", c.get("gc_id")).put("gc_name", c.get("gc_name")));
            return ok(new JSONObject().put("class_list", list));
        });

        server.onAct("mall", "collect_list", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            if (user == null) return error("请先登录");
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject f : favorites) if (f.getString("uid").equals(user.getString("uid"))) mine.add(f);
            int size = r.intParam("page", pageSize);
            int current = r.intParam("curpage", 1);
            JSONArray page = page(mine, current, size);
            JSONArray rows = new JSONArray();
            for (int i = 0; page != null && i < page.length(); i++) {
                JSONObject g = byId(goods, page.getJSONObject(i).getString("goods_id"));
                rows.put(row(server, g).put("fav_id", page.getJSONObject(i).getString("fav_id"))
                        .put("goods_price", g.getString("promotion_price")).put("is_favorites", 1));
            }
            return ok(new JSONObject().put("favorites_list", rows).put("hasmore", current < pages(mine.size(), size))
                    .put("page_total", pages(mine.size(), size)));
        });

        server.onAct("mall", "collect", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            JSONObject g = byId(goods, r.param("goods_id", ""));
            if (user == null) return error("请先登录");
            if (g == null) return error("商品不存在");
            for (JSONObject f : favorites) {
                if (f.getString("uid").equals(user.getString("uid")) && f.getString("goods_id").equals(g.getString("goods_id"))) {
                    return error("已关注该商品");
                }
            }
            String favId = String.valueOf(nextFav[0]++);
            favorites.add(0, new JSONObject().put("fav_id", favId).put("uid", user.getString("uid")).put("goods_id", g.getString("goods_id")));
            return ok(new JSONObject().put("fav_id", favId));
        });

        // Whether the account follows the goods; logged out it follows nothing.
        server.onAct("mall", "goods_detail_others", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            boolean followed = false;
            for (JSONObject f : favorites) {
                followed |= user != null && f.getString("uid").equals(user.getString("uid")) && f.getString("goods_id").equals(r.param("goods_id"));
            }
            return ok(new JSONObject().put("is_favorites", followed ? "1" : "0"));
        });

        server.onAct("mall", "delete_collect", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            if (user == null) return error("请先登录");
            for (JSONObject f : favorites) {
                if (f.getString("uid").equals(user.getString("uid")) && (f.getString("fav_id").equals(r.param("fav_id")) || f.getString("goods_id").equals(r.param("fav_id")))) {
                    favorites.remove(f);
                    return ok(new JSONObject());
                }
            }
            return error("关注不存在");
        });

        server.onAct("mall", "statistics_num", r -> {
            String key = r.param("type", "") + "/" + r.param("goods_commonid", "");
            statistics.merge(key, 1, Integer::sum);
            return ok(new JSONObject().put("num", statistics.get(key)));
        });
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    private static JSONObject byId(List<JSONObject> goods, String goodsId) throws JSONException {
        for (JSONObject g : goods) if (g.getString("goods_id").equals(goodsId)) return g;
        return null;
    }

    private static JSONObject category(List<JSONObject> categories, String gcId) throws JSONException {
        for (JSONObject c : categories) if (c.getString("gc_id").equals(gcId)) return c;
        throw new IllegalStateException("no category " + gcId);
    }

    private static String imageUrl(ShopServer server, JSONObject g) throws JSONException {
        return server.baseUrl() + "img/goods/" + g.getString("goods_id") + ".png";
    }

    /** A list row: the goods' fields plus its image URL. */
    private static JSONObject row(ShopServer server, JSONObject g) throws JSONException {
        return new JSONObject(g.toString()).put("goods_image_url", imageUrl(server, g));
    }

    private static int pages(int count, int size) {
        return (count + size - 1) / size;
    }

    /** Page number `page` (from 1), or null past the last page. */
    private static JSONArray page(List<JSONObject> all, int page, int size) throws JSONException {
        if (page < 1 || size < 1 || page > pages(all.size(), size)) return null;
        return new JSONArray(all.subList((page - 1) * size, Math.min(all.size(), page * size)));
    }

    private static JSONObject ok(JSONObject datas) throws JSONException {
        return new JSONObject().put("code", 200).put("datas", datas);
    }

    private static JSONObject error(String text) throws JSONException {
        return new JSONObject().put("code", 400).put("datas", new JSONObject().put("error", text));
    }

    private static byte[] png(Color colour) throws java.io.IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, colour.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Color mean(BufferedImage image) {
        long r = 0, g = 0, b = 0, n = (long) image.getWidth() * image.getHeight();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                Color c = new Color(image.getRGB(x, y));
                r += c.getRed();
                g += c.getGreen();
                b += c.getBlue();
            }
        }
        return new Color((int) (r / n), (int) (g / n), (int) (b / n));
    }

    private static String nearestCategory(List<JSONObject> categories, Color colour) throws JSONException {
        String best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JSONObject c : categories) {
            Color ref = new Color(Integer.parseInt(c.getString("colour"), 16));
            double d = Math.pow(ref.getRed() - colour.getRed(), 2) + Math.pow(ref.getGreen() - colour.getGreen(), 2)
                    + Math.pow(ref.getBlue() - colour.getBlue(), 2);
            if (d < bestDistance) {
                bestDistance = d;
                best = c.getString("gc_id");
            }
        }
        return best;
    }
}
