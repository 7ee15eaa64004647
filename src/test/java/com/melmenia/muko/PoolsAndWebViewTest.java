/*
 * Robolectric unit tests. The first checks what the test expects of the pools from a.e() and
 * a.d(...): released lists come back empty, and pooled Items hear through c_2 whether they are
 * handed out or recycled. The second checks that TUBE_AD keeps the coordinates of the last
 * touch-down and does not consume the touch.
 */
package com.melmenia.muko;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import androidx.core.util.Pools;

import com.bumptech.glide.t.m.a;
import com.bumptech.glide.t.m.c_2;
import com.melmenia.muko.videodownloder.TUBE_AD;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PoolsAndWebViewTest {

    /**
     * Records the last flag its c_2 receives; null means no call has arrived yet.
     */
    static class Item implements a.f_2 {
        Boolean recycled;

        @Override
        public c_2 a() {
            return recycled -> this.recycled = recycled;
        }
    }

    @Test
    public void poolsHandOutClearedListsAndTellPooledObjectsWhetherTheyAreRecycled() {
        Pools.Pool<List<String>> lists = a.e();
        List<String> list = lists.acquire();
        list.add("x");
        assertTrue(lists.release(list));
        assertSame(list, lists.acquire());
        assertTrue(list.isEmpty());

        // A one-element array so the factory lambda can count how many Items it made.
        int[] made = {0};
        Pools.Pool<Item> items = a.d(1, () -> {
            made[0]++;
            return new Item();
        });
        Item first = items.acquire();
        assertEquals(Boolean.FALSE, first.recycled);
        assertTrue(items.release(first));
        assertEquals(Boolean.TRUE, first.recycled);
        assertSame(first, items.acquire());
        assertEquals(Boolean.FALSE, first.recycled);
        // The only pooled Item is out, so the factory runs a second time and made becomes 2.
        Item second = items.acquire();
        assertEquals(2, made[0]);
        assertTrue(items.release(first));
        // first already fills the pool's single slot, so second is refused.
        assertFalse(items.release(second));
    }

    @Test
    public void webViewRecordsWhereTheLastTouchWentDownAndLeavesTheTouchToTheWebView() {
        TUBE_AD web = new TUBE_AD(RuntimeEnvironment.getApplication(), null);
        // The touch goes down at (12, 34); the move to (50, 60) must not replace it.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12f, 34f, 0));
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50f, 60f, 0);
        // false means onTouch does not consume the move, so the WebView still handles it.
        assertFalse(web.onTouch(web, move));
        assertEquals(12f, web.getClickX(), 0f);
        assertEquals(34f, web.getClickY(), 0f);
    }
}
