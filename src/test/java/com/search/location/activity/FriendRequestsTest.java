/*
 * Checks the friend requests screen and pushed requests against real server data. Requests are
 * made through the server with TestSupport.api and the FriendScreens helpers, while Home and the
 * other screens are built with Robolectric. Because answers and pushes arrive from the network,
 * every check waits with idleUntil instead of asserting at once. The first test covers paging,
 * agreeing, refusing, refreshing and Home's unread dot; the second shows that pushed requests open
 * dialogs on whichever screen is in front.
 */
package com.search.location.activity;

import static com.search.location.TestSupport.api;
import static com.search.location.TestSupport.idleUntil;
import static com.search.location.activity.FriendScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.search.location.R;
import com.search.location.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The friend requests screen with Home's unread dot, and pushed request dialogs on any screen. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestsTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    @Test
    public void requestsPagedAgreedAndRefused() throws Exception {
        // 21 applicants are one more than a page of 20, so the second page holds exactly one row.
        String me = TestSupport.registerUser(), myToken = TestSupport.token(me);
        String[] applicants = new String[21];
        for (int i = 0; i < applicants.length; i++) {
            applicants[i] = TestSupport.registerUser();
            api("Friend/Apply", memberToken(applicants[i]), "{\"phone\":\"" + me + "\"}");
        }
        ActivityController<HomeActivity> homeScreen = openHome(me);
        HomeActivity home = homeScreen.get();
        View dot = home.findViewById(R.id.view_unread);
        // The unread dot shows once Home has loaded the open requests.
        idleUntil("unread dot", () -> dot.getVisibility() == View.VISIBLE);

        home.findViewById(R.id.tv_unread_msg).performClick();
        UnReadMsgActivity requests = Robolectric.buildActivity(UnReadMsgActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = requests.findViewById(R.id.ev_unread);
        idleUntil("first page", () -> list.getAdapter().getItemCount() == 20);
        // Newest first: row 0 is the last applicant and row 20 the first.
        assertEquals(applicants[20], text(row(list, 0), R.id.tv_phone));
        scrollToEnd(list);
        idleUntil("second page", () -> list.getAdapter().getItemCount() == 21);
        assertEquals(applicants[0], text(row(list, 20), R.id.tv_phone));

        // Agreeing updates the row in place: the count stays at 21, the menu hides, and the
        // applicant becomes a friend on the server.
        row(list, 0).findViewById(R.id.tv_agree).performClick();
        idleUntil("agreed", () -> "已同意".equals(text(row(list, 0), R.id.tv_handle_result)));
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.lay_menu).getVisibility());
        assertNotNull(friendEntry(myToken, applicants[20]));
        // A refresh reloads only the first page of 20; handled requests stay listed, so row 1 is
        // now applicants[19].
        pull(list);
        idleUntil("refreshed", () -> list.getAdapter().getItemCount() == 20);
        row(list, 1).findViewById(R.id.tv_refuse).performClick();
        idleUntil("refused", () -> "已拒绝".equals(text(row(list, 1), R.id.tv_handle_result)));
        assertNull(friendEntry(myToken, applicants[19]));

        // The dot goes once no request is open.
        for (JsonElement e : items("Friend/TodoList", myToken)) {
            api("Friend/Handle", myToken, "{\"todoId\":\"" + e.getAsJsonObject().get("todoId").getAsString() + "\",\"isAgreed\":false}");
        }
        // Pausing and resuming Home makes it reload the unread state.
        homeScreen.pause().resume();
        idleUntil("no unread dot", () -> dot.getVisibility() == View.GONE);

        // Closed accounts take their requests along: a refresh that finds none empties the list.
        for (String applicant : applicants) {
            // Closing every applicant's account removes their requests, so the next refresh must
            // clear the list instead of keeping the old rows.
            api("User/Close", TestSupport.token(applicant), "{\"password\":\"" + TestSupport.PASSWORD + "\"}");
        }
        pull(list);
        idleUntil("emptied", () -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void pushedRequestsShowDialogsOnAnyScreen() throws Exception {
        String me = TestSupport.registerUser(), other = TestSupport.registerUser();
        String myToken = TestSupport.token(me), otherToken = memberToken(other);
        ActivityController<HomeActivity> homeScreen = openHome(me);
        HomeActivity home = homeScreen.get();
        RecyclerView friends = home.findViewById(R.id.recycler_friends);

        // Home is stopped and About is on top, so the pushed request must open its dialog on
        // About, as the base-context check shows.
        homeScreen.pause().stop();
        ActivityController<AboutActivity> aboutScreen = Robolectric.buildActivity(AboutActivity.class).setup();
        api("Friend/Apply", otherToken, "{\"phone\":\"" + me + "\"}");
        android.app.Dialog asked = dialogWith(other + "申请添加你为好友，是否同意？");
        assertSame(aboutScreen.get(), ((android.content.ContextWrapper) asked.getContext()).getBaseContext());
        asked.findViewById(R.id.btn_config).performClick();
        idleUntil("friend request agreed", () -> friendEntry(myToken, other) != null);
        aboutScreen.pause().stop().destroy();

        homeScreen.restart().resume();
        // Two rows: the user's own row plus the new friend.
        idleUntil("friend row", () -> friends.getAdapter().getItemCount() == 2);
        api("Friend/ApplyViewLocation", otherToken, "{\"friendId\":\"" + userId(me) + "\"}");
        // Cancelling the view-location dialog records a refusal on the server.
        dialogWith(other + "申请查看你的位置，是否同意？").findViewById(R.id.btn_cancel).performClick();
        idleUntil("view request refused", () -> "已拒绝".equals(todo(myToken, "请求查看您的位置")));

        // The friend deletes the user; the resulting to-do notice makes Home reload, leaving only
        // the own row.
        api("Friend/Delete", otherToken, "{\"friendId\":\"" + userId(me) + "\"}");
        idleUntil("list reloaded after the to-do notice", () -> friends.getAdapter().getItemCount() == 1);
    }

    /**
     * Scans the first 100 to-dos and returns the result of the first one with this description, or
     * null; errors are wrapped so that it can run inside an idleUntil check.
     */
    private static String todo(String token, String desc) {
        try {
            JsonArray all = items("Friend/TodoList", token);
            for (JsonElement e : all) {
                if (desc.equals(e.getAsJsonObject().get("handleDesc").getAsString())) return e.getAsJsonObject().get("handleResult").getAsString();
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
