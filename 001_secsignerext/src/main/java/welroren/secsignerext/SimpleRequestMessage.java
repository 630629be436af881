/*
 * A message with no fields beyond its superclass, built with type 5007 and version 1.
 */
package welroren.secsignerext;

public class SimpleRequestMessage extends VersionedMessage {

  public SimpleRequestMessage(int messageType) {
    super(5007, 1);
  }
}
