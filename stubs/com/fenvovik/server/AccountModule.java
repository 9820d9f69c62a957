// Part of the shop server stand-in: the accounts (accounts.json). Other modules find the caller's
// account through ShopServer.userByToken.
package com.fenvovik.server;

import org.json.JSONArray;

class AccountModule implements ShopServer.Module {
    @Override
    public void install(ShopServer server) {
        JSONArray users = ShopServer.loadData("accounts.json").optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) server.users.add(users.optJSONObject(i));
    }
}
