/*
 * Tests for the main screen and the guide overlay. One test clicks each bottom tab and checks the
 * shown fragment, the label colours and the login gate on the "me" tab. Another sets stored
 * message ids and checks that the red dot on "me" follows the backend's flags. A third routes
 * intents by their "type" extra and checks that pressing back twice exits every open screen. The
 * guide test walks the overlay's two steps and the highlight position taken from the "left" extra.
 */
package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.idle;
import static com.bralazo.papapa.TestSupport.idleUntil;
import static com.bralazo.papapa.TestSupport.next;
import static com.bralazo.papapa.TestSupport.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.PushMessage;
import com.bralazo.papapa.util.AppUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J3: the main screen's tabs, red dot, exit and intent routing; J2: the guide overlay. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendTest {

    /**
     * A single key-down event shared by every onKeyDown call in these tests.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @Test
    public void tabsSwitchFragmentsAndColoursAndMeNeedsLogin() {
        MainActivity main = (MainActivity) openHome().getActivity();
        int red = main.getResources().getColor(R.color.text_color_red);
        // The three arrays are read together by index: tab i, its label and its fragment tag.
        int[] tabs = {R.id.ll_jiexiao, R.id.ll_shaidan, R.id.ll_duobao};
        int[] texts = {R.id.tv_jiexiao, R.id.tv_shaidan, R.id.tv_duobao};
        String[] tags = {"UnveiledTabFragment", "ShareOrderTabFragment", "HomeFragment"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(tags[i], main.currentTag);
            // For each clicked tab, only that tab's fragment may be visible and only its label
            // red. For example, i = 1 (ll_shaidan) requires ShareOrderTabFragment visible and only
            // tv_shaidan red.
            for (int j = 0; j < tags.length; j++) {
                android.support.v4.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag(tags[j]);
                // A fragment never added is null, which counts as not visible.
                assertEquals(i == j, f != null && f.isVisible());
                assertEquals(i == j, ((TextView) main.findViewById(texts[j])).getCurrentTextColor() == red);
            }
        }
        // "me" without a user opens the login screen and stays on home
        main.findViewById(R.id.ll_my).performClick();
        // With no user, "me" starts the login screen, and the current tag stays on home.
        next(main, LoginActivity.class);
        assertEquals("HomeFragment", main.currentTag);
        TestSupport.login("13800000001");
        main.findViewById(R.id.ll_my).performClick();
        idle();
        assertEquals("UserFragment", main.currentTag);
        assertEquals(red, ((TextView) main.findViewById(R.id.tv_my)).getCurrentTextColor());
    }

    @Test
    public void redDotOnMeFollowsTheBackendsFlags() {
        Context app = RuntimeEnvironment.getApplication();
        AppUtil.putPreference(app, "need_notify_message", "0");
        AppUtil.putPreference(app, "pInfoId", "9999"); // every message seen
        AppUtil.putPreference(app, "uInfoId", "9999");
        MainActivity main = (MainActivity) openHome().getActivity();
        // Waits until the flags have loaded, so the GONE check below reflects them and not a
        // request still under way.
        idleUntil(() -> PapaApplication.getInstance().getFlags() != null, 10000);
        assertEquals(View.GONE, main.findViewById(R.id.tv_my_notice).getVisibility());
        main.finish();

        // Lowering the seen ids to 0 makes the backend's messages count as unseen.
        AppUtil.putPreference(app, "pInfoId", "0"); // the messages are new
        AppUtil.putPreference(app, "uInfoId", "0");
        // The dot is looked up once, and idleUntil then polls that same view.
        View dot = openHome().getActivity().findViewById(R.id.tv_my_notice);
        idleUntil(() -> dot.getVisibility() == View.VISIBLE, 10000);
        assertTrue(PapaApplication.getInstance().getNoticeInfo().hasNewMessage());
    }

    @Test
    public void backTwiceExitsEveryScreenAndIntentsRouteByType() {
        MainActivity main = (MainActivity) openHome().getActivity();
        // The "tab" extra 2 selects the share-order tab.
        main.onNewIntent(new Intent().putExtra("type", "tab").putExtra("tab", 2));
        assertEquals("ShareOrderTabFragment", main.currentTag);
        PushMessage push = new PushMessage();
        push.setPushType("pro_detail");
        // The push's clickUrl is a query string: pro_id=2 and round_id=5 become the "proId" and
        // "roundId" extras of the detail screen.
        push.setClickUrl("pro_id=2&round_id=5");
        main.onNewIntent(new Intent().putExtra("type", "push").putExtra("data", push));
        Intent detail = next(main, DetailActivity.class);
        assertEquals("2", detail.getStringExtra("proId"));
        assertEquals("5", detail.getStringExtra("roundId"));
        main.onNewIntent(new Intent().putExtra("type", "splash").putExtra("url", Constants.BASE + "page/invite"));
        assertEquals(Constants.BASE + "page/invite", next(main, ODWebActivity.class).getStringExtra("url"));

        // back once: a hint; back again within the interval: every open screen closes
        CategoryActivity other = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // The first back is consumed and only shows the hint toast. The screen stays open after
        // idling.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals("再按一次退出" + main.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        idle();
        assertFalse(main.isFinishing());
        // The second back, pressed without advancing the clock, finishes both the main screen and
        // the other screen.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        idle();
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void guideShowsStepOneThenStepTwoAtTheOffsetThenCloses() {
        // The "left" extra sets the highlight's left margin, checked as 40 below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("left", 40);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, guide.step1Layout.getVisibility());
        assertEquals(View.INVISIBLE, guide.step2Layout.getVisibility());
        // Back is consumed on the guide and does not close it.
        assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertFalse(guide.isFinishing());

        // Tapping step one hides it (INVISIBLE, not GONE) and shows step two.
        guide.step1Layout.performClick();
        assertEquals(View.INVISIBLE, guide.step1Layout.getVisibility());
        assertEquals(View.VISIBLE, guide.step2Layout.getVisibility());
        ImageView highlight = (ImageView) guide.findViewById(R.id.guide_chongzhi);
        assertEquals(40, ((RelativeLayout.LayoutParams) highlight.getLayoutParams()).leftMargin);
        // The highlight's image must have been created from this drawable resource.
        assertEquals(R.drawable.guide_chongzhi, shadowOf(highlight.getDrawable()).getCreatedFromResId());
        guide.step2Layout.performClick();
        assertTrue(guide.isFinishing());
        // Tapping step two closes the guide with the fade-in enter animation.
        assertEquals(R.anim.fade_in, shadowOf(guide).getPendingTransitionEnterAnimationResourceId());
    }
}
