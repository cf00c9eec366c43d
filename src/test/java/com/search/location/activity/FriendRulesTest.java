/*
 * Checks two rules the friend screens rely on. The friends list shows the user's own row first and
 * then pages of 20 friends; a load-more that fails asks for the same page again, and a refresh
 * goes back to page one. Answers to the friend list and to-do list requests also carry the
 * server's time in milliseconds.
 */
package com.search.location.activity;

import static com.search.location.TestSupport.idleUntil;
import static com.search.location.activity.FriendScreens.*;
import static org.junit.Assert.*;

import androidx.recyclerview.widget.RecyclerView;

import com.search.location.R;
import com.search.location.TestSupport;
import com.search.location.model.FriendListModel;
import com.search.location.model.FriendTodoListModel;
import com.search.location.network.ApiClient;
import com.zhangxq.refreshlayout.QRefreshLayout;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the friend screens rest on: the friends list's paging and the list answers' timestamps. */
@RunWith(RobolectricTestRunner.class)
public class FriendRulesTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    @Test
    public void friendsListPagesOfTwentyAfterOwnRow() throws Exception {
        // With 21 friends, the first load shows the own row plus 20 friends, 21 rows, and the
        // second page adds one more, 22.
        String me = TestSupport.registerUser(), myToken = memberToken(me);
        String[] friends = new String[21];
        for (int i = 0; i < friends.length; i++) {
            friends[i] = TestSupport.registerUser();
            befriend(myToken, friends[i], "好友" + i);
        }
        HomeActivity home = openHome(me).get();
        RecyclerView list = friendsPage(home, 21);
        // Row 0 is the user's own row, showing the address openHome placed on the server.
        assertEquals("北京市东城区东华门街道", text(row(list, 0), R.id.tv_me_location));
        assertEquals("好友0", text(row(list, 1), R.id.tv_mark));
        // a load-more lost on the network asks for the same page the next time
        TestSupport.offline(() -> list.scrollBy(0, 100000));
        idleUntil("failed load", () -> !((QRefreshLayout) list.getParent()).isLoading());
        assertEquals(21, list.getAdapter().getItemCount());
        // Scrolling back a little lets the next scroll to the end start a new load-more.
        list.scrollBy(0, -100);
        scrollToEnd(list);
        idleUntil("second page", () -> list.getAdapter().getItemCount() == 22);
        // The second page holds friends[20], so the failed page was asked for again and not
        // skipped.
        assertEquals(friends[20], text(row(list, 21), R.id.tv_mobile));
        pull(list);
        idleUntil("first page again", () -> list.getAdapter().getItemCount() == 21);
        assertEquals(friends[0], text(row(list, 1), R.id.tv_mobile));
    }

    @Test
    public void listAnswersCarryTheServerTime() throws Exception {
        String me = TestSupport.registerUser();
        TestSupport.signInApp(me);
        // before and after enclose both calls, so each timestamp must fall within the calls' own
        // time window; a new user has no friends, hence no items.
        long before = System.currentTimeMillis();
        RequestBody page = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{\"pageIndex\":1,\"pageSize\":20}");
        FriendListModel friends = ApiClient.getApi().friendList(page).toBlocking().first();
        FriendTodoListModel requests = ApiClient.getApi().friendTodoList(page).toBlocking().first();
        long after = System.currentTimeMillis();
        assertTrue(friends.isSucceeded() && requests.isSucceeded());
        assertTrue(friends.getTimestamp() >= before && friends.getTimestamp() <= after);
        assertTrue(requests.getTimestamp() >= before && requests.getTimestamp() <= after);
        assertEquals(0, friends.getData().getItems().size());
    }
}
