/*
 * Drives the address screens against the test server through helpers inherited from BuyFixture.
 * The manager list is read straight from its ListView adapter, and each activity the manager
 * starts is taken from its next started intent and built by hand. The first test walks through
 * adding, rejecting a bad phone number, saving, reloading, editing and deleting. The second opens
 * the list for an order, picks an address as the result, and checks that an edit made for an order
 * is broadcast back.
 */
package com.fenvovik.ysx.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calsatro.mall.controller.activity.AddressHandlerActivity;
import com.calsatro.mall.controller.activity.AddressManagerActivity;
import com.calsatro.mall.model.entity.AddressEntity;
import com.fenvovik.ysx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class AddressTest extends BuyFixture {

    /**
     * Builds row i from the adapter without a convert view, so a row can be read whether or not
     * the ListView has laid it out.
     */
    private static View row(Activity a, int i) {
        ListView list = a.findViewById(R.id.mListView);
        return list.getAdapter().getView(i, null, list);
    }

    private static int rows(Activity a) {
        return ((ListView) a.findViewById(R.id.mListView)).getAdapter().getCount();
    }

    @Test
    public void listAddEditAndDelete() {
        ActivityController<AddressManagerActivity> c = Robolectric.buildActivity(AddressManagerActivity.class,
                new Intent(app, AddressManagerActivity.class)).setup();
        AddressManagerActivity manager = c.get();
        // The list fills only when the server replies, so the test waits for the two stored
        // addresses instead of reading right after setup.
        await(() -> rows(manager) == 2);
        assertEquals("张三", text(row(manager, 0), R.id.mTvName));

        manager.findViewById(R.id.mLayoutAdd).performClick();
        Intent add = next(manager);
        assertEquals("add", add.getStringExtra("handler"));
        AddressHandlerActivity handler = start(AddressHandlerActivity.class, add);
        ((EditText) handler.findViewById(R.id.mEditName)).setText("王五");
        ((EditText) handler.findViewById(R.id.mEditPhone)).setText("1380000");
        ((EditText) handler.findViewById(R.id.mEditArea)).setText("上海市 黄浦区");
        ((EditText) handler.findViewById(R.id.mEditAddress)).setText("南京东路 1 号");
        handler.findViewById(R.id.mBtnSave).performClick();
        // A seven-digit phone number is refused with a toast and the form stays open. The
        // eleven-digit number entered next is accepted, and the activity finishes.
        await(() -> "请填写正确的手机号".equals(toast()));
        assertFalse(handler.isFinishing());
        ((EditText) handler.findViewById(R.id.mEditPhone)).setText("13900000003");
        handler.findViewById(R.id.mBtnSave).performClick();
        await(handler::isFinishing);

        // Pausing and resuming the manager makes it load the list again, which now holds three
        // addresses.
        c.pause().resume();
        await(() -> rows(manager) == 3);
        row(manager, 1).findViewById(R.id.mTvEdit).performClick();
        AddressHandlerActivity edit = start(AddressHandlerActivity.class, next(manager));
        assertEquals("李四", ((EditText) edit.findViewById(R.id.mEditName)).getText().toString());

        row(manager, 0).findViewById(R.id.mTvDelete).performClick();
        clickInDialog(R.id.mTvLook);
        // After the delete dialog is confirmed, the former second row moves to the top; it is the
        // same address the edit screen just showed.
        await(() -> rows(manager) == 2 && "李四".equals(text(row(manager, 0), R.id.mTvName)));
    }

    @Test
    public void pickingForAnOrderReturnsTheAddressAndEditsAreSentToTheOrder() {
        AddressManagerActivity manager = start(AddressManagerActivity.class,
                new Intent().putExtra("enableDelete", false).putExtra("from", "submit_order"));
        await(() -> rows(manager) == 2);
        assertEquals(View.GONE, row(manager, 0).findViewById(R.id.mTvDelete).getVisibility());
        // Opened from submit_order with enableDelete false, the list hides delete, and tapping an
        // address's default box finishes the screen with that address as the result.
        row(manager, 1).findViewById(R.id.mCBoxDefault).performClick();
        await(manager::isFinishing);
        Intent result = shadowOf(manager).getResultIntent();
        assertEquals("address", result.getStringExtra("type"));
        assertEquals("302", ((AddressEntity) result.getSerializableExtra("address")).getAddress_id());

        List<Intent> sent = new ArrayList<>();
        // The receiver is registered before the edit screen opens, so the broadcast sent on save
        // is caught.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("com.calsatro.mall.submit.order"));
        AddressHandlerActivity edit = start(AddressHandlerActivity.class, new Intent().putExtra("handler", "edit")
                .putExtra("from", "submit_order").putExtra("address", (AddressEntity) result.getSerializableExtra("address")));
        ((EditText) edit.findViewById(R.id.mEditAddress)).setText("中山西路 9 号");
        edit.findViewById(R.id.mBtnSave).performClick();
        await(() -> sent.size() == 1);
        assertEquals("set.address", sent.get(0).getStringExtra("cmd"));
        assertEquals("中山西路 9 号", ((AddressEntity) sent.get(0).getSerializableExtra("address")).getAddress());
        assertTrue(edit.isFinishing());
    }
}
