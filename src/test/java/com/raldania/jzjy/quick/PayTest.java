/*
 * Tests the game page's payment and role reports. The JsInteration object registered as "android"
 * in the WebView is called directly, as the page's script would call it. Results are read from the
 * Quick Payment and User singletons, toasts and dialogs. Payment.setPaid and cancelNextPay choose
 * how the next payment ends, and unpaid resets both the payment state and the signed-in account
 * after each test.
 */
package com.raldania.jzjy.quick;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.quicksdk.Payment;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.velritec.fgsdk.module.user.UserManager;
import com.velritec.fgsdk.tencent.X5.JsInteration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Pay and role report from the page: its script calls the "android" object of the WebView. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends Host {

    @After
    public void unpaid() {
        Payment.getInstance().setPaid(false);
        User.getInstance().signInAs("qk10001", "玩家10001", null);
    }

    /** The signed-in game page's "android" object. */
    private static JsInteration page() throws Exception {
        MainActivity main = grantAndFollow(splash());
        waitFor(() -> webUrl(main.mWebView) != null);
        // Looks up the interface under the name "android", the name the page's script uses.
        return (JsInteration) shadowOf(main.mWebView.getView()).getJavascriptInterface("android");
    }

    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String order() {
        OrderInfo o = Payment.getInstance().getLastOrder();
        // Joins the order fields into one line, for example "ORD1001 60元宝 60 6.0".
        return o.getCpOrderID() + " " + o.getGoodsName() + " " + o.getCount() + " " + o.getAmount();
    }

    @Test
    public void pageOrderIsPaidThroughQuickWithTheLoadedRole() throws Exception {
        JsInteration js = page();
        js.pay("{\"order_no\":\"ORD1001\"}");
        // The order's goods and amount come from the platform's answer for ORD1001. An unpaid
        // payment ends with a failure toast.
        toast("支付失败：未支付");
        assertEquals("ORD1001 60元宝 60 6.0", order());
        // Without any uploadUserInfo call, the role used is the one loaded for the signed-in
        // account.
        assertEquals("青云子", User.getInstance().getGameRoleInfo().getGameRoleName());

        Payment.getInstance().setPaid(true);
        // A paid order shows the success dialog with a single close button.
        js.pay("{\"order_no\":\"ORD1002\"}");
        waitFor(() -> dialogText().contains("支付成功"));
        assertEquals("[支付成功，正在发放道具...][关闭]", dialogText());
        assertEquals("ORD1002 300元宝 300 30.0", order());

        Payment.getInstance().cancelNextPay();
        js.pay("{\"order_no\":\"ORD1001\"}");
        toast("支付取消");
    }

    @Test
    public void pageRoleReachesQuickAndIsUsedToPay() throws Exception {
        JsInteration js = page();
        js.uploadUserInfo("{\"serverId\":\"2\",\"roleId\":\"1000002\",\"roleName\":\"紫霞仙\"}");
        GameRoleInfo role = User.getInstance().getGameRoleInfo();
        // The page's serverId, roleId and roleName map onto the Quick role's server ID, role ID
        // and role name.
        assertEquals("2 1000002 紫霞仙", role.getServerID() + " " + role.getGameRoleID() + " " + role.getGameRoleName());

        js.pay("{\"order_no\":\"ORD1001\"}");
        toast("支付失败：未支付");
        // The same object is still in place: paying does not replace an uploaded role.
        assertSame(role, User.getInstance().getGameRoleInfo());
    }

    @Test
    public void switchedAccountPaysWithItsOwnRole() throws Exception {
        JsInteration js = page();
        js.pay("{\"order_no\":\"ORD1001\"}");
        toast("支付失败：未支付");
        User.getInstance().switchAccount("qk20002", "玩家20002");
        // Waits for the second account's sign-in before paying, so the order and role belong to
        // it.
        waitFor(() -> "luohui_qk20002".equals(UserManager.getUsername()));
        js.pay("{\"order_no\":\"ORD2001\"}");
        // No toast is awaited here; the wait ends when the order reaches Quick.
        waitFor(() -> "ORD2001".equals(Payment.getInstance().getLastOrder().getCpOrderID()));
        assertEquals("玄冥子", User.getInstance().getGameRoleInfo().getGameRoleName());
    }

    @Test
    public void unknownOrderStartsNoPaymentAndEmptyParamsAreRefused() throws Exception {
        JsInteration js = page();
        js.uploadUserInfo("{}"); // with a role, a payment would start right on the answer
        OrderInfo before = Payment.getInstance().getLastOrder();
        js.pay("{\"order_no\":\"ORD9999\"}");
        // Sleeps while the main looper has nothing queued, that is, until the platform's answer
        // posts a task, for at most about ten seconds.
        for (int i = 0; i < 500 && shadowOf(getMainLooper()).isIdle(); i++) {
            Thread.sleep(20); // the platform's answer
        }
        idle();
        // The same order object as before, so the unknown order started no payment and showed no
        // toast.
        assertSame(before, Payment.getInstance().getLastOrder());
        assertNull(ShadowToast.getTextOfLatestToast());

        js.pay("");
        // Empty parameters are refused at once with a toast, without a request to the platform.
        assertEquals("支付参数异常，请联系客服", ShadowToast.getTextOfLatestToast());
    }
}
