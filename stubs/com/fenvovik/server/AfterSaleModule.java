// Part of the shop server stand-in: the order screens and after-sale (aftersale.json), over the one
// order store of OrderModule. Its data file adds orders of the test account in each state (the
// stand-in never marks an order paid), a group buy with two members, refunds, refund reasons and the
// platform's phone. Order detail by order_id, cancel by pay_sn (unpaid orders only, stock given back),
// receive (shipped -> done), evaluation, group order detail and group info (members, missing count,
// time left of 24 hours), first-order check, refund apply with pictures (of the type the app sends;
// locks the order) and refund detail, express info of shipped orders.
package com.fenvovik.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class AfterSaleModule implements ShopServer.Module {
    private static final long GROUP_SECONDS = 24 * 3600;
    private final OrderModule store;
    private final CartModule cart;
    private final List<JSONObject> refunds = new ArrayList<>();
    private final List<JSONObject> reasons = new ArrayList<>();
    private String phone;
    private int nextId;

    AfterSaleModule(OrderModule store, CartModule cart) {
        this.store = store;
        this.cart = cart;
    }

    @Override
    public void install(ShopServer server) {
        try {
            JSONObject data = ShopServer.loadData("aftersale.json");
            refunds.clear();
            reasons.clear();
            refunds.addAll(CartModule.list(data.getJSONArray("refunds")));
            reasons.addAll(CartModule.list(data.getJSONArray("reasons")));
            phone = data.getString("csp_phone");
            nextId = data.getInt("next_id");
            for (JSONObject o : CartModule.list(data.getJSONArray("orders"))) store.orders.add(expand(o, data.getJSONObject("address")));
            orders(server);
            afterSale(server);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A data-file order in the store's form: goods rows, amounts and defaults filled in. */
    private JSONObject expand(JSONObject o, JSONObject address) throws JSONException {
        JSONArray goods = new JSONArray();
        double amount = 0;
        for (int i = 0; i < o.getJSONArray("goods").length(); i++) {
            JSONArray g = o.getJSONArray("goods").getJSONArray(i);
            JSONObject row = cart.goodsRow(g.getString(0), g.getInt(1)).put("rec_id", o.getString("order_id") + (i + 1));
            if (o.has("assemble_id")) {
                row.put("goods_price", o.getString("assemble_price")).put("is_assemble", 1)
                        .put("goods_assemble_mode", o.getString("goods_assemble_mode")).put("goods_assemble_number", o.getString("goods_assemble_number"));
            }
            amount += row.getDouble("goods_price") * g.getInt(1);
            goods.put(row);
        }
        String storeId = goods.getJSONObject(0).getString("store_id");
        double shipping = cart.freightFor(storeId, amount);
        if (o.has("ago")) {
            String time = format(new Date(System.currentTimeMillis() - o.getLong("ago") * 1000));
            o.put("add_time", time).put("payment_time", time);
        }
        o.remove("goods");
        JSONObject order = new JSONObject().put("order_sn", "2" + o.getString("order_id")).put("pay_sn", "P" + o.getString("order_id"))
                .put("uid", "10001").put("store_id", storeId).put("store_name", cart.storeNames.get(storeId))
                .put("goods_amount", money(amount)).put("shipping_fee", money(shipping)).put("voucher_price", "0.00")
                .put("order_amount", money(amount + shipping)).put("payment_time", "").put("payment_name", "").put("order_message", "")
                .put("address", address).put("goods_list", goods).put("evaluation_state", "0").put("lock_state", "0")
                .put("refund_state", "0").put("is_assemble", o.has("assemble_id") ? 1 : 0).put("invoice_info", new JSONObject());
        for (java.util.Iterator<String> k = o.keys(); k.hasNext(); ) {
            String key = k.next();
            order.put(key, o.get(key));
        }
        return order;
    }

    private void orders(ShopServer server) {
        server.onAct("mall", "order_detail", r -> {
            JSONObject order = mine(server, r, "order_id");
            return order == null ? CartModule.error("订单不存在") : CartModule.ok(order);
        });

        server.onAct("mall", "cancel_order", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            List<JSONObject> paid = new ArrayList<>();
            for (JSONObject o : store.orders) {
                if (user != null && o.getString("uid").equals(user.getString("uid")) && o.getString("pay_sn").equals(r.param("pay_sn"))) paid.add(o);
            }
            if (paid.isEmpty()) return CartModule.error("订单不存在");
            for (JSONObject o : paid) if (!"10".equals(o.getString("order_state"))) return CartModule.error("订单已支付或已取消，不能取消");
            for (JSONObject o : paid) {
                o.put("order_state", "0");
                for (JSONObject g : CartModule.list(o.getJSONArray("goods_list"))) {
                    cart.stock.put(g.getString("goods_id"), cart.stock.get(g.getString("goods_id")) + g.getInt("goods_num"));
                }
            }
            return CartModule.ok(new JSONObject());
        });

        server.onAct("mall", "receive_order", r -> {
            JSONObject order = mine(server, r, "order_id");
            if (order == null) return CartModule.error("订单不存在");
            if (!"30".equals(order.getString("order_state"))) return CartModule.error("订单未发货，不能确认收货");
            order.put("order_state", "40").put("finnshed_time", format(new Date()));
            return CartModule.ok(new JSONObject());
        });

        server.onAct("mall", "order_evaluate", r -> {
            JSONObject order = mine(server, r, "order_id");
            if (order == null || !"40".equals(order.getString("order_state"))) return CartModule.error("订单未完成，不能评价");
            if ("1".equals(order.getString("evaluation_state"))) return CartModule.error("订单已评价");
            if (r.param("content", "").trim().isEmpty()) return CartModule.error("请填写评价内容");
            order.put("evaluation_state", "1").put("evaluation", r.param("content").trim());
            return CartModule.ok(new JSONObject());
        });

        server.onAct("mall", "assemble_order_detail", r -> {
            JSONObject order = mine(server, r, "order_id");
            if (order == null || order.optInt("is_assemble") != 1) return CartModule.error("订单不存在");
            JSONObject address = order.getJSONObject("address");
            JSONObject common = new JSONObject().put("reciver_name", address.optString("true_name")).put("reciver_info", address)
                    .put("order_message", order.getString("order_message"));
            return CartModule.ok(new JSONObject().put("info", new JSONObject().put("order_sn", order.getString("order_sn"))
                    .put("order_amount", order.getString("order_amount")).put("payment_name", order.getString("payment_name"))
                    .put("extend_order_common", common).put("extend_order_goods", order.getJSONArray("goods_list"))));
        });

        server.onAct("mall", "assemble_info", r -> {
            JSONObject order = mine(server, r, "order_id");
            if (order == null || order.optInt("is_assemble") != 1) return CartModule.error("订单不存在");
            String group = order.getString("assemble_id");
            JSONObject creator = null;
            JSONArray buyers = new JSONArray();
            int pieces = 0;
            for (JSONObject o : store.orders) {
                if (!group.equals(o.optString("assemble_id")) || "0".equals(o.getString("order_state"))) continue;
                if (o.getString("order_id").equals(group)) creator = o;
                buyers.put(new JSONObject().put("buyer_id", o.getString("uid")).put("buyer_avatar", o.optString("buyer_avatar")));
                pieces += o.getJSONArray("goods_list").getJSONObject(0).getInt("goods_num");
            }
            if (creator == null) return CartModule.error("该团不存在");
            JSONObject offer = creator.getJSONArray("goods_list").getJSONObject(0);
            int have = "0".equals(offer.getString("goods_assemble_mode")) ? pieces : buyers.length();
            int missing = Math.max(0, offer.getInt("goods_assemble_number") - have);
            long created = parse(creator.getString("add_time")) / 1000;
            return CartModule.ok(new JSONObject().put("order_status", missing == 0 ? 1 : 0).put("create_time", String.valueOf(created))
                    .put("surplus_time", Math.max(0, created + GROUP_SECONDS - System.currentTimeMillis() / 1000))
                    .put("store_name", creator.getString("store_name")).put("goods_assemble_surplus_number", missing)
                    .put("goods_assemble_mode", offer.getString("goods_assemble_mode")).put("buyer_id", creator.getString("uid"))
                    .put("buyer_avatar", creator.optString("buyer_avatar")).put("buyer_list", buyers));
        });

        server.onAct("mall", "first_order", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            if (user == null) return CartModule.error("请先登录");
            int first = 1;
            for (JSONObject o : store.orders) {
                String state = o.getString("order_state");
                if (o.getString("uid").equals(user.getString("uid")) && !o.getString("pay_sn").equals(r.param("pay_sn"))
                        && !"0".equals(state) && !"10".equals(state)) first = 0;
            }
            return CartModule.ok(new JSONObject().put("is_first", first));
        });

        server.onAct("mall", "express", r -> {
            JSONObject order = mine(server, r, "order_id");
            if (order == null) return CartModule.error("订单不存在");
            JSONObject express = order.optJSONObject("express");
            if (express == null) return CartModule.error("暂无物流信息");
            return CartModule.ok(new JSONObject(express.toString()).put("address", order.getJSONObject("address")));
        });
    }

    private void afterSale(ShopServer server) {
        server.onAct("mall", "refund_reason", r -> CartModule.ok(new JSONObject().put("refund", new JSONArray(reasons))));

        server.onAct("mall", "refund_apply", r -> {
            JSONObject order = mine(server, r, "order_id");
            if (order == null) return CartModule.error("订单不存在");
            String state = order.getString("order_state");
            if (!"20".equals(state) && !"30".equals(state)) return CartModule.error("该订单不能退款");
            if (!"0".equals(order.getString("lock_state"))) return CartModule.error("该订单已在退款处理中");
            JSONObject reason = null;
            for (JSONObject x : reasons) if (x.getString("reason_id").equals(r.param("reason_id"))) reason = x;
            if (reason == null) return CartModule.error("请选择退款原因");
            String recId = r.param("rec_id", "");
            boolean found = recId.isEmpty();
            for (JSONObject g : CartModule.list(order.getJSONArray("goods_list"))) found |= g.getString("rec_id").equals(recId);
            double amount;
            try {
                amount = Double.parseDouble(r.param("refund_amount", ""));
            } catch (NumberFormatException e) {
                amount = -1;
            }
            if (!found || amount <= 0 || amount > order.getDouble("order_amount")) return CartModule.error("退款金额有误");
            int pictures = 0;
            for (List<ShopServer.Part> parts : r.files.values()) pictures += parts.size();
            String id = String.valueOf(nextId++);
            refunds.add(new JSONObject().put("refund_id", id).put("order_id", order.getString("order_id")).put("rec_id", recId)
                    .put("uid", order.getString("uid")).put("refund_sn", "R" + id).put("refund_type", r.param("refund_type", "20".equals(state) ? "1" : "2"))
                    .put("seller_state", "1").put("refund_state", "1").put("add_time", format(new Date())).put("seller_time", "")
                    .put("refund_amount", money(amount)).put("reason_info", reason.getString("reason_info"))
                    .put("buyer_message", r.param("buyer_message", "")).put("pic_count", pictures));
            order.put("lock_state", "1").put("refund_state", "1").put("refund_id", id);
            return CartModule.ok(new JSONObject().put("refund_id", id));
        });

        server.onAct("mall", "refund_detail", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            for (JSONObject x : refunds) {
                if (user != null && x.getString("uid").equals(user.getString("uid")) && x.getString("refund_id").equals(r.param("refund_id"))) {
                    return CartModule.ok(new JSONObject(x.toString()).put("csp_phone", phone));
                }
            }
            return CartModule.error("退款不存在");
        });
    }

    /** The caller's order named by the request parameter `key` (order_id), or null. */
    private JSONObject mine(ShopServer server, ShopServer.Request r, String key) throws JSONException {
        JSONObject user = server.userByToken(r.param("token"));
        for (JSONObject o : store.orders) {
            if (user != null && o.getString("uid").equals(user.getString("uid")) && o.getString(key).equals(r.param(key))) return o;
        }
        return null;
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
