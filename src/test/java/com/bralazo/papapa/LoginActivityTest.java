package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.click;
import static com.bralazo.papapa.TestSupport.idle;
import static com.bralazo.papapa.TestSupport.idleUntil;
import static com.bralazo.papapa.TestSupport.loginByPhone;
import static com.bralazo.papapa.TestSupport.next;
import static com.bralazo.papapa.TestSupport.profile;
import static com.bralazo.papapa.TestSupport.requestCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import com.bralazo.papapa.backend.Backend;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.wxapi.WXEntryActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J29 login by phone and SMS code, with the new-user gift screen; J30 QQ, Weibo and WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends BackendTest {

    static LoginActivity open(boolean newUser) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("new_user", newUser);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void phoneLoginChecksNumberCountsDownAndReturnsUser() {
        LoginActivity a = open(false);
        a.phoneInput.setText("1380000000"); // one digit short
        click(a, R.id.tv_verify);
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.tv_login).isEnabled());

        requestCode(a, "13800000001");
        assertFalse(a.verifyButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.verifyButton.getText().toString().matches("倒计时5[89]秒"));
        a.verifyInput.setText(Backend.phoneCode("13800000001").equals("000000") ? "111111" : "000000");
        click(a, R.id.tv_login);
        idleUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(a.isFinishing());
        assertNull(PapaApplication.getInstance().getUserInfo());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(a.verifyButton.isEnabled());
        assertEquals("获取验证码", a.verifyButton.getText().toString());

        a.verifyInput.setText(Backend.phoneCode("13800000001"));
        click(a, R.id.tv_login);
        idleUntil(a::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        UserInfo returned = (UserInfo) shadowOf(a).getResultIntent().getSerializableExtra("user_info");
        assertEquals(1001, returned.getUid());
        UserInfo kept = PapaApplication.getInstance().getUserInfo();
        assertEquals(1001, kept.getUid());
        assertEquals("mb", kept.getRs());
        // The ticket is the backend's: the me tab's refresh accepts it.
        assertEquals(1001, profile(kept).getUid());
        // The push client id is bound to the user.
        idleUntil(() -> !Backend.store().deviceTokens(1001).isEmpty(), 10000);
        // Numbers of the 16x and 19x ranges are mobile numbers too.
        requestCode(open(false), "19900000001");
    }

    @Test
    public void newUserAsksBeforeLeavingThenShowsGiftCoupons() {
        LoginActivity a = open(true);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你还有未领取的新手红包，确定离开吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing() || a.isFinishing());

        loginByPhone(a, "13900000009"); // not yet a user
        idleUntil(() -> a.findViewById(R.id.ll_container) != null, 10000);
        ViewGroup coupons = (ViewGroup) a.findViewById(R.id.ll_container);
        assertEquals(2, coupons.getChildCount());
        String title = ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
        // 1 + 5 yuan: the two new-user packets the backend granted.
        assertEquals("成功领取到6元新手大礼包", title);
        assertTrue(PapaApplication.getInstance().getUserInfo().getUid() > 1004); // a new user
        click(a, R.id.tv_go);
        Intent product = next(a, DetailActivity.class);
        assertTrue(product.getStringExtra("proId").matches("\\d+"));
        assertTrue(a.isFinishing());
    }

    /** Taps a sign-in button and waits for the screen to return its user. */
    private static UserInfo thirdParty(int button) {
        LoginActivity a = open(false);
        click(a, button);
        idleUntil(a::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return PapaApplication.getInstance().getUserInfo();
    }

    @Test
    public void qqWeiboAndWechatLogInThroughTheirSignIns() {
        // A QQ sign-in whose server login failed can be tried again while the QQ session holds.
        Backend.stop();
        LoginActivity retry = open(false);
        click(retry, R.id.rl_qq);
        idleUntil(() -> !retry.loadingDialog.isShowing(), 10000);
        Backend.start();
        click(retry, R.id.rl_qq);
        idleUntil(retry::isFinishing, 10000);

        UserInfo qq = thirdParty(R.id.rl_qq);
        assertEquals("qq", qq.getRs());
        assertTrue(profile(qq).getNickname().startsWith("QQ用户"));
        // Signing in again with the same QQ account gives the same user.
        assertEquals(qq.getUid(), thirdParty(R.id.rl_qq).getUid());

        UserInfo wb = thirdParty(R.id.rl_weibo);
        assertEquals("wb", wb.getRs());
        assertTrue(profile(wb).getNickname().startsWith("微博用户"));

        // WeChat answers through WXEntryActivity, which passes the reply on as a broadcast.
        LoginActivity a = open(false);
        click(a, R.id.rl_wx);
        Intent reply = next(a, WXEntryActivity.class);
        // A reply to another request (other state) is dropped.
        String state = a.wxState;
        a.wxState = "other";
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
        idle();
        assertFalse(a.isFinishing());
        a.wxState = state;
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
        idleUntil(a::isFinishing, 10000);
        UserInfo wx = PapaApplication.getInstance().getUserInfo();
        assertEquals("wx", wx.getRs());
        assertTrue(profile(wx).getNickname().startsWith("微信用户"));
    }
}
