/*
 * Opens the category screen, waits for its list, and expects two first-level entries on the left
 * and two sections on the right. Clicking the first tile in the first section's grid starts
 * GoodsListActivity with the tile's name as its title. The intent also carries a parameter map of
 * a=6, cateId=1 and search set to that name. Checking the second left entry's radio button swaps
 * the right side to that category's single section.
 */
package com.melmebex.taobaoer.share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.fenvovik.ysx.R;
import com.fenvovik.ysx.TestServer;
import com.melmebex.taobaoer.ui.activity.GoodsListActivity;
import com.melmebex.taobaoer.ui.activity.SuperCateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SuperCateTest extends ListsFixture {

    @Test
    public void threeLevelsAndATileOpensItsGoodsList() {
        SuperCateActivity a = open(SuperCateActivity.class, new Intent());
        TestServer.await(() -> a.findViewById(R.id.list).getVisibility() == View.VISIBLE);
        ListView left = a.findViewById(R.id.leftlist), main = a.findViewById(R.id.mainlist);
        assertEquals(2, left.getAdapter().getCount());
        assertEquals(2, main.getAdapter().getCount());

        // The section row is built with getView on its own, not taken from the laid-out list, and
        // its grid is looked up inside it.
        GridView grid = main.getAdapter().getView(0, null, main).findViewById(R.id.gridView);
        // performItemClick calls the grid's item listener directly with position 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent goods = next(a);
        assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("T恤", goods.getStringExtra("title"));
        HashMap<String, Object> expected = new HashMap<>();
        expected.put("a", 6);
        expected.put("cateId", 1);
        expected.put("search", "T恤");
        // The maps must be equal, so the intent carries exactly these three keys and values.
        assertEquals(expected, goods.getSerializableExtra("requestParams"));

        // the second first-level category fills the right side with its own
        ((RadioButton) left.getAdapter().getView(1, null, left).findViewById(R.id.item_name)).setChecked(true);
        assertEquals(1, main.getAdapter().getCount());
    }
}
