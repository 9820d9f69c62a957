/*
 * Drives the fans list screen against the test server after logging in. It waits for the first
 * page of 20, checks the invites-left label, then opens and dismisses the rule dialog. It scrolls
 * for the last page, which brings the total to 23, and then clicks rows to invite. Each of the
 * first two clicks starts a chat screen carrying that fan's user id and invitation id. The third
 * click, with no invites left, only shows a toast and starts nothing.
 */
package com.melmebex.taobaoer.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenvovik.ysx.R;
import com.fenvovik.ysx.TestServer;
import com.hyphenate.chatui.ui.ChatActivity;
import com.melmebex.taobaoer.ui.activity.FansListActivity;
import com.melmebex.taobaoer.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FansListTest extends ListsFixture {

    @Test
    public void pagesFansShowsRuleAndInvitesIntoChatUntilNoneLeft() {
        login();
        FansListActivity a = open(FansListActivity.class, new Intent());
        RefreshRecyclerView list = a.findViewById(R.id.mRecyclerView);
        awaitCount(list, 20);
        // The label shows two invites before any click, and the loop below uses exactly those two.
        assertEquals("剩余次数：2", ((TextView) a.findViewById(R.id.mTvInviteNum)).getText().toString());

        a.findViewById(R.id.mTvInviteRule).performClick();
        Dialog rule = ShadowDialog.getLatestDialog();
        assertTrue(rule.isShowing());
        rule.findViewById(R.id.mBtnUnderstand).performClick();
        assertFalse(rule.isShowing());

        // the second page is the last one: 23 fans in all
        scrollToEnd(list);
        awaitCount(list, 23);
        // Loading has stopped after the last page, so another scroll would not request more.
        assertFalse(list.isLoadingMore());

        // each invite uses one of the two left, then the server refuses
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).performClick();
            Intent chat = awaitNext(a);
            assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
            // Row i maps to user 20001+i and to invitation "inv"+(i+1); row 0 gives 20001 and
            // inv1.
            assertEquals(String.valueOf(20001 + i), chat.getStringExtra("userId"));
            assertEquals("inv" + (i + 1), chat.getStringExtra("id"));
            // The default passed is true, so false here means the extra is present and set to
            // false.
            assertFalse(chat.getBooleanExtra("isInvitation", true));
        }
        list.getChildAt(2).performClick();
        awaitToast("邀请次数已用完");
        assertNull(next(a));
    }
}
