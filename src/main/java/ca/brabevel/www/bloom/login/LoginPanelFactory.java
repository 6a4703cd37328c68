/*
 * Builds the two pieces of the Facebook sign-in: a web view that reports back through the given
 * OnLoginPerformed callback, and the OAuth dialog URL. That URL requests every permission in
 * PERMISSIONS and asks for the token to come back directly, through response_type=token.
 */
package ca.brabevel.www.bloom.login;

import ca.brabevel.www.bloom.app.SwingFXWebView;
import ca.brabevel.www.bloom.ctl.BloomClient;

public class LoginPanelFactory {

	private static final String[] PERMISSIONS = { "user_photos", "public_profile", "email", "pages_manage_posts", "pages_read_engagement", "publish_to_groups"
	};

	public static SwingFXWebView buildFacebookLogin(OnLoginPerformed onloginperformed) {
        return new SwingFXWebView(onloginperformed);
    }

	public static String getFacebookLoginURL() {
		StringBuilder sb = new StringBuilder(200);
		sb.append(BloomClient.getFacebookUrl()).append("/dialog/oauth?").append("client_id=").append("YOUR_FACEBOOK_APP_ID").append("&").append("scope=");
		for (String perm : PERMISSIONS) {
			sb.append(perm).append(",");
		}
		// Removes the comma left after the last permission, so the scope ends with
		// "...,publish_to_groups" before the next parameter.
		sb.deleteCharAt(sb.length() - 1);
		sb.append("&");
		sb.append("redirect_uri=https://www.facebook.com/connect/login_success.html&type=user_agent&display=popup&response_type=token");
		return sb.toString();
	}

}
