/*
 * Base class for the mall tests: it holds the Robolectric application, writes login state to
 * shared preferences, builds screens from intents and reads their goods grids. Grid reads wait on
 * TestServer until the adapter holds exactly the requested count, then read that many child views,
 * so the count must not exceed the children laid out.
 */
package com.fenvovik.ysx.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvovik.ysx.R;
import com.fenvovik.ysx.TestServer;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Starts mall screens by their intents against the server stand-in and reads their goods grids. */
abstract class MallFixture {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Stores the login flag, a token and the member id that screens under test read as the
     * logged-in user.
     */
    void login() {
        SharePrenerceUtil.INSTANCE.saveBolData(app, "isLogin", true);
        SharePrenerceUtil.INSTANCE.saveStrData(app, "token", "token-10001");
        SharePrenerceUtil.INSTANCE.saveStrData(app, "m_id", "10001");
    }

    <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(app, screen);
        // Extras come as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return start(screen, intent);
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup drives the activity through create, start and resume and makes it visible before
        // it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static RecyclerView grid(Activity a) {
        return a.findViewById(R.id.mRecyclerView);
    }

    /** Waits until the grid holds `count` goods and returns their names (or prices). */
    static List<String> shown(Activity a, int count, int textId) {
        RecyclerView grid = grid(a);
        // Waits on the adapter's item count, not the child count. If fewer views are laid out,
        // getChildAt returns null and the read below throws a NullPointerException.
        TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) texts.add(((TextView) grid.getChildAt(i).findViewById(textId)).getText().toString());
        return texts;
    }

    static List<String> names(Activity a, int count) {
        return shown(a, count, R.id.mTvGoodsName);
    }

    static List<Double> prices(Activity a, int count) {
        List<Double> prices = new ArrayList<>();
        // Drops the first character, the currency sign, so "¥85.0" parses to 85.0. Non-numeric
        // text such as the login prompt throws NumberFormatException.
        for (String p : shown(a, count, R.id.mTvGoodsPrice)) prices.add(Double.parseDouble(p.substring(1)));
        return prices;
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    static Intent next(Activity a) {
        // Takes the next started-activity intent off the shadow's queue, so repeated calls return
        // successive intents, and null once none remain.
        return shadowOf(a).getNextStartedActivity();
    }
}
