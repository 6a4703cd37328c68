/*
 * Checks that a combo box built over a Glazed Lists account list selects the loaded page account
 * when handed a bare BloomAccount carrying only an id, which relies on BloomAccount equality going
 * by id.
 */
package ca.brabevel.www.bloom.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.DefaultEventComboBoxModel;

import com.restfb.DefaultJsonMapper;

import javax.swing.JComboBox;

import org.junit.Test;

public class BloomAccountTest {

	@Test
	public void defaultAccountFromPrefsSelectsLoadedAccount() {
		// a page as GET me/accounts returns it
		BloomAccount page = new DefaultJsonMapper().toJavaObject(
				"{\"id\":\"77\",\"name\":\"My Page\",\"access_token\":\"page-token\",\"category\":\"Artist\"}", BloomAccount.class);
		BloomAccount me = new BloomAccount();
		me.setId("42");
		me.setName("Ann");
		EventList<BloomAccount> accounts = new BasicEventList<BloomAccount>();
		accounts.add(me);
		accounts.add(page);
		JComboBox<BloomAccount> combo = new JComboBox<BloomAccount>(new DefaultEventComboBoxModel<BloomAccount>(accounts));

		// GeneralProperties keeps only the id of the default account, as PersonPanel gets it
		BloomAccount fromPrefs = new BloomAccount();
		fromPrefs.setId("77");
		combo.setSelectedItem(fromPrefs);

		assertSame(page, combo.getSelectedItem());
		assertEquals("page-token", ((BloomAccount) combo.getSelectedItem()).getAccessToken());
		assertEquals("My Page", page.toString());
	}
}
