/*
 * Checks the SecSign message classes' ASN.1 forms. Server responses are encoded into an envelope
 * of header and body, parsed, decoded into a fresh instance, and must encode again to identical
 * bytes. Client requests are built as body nodes by received, encoded, parsed and decoded, and
 * then their getters are checked. Further tests cover the device list layout, optional
 * context-tagged fields, rejection of wrong element types and unknown critical tags, positional
 * fields left out ahead of tagged ones, and result-code names.
 */
package welroren.secsignerext;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;

import org.junit.jupiter.api.Test;

import welroren.mobile.bo.MobileDevice;

class MessagesTest {
	private static final Date TIME = new Date(1_700_000_000_000L);

	/**
	 * Encodes the message, parses the bytes, decodes the body into the fresh instance and checks
	 * that it encodes to the same bytes under the same header.
	 */
	private static Asn1Sequence roundTrip(BaseMessage message, BaseMessage fresh, int type) throws ParseException {
		byte[] bytes = message.encodeEnvelope().getEncoded();
		// The envelope is a sequence of a header (message type as ENUMERATED, then the version)
		// and a body.
		Asn1Sequence envelope = (Asn1Sequence) Asn1Parser.decode(bytes);
		Asn1Sequence header = (Asn1Sequence) envelope.get(0);
		assertTrue(header.get(0) instanceof AsnEnumerated);
		// Every message round-tripped here carries version 1 in its header.
		assertEquals(type + " 1", header.get(0) + " " + header.get(1));
		// Only the body is decoded, so the fresh instance's constructor values must all be
		// replaced by decoding for the bytes to match.
		fresh.decodeAll((Asn1Sequence) envelope.get(1));
		assertArrayEquals(bytes, fresh.encodeEnvelope().getEncoded(), message.getClass().getSimpleName());
		return envelope;
	}

	private static Asn1Integer integer(long value) {
		return new Asn1Integer(BigInteger.valueOf(value));
	}

	private static Asn1Tagged tagged(Asn1Node node, int tag) {
		return new Asn1Tagged(node, tag, true);
	}

	/**
	 * A client's message as received: the envelope's bytes parsed, then decodeAll on its body.
	 */
	private static <T extends BaseMessage> T received(T message, Asn1Node... body) throws ParseException {
		Asn1Sequence sequence = new Asn1Sequence(true);
		for (Asn1Node node : body) {
			sequence.add(node);
		}
		Asn1Sequence header = new Asn1Sequence(true);
		header.add(new AsnEnumerated(BigInteger.valueOf(message.getMessageType())));
		header.add(integer(message.getVersion()));
		Asn1Sequence envelope = new Asn1Sequence(true);
		envelope.add(header);
		envelope.add(sequence);
		// The envelope is encoded and parsed again, so decodeAll sees nodes as the parser yields
		// them, not the objects built here.
		message.decodeAll((Asn1Sequence) ((Asn1Sequence) Asn1Parser.decode(envelope.getEncoded())).get(1));
		return message;
	}

	@Test
	void serverResponsesSurviveARoundTrip() throws ParseException {
		roundTrip(new ChallengeMessage(new byte[] { 1, 2 }, new byte[] { 3, 4, 5 }), new ChallengeMessage(1, 1), 1);
		RemainingAttemptsMessage attempts = new RemainingAttemptsMessage(5, 2);
		attempts.setServerMessage("locked soon");
		attempts.setEmailAddress("a@example.org");
		roundTrip(attempts, new RemainingAttemptsMessage(0), 24);
		// decode used to reject exactly the node types that encode writes
		UserInfoMessage userInfo = new UserInfoMessage("alice", 3, 2, "server 1", "2.0");
		userInfo.setTicketExpiry(TIME);
		roundTrip(userInfo, new UserInfoMessage(null, 0, 0, null, null), 26);
		// the user name is optional: encode leaves out a null one, and decode used to require it
		AuthSessionStateMessage state = new AuthSessionStateMessage();
		state.setAuthSessionState(3);
		roundTrip(state, new AuthSessionStateMessage(), 5003);
		// the constructor's type used to become the result code
		Asn1Sequence ids = roundTrip(new SecSignIdListMessage(64, new String[] { "alice" }, new String[] { null }),
				new SecSignIdListMessage(0, null, null), 64);
		// The second body element is the result code, which must read 0 while 64 appears only in
		// the header.
		assertEquals("0", ((Asn1Sequence) ids.get(1)).get(1).toString());
	}

