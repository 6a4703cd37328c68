package ca.brabevel.www.bloom.login;

import ca.brabevel.www.bloom.app.SwingFXWebView;

/**
 * this class is responsible for constructing the Facebook login screen
 */
public class LoginPanelFactory {

    private static final String[] PERMISSIONS = { "user_videos","user_photos","public_profile",
            "manage_pages","email", "publish_pages","user_friends"};

    /**
     * build a panel containing the JavaFX web view component that loads the facebook login page
     * @return the panel
     */
    public static SwingFXWebView buildFacebookLogin(OnLoginPerformed onLoginPerformed) {
        return new SwingFXWebView(onLoginPerformed);

    }

    /**
     * get the Facebook login URL
     * @return the login URL
     */
    public static String getFacebookLoginURL() {
        StringBuilder n = new StringBuilder(200);
        n.append("https://www.facebook.com/dialog/oauth?").append("client_id=").append("YOUR_APP_ID").append("&").append("scope=");
        for (String permission : PERMISSIONS) {
            n.append(permission).append(",");
        }
        // Drops the comma left after the last permission, so the scope reads
        // "user_videos,...,user_friends"; an empty permission list would remove the "=" instead.
        n.deleteCharAt(n.length() -1);
        n.append("&");
        // With response_type=token the token returns in the redirect URL fragment, where the web
        // view can read it.
        n.append("redirect_uri=https://www.facebook.com/connect/login_success.html&type=user_agent&display=popup&response_type=token");
        return n.toString();
    }


}
