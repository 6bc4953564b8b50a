package com.ga.condor.facebookfetcher.communication;

import com.ga.condor.utils.Conf;

import java.awt.Component;
import java.awt.Desktop;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

import javax.swing.JOptionPane;

/**
 * Gets a user access token through Facebook's login dialog for desktop programs: the browser opens
 * the dialog (address from the setting "facebook.dialog.url") for the application "facebook.app.id";
 * after the login Facebook redirects to its success page with the token in the address, which the
 * user pastes back.
 */
public class FBAuthenticator {

    public static final String DEFAULT_DIALOG_URL = "https://www.facebook.com/dialog/oauth";
    public static final String REDIRECT_URL = "https://www.facebook.com/connect/login_success.html";
    /** what the fetcher reads: profiles, birthdays and likes of the user and the friends */
    public static final String PERMISSIONS = "user_about_me,user_birthday,user_likes,friends_about_me,friends_birthday,friends_likes";

    /**
     * @return the access token, or null when the user cancels or no token comes back
     */
    public static String requestAccessToken(Component parent) {
        String appId = Conf.get("facebook.app.id", "");
        if (appId.equals("")) {
            appId = JOptionPane.showInputDialog(parent, "No Facebook application id specified, yet. Please provide yours:",
                    "Facebook application id", JOptionPane.PLAIN_MESSAGE);
            // A cancelled or blank dialog ends the login. Only a given id is stored.
            if (appId == null || appId.trim().equals("")) {
                return null;
            }
            // Stored trimmed, so later logins skip this dialog.
            Conf.getInstance().set("facebook.app.id", appId.trim());
        }
        String loginUrl;
        try {
            loginUrl = Conf.get("facebook.dialog.url", DEFAULT_DIALOG_URL) + "?client_id=" + URLEncoder.encode(appId.trim(), "UTF-8")
                    + "&redirect_uri=" + URLEncoder.encode(REDIRECT_URL, "UTF-8") + "&response_type=token&scope=" + PERMISSIONS;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        try {
            // Desktop may be unsupported on this platform or may fail to open the browser; either
            // failure is ignored.
            Desktop.getDesktop().browse(new URI(loginUrl));
        } catch (Exception e) {
            // no browser to hand: the user opens the address shown below
        }
        // The login address is the field's initial value, so the user can copy it from there.
        String answer = (String) JOptionPane.showInputDialog(parent,
                "Log in to Facebook at the address below, then paste the address your browser shows afterwards:",
                "Facebook login", JOptionPane.PLAIN_MESSAGE, null, null, loginUrl);
        return extractAccessToken(answer);
    }

    /**
     * The token out of the pasted answer: the access_token parameter of the redirect address, or
     * the answer itself when a bare token was pasted. Blank answers, error redirects and the
     * unchanged login address give null.
     */
    static String extractAccessToken(String answer) {
        if (answer == null || answer.trim().equals("")) {
            return null;
        }
        answer = answer.trim();
        int start = answer.indexOf("access_token=");
        if (start >= 0) {
            // From "...login_success.html#access_token=ABC&expires_in=0" this yields "ABC". An
            // empty value gives null.
            String token = answer.substring(start + "access_token=".length());
            int end = token.indexOf('&');
            if (end >= 0) {
                token = token.substring(0, end);
            }
            return token.equals("") ? null : token;
        }
        // Text with a scheme, a parameter or a space is not a bare token. This covers error
        // redirects and the unchanged login address.
        if (answer.contains("://") || answer.contains("=") || answer.contains(" ")) {
            return null;
        }
        return answer;
    }
}