	@Test
	void deviceListCarriesEachDeviceInItsOrder() throws ParseException {
		// Two devices with different values show that the list keeps their order.
		MobileDevice[] devices = { new MobileDevice("phone", 4L, 1L, "Alice's phone", TIME),
				new MobileDevice("tablet", 5L, 2L, "Tablet", TIME) };
		byte[] bytes = new DeviceListMessage(3, devices).encodeEnvelope().getEncoded();
		Asn1Sequence envelope = (Asn1Sequence) Asn1Parser.decode(bytes);
		assertEquals("51", ((Asn1Sequence) envelope.get(0)).get(0).toString());
		Asn1Sequence body = (Asn1Sequence) envelope.get(1);
		// In the device list body, element 1 is the result code 0 and element 2 is the list of
		// devices.
		assertEquals("0", body.get(1).toString());
		Asn1Sequence list = (Asn1Sequence) body.get(2);
		assertEquals(2, list.size());
		for (int i = 0; i < 2; i++) {
			Asn1Sequence device = (Asn1Sequence) list.get(i);
			// Each device is an eight-element sequence: a fixed leading 65536, name, certificate
			// index, certificate type and friendly name, then the time as element 5.
			assertEquals(8, device.size());
			assertEquals(65536 + " " + devices[i].getDeviceName() + " " + devices[i].getCertificateIndex() + " "
					+ devices[i].getCertificateType() + " " + devices[i].getFriendlyName(),
					device.get(0) + " " + device.get(1) + " " + device.get(2) + " " + device.get(3) + " " + device.get(4));
			assertEquals(TIME, ((AsnTime) device.get(5)).getDate());
		}
	}

	@Test
	void keyRegistrationRequestIsDecodedAndEncodedAlike() throws ParseException {
		// The positional body elements are the version, two octet strings, newKeyId and the device
		// id hash; the tagged fields follow, and each tag is checked through its getter below
		// (10001 token, 10002 key type, 106 TEE flag, 107 model, 115 build number).
		KeyRegistrationRequest request = received(new KeyRegistrationRequest(), integer(0x10001),
				new Asn1OctetString(new byte[] { 1 }), new Asn1OctetString(new byte[] { 2 }), integer(7),
				new Asn1OctetString(new byte[] { 3 }), tagged(new Asn1OctetString(new byte[] { 4 }), 10001),
				tagged(integer(2), 10002), tagged(AsnBoolean.valueOf(true), 106),
				tagged(new AsnUtf8String("Pixel"), 107), tagged(integer(9), 115));
		assertEquals(0x10001, request.getVersionNumber());
		// The second octet string is read as the signed public key.
		assertArrayEquals(new byte[] { 2 }, request.getSignedPublicKey());
		assertEquals(7, request.getNewKeyId());
		assertArrayEquals(new byte[] { 3 }, request.getDeviceIdHash());
		assertArrayEquals(new byte[] { 4 }, request.getDeviceToken());
		assertEquals(2, request.getPublicKeyType());
		assertTrue(request.getSavedInTee());
		assertEquals("Pixel", request.getDeviceModel());
		assertEquals(9, request.getAppBuildNumber());
		// encode used to leave out newKeyId, which decode requires
		roundTrip(request, new KeyRegistrationRequest(), 22);
	}

