package welroren.secsignerext;

import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECCurve;

/**
 * An EC public key: the point Q with the curve, its generator and order.
 */
public class EcPublicKeyParams {
	private final ECPublicKeyParameters key;

	public EcPublicKeyParams(ECPublicKeyParameters key) {
		this.key = key;
	}

	/**
	 * @return the size of the curve's field in bits.
	 */
	public int getFieldSize() {
		return key.getParameters().getCurve().getFieldSize();
	}

	public ECCurve getCurve() {
		return key.getParameters().getCurve();
	}

	ECPublicKeyParameters getKey() {
		return key;
	}
}
