package com.ga.condor.facebookfetcher.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The token is taken from the address the login dialog redirects to; a refused login gives none.
 */
public class FBAuthenticatorTest {

	@Test
	public void tokenFromRedirectAddress() {
		assertEquals("AAAbc12", FBAuthenticator.extractAccessToken(
				" https://www.facebook.com/connect/login_success.html#access_token=AAAbc12&expires_in=5183 "));
		assertEquals("AAAbc12", FBAuthenticator.extractAccessToken("AAAbc12"));
	}

	@Test
	public void noTokenFromRefusedLogin() {
		assertNull(FBAuthenticator.extractAccessToken(
				"https://www.facebook.com/connect/login_success.html?error_reason=user_denied&error=access_denied"));
		assertNull(FBAuthenticator.extractAccessToken("  "));
	}
}
