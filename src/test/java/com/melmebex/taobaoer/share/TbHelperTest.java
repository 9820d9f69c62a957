/*
 * Calls toTbUrlPage twice on a bare activity. Without package com.taobao.taobao, it starts
 * WebActivity with a fixed title and the given URL. Once that package is installed, the same call
 * starts no activity.
 */
package com.melmebex.taobaoer.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.melmebex.taobaoer.ui.activity.WebActivity;
import com.melmebex.taobaoer.utils.TbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TbHelperTest extends ListsFixture {

    @Test
    public void couponPageOpensInTheWebScreenWithoutTaobaoAndNowhereWithIt() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        TbHelper.INSTANCE.toTbUrlPage(a, "https://uland.example/coupon?id=1");
        Intent web = next(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The title is fixed and does not come from the URL.
        assertEquals("粉丝福利券", web.getStringExtra("title"));
        assertEquals("https://uland.example/coupon?id=1", web.getStringExtra("url"));

        // with the Taobao app the trade SDK would open it, and its stand-in reports that it can't
        install("com.taobao.taobao");
        TbHelper.INSTANCE.toTbUrlPage(a, "https://uland.example/coupon?id=1");
        // next returns null because this call started nothing through the activity.
        assertNull(next(a));
    }
}
