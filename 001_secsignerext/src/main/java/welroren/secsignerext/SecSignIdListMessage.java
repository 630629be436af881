/*
 * Sends a list of IDs with optional labels as one nested sequence after the superclass fields.
 * Each entry is an inner sequence holding the ID and then, if present, its label. encode builds
 * that structure from two parallel arrays. decode rebuilds both arrays from it.
 */
package welroren.secsignerext;

import java.text.ParseException;

public class SecSignIdListMessage extends ServerResponse {

  private String[] secSignIds;
  private String[] secSignLabels;

  public SecSignIdListMessage(int messageType, String[] secSignIds, String[] secSignLabels) {
    super(messageType, 1);
    // The type is set to 64 after the superclass constructor runs, whatever messageType was
    // passed.
    setMessageType(64);
    this.secSignIds = secSignIds;
    this.secSignLabels = secSignLabels;
  }

  @Override
  public void encode(Asn1Sequence seq) throws ParseException {
    super.encode(seq);

    Asn1Sequence secSignIDsSeq = new Asn1Sequence(true);

    // A null or empty ID array still appends an empty outer sequence.
    if (null != this.secSignIds && this.secSignIds.length > 0) {
      for (int i = 0; i < this.secSignIds.length; i++) {
        Asn1Sequence singleSecSignIdSeq = new Asn1Sequence(true);
        singleSecSignIdSeq.add(new AsnUtf8String(this.secSignIds[i]));
        // Labels are read by the same index as IDs, so the label array needs at least as many
        // entries as the ID array. A null label leaves the entry with one element.
        if (this.secSignLabels[i] != null) {
          singleSecSignIdSeq.add(new AsnUtf8String(this.secSignLabels[i]));
        }
        secSignIDsSeq.add(singleSecSignIdSeq);
      }
    }
    seq.add(secSignIDsSeq);
  }

  @Override
  public int decode(Asn1Sequence seq) throws ParseException {
    int pos = super.decode(seq);
    Asn1Node node = seq.get(pos++);

    if (node instanceof Asn1Sequence) {
      // Both arrays are sized to the entry count, so entries without a label leave null in the
      // label array.
      this.secSignIds = new String[((Asn1Sequence) node).size()];
      this.secSignLabels = new String[((Asn1Sequence) node).size()];
      for (int i = 0; i < ((Asn1Sequence) node).size(); i++) {
        Asn1Sequence singleSecSignIdSeq = (Asn1Sequence) ((Asn1Sequence) node).get(i);
        this.secSignIds[i] = singleSecSignIdSeq.get(0).toString();
        // A second element is read as the label only when the entry holds exactly two elements.
        if (singleSecSignIdSeq.size() == 2) {
          this.secSignLabels[i] = singleSecSignIdSeq.get(1).toString();
        }
      }
    } else {
      throw new ParseException("Parameter 'secSignIdsSeq' is not of type ASNSequenceOrSet", 0);
    }

    return pos;
  }
}
