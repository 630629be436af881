package welroren.secsignerext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;

/**
 * The binary form of a security identifier such as an objectSid value.
 */
final class SidCodec {

	private SidCodec() {
	}

	/**
	 * Turns "S-R-A-s1-s2…" into the revision byte, the count of sub-authorities, the 6-byte
	 * big-endian authority, then each sub-authority as 4 bytes little-endian.
	 *
	 * @throws ParseException if the text is not in that form.
	 */
	static byte[] parse(String pSid) throws ParseException {

		String[] vParts = pSid.split("-", -1);
		if (vParts.length < 3 || vParts.length > 258 || !vParts[0].equalsIgnoreCase("S")) {

			throw new ParseException("Not a SID: " + pSid, 0);

		}

		ByteBuffer vResult = ByteBuffer.allocate(8 + 4 * (vParts.length - 3));
		vResult.put((byte) number(pSid, vParts[1], 0xFFL));
		vResult.put((byte) (vParts.length - 3));
		long vAuthority = number(pSid, vParts[2], 0xFFFFFFFFFFFFL);
		vResult.putShort((short) (vAuthority >>> 32)).putInt((int) vAuthority);
		vResult.order(ByteOrder.LITTLE_ENDIAN);
		for (int vIndex = 3; vIndex < vParts.length; vIndex++) {

			vResult.putInt((int) number(pSid, vParts[vIndex], 0xFFFFFFFFL));

		}
		return vResult.array();

	}

	private static long number(String pSid, String pPart, long pMax) throws ParseException {

		if (pPart.matches("\\d{1,15}") && Long.parseLong(pPart) <= pMax) {

			return Long.parseLong(pPart);

		}
		throw new ParseException("Not a SID: " + pSid, 0);

	}

}
