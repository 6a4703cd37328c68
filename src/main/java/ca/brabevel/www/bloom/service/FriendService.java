package ca.brabevel.www.bloom.service;

import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.model.FriendList;

import com.facebook.api.FacebookException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Service for operations on friends.
 */
public class FriendService {

	public static FriendService INSTANCE = new FriendService();

	public static final FriendService getInstance() {
		return INSTANCE;
	}

	public List<FriendList> getFriendLists() throws FacebookException,
			IOException {
		// The client response is cast to a DOM Document, so this only works while the client
		// returns XML responses.
		return parse((Document) BloomClient.getClient().friends_getLists());
	}

	/**
	 * Parses the friend lists into business objects.
	 * 
	 * @param doc
	 *            the response document
	 * @return the friend lists found in the document
	 */
	private List<FriendList> parse(final Document doc) {
		final List<FriendList> rlt = new ArrayList<FriendList>();
		// Parse the document into friend list business objects
		final NodeList doclist = doc.getChildNodes();
		final int docNodeCount = doclist.getLength();
		// the friend lists are children of the first (root) node
		final Node fqlNode = doclist.item(0);
		final NodeList fqlElementList = fqlNode.getChildNodes();
		final int len = fqlElementList.getLength();
		for (int i = 0; i < len; ++i) {
			final Node fqlElementNode = fqlElementList.item(i);
			final String elementName = fqlElementNode.getNodeName();
			// Children with other names, including whitespace text nodes, are skipped, so list
			// order follows the document order.
			if ("friendlist".equalsIgnoreCase(elementName)) {
				rlt.add(parseFriendList(fqlElementNode));
			}
		}

		return rlt;
	}

	private FriendList parseFriendList(final Node friendListNode) {
		final FriendList fList = new FriendList();
		final NodeList nodeList = friendListNode.getChildNodes();
		final int len = nodeList.getLength();
		for (int i = 0; i < len; ++i) {
			final Node node = nodeList.item(i);
			// The case of the child name matters here, unlike the friendlist test above.
			if ("flid".equals(node.getNodeName())) {
				// Assumes flid has a text child holding a number; an empty or non-numeric value
				// throws and stops the whole parse.
				fList.setId(Long.parseLong(node.getFirstChild().getNodeValue()));
			} else if ("name".equals(node.getNodeName())) {
				fList.setName(node.getFirstChild().getNodeValue());
			}
		}
		return fList;
	}
}