	/**
	 * Builds the six positional elements: version, device type, an empty user-data sequence and
	 * three octet strings, the last of which is read back as the device id hash; the optional
	 * tagged nodes are appended after them.
	 */
	private static Asn1Node[] registration(Asn1Node deviceType, Asn1Node... optional) {
		Asn1Node[] body = new Asn1Node[6 + optional.length];
		body[0] = integer(0x10000);
		body[1] = deviceType;
		body[2] = new Asn1Sequence(true);
		body[3] = new Asn1OctetString(new byte[] { 1 });
		body[4] = new Asn1OctetString(new byte[] { 2 });
		body[5] = new Asn1OctetString(new byte[] { 3 });
		System.arraycopy(optional, 0, body, 6, optional.length);
		return body;
	}

	@Test
	void deviceRegistrationReadsOptionalTagsAndSkipsUnknownLowTags() throws ParseException {
		AsnEnumerated phone = new AsnEnumerated(BigInteger.TWO);
		// Tags 10022, 10025, 121 and 117 fill label, user name, activate-restore and language,
		// while the unknown tag 9999 is skipped without error.
		DeviceRegistrationMessage message = received(new DeviceRegistrationMessage(), registration(phone,
				tagged(new AsnUtf8String("my phone"), 10022), tagged(new AsnUtf8String("alice"), 10025),
				tagged(AsnBoolean.valueOf(false), 121), tagged(new AsnUtf8String("en"), 117),
				tagged(integer(1), 9999)));
		assertEquals(2, message.getDeviceType());
		assertEquals(0, message.getUserData().toSequence().size());
		assertArrayEquals(new byte[] { 3 }, message.getDeviceIdHash());
		assertEquals("my phone", message.getDeviceLabel());
		assertEquals("alice", message.getUserName());
		assertFalse(message.getActivateRestore());
		assertEquals("en", message.getLanguage());
		// No tag supplied a description, so it stays null.
		assertNull(message.getDeviceDescription());
	}

	@Test
	void wrongElementTypesAndUnknownCriticalTagsAreRejected() {
		// A device type given as INTEGER instead of ENUMERATED is rejected.
		assertThrows(ParseException.class, () -> received(new DeviceRegistrationMessage(), registration(integer(2))));
		// Tag 9999 was skipped above, but an unknown tag 10000 makes the parse fail.
		assertThrows(ParseException.class, () -> received(new DeviceRegistrationMessage(),
				registration(new AsnEnumerated(BigInteger.TWO), tagged(integer(1), 10000))));
		// newKeyId given as a UTF8 string instead of an integer is rejected.
		assertThrows(ParseException.class, () -> received(new KeyRegistrationRequest(), integer(0x10000),
				new Asn1OctetString(new byte[1]), new Asn1OctetString(new byte[1]), new AsnUtf8String("7"),
				new Asn1OctetString(new byte[1])));
		assertThrows(ParseException.class, () -> received(new PlainMessage(1, 1), integer(0x10000), integer(5)));
	}

	@Test
	void absentPositionalFieldLetsTaggedFieldsFollow() throws ParseException {
		// A null second argument leaves that positional field out; the tagged server message must
		// still encode after it and decode back.
		PendingSessionMessage pending = new PendingSessionMessage(22, null);
		pending.setServerMessage("no session");
		roundTrip(pending, new PendingSessionMessage(0, null), 62);
		// The claims are absent, so the language tag 117 directly follows the version.
		ClaimsExtension claims = received(new ClaimsExtension(70, 1), integer(0x10000), tagged(new AsnUtf8String("fr"), 117));
		assertNull(claims.getClaims());
		assertEquals("fr", claims.getLanguage());
	}

	@Test
	void resultCodesHaveNames() {
		assertEquals("SESSION_EXPIRED", ServerResponse.errorCodeToString(31));
		// A code with no name gives an empty string.
		assertEquals("", ServerResponse.errorCodeToString(35));
	}
}
