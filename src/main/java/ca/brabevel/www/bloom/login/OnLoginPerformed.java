/*
 * Callback contract that receives a token string once a login completes.
 */
package ca.brabevel.www.bloom.login;

public interface OnLoginPerformed {

    void onLogin(String token);
}
