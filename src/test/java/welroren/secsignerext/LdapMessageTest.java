/*
 * Runs LdapMessage reading and writing against an UnboundID in-memory LDAP server over a loopback
 * socket. A bind request read from SDK bytes and a search request built from ASN.1 nodes are
 * written to the server. next then reads each answer by type, writes it back to the same bytes,
 * and hands those bytes to the SDK so its result can be inspected. An unbind ends the session, and
 * a second test shows unknown operation types and indefinite-length messages raising
 * LdapException.
 */
package welroren.secsignerext;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.unboundid.asn1.ASN1Element;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.protocol.BindRequestProtocolOp;

class LdapMessageTest {
	/**
	 * The '*' in the entry's cn makes the search filter escape it in order to match.
	 */
	private static final String DN = "cn=a*b,dc=example,dc=com";

	/**
	 * Reads the next answer twice, by type and whole, and checks that writing it gives the bytes
	 * it was read from.
	 */
	private static com.unboundid.ldap.protocol.LDAPMessage next(BufferedInputStream in, Class<? extends LdapMessage> type, int tag) throws Exception {
		// The mark allows 64 KiB of reading so both reads and the byte comparison can rewind to
		// the message start; an answer longer than that would make reset fail.
		in.mark(1 << 16);
		// readOperationType consumes input just to learn the protocol-op tag, hence the reset
		// before the full read.
		assertEquals(tag, LdapMessage.readOperationType(in));
		in.reset();
		LdapMessage message = assertInstanceOf(type, LdapMessage.read(in));
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		message.writeTo(written);
		in.reset();
		// Exactly as many bytes as writeTo produced are read again, so written output that adds,
		// drops or alters bytes fails the comparison.
		assertArrayEquals(in.readNBytes(written.size()), written.toByteArray());
		return com.unboundid.ldap.protocol.LDAPMessage.decode(ASN1Element.decode(written.toByteArray()));
	}

	@Test
	void bindAndSearchAreAnsweredByAnLdapServer() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// With no schema, the added entries are not checked against one.
		config.setSchema(null);
		// Port 0 lets the system choose a free port, which getListenPort reports below.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		server.add("dn: " + DN, "objectClass: person", "cn: a*b", "sn: b", "userPassword: secret");
		server.startListening();
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getListenPort())) {
			// A missing answer makes the read time out and fail instead of blocking forever.
			socket.setSoTimeout(10_000);
			OutputStream out = socket.getOutputStream();
			BufferedInputStream in = new BufferedInputStream(socket.getInputStream());

			byte[] bind = new com.unboundid.ldap.protocol.LDAPMessage(1, new BindRequestProtocolOp(DN, "secret")).encode().encode();
			// The SDK's bind bytes go through BindRequest and its writeTo, so the server receives
			// the package's own encoding.
			assertInstanceOf(BindRequest.class, LdapMessage.read(new ByteArrayInputStream(bind))).writeTo(out);
			// Result code 0 means the bind succeeded with the entry's password.
			assertEquals(0, next(in, BindResponse.class, 1).getBindResponseProtocolOp().getResultCode());

			// Fields in search-request order: base DN, scope 2 (whole subtree), alias
			// dereferencing 0, size and time limits 0, typesOnly false, the filter and an empty
			// attribute list.
			Asn1Sequence search = new Asn1Sequence(true);
			search.add(new Asn1OctetString("dc=example,dc=com".getBytes(StandardCharsets.UTF_8)));
			search.add(new AsnEnumerated(BigInteger.TWO));
			search.add(new AsnEnumerated(BigInteger.ZERO));
			search.add(new Asn1Integer(BigInteger.ZERO));
			search.add(new Asn1Integer(BigInteger.ZERO));
			search.add(AsnBoolean.valueOf(false));
			// The NOT excludes the domain entry, so only the person entry can match.
			search.add(Filter.combine(List.of(new EqualityFilter("cn", "a*b"), new NotFilter(new EqualityFilter("objectClass", "domain")))));
			search.add(new Asn1Sequence(true));
			new SearchRequest(2, search).writeTo(out);
			// The single matching entry (tag 4) must arrive before the search-done message (tag
			// 5).
			assertEquals(DN, next(in, SearchResultEntry.class, 4).getSearchResultEntryProtocolOp().getDN());
			assertEquals(0, next(in, SearchResultDone.class, 5).getSearchResultDoneProtocolOp().getResultCode());

			ByteArrayOutputStream unbind = new ByteArrayOutputStream();
			// The unbind is written to a buffer first so its exact bytes can be checked before it
			// is sent.
			new UnbindRequest(3, new Asn1Sequence(true)).writeTo(unbind);
			assertEquals("3005020103" + "4200", HexFormat.of().formatHex(unbind.toByteArray()));
			out.write(unbind.toByteArray());
			// The server closes the connection after an unbind, so the next read sees end of
			// stream.
			assertEquals(-1, in.read());
		} finally {
			server.shutDown(true);
		}
	}

	@Test
	void unknownOrMalformedMessagesAreRejected() {
		byte[] modifyRequest = HexFormat.of().parseHex("30050201016600");
		LdapException unknown = assertThrows(LdapException.class, () -> LdapMessage.read(new ByteArrayInputStream(modifyRequest)));
		assertTrue(unknown.getMessage().contains("type 6"), unknown.getMessage());
		byte[] indefinite = HexFormat.of().parseHex("308002010100");
		// Both the type-only peek and the full read must refuse an indefinite-length message.
		assertThrows(LdapException.class, () -> LdapMessage.readOperationType(new ByteArrayInputStream(indefinite)));
		assertThrows(LdapException.class, () -> LdapMessage.read(new ByteArrayInputStream(indefinite)));
	}
}
