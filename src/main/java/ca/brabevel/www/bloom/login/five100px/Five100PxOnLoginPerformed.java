/*
 * Login callback whose empty body ignores the received value.
 */
package ca.brabevel.www.bloom.login.five100px;

import ca.brabevel.www.bloom.login.OnLoginPerformed;

public class Five100PxOnLoginPerformed implements OnLoginPerformed {
    @Override
    public void onLogin(String url) {
    }
}
