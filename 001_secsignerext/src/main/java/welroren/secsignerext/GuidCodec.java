package welroren.secsignerext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.util.HexFormat;

/**
 * The binary form of a GUID such as an objectGUID value.
 */
final class GuidCodec {

	private GuidCodec() {
	}

	/**
	 * Turns "8-4-4-4-12" hex digits into 16 bytes: the first three groups little-endian, the
	 * last two as written.
	 *
	 * @throws ParseException if the text is not in that form.
	 */
	static byte[] parse(String pGuid) throws ParseException {

		if (!pGuid.matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}")) {

			throw new ParseException("Not a GUID: " + pGuid, 0);

		}

		String[] vGroups = pGuid.split("-");
		ByteBuffer vResult = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
		vResult.putInt(Integer.parseUnsignedInt(vGroups[0], 16));
		vResult.putShort((short) Integer.parseInt(vGroups[1], 16));
		vResult.putShort((short) Integer.parseInt(vGroups[2], 16));
		vResult.put(HexFormat.of().parseHex(vGroups[3] + vGroups[4]));
		return vResult.array();

	}

}
