package com.search.location.activity;

import static com.search.location.TestSupport.idleUntil;
import static com.search.location.activity.FriendScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.search.location.R;
import com.search.location.TestSupport;
import com.search.location.constant.Constant;
import com.search.location.global.GlobalSetting;
import com.search.location.model.FriendListModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Find a friend by phone, follow live, the friends list, add, edit, ask to view. */
@RunWith(RobolectricTestRunner.class)
public class FriendTest {
    @Before
    public void setUp() throws Exception {
        // GlobalSetting is a process-wide singleton that these tests read and write, for example
        // the followed-friend flag. Resetting before each test keeps one test's login or follow
        // from leaking into the next.
        TestSupport.resetApp();
    }

    @Test
    public void searchRoutesByPhone() throws Exception {
        // There are three roles besides me. The user "open" is a friend with a placed position who
        // is not forbidden. The user "closed" is a friend who forbids me. The user "stranger" is
        // registered but never befriended.
        String me = TestSupport.registerUser(), open = TestSupport.registerUser(), closed = TestSupport.registerUser();
        String stranger = TestSupport.registerUser(), myToken = memberToken(me);
        befriend(myToken, open, "老王");
        befriend(myToken, closed, "老李");
        forbid(TestSupport.token(closed), me);
        place(TestSupport.token(open), 31.23, 121.47);
        HomeActivity home = openHome(me).get();

        // A five-digit number fails the phone check. The toast appears and the input dialog stays
        // open, so the user can correct the number.
        Dialog input = search(home, "12345");
        waitToast("请输入正确的手机号");
        assertTrue(input.isShowing());

        // The map is moved to (1, 1) first. That way, the later pin check at LAT, LON proves that
        // searching my own number recentred the map, rather than the map simply staying where it
        // started.
        map(home).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(1, 1)));
        input = search(home, me);
        assertFalse(input.isShowing());
        assertPin(home, LAT, LON);

        // A registered non-friend is not shown on the map. Instead, confirming the dialog starts
        // AddFriendActivity with the searched number passed in the "phone" extra.
        search(home, stranger);
        dialogWith("对方还不是你的好友").findViewById(R.id.btn_config).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(AddFriendActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(stranger, add.getStringExtra("phone"));

        // Because closed forbids me, the search offers to ask for permission. Confirming it puts a
        // request at the head of closed's to-do list, carrying my phone and the view-location
        // description.
        search(home, closed);
        dialogWith("对方未允许你查看其位置").findViewById(R.id.btn_config).performClick();
        waitToast("申请已发送，请等待对方同意");
        JsonObject request = items("Friend/TodoList", TestSupport.token(closed)).get(0).getAsJsonObject();
        assertEquals(me, request.get("phone").getAsString());
        assertEquals("请求查看您的位置", request.get("handleDesc").getAsString());

        // The user open allows viewing and has a position, so the pin jumps to the placed
        // coordinates. The info panel shows the remark given at befriend along with the phone.
        search(home, open);
        assertPin(home, 31.23, 121.47);
        View info = home.findViewById(R.id.lay_friend_info);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("老王", text(info, R.id.tv_mark));
        assertEquals(open, text(info, R.id.tv_mobile));
    }

    @Test
    public void followFriendLive() throws Exception {
        String me = TestSupport.registerUser(), friend = TestSupport.registerUser();
        befriend(memberToken(me), friend, "老王");
        String friendToken = TestSupport.token(friend);
        place(friendToken, 31.23, 121.47);
        HomeActivity home = openHome(me).get();

        // Row 0 of the list carries an address line rather than the friend (friendsListRows checks
        // it), so row 1 is the only friend.
        row(friendsPage(home, 2), 1).findViewById(R.id.tv_check_location).performClick();
        assertPin(home, 31.23, 121.47);
        View info = home.findViewById(R.id.lay_friend_info);
        assertEquals("老王", text(info, R.id.tv_mark));
        assertEquals(friend, text(info, R.id.tv_mobile));
        // While a friend is followed, the my-location layer is off. The recentre step below turns
        // it back on.
        assertFalse(map(home).isMyLocationEnabled());

        // A move pushed by the friend's app reaches Home without any further click. It updates
        // both the pin and the address line on the map page.
        try (PushClient friendApp = new PushClient(friendToken)) {
            friendApp.move(31.3, 121.5, "上海市静安区");
            assertPin(home, 31.3, 121.5);
            assertEquals("上海市静安区", text(mapPage(home), R.id.tv_me_location));
        }

        // The location button ends the follow. It moves the pin back to LAT, LON, clears the
        // follow flag in GlobalSetting, hides the info panel and re-enables my-location.
        home.findViewById(R.id.img_location).performClick();
        assertPin(home, LAT, LON);
        assertFalse(GlobalSetting.getInstance().isLocationFriend());
        assertEquals(View.GONE, info.getVisibility());
        assertTrue(map(home).isMyLocationEnabled());
    }

    @Test
    public void friendsListRows() throws Exception {
        String me = TestSupport.registerUser(), friend = TestSupport.registerUser();
        String myToken = TestSupport.token(me), friendToken = memberToken(friend);
        TestSupport.befriend(friendToken, myToken, me);
        place(friendToken, 31.23, 121.47);
        HomeActivity home = openHome(me).get();

        RecyclerView list = friendsPage(home, 2);
        assertEquals("北京市东城区东华门街道", text(row(list, 0), R.id.tv_me_location));
        View row = row(list, 1);
        assertEquals(friend, text(row, R.id.tv_mobile));

        // The call icon starts ACTION_DIAL with a URI made by prefixing "tel:" to the friend's
        // phone.
        row.findViewById(R.id.img_call).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + friend, dial.getDataString());

        // Edit hands over the whole list item as the Serializable "model" extra. It is read back
        // here as a FriendListModel.FriendData.Item.
        row.findViewById(R.id.tv_edit).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(EditFriendActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(friend, ((FriendListModel.FriendData.Item) edit.getSerializableExtra("model")).getPhone());

        // A non-member's follow goes to the membership screen; after paying the follow is tried again.
        row.findViewById(R.id.tv_check_location).performClick();
        ShadowActivity.IntentForResult pay = startedForResult(home, ProductListActivity.class);
        assertEquals(Constant.locateFriendCode, pay.requestCode);
        TestSupport.makeMember(myToken);
        shadowOf(home).receiveResult(pay.intent, Activity.RESULT_OK, new Intent());
        assertPin(home, 31.23, 121.47);
        assertTrue(((android.widget.RadioButton) home.findViewById(R.id.radio_location)).isChecked());
    }

    @Test
    public void addFriendSendsRequestAfterPaying() throws Exception {
        String me = TestSupport.registerUser(), other = TestSupport.registerUser();
        String myToken = TestSupport.token(me);
        HomeActivity home = openHome(me).get();
        friendsPage(home, 1);
        home.findViewById(R.id.btn_add).performClick();
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView phone = add.findViewById(R.id.et_phone);

        // A ten-digit number fails the phone check first. My own number is then refused as a
        // friend. Each case gives its own toast and sends no request.
        phone.setText("1380013800");
        add.findViewById(R.id.btn_add).performClick();
        waitToast("请输入正确的手机号");
        phone.setText(me);
        add.findViewById(R.id.btn_add).performClick();
        waitToast("不能添加自己为好友");

        try (PushClient otherApp = new PushClient(TestSupport.token(other))) {
            phone.setText(other);
            ((TextView) add.findViewById(R.id.et_remark)).setText("同事");
            // As a non-member, pressing add opens the membership screen first. Nothing reaches the
            // other user's to-do list until payment comes back.
            add.findViewById(R.id.btn_add).performClick();
            ShadowActivity.IntentForResult pay = startedForResult(add, ProductListActivity.class);
            assertEquals(0, items("Friend/TodoList", TestSupport.token(other)).size());

            TestSupport.makeMember(myToken);
            shadowOf(add).receiveResult(pay.intent, Activity.RESULT_OK, new Intent());
            waitToast("申请已发送，请等待对方同意");
            assertTrue(add.isFinishing());
            assertEquals(me, otherApp.next("apply_notice").getAsJsonObject("data").get("phone").getAsString());
        }
        // The request also stays in the other user's to-do list with the add-friend description.
        // This is read after the push client is closed.
        JsonObject request = items("Friend/TodoList", TestSupport.token(other)).get(0).getAsJsonObject();
        assertEquals(me, request.get("phone").getAsString());
        assertEquals("请求添加您为好友", request.get("handleDesc").getAsString());
    }

    @Test
    public void editFriend() throws Exception {
        String me = TestSupport.registerUser(), friend = TestSupport.registerUser(), myToken = memberToken(me);
        befriend(myToken, friend, "老王");
        HomeActivity home = openHome(me).get();
        row(friendsPage(home, 2), 1).findViewById(R.id.tv_edit).performClick();
        EditFriendActivity edit = Robolectric.buildActivity(EditFriendActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Both labels are read from the activity's content view. The phone and remark appear with
        // their Chinese prefixes.
        assertEquals("手机号：" + friend, text(edit.findViewById(android.R.id.content), R.id.tv_phone));
        assertEquals("备注：老王", text(edit.findViewById(android.R.id.content), R.id.tv_mark));

        // Tapping the remark row opens an input dialog. Confirming it empty gives a toast and
        // leaves the dialog up. A new remark closes the dialog once saved, and after that the
        // server entry and the screen label both show it.
        edit.findViewById(R.id.lay_edit_mark).performClick();
        Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        input.findViewById(R.id.btn_config).performClick();
        waitToast("备注不能为空");
        ((TextView) input.findViewById(R.id.et_mobile)).setText("老李");
        input.findViewById(R.id.btn_config).performClick();
        idleUntil("mark changed", () -> !input.isShowing());
        assertEquals("老李", friendEntry(myToken, friend).get("mark").getAsString());
        assertEquals("备注：老李", text(edit.findViewById(android.R.id.content), R.id.tv_mark));
        // Each edit opens a new dialog, so it is fetched again through
        // ShadowDialog.getLatestDialog before typing.
        edit.findViewById(R.id.lay_edit_mark).performClick();
        Dialog again = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) again.findViewById(R.id.et_mobile)).setText("老王");
        again.findViewById(R.id.btn_config).performClick();
        idleUntil("mark changed back", () -> !again.isShowing());
        assertEquals("老王", friendEntry(myToken, friend).get("mark").getAsString());

        // Each click on the switch flips allowViewLocation in my entry for the friend. idleUntil
        // polls the server until it reports false, and then true.
        View allow = edit.findViewById(R.id.location_switch);
        allow.performClick();
        idleUntil("viewing forbidden", () -> !friendEntry(myToken, friend).get("allowViewLocation").getAsBoolean());
        allow.performClick();
        idleUntil("viewing allowed", () -> friendEntry(myToken, friend).get("allowViewLocation").getAsBoolean());

        // Deleting needs confirmation in a dialog. Afterwards the screen finishes and the
        // friendship is gone on both sides: friendEntry returns null from my token and from the
        // friend's.
        edit.findViewById(R.id.tv_delete).performClick();
        dialogWith("确定删除该好友吗").findViewById(R.id.btn_config).performClick();
        idleUntil("screen closed", edit::isFinishing);
        assertNull(friendEntry(myToken, friend));
        assertNull(friendEntry(TestSupport.token(friend), me));
    }

    @Test
    public void askToViewFromFriendsList() throws Exception {
        String me = TestSupport.registerUser(), friend = TestSupport.registerUser();
        befriend(memberToken(me), friend, "老王");
        String friendToken = TestSupport.token(friend);
        // The friend forbids me, so following from the list offers to ask. Confirming sends a
        // "view_notice" carrying my phone to the friend's app, and the follow flag stays unset.
        forbid(friendToken, me);
        HomeActivity home = openHome(me).get();
        try (PushClient friendApp = new PushClient(friendToken)) {
            row(friendsPage(home, 2), 1).findViewById(R.id.tv_check_location).performClick();
            dialogWith("对方未允许你查看其位置").findViewById(R.id.btn_config).performClick();
            waitToast("申请已发送，请等待对方同意");
            assertEquals(me, friendApp.next("view_notice").getAsJsonObject("data").get("phone").getAsString());
        }
        assertFalse(GlobalSetting.getInstance().isLocationFriend());
    }
}
