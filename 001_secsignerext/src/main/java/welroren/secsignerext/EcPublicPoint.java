package welroren.secsignerext;

import java.math.BigInteger;

/**
 * An EC public key given only by the affine coordinates of its point; the curve is not named.
 */
public class EcPublicPoint {
	private final BigInteger x;
	private final BigInteger y;

	public EcPublicPoint(BigInteger x, BigInteger y) {
		this.x = x;
		this.y = y;
	}

	public BigInteger getX() {
		return x;
	}

	public BigInteger getY() {
		return y;
	}
}
