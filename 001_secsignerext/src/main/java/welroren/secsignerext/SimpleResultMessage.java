/*
 * Server response carrying only a result code, under message type 66.
 */
package welroren.secsignerext;

public class SimpleResultMessage extends ServerResponse {
	
	public SimpleResultMessage(int resultCode) {
		super(resultCode);
		setMessageType(66);
	}
}
