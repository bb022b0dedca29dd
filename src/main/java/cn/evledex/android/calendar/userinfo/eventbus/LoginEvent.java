/*
 * Wraps a single logged-in flag, set only by the constructor and read through isLoggedIn.
 */
package cn.evledex.android.calendar.userinfo.eventbus;

public class LoginEvent {

	private boolean loggedIn;

	public LoginEvent(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}
}
