/*
 * Exercises the category screens with Robolectric against the seeded backend that BackendTest
 * starts. The first test loads the category grid, opens one category's products, pulls up past the
 * last page, opens a product's detail and finally opens the all entry. The second stops the
 * backend to reach the error view, restarts it and reloads, then opens a category with no products
 * to reach the empty view. open() is the shared step from a grid tap to a running
 * CategoryDetailActivity, so each screen is built from the intent that the previous one actually
 * started.
 */
package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.call;
import static com.bralazo.papapa.TestSupport.idleUntil;
import static com.bralazo.papapa.TestSupport.next;
import static com.bralazo.papapa.TestSupport.pull;
import static com.bralazo.papapa.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.backend.Backend;
import com.bralazo.papapa.model.Tag;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J14: categories, a category's products (and "all"), paging, empty and error views, into the detail. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest extends BackendTest {

    /**
     * The cell is made through the adapter rather than found on screen, and its position doubles
     * as the id; next() yields the intent the tap started, and the detail screen is built and set
     * up from it.
     */
    private static CategoryDetailActivity open(CategoryActivity a, int position) {
        GridView grid = a.findViewById(R.id.gv_category);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Intent next = next(a, CategoryDetailActivity.class);
        return Robolectric.buildActivity(CategoryDetailActivity.class, next).setup().get();
    }

    @Test
    public void categoryListsItsProductsPagesAndOpensTheDetail() throws Exception {
        CategoryActivity a = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // Five categories must be loaded before any cell is read; cell 0 is the all entry and cell
        // 1 is the category opened below.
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
        // The empty next page leaves the two rows as they were.
        assertEquals(2, phones.prizes.size());

        // A product opens its current round's detail.
        products.performItemClick(second, 1, 1);
        Intent detail = next(phones, DetailActivity.class);
        assertEquals("2", detail.getStringExtra("proId"));
        // The round id comes from the API's current detail for product 2 instead of being written
        // into the test, so the extra is compared with whatever round the backend is running.
        JSONObject current = call((ResultCallback<JSONObject> cb) -> ApiClient.getInstance()
                .getProductDetail(RuntimeEnvironment.getApplication(), "-1", "2", "", cb));
        assertEquals("" + current.getInt("roundId"), detail.getStringExtra("roundId"));

        // "All" (-10) lists every product.
        CategoryDetailActivity all = open(a, 0);
        // Seven here against two in one category shows that the all entry is not filtered.
        idleUntil(() -> all.prizes.size() == 7, 10000);
    }

    @Test
    public void errorRetryAndEmptyCategory() {
        // Stopping the backend before the screen is built makes its first load fail.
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
        // The category is handed over directly in the extra, so id 99 never has to appear in the
        // grid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity.class).putExtra("category", none);
        CategoryDetailActivity empty = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();
        // The text is read from resources, so the check follows whatever R.string.empty holds.
        String emptyText = empty.getString(R.string.empty);
        idleUntil(() -> shows(empty, emptyText), 10000);
        assertEquals(View.GONE, empty.findViewById(R.id.gv_category_detail).getVisibility());
    }
}
