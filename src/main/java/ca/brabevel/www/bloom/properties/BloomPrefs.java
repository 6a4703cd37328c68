package ca.brabevel.www.bloom.properties;

import java.util.LinkedHashSet;
import java.util.Set;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The preferences kept in the XML file (see XMLProperties): the saved accounts, in the order they
 * were added.
 */
@Root(name = "bloom")
public class BloomPrefs {

  /**
   * As a set, adding the same Account object twice keeps one entry. LinkedHashSet keeps insertion
   * order when written out.
   */
  @ElementList(name = "accounts", type = Account.class, required = false)
  private LinkedHashSet<Account> accounts = new LinkedHashSet<Account>();

  public BloomPrefs() {
  }

  public void addAccount(Account account) {
    accounts.add(account);
  }

  /**
   * The live set: removing from it removes the account from the preferences.
   */
  public Set<Account> getAccounts() {
    return accounts;
  }
}
