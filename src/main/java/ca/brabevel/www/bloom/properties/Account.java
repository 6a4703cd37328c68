package ca.brabevel.www.bloom.properties;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A Facebook account the user added in the preferences: a name of the user's choice and the access
 * token obtained at login. Saved in the XML preferences file.
 */
@Root(name = "account")
public class Account {

  /**
   * Both elements are optional, so an entry without a username or token still loads and leaves
   * that field null.
   */
  @Element(required = false)
  private String username;

  @Element(required = false)
  private String token;

  public Account() {
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  /**
   * The name shown in the accounts list.
   */
  @Override
  public String toString() {
    return username;
  }
}
