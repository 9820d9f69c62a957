/*
 * Tests two prompt activities and two broadcast receivers. For a logged-in user, ExitCartOrAppAct
 * shows a message picked by the server, and for a guest it shows a string resource. Its buttons
 * answer RESULT_CANCELED or RESULT_OK. AlertLoginAct opens the service web page from its accept
 * button and answers OK on a back press. Each receiver acts only on the action it was built with.
 */
package com.fenvovik.ysx.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.calsatro.mall.dialog.AlertLoginAct;
import com.calsatro.mall.dialog.ExitCartOrAppAct;
import com.calsatro.mall.receiver.RefreshReceiver;
import com.calsatro.mall.receiver.ShowDialogAfterReceiver;
import com.fenvovik.ysx.R;
import com.melmebex.taobaoer.ui.activity.WebActivity;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LeaveAndLoginPromptTest extends BuyFixture {

    @Test
    public void leavingTheCartAsksWithTheTextTheServerPicks() {
        // the test account has orders (not new) and a cart line short of stock
        ExitCartOrAppAct member = start(ExitCartOrAppAct.class, new Intent());
        // The member's message arrives from the server, so the test waits for it.
        await(() -> text(member.getWindow().getDecorView(), R.id.tvMessage).equals("您的购物车内商品库存较少，请尽快下单"));
        member.findViewById(R.id.btnThinkMore).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(member).getResultCode());

        SharePrenerceUtil.INSTANCE.saveBolData(app, "isLogin", false);
        ExitCartOrAppAct guest = start(ExitCartOrAppAct.class, new Intent());
        // With isLogin false, the guest text comes from a resource and is checked without waiting.
        assertEquals(app.getString(R.string.str_leave_detain), text(guest.getWindow().getDecorView(), R.id.tvMessage));
        guest.findViewById(R.id.btnExit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(guest).getResultCode());
        assertTrue(guest.isFinishing());
    }

    @Test
    public void loginPromptOpensServiceOrAnswersOk() {
        AlertLoginAct accept = start(AlertLoginAct.class, new Intent());
        accept.findViewById(R.id.btnAccept).performClick();
        Intent web = next(accept);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("客服", web.getStringExtra("title"));
        // Accepting opens the service web page but sets no OK result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(accept).getResultCode());

        AlertLoginAct back = start(AlertLoginAct.class, new Intent());
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());
        assertTrue(back.isFinishing());
    }

    @Test
    public void receiversAnswerOnlyTheirAction() {
        List<String> got = new ArrayList<>();
        // The callback is a Kotlin function type, so the Java lambda has to return Unit.
        RefreshReceiver refresh = new RefreshReceiver(RefreshReceiver.ACTION_LOGIN_REFRESH, i -> {
            got.add(i.getAction());
            return kotlin.Unit.INSTANCE;
        });
        ShowDialogAfterReceiver show = new ShowDialogAfterReceiver(ShowDialogAfterReceiver.ACTION_SHOW_DIALOG_AFTER, () -> got.add("dialog"));
        // Of these two actions, only action_refresh_price reaches the refresh callback, and
        // neither one reaches the dialog callback. The dialog callback then fires once for
        // ACTION_SHOW_DIALOG_AFTER, which gives the expected list in that order.
        for (String action : new String[]{"action_refresh_price", "other"}) {
            refresh.onReceive(app, new Intent(action));
            show.onReceive(app, new Intent(action));
        }
        show.onReceive(app, new Intent("ACTION_SHOW_DIALOG_AFTER"));
        assertEquals(List.of("action_refresh_price", "dialog"), got);
    }
}
