// Part of the shop server stand-in: buying and the orders (orders.json), over the cart of CartModule.
// Buy info groups the chosen cart lines (or goods bought at once) by store with their totals, freight
// and the caller's usable vouchers; submitting makes one order per store under one pay_sn (goods,
// freight, voucher deducted, stock taken, vouchers used, cart lines removed). Group buys
// (fight_group / confirm) make one assemble order; its group is the creator's order_id. Orders keep
// order_state 10 (unpaid) here: the pay endpoints only hand out the parameters the payment SDKs take.
// Also: order detail by pay_sn, the ID-card check, addresses and the cart-leaving "detain" info.
package com.fenvovik.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class OrderModule implements ShopServer.Module {
    static final Map<String, String> STATES = new LinkedHashMap<>();

    static {
        STATES.put("0", "已取消");
        STATES.put("10", "待付款");
        STATES.put("20", "待发货");
        STATES.put("30", "待收货");
        STATES.put("40", "已完成");
    }

    private final CartModule cart;
    final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> addresses = new ArrayList<>();
    private final List<JSONObject> vouchers = new ArrayList<>();
    private final Map<String, JSONObject> assemble = new LinkedHashMap<>();
    private JSONArray idcardGoods;
    private int nextId;

    OrderModule(CartModule cart) {
        this.cart = cart;
    }

    @Override
    public void install(ShopServer server) {
        try {
            JSONObject data = ShopServer.loadData("orders.json");
            orders.clear();
            addresses.clear();
            vouchers.clear();
            assemble.clear();
            orders.addAll(CartModule.list(data.getJSONArray("orders")));
            addresses.addAll(CartModule.list(data.getJSONArray("addresses")));
            vouchers.addAll(CartModule.list(data.getJSONArray("vouchers")));
            for (JSONObject a : CartModule.list(data.getJSONArray("assemble"))) assemble.put(a.getString("goods_id"), a);
            idcardGoods = data.getJSONArray("idcard_goods");
            nextId = data.getInt("next_id");
            buying(server);
            paying(server);
            addressBook(server);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void buying(ShopServer server) {
        server.onAct("mall", "buy_info", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            if (user == null) return CartModule.error("请先登录");
            Map<String, List<JSONObject>> stores = rows(user, r.param("cart_id", ""), "1".equals(r.param("ifcart")));
            if (stores == null) return CartModule.error("参数错误");
            JSONArray list = new JSONArray();
            double freight = 0;
            for (Map.Entry<String, List<JSONObject>> e : stores.entrySet()) {
                double total = total(e.getValue());
                double fee = cart.freightFor(e.getKey(), total);
                freight += fee;
                JSONArray usable = new JSONArray();
                for (JSONObject v : vouchersOf(user)) {
                    if (v.getString("voucher_store_id").equals(e.getKey()) && total >= v.getDouble("voucher_limit")) usable.put(v);
                }
                list.put(new JSONObject().put("store_id", e.getKey()).put("store_name", cart.storeNames.get(e.getKey()))
                        .put("store_goods_total", total).put("freight", fee > 0 ? "1" : "0")
                        .put("goods_list", new JSONArray(e.getValue())).put("store_voucher_list", usable));
            }
            return CartModule.ok(new JSONObject().put("store_cart_list", list).put("freight_amount", money(freight))
                    .put("address_info", defaultAddress(user)).put("vat_hash", hash(user)).put("offpay_hash", hash(user))
                    .put("offpay_hash_batch", hash(user)));
        });

        server.onAct("mall", "submit_order", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            if (user == null) return CartModule.error("请先登录");
            boolean ifCart = "1".equals(r.param("ifcart"));
            Map<String, List<JSONObject>> stores = rows(user, r.param("cart_id", ""), ifCart);
            JSONObject address = address(user, r.param("address_id", ""));
            if (stores == null) return CartModule.error("参数错误");
            if (address == null) return CartModule.error("请选择收货地址");
            if (!hash(user).equals(r.param("vat_hash"))) return CartModule.error("订单信息已过期，请重新提交");
            for (List<JSONObject> rows : stores.values()) {
                for (JSONObject g : rows) {
                    if (g.getInt("goods_num") > cart.stock.get(g.getString("goods_id"))) return CartModule.error(g.getString("goods_name") + "库存不足");
                }
            }
            Map<String, JSONObject> used = new LinkedHashMap<>();
            for (String spec : r.param("voucher", "").split(",")) {
                if (spec.isEmpty()) continue;
                String[] p = spec.split("\\|");
                JSONObject v = null;
                for (JSONObject mine : vouchersOf(user)) {
                    if (p.length > 1 && mine.getString("voucher_t_id").equals(p[0]) && mine.getString("voucher_store_id").equals(p[1])) v = mine;
                }
                if (v == null || !stores.containsKey(p[1]) || total(stores.get(p[1])) < v.getDouble("voucher_limit")) {
                    return CartModule.error("代金券不可用");
                }
                used.put(p[1], v);
            }
            String paySn = sn("8");
            JSONObject first = null;
            for (Map.Entry<String, List<JSONObject>> e : stores.entrySet()) {
                JSONObject v = used.get(e.getKey());
                JSONObject order = order(user, e.getKey(), e.getValue(), paySn, address, r.param("pay_message", ""),
                        v == null ? 0 : v.getDouble("voucher_price"));
                if (v != null) v.put("voucher_state", "2");
                if (first == null) first = order;
            }
            for (List<JSONObject> rows : stores.values()) {
                for (JSONObject g : rows) {
                    cart.stock.put(g.getString("goods_id"), cart.stock.get(g.getString("goods_id")) - g.getInt("goods_num"));
                    if (ifCart) cart.lines.remove(cart.line(user, g.getString("cart_id")));
                }
            }
            return CartModule.ok(new JSONObject().put("pay_sn", paySn).put("order_id", first.getString("order_id"))
                    .put("order_sn", first.getString("order_sn")));
        });

        server.onAct("mall", "fight_group", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            String error = user == null ? "请先登录" : groupError(r.param("goods_id", ""), r.intParam("goods_num", 0), r.param("order_id"));
            if (error != null) return CartModule.error(error);
            JSONObject info = groupRow(r.param("goods_id"), r.intParam("goods_num", 0));
            return CartModule.ok(new JSONObject().put("goods_info", info).put("address_info", defaultAddress(user))
                    .put("freight_amount", info.getString("goods_freight")));
        });

        server.onAct("mall", "confirm_fight_group", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            String error = user == null ? "请先登录" : groupError(r.param("goods_id", ""), r.intParam("goods_num", 0), r.param("order_id"));
            JSONObject address = user == null ? null : address(user, r.param("address_id", ""));
            if (error == null && address == null) error = "请选择收货地址";
            if (error != null) return CartModule.error(error);
            JSONObject row = groupRow(r.param("goods_id"), r.intParam("goods_num", 0));
            List<JSONObject> rows = new ArrayList<>();
            rows.add(row);
            JSONObject order = order(user, row.getString("store_id"), rows, sn("9"), address, r.param("pay_message", ""), 0);
            String group = r.param("order_id", "");
            order.put("is_assemble", 1).put("assemble_id", group.isEmpty() ? order.getString("order_id") : group);
            JSONObject offer = assemble.get(row.getString("goods_id"));
            offer.put("goods_assemble_surplus_number", String.valueOf(offer.getInt("goods_assemble_surplus_number") - row.getInt("goods_num")));
            cart.stock.put(row.getString("goods_id"), cart.stock.get(row.getString("goods_id")) - row.getInt("goods_num"));
            return CartModule.ok(new JSONObject().put("pay_sn", order.getString("pay_sn")).put("order_id", order.getString("order_id"))
                    .put("order_amount", order.getString("order_amount")).put("order_sn", order.getString("order_sn")));
        });

        server.onAct("mall", "order_list", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            if (user == null) return CartModule.error("请先登录");
            String state = r.param("order_state", "");
            JSONArray list = new JSONArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                JSONObject o = orders.get(i);
                if (!o.getString("uid").equals(user.getString("uid")) || (STATES.containsKey(state) && !state.equals(o.getString("order_state")))) continue;
                list.put(new JSONObject(o.toString()).put("state_desc", STATES.get(o.getString("order_state"))));
            }
            return CartModule.ok(new JSONObject().put("order_list", list));
        });

        server.onAct("mall", "special_order_detail", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject o : orders) {
                if (user != null && o.getString("uid").equals(user.getString("uid")) && o.getString("pay_sn").equals(r.param("pay_sn"))) mine.add(o);
            }
            if (mine.isEmpty()) return CartModule.error("订单不存在");
            JSONObject detail = new JSONObject(mine.get(0).toString());
            JSONArray goods = new JSONArray();
            double amount = 0, goodsAmount = 0;
            for (JSONObject o : mine) {
                amount += o.getDouble("order_amount");
                goodsAmount += o.getDouble("goods_amount");
                for (int i = 0; i < o.getJSONArray("goods_list").length(); i++) goods.put(o.getJSONArray("goods_list").get(i));
            }
            return CartModule.ok(detail.put("order_amount", money(amount)).put("goods_amount", money(goodsAmount)).put("goods_list", goods));
        });

        server.onAct("mall", "upload_idcard_check", r -> {
            JSONObject order = orderOf(server.userByToken(r.param("token")), "order_sn", r.param("order_sn"));
            if (order == null) return CartModule.error("订单不存在");
            for (int i = 0; i < order.getJSONArray("goods_list").length(); i++) {
                String goodsId = order.getJSONArray("goods_list").getJSONObject(i).getString("goods_id");
                for (int j = 0; j < idcardGoods.length(); j++) {
                    if (idcardGoods.getString(j).equals(goodsId)) return CartModule.ok(new JSONObject().put("order_sn", order.getString("order_sn")));
                }
            }
            return CartModule.error("该订单无需上传身份证");
        });

        server.onAct("mall", "detain", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            if (user == null) return CartModule.error("请先登录");
            int lowStock = 0;
            for (JSONObject line : cart.linesOf(user)) if (cart.stock.get(line.getString("goods_id")) < 10) lowStock = 1;
            JSONObject detain = new JSONObject().put("if_new", orderOf(user, "uid", user.getString("uid")) == null ? 1 : 0).put("have_goods", lowStock);
            for (JSONObject v : vouchers) {
                if (v.getString("uid").equals(user.getString("uid")) && v.optBoolean("newcomer")) {
                    detain.put("vouchers", new JSONObject().put("voucher_state", v.getString("voucher_state")));
                }
            }
            return CartModule.ok(new JSONObject().put("detain", detain));
        });
    }

    private void paying(ShopServer server) {
        String[][] ops = {{"ali_pay", "weixin_pay", "up_pay"}, {"fight_group_ali_pay", "fight_group_weixin_pay", "fight_group_up_pay"}};
        for (int group = 0; group < 2; group++) {
            for (int kind = 0; kind < 3; kind++) {
                final boolean assembleOrder = group == 1;
                final int payKind = kind;
                server.onAct("mall", ops[group][kind], r -> {
                    JSONObject order = orderOf(server.userByToken(r.param("token")), "pay_sn", r.param("pay_sn"));
                    if (order == null || (order.optInt("is_assemble") == 1) != assembleOrder) return CartModule.error("订单不存在");
                    if (!"10".equals(order.getString("order_state"))) return CartModule.error("订单已支付或已取消");
                    double amount = 0;
                    for (JSONObject o : orders) if (o.getString("pay_sn").equals(order.getString("pay_sn"))) amount += o.getDouble("order_amount");
                    String paySn = order.getString("pay_sn");
                    JSONObject params = new JSONObject();
                    if (payKind == 0) {
                        // The order string handed to the Alipay SDK here carries only the trade
                        // number, amount and subject, unsigned; the real Alipay app order string
                        // also carries the app id, method and business content, plus a signature
                        // made with the merchant's key.
                        params.put("order_info", "out_trade_no=" + paySn + "&total_amount=" + money(amount) + "&subject=" + order.getString("store_name"));
                    } else if (payKind == 1) {
                        // The WeChat Pay app parameters here are fixed ids, a nonce taken from the
                        // pay_sn's Java hashCode and a "sign" that is the hex hashCode of pay_sn
                        // plus amount, so they never change for one order; WeChat Pay expects a
                        // prepay id from its unified order call, a random nonce and an MD5 or
                        // HMAC-SHA256 signature over the sorted fields with the merchant key.
                        params.put("appid", "wx_shop").put("partnerid", "1900000109").put("prepayid", "wx" + paySn).put("package", "Sign=WXPay")
                                .put("noncestr", Integer.toHexString(paySn.hashCode())).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                                .put("sign", Integer.toHexString((paySn + money(amount)).hashCode()));
                    } else {
                        params.put("tn", "tn" + paySn);
                    }
                    return CartModule.ok(params);
                });
            }
        }
    }

    private void addressBook(ShopServer server) {
        server.onAct("mall", "address_list", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            if (user == null) return CartModule.error("请先登录");
            JSONArray list = new JSONArray();
            for (JSONObject a : addresses) if (a.getString("uid").equals(user.getString("uid"))) list.put(a);
            return CartModule.ok(new JSONObject().put("address_list", list));
        });

        server.onAct("mall", "address_add", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            String error = user == null ? "请先登录" : addressError(r);
            if (error != null) return CartModule.error(error);
            JSONObject a = new JSONObject().put("address_id", String.valueOf(nextId++)).put("uid", user.getString("uid")).put("dlyp_id", "0").put("is_default", "0");
            addresses.add(a);
            fill(user, a, r);
            if (defaultAddress(user) instanceof String) a.put("is_default", "1");
            return CartModule.ok(new JSONObject().put("address_id", a.getString("address_id")));
        });

        server.onAct("mall", "address_edit", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            JSONObject a = user == null ? null : address(user, r.param("address_id", ""));
            String error = a == null ? "地址不存在" : addressError(r);
            if (error != null) return CartModule.error(error);
            fill(user, a, r);
            return CartModule.ok(new JSONObject().put("address_id", a.getString("address_id")));
        });

        server.onAct("mall", "address_delete", r -> {
            JSONObject user = server.userByToken(r.param("token"));
            JSONObject a = user == null ? null : address(user, r.param("address_id", ""));
            if (a == null) return CartModule.error("地址不存在");
            addresses.remove(a);
            if ("1".equals(a.getString("is_default"))) {
                for (JSONObject other : addresses) {
                    if (other.getString("uid").equals(user.getString("uid"))) {
                        other.put("is_default", "1");
                        break;
                    }
                }
            }
            return CartModule.ok(new JSONObject());
        });
    }

    /**
     * The chosen goods by store: "cart_id|num,..." from the caller's cart (in the cart's quantities),
     * or "goods_id|num,..." when bought at once; null when a line or goods is unknown or a number is
     * below 1.
     */
    private Map<String, List<JSONObject>> rows(JSONObject user, String spec, boolean fromCart) throws JSONException {
        Map<String, List<JSONObject>> stores = new LinkedHashMap<>();
        for (String item : spec.split(",")) {
            String[] p = item.split("\\|");
            int num;
            try {
                num = Integer.parseInt(p[1]);
            } catch (RuntimeException e) {
                return null;
            }
            JSONObject line = fromCart ? cart.line(user, p[0]) : null;
            if (num < 1 || (fromCart ? line == null : !cart.goods.containsKey(p[0]))) return null;
            JSONObject row = fromCart ? cart.row(line) : cart.goodsRow(p[0], num).put("cart_id", p[0]);
            stores.computeIfAbsent(row.getString("store_id"), k -> new ArrayList<>()).add(row);
        }
        return stores;
    }

    private static double total(List<JSONObject> rows) throws JSONException {
        double total = 0;
        for (JSONObject g : rows) total += g.getDouble("goods_price") * g.getInt("goods_num");
        return total;
    }

    /** Makes an unpaid order of one store's goods and keeps it. */
    private JSONObject order(JSONObject user, String storeId, List<JSONObject> rows, String paySn, JSONObject address,
                             String message, double voucher) throws JSONException {
        double goodsAmount = total(rows);
        double shipping = cart.freightFor(storeId, goodsAmount);
        JSONArray goods = new JSONArray();
        for (JSONObject g : rows) {
            JSONObject item = new JSONObject(g.toString()).put("rec_id", String.valueOf(nextId++));
            item.remove("cart_id");
            goods.put(item);
        }
        String orderId = String.valueOf(nextId++);
        JSONObject order = new JSONObject().put("order_id", orderId).put("order_sn", sn("2")).put("pay_sn", paySn)
                .put("uid", user.getString("uid")).put("store_id", storeId).put("store_name", cart.storeNames.get(storeId))
                .put("order_state", "10").put("goods_amount", money(goodsAmount)).put("shipping_fee", money(shipping))
                .put("voucher_price", money(voucher)).put("order_amount", money(Math.max(0, goodsAmount + shipping - voucher)))
                .put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()))
                .put("payment_time", "").put("payment_name", "").put("order_message", message)
                .put("address", new JSONObject().put("name", address.getString("true_name")).put("true_name", address.getString("true_name"))
                        .put("mob_phone", address.getString("mob_phone")).put("address", address.getString("area_info") + " " + address.getString("address"))).put("goods_list", goods).put("evaluation_state", "0")
                .put("lock_state", "0").put("refund_state", "0").put("is_assemble", 0).put("invoice_info", new JSONObject());
        orders.add(order);
        return order;
    }

    private String groupError(String goodsId, int num, String groupId) throws JSONException {
        JSONObject offer = assemble.get(goodsId);
        if (offer == null) return "该商品不参与拼团";
        if (num < 1 || num > offer.getInt("goods_assemble_number_limit")
                || ("0".equals(offer.getString("goods_assemble_mode")) && num > offer.getInt("goods_assemble_surplus_number"))) {
            return "您的购买已超过本次拼团上限";
        }
        if (num > cart.stock.get(goodsId)) return "库存不足";
        if (groupId == null || groupId.isEmpty()) return null;
        int members = 0;
        for (JSONObject o : orders) if (groupId.equals(o.optString("assemble_id")) && !"0".equals(o.getString("order_state"))) members++;
        return members == 0 ? "该团不存在" : members >= offer.getInt("goods_assemble_number") ? "该团已满员" : null;
    }

    private JSONObject groupRow(String goodsId, int num) throws JSONException {
        JSONObject offer = assemble.get(goodsId);
        JSONObject row = cart.goodsRow(goodsId, num).put("cart_id", goodsId).put("goods_price", offer.getString("assemble_price")).put("is_assemble", 1);
        for (String k : new String[]{"goods_assemble_mode", "goods_assemble_number_limit", "goods_assemble_surplus_number", "goods_assemble_number"}) {
            row.put(k, offer.getString(k));
        }
        return row;
    }

    private List<JSONObject> vouchersOf(JSONObject user) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject v : vouchers) if (v.getString("uid").equals(user.getString("uid")) && "1".equals(v.getString("voucher_state"))) mine.add(v);
        return mine;
    }

    private JSONObject orderOf(JSONObject user, String key, String value) throws JSONException {
        for (JSONObject o : orders) if (user != null && o.getString("uid").equals(user.getString("uid")) && o.getString(key).equals(value)) return o;
        return null;
    }

    private JSONObject address(JSONObject user, String addressId) throws JSONException {
        for (JSONObject a : addresses) if (a.getString("uid").equals(user.getString("uid")) && a.getString("address_id").equals(addressId)) return a;
        return null;
    }

    /** The caller's default address, or "" when there is none. */
    private Object defaultAddress(JSONObject user) throws JSONException {
        for (JSONObject a : addresses) if (a.getString("uid").equals(user.getString("uid")) && "1".equals(a.getString("is_default"))) return a;
        return "";
    }

    private static String addressError(ShopServer.Request r) {
        if (r.param("true_name", "").trim().isEmpty()) return "请填写收货人";
        if (!r.param("mob_phone", "").matches("1\\d{10}")) return "请填写正确的手机号";
        if (r.param("area_info", "").trim().isEmpty() || r.param("address", "").trim().isEmpty()) return "请填写收货地址";
        return null;
    }

    private void fill(JSONObject user, JSONObject a, ShopServer.Request r) throws JSONException {
        for (String k : new String[]{"true_name", "mob_phone", "city_id", "area_id", "area_info", "address"}) a.put(k, r.param(k, a.optString(k)));
        if ("1".equals(r.param("is_default"))) {
            for (JSONObject other : addresses) if (other.getString("uid").equals(user.getString("uid"))) other.put("is_default", "0");
            a.put("is_default", "1");
        }
    }

    private static String hash(JSONObject user) throws JSONException {
        return Integer.toHexString(("vat" + user.getString("uid")).hashCode());
    }

    private String sn(String prefix) {
        return prefix + new SimpleDateFormat("yyMMdd", Locale.CHINA).format(new Date()) + (nextId++);
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
