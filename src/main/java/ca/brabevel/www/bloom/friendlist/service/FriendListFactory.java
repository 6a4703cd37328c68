/*
 * Hands out the friend list service through one static accessor.
 */
package ca.brabevel.www.bloom.friendlist.service;

public class FriendListFactory {
	/**
	 * Callers see only the IFriendListService interface, not the GAFriendListService class.
	 */
	public static IFriendListService getFriendService() {
		return GAFriendListService.getInstance();
	}
}
