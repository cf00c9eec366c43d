/*
 * A payload-free event; posting one makes FriendsFragment reload its list from page one.
 */
package com.search.location.event;

public class RefreshFriendListEvent {

  public RefreshFriendListEvent(){};
}
