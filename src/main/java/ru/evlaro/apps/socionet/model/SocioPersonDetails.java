/*
 * Mutable holder that ties one contact's display name and its contact and raw contact ids to that
 * person's test score and socionic types, with plain getters and setters and no checks.
 */
package ru.evlaro.apps.socionet.model;

public class SocioPersonDetails {
	/**
	 * Marker for an unset id; both ids start at this value.
	 */
	public static final long INVALID_ID = -1;

	private String displayName;
	private long contactId = INVALID_ID;
	private long rawContactId = INVALID_ID;
	private SocioTestScore socioTestScore;
	private SocioPersonTypes socioTypes;

	public long getContactId() {
		return contactId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public long getRawContactId() {
		return rawContactId;
	}

	public SocioTestScore getSocioTestScore() {
		return socioTestScore;
	}

	public SocioPersonTypes getSocioTypes() {
		return socioTypes;
	}

	/**
	 * Emptiness depends only on the raw contact id, so a holder with a contact id but no raw
	 * contact id still reports empty.
	 */
	public boolean isEmpty() {
		return rawContactId == INVALID_ID;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setRawContactId(long rawContactId) {
		this.rawContactId = rawContactId;
	}

	public void setSocioTestScore(SocioTestScore socioTestScore) {
		this.socioTestScore = socioTestScore;
	}

	public void setSocioTypes(SocioPersonTypes socioTypes) {
		this.socioTypes = socioTypes;
	}
}
