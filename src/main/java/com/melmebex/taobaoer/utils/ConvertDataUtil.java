/*
 * Flattens a contact-list response into two parallel lists, the group type names and the users
 * under each group, and saves them together through the chat preference manager.
 */
package com.melmebex.taobaoer.utils;

import com.hyphenate.chatui.domain.ContactListAction;
import com.hyphenate.chatui.domain.Users;
import com.hyphenate.chatui.utils.PreferenceManager;
import com.melmebex.taobaoer.bean.ContactListResult;

import java.util.ArrayList;
import java.util.List;

public class ConvertDataUtil {

    private static List<String> groups;

    private static List<List<Users>> friendList;

    public static void listToArray(List<ContactListResult.UserDataBean> list) {

        int size = list.size();
        // Both static lists are replaced on every call, so index i in groups pairs with index i in
        // friendList and data from any earlier call is dropped.
        groups = new ArrayList<>();
        friendList = new ArrayList<>();

        for (int i = 0; i < size; i++) {

            String type = String.valueOf(list.get(i).getType());
            groups.add(type);

            int userSize = list.get(i).getUsers().size();
            List<Users> users  = new ArrayList<>();
            for (int j = 0; j < userSize; j++) {
                Users user = list.get(i).getUsers().get(j);
                users.add(user);
            }
            friendList.add(users);
        }
        ContactListAction contactListAction = new ContactListAction();
        contactListAction.setGroup(groups);
        contactListAction.setFriend(friendList);
        // Only the pair built by this call is persisted.
        PreferenceManager.getInstance().saveContactListData(contactListAction);
    }
}
