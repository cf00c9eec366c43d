/*
 * Follows a non-member whose search on Home for a member friend sends them to ProductListActivity
 * with request code 1. There they first see a payment cancelled, then pay for the second product,
 * and back on Home the rerun search pins the friend. PayAnswers chooses the payment answer and
 * records the pay info. The server's log, read through FriendScreens.log, ties each order to its
 * prepay id, and Friend/Search's auth flag shows whether the user may now follow the friend.
 * tearDown puts the unpaid answer back so later tests start from it.
 */
package com.search.location.activity;

import static com.search.location.TestSupport.api;
import static com.search.location.TestSupport.idleUntil;
import static com.search.location.activity.FriendScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.search.location.R;
import com.search.location.TestSupport;
import com.tsy.sdk.pay.weixin.PayAnswers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Buy membership on ProductListActivity, reached from a non-member's search on Home. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    @After
    public void tearDown() {
        // Restores the answer PayAnswers captured when it was loaded.
        PayAnswers.restore();
    }

    @Test
    public void nonMemberBuysMembershipAndTheSearchRunsAgain() throws Exception {
        // Only the friend is a member and has a position placed at 31.23, 121.47; the user starts
        // without membership.
        String me = TestSupport.registerUser(), friend = TestSupport.registerUser();
        String myToken = TestSupport.token(me), friendToken = memberToken(friend);
        TestSupport.befriend(friendToken, myToken, me);
        place(friendToken, 31.23, 121.47);
        HomeActivity home = openHome(me).get();

        search(home, friend);
        ShadowActivity.IntentForResult started = startedForResult(home, ProductListActivity.class);
        assertEquals(1, started.requestCode);

        ProductListActivity pay = Robolectric.buildActivity(ProductListActivity.class, started.intent).setup().get();
        RecyclerView products = pay.findViewById(R.id.rv_vip);
        // Waits for all three products to load; only the first two names are checked.
        idleUntil("products", () -> products.getAdapter().getItemCount() == 3);
        assertEquals("月度会员", text(row(products, 0), R.id.tv_name));
        assertEquals("季度会员", text(row(products, 1), R.id.tv_name));

        // Unpaid (the stand-in's answer): the first, preselected product is ordered, then the cancel is reported.
        PayAnswers.paid(false);
        pay.findViewById(R.id.btn_pay).performClick();
        waitToast("支付已取消");
        // orderLine finds the order the server logged under the prepay id of this payment. The
        // suffix p1 shows the preselected first product was ordered.
        String order = orderLine();
        assertTrue(order, order.endsWith(" product p1"));
        // The search starts at the order line, so only a cancel logged after this order counts.
        idleUntil("cancel reported", () -> log().indexOf("POST /Api/Product/Cancel -> 200", log().indexOf(order)) > 0);
        assertFalse(pay.isFinishing());
        // The cancelled payment gives no right to follow the friend.
        assertFalse(auth(myToken, friend));

        // Paid (tests only): the chosen product is ordered and its payment reported; the screen closes with RESULT_OK.
        row(products, 1).findViewById(R.id.view_card).performClick();
        PayAnswers.paid(true);
        pay.findViewById(R.id.btn_pay).performClick();
        waitToast("支付成功");
        idleUntil("screen closed", pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        String paid = orderLine();
        assertTrue(paid, paid.endsWith(" product p2"));
        // The server must log the new prepay id as paid for this user's id.
        assertTrue(log().contains("order " + prepayId() + " paid, user " + userId(me)));
        assertTrue(auth(myToken, friend));

        // Back on Home the search runs again and now follows the friend.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertPin(home, 31.23, 121.47);
        assertEquals(friend, text(home.findViewById(R.id.lay_friend_info), R.id.tv_mobile));
    }

    /**
     * lastPayInfo is overwritten by every pay call, so this is always the latest payment's prepay
     * id.
     */
    private static String prepayId() {
        return JsonParser.parseString(PayAnswers.lastPayInfo).getAsJsonObject().get("prepayid").getAsString();
    }

    /**
     * Cuts the log from "order <prepayid> for user " up to the next newline.
     */
    private static String orderLine() {
        String log = log();
        int at = log.indexOf("order " + prepayId() + " for user ");
        return log.substring(at, log.indexOf('\n', at));
    }

    /**
     * Searches the friend's phone as the user and returns the data.auth flag.
     */
    private static boolean auth(String token, String phone) throws Exception {
        return api("Friend/Search", token, "{\"phone\":\"" + phone + "\"}").getAsJsonObject("data").get("auth").getAsBoolean();
    }
}
