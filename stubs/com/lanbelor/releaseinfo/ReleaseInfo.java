package com.lanbelor.releaseinfo;

import java.util.Date;

/**
 * Stand-in for the maker's release info base: the values a build writes into its AppReleaseInfo.
 */
public abstract class ReleaseInfo {

	public abstract Date getBuildDate();

	public abstract String getProject();

	public abstract String getBuildTimeStamp();

	public abstract String getCopyright();

	public abstract String getMail();

	public abstract String getVersion();

	/** Only some builds record a revision. */
	public String getBuildRevision() {
		return "";
	}

	public abstract String getCompany();

	public abstract String getBuildHost();

	public abstract String getBuildNumber();

	public abstract String getHome();
}
