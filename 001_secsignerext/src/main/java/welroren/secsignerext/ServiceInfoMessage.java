/*
 * Reads and writes three UTF-8 strings, an ID, a service name and a service address, as
 * consecutive positional elements after the superclass's, and offers getters for the decoded
 * values. The class does not override decodeTagged or encodeOptional, so any tagged elements are
 * handled by the superclass.
 */
package welroren.secsignerext;

import java.text.ParseException;

public class ServiceInfoMessage extends VersionedMessage {
	private String secSignId;
	private String serviceName;
	private String serviceAddress;


	public ServiceInfoMessage(int messageType, int version) {
		super(messageType, version);
	}


	/**
	 * With k from super.decode, elements k, k+1 and k+2 become secSignId, serviceName and
	 * serviceAddress through toString, and k+3 is returned. encode must write them in the same
	 * order.
	 */
	@Override
	public int decode(Asn1Sequence asn1Sequence) throws ParseException {
		int i = super.decode(asn1Sequence);

		Asn1Node asnNode = asn1Sequence.get(i++);

		if (asnNode instanceof AsnUtf8String) {
			secSignId = asnNode.toString();
		} else {
			throw new ParseException("Parameter 'secSignID' is not of type ASNUTF8String", 0);
		}

		asnNode = asn1Sequence.get(i++);

		if (asnNode instanceof AsnUtf8String) {
			serviceName = asnNode.toString();
		} else {
			throw new ParseException("Parameter 'serviceName' is not of type ASNUTF8String", 0);
		}

		asnNode = asn1Sequence.get(i++);

		if (asnNode instanceof AsnUtf8String) {
			serviceAddress = asnNode.toString();
		} else {
			throw new ParseException("Parameter 'serviceAddress' is not of type ASNUTF8String", 0);
		}

		return i;
	}


	@Override
	public void encode(Asn1Sequence asn1Sequence) throws ParseException {
		super.encode(asn1Sequence);

		asn1Sequence.add(new AsnUtf8String(secSignId));

		asn1Sequence.add(new AsnUtf8String(serviceName));

		asn1Sequence.add(new AsnUtf8String(serviceAddress));
	}


	public String getSecSignId() {
		return secSignId;
	}


	public String getServiceName() {
		return serviceName;
	}


	public String getServiceAddress() {
		return serviceAddress;
	}
}
