/*
 * Holds a session identifier fixed at construction.
 */
package welroren.secsignerext;

public class AuthSession {
	private final long sessionId;

	public AuthSession(long sessionId) {
		this.sessionId = sessionId;
	}

	public long getSessionId() {
		return sessionId;
	}
}
