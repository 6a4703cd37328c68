/*
 * Deprecated friend-list service whose getFriendLists always returns null, so callers must handle
 * a null list. It keeps a private parser for a DOM response. The parser takes the document's first
 * child and turns each of its children named friendlist, in any letter case, into a FriendList
 * filled from that node's flid and name children.
 */
package ca.brabevel.www.bloom.friendlist.service;

import ca.brabevel.www.bloom.model.FriendList;

import com.restfb.exception.FacebookException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Deprecated
public class FriendListService implements IFriendListService {
	public static IFriendListService INSTANCE = new FriendListService();
	 
	 public static final IFriendListService getInstance() {
	         return INSTANCE;
	 }

	@Override
	public List<FriendList> getFriendLists() throws FacebookException, IOException {
		// Returns null rather than an empty list.
		return null;
	}

	private List<FriendList> parse(Document d){
		List<FriendList> friends = new ArrayList<FriendList>();
		
		NodeList nl = d.getChildNodes(); 
		
		int length = nl.getLength();
		// The document must have at least one child; otherwise item(0) is null and the next call
		// throws NullPointerException.
		Node response = nl.item(0);
		
		nl = response.getChildNodes();
		length = nl.getLength();
		
		for(int i = 0; i < length; i++){
			Node friendList = nl.item(i);
			
			// Matched without regard to case, while flid and name below must match exactly.
			if("friendlist".equalsIgnoreCase(friendList.getNodeName())){
				friends.add(parseFriendList(friendList));
			}
		}
		return friends;
	}
	private FriendList parseFriendList(Node n ) {
		
		FriendList fl = new FriendList();
		NodeList nl = n.getChildNodes();
		
		int l = nl.getLength();
		
		for( int i = 0; i < l; i++) {
			n = nl.item(i);

			if( "flid".equals(n.getNodeName())) {
				// Takes the element's first child as its text, so an empty flid or name element,
				// having no child, throws NullPointerException; for example <flid>12</flid> gives
				// the id "12".
				fl.setId(n.getFirstChild().getNodeValue());
			} else if( "name".equals(n.getNodeName()) ) {
				fl.setName(n.getFirstChild().getNodeValue());
			}
			
		}
		
		return fl;
	}

	
}
