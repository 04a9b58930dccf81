package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.call;
import static com.bralazo.papapa.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.backend.Backend;
import com.bralazo.papapa.model.Tag;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.lang.reflect.Field;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J14: categories, a category's products (and "all"), paging, empty and error views, into the detail. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** A visible TextView in the activity showing text. */
    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Releases a pull on a pull-to-refresh view: the listener the screen registered gets the pull. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void pull(PullToRefreshBase view, boolean up) {
        try {
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(view);
            if (up) {
                l.onPullUpToRefresh(view);
            } else {
                l.onPullDownToRefresh(view);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static CategoryDetailActivity open(CategoryActivity a, int position) {
        GridView grid = a.findViewById(R.id.gv_category);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CategoryDetailActivity.class, next).setup().get();
    }

    @Test
    public void categoryListsItsProductsPagesAndOpensTheDetail() throws Exception {
        CategoryActivity a = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        idleUntil(() -> a.categories.size() == 5, 10000);
        GridView grid = a.findViewById(R.id.gv_category);
        assertEquals("全部商品", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("手机数码", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_name)).getText().toString());

        CategoryDetailActivity phones = open(a, 1);
        idleUntil(() -> phones.prizes.size() == 2, 10000);
        assertTrue(shows(phones, "手机数码"));
        GridView products = ((PullToRefreshGridView) phones.findViewById(R.id.gv_category_detail)).getRefreshableView();
        View second = products.getAdapter().getView(1, null, products);
        assertEquals("蓝牙耳机", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        // Pulling up asks for the next page: there is none.
        pull((PullToRefreshGridView) phones.findViewById(R.id.gv_category_detail), true);
        idleUntil(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(2, phones.prizes.size());

        // A product opens its current round's detail.
        products.performItemClick(second, 1, 1);
        Intent detail = shadowOf(phones).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("proId"));
        JSONObject current = call((ResultCallback<JSONObject> cb) -> ApiClient.getInstance()
                .getProductDetail(RuntimeEnvironment.getApplication(), "-1", "2", "", cb));
        assertEquals("" + current.getInt("roundId"), detail.getStringExtra("roundId"));

        // "All" (-10) lists every product.
        CategoryDetailActivity all = open(a, 0);
        idleUntil(() -> all.prizes.size() == 7, 10000);
    }

    @Test
    public void errorRetryAndEmptyCategory() {
        Backend.stop();
        CategoryActivity a = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        idleUntil(() -> shows(a, "网络异常，请检查网络"), 10000);
        assertEquals(View.GONE, a.findViewById(R.id.gv_category).getVisibility());
        Backend.start();
        a.findViewById(R.id.tv_reload).performClick();
        idleUntil(() -> a.categories.size() == 5, 10000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.gv_category).getVisibility());
        assertTrue(!shows(a, "网络异常，请检查网络"));

        // A category with no products on sale shows the empty view.
        Tag none = new Tag();
        none.setId(99);
        none.setName("空分类");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity.class).putExtra("category", none);
        CategoryDetailActivity empty = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();
        String emptyText = empty.getString(R.string.empty);
        idleUntil(() -> shows(empty, emptyText), 10000);
        assertEquals(View.GONE, empty.findViewById(R.id.gv_category_detail).getVisibility());
    }
}
