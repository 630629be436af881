/*
 * Holds one registered device with five final fields, which the constructor sets once and the
 * getters only read afterwards.
 */
package welroren.mobile.bo;

import java.util.Date;

/**
 * A user's registered mobile device, as the device lists send it.
 */
public class MobileDevice {
	private final String deviceName;
	private final Long certificateIndex;
	private final Long certificateType;
	private final String friendlyName;
	/**
	 * The final field keeps the same Date instance, and the getter returns that instance uncopied.
	 */
	private final Date creationTime;

	public MobileDevice(String deviceName, Long certificateIndex, Long certificateType, String friendlyName, Date creationTime) {
		this.deviceName = deviceName;
		this.certificateIndex = certificateIndex;
		this.certificateType = certificateType;
		this.friendlyName = friendlyName;
		this.creationTime = creationTime;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public Long getCertificateIndex() {
		return certificateIndex;
	}

	public Long getCertificateType() {
		return certificateType;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public Date getCreationTime() {
		return creationTime;
	}
}
