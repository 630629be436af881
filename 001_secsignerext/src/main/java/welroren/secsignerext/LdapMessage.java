package welroren.secsignerext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.text.ParseException;

/**
 * The base class of all LDAP request and response messages.
 *
 */
public abstract class LdapMessage {

	/**
	 * The ID of this message.
	 */
	private int messageId;

	/**
	 * Checks the operation type in the given stream and returns the type
	 * of the answer message.
	 *
	 * @param pIn The open input stream with the server answer message.
	 * @return The operation type of the incoming message.
	 * @throws LdapException if there's a parsing error in the answer message.
	 * @throws IOException if the input stream can not be read.
	 */
	public static int readOperationType(InputStream pIn) throws LdapException, IOException {

		try {

			Asn1Sequence vAnswer = (Asn1Sequence) Asn1Parser.parse(pIn);
			// Both log lines are built only at level 60 or above, so the DER formatting cost is
			// skipped otherwise.
			if (Logger.getInstance().getLevel() >= Logger.DEBUG) {

				Logger.debug("Received LDAP response message: " + vAnswer);
				Logger.debug("Received LDAP response message DER: " + ByteArrayFormatter.format(vAnswer.getEncoded()));

			}

		    // Element 0 is the message ID and element 1 is the tagged protocol operation. Only
		    // that tag is returned, and the parsed message itself is not kept.
		    Asn1Tagged vProtocolTag = (Asn1Tagged) vAnswer.get(1);

		    return vProtocolTag.getTag();

		} catch (ParseException pCause) {

			throw new LdapException("LDAP message from input stream cannot be parsed: " + pCause.getMessage(), pCause);

		}

	}

	/**
	 * Parses and reads the LDAP message from the given stream.
	 *
	 * @param pIn The open input stream with the server answer message.
	 * @return The LDAP result object of the operation.
	 * @throws LdapException if there's a parsing error in the answer message.
	 * @throws IOException if the input stream can not be read.
	 */
	public static LdapMessage read(InputStream pIn) throws LdapException, IOException {

        Asn1Sequence vAnswer;

        try {

			Asn1Node vNode = Asn1Parser.parse(pIn);
			if (Logger.getInstance().getLevel() >= Logger.DEBUG) {

				Logger.debug("Received LDAP response message: " + vNode);
				Logger.debug("Received LDAP response message DER: " + ByteArrayFormatter.format(vNode.getEncoded()));

			}

			// The cast comes after logging, so a message that is not a sequence still appears in
			// the debug log.
			vAnswer = (Asn1Sequence) vNode;

		} catch (ParseException pCause) {

			throw new LdapException("LDAP message from input stream cannot be parsed: " + pCause.getMessage(), pCause);

		}

        // intValue keeps only the low 32 bits, so IDs outside the int range are changed.
        int vMessageId = ((Asn1Integer) vAnswer.get(0)).getValue().intValue();
        Asn1Tagged vProtocolTag = (Asn1Tagged) vAnswer.get(1);
        int vOperation = vProtocolTag.getTag();
        Asn1Sequence vProtocolOp;

        try {

			// Every supported operation is read as a sequence, and that content is handed to the
			// constructor for the message type.
			vProtocolOp = (Asn1Sequence) vProtocolTag.getObject(16);

		} catch (ParseException pCause) {

			throw new LdapException("protocolOp in LDAP message from input stream cannot be parsed: " + pCause.getMessage(), pCause);

		}

        // The tag selects the message class. Requests are logged at info level and responses at
        // debug level. An unknown tag throws with the operation content in its text.
        switch (vOperation) {

			case 0:
				Logger.info("LDAP: incoming bind request");
				return new BindRequest(vMessageId, vProtocolOp);

			case 1:
				Logger.debug("LDAP: incoming bind response");
				return new BindResponse(vMessageId, vProtocolOp);

			case 2:
				Logger.info("LDAP: incoming unbind request");
				return new UnbindRequest(vMessageId, vProtocolOp);

			case 3:
				Logger.info("LDAP: incoming search request");
				return new SearchRequest(vMessageId, vProtocolOp);

			case 4:
				Logger.debug("LDAP: incoming search response entry");
				return new SearchResultEntry(vMessageId, vProtocolOp);

			case 23:
				Logger.info("LDAP: incoming extended request");
				return new ExtendedRequest(vMessageId, vProtocolOp);

			case 24:
				Logger.debug("LDAP: incoming extended response");
				return new ExtendedResponse(vMessageId, vProtocolOp);

			case 19:
				Logger.debug("LDAP: incoming SearchResultReference response");
				return new SearchResultReference(vMessageId, vProtocolOp);

			case 7:
				Logger.debug("LDAP: incoming modify response");
				return new ModifyResponse(vMessageId, vProtocolOp);

			case 5:
				Logger.debug("LDAP: incoming search result done");
				return new SearchResultDone(vMessageId, vProtocolOp);

			default:
				throw new LdapException("Unknown incoming LDAP message: type " + vOperation + ". Content=" + vProtocolOp);

		}

	}

	/**
	 * Creates an LDAP message with the given ID.
	 *
	 * @param pId The message ID.
	 */
	protected LdapMessage(int pId) {

		super();
		this.messageId = pId;

	}

	/**
	 * Writes this LDAP message into the given stream.
	 *
	 * @param pOut The output stream to write to.
	 * @throws LdapException if there's an encoding exception.
	 */
	public void writeTo(OutputStream pOut) throws LdapException {

		// The message is a sequence of the message ID followed by the tagged operation from
		// toAsn1.
		Asn1Sequence vRequest = new Asn1Sequence(true);
		vRequest.add(new Asn1Integer(BigInteger.valueOf(this.messageId)));
		vRequest.add(this.toAsn1());

		try {

			vRequest.writeTo(pOut);

		} catch (IOException pCause) {

			// The IO error is logged before it is rethrown as an LdapException.
			Logger.exception(pCause);
			throw new LdapException("IO error when encoding the LDAP message: " + pCause);

		}

	}

	/**
	 * For internal use only. Returns this message as ASN.1 structure.
	 *
	 * @return This request as ASN.1 node.
	 * @throws LdapException if there's an encoding exception.
	 */
	protected abstract Asn1Tagged toAsn1() throws LdapException;

}
