package com.lanbelor.releaseinfo.hl7v3matching;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

/**
 * Every value is a static field fixed when the class loads, so all instances report the same
 * release info.
 */
public class AppReleaseInfo extends ReleaseInfo {

	/** Build time */
	private static Date  buildDate      = new Date( 1741476624520L );

	@Override
	public Date getBuildDate() {
		return buildDate;
	}

	/** Project name */
	private static String project       = "HL7V3Matching";

	@Override
	public String getProject() {
		return project;
	}


	/** Build time stamp */
	private static String buildTimeStamp= "2025-03-08T23:06:59Z";

	@Override
	public String getBuildTimeStamp() {
		return buildTimeStamp;
	}


	/** Copyright holder */
	private static String copyright     = "Example Software GmbH.";

	@Override
	public String getCopyright() {
		return copyright;
	}


	/** Contact mail address */
	private static String mail          = "office@example-software.example";

	@Override
	public String getMail() {
		return mail;
	}


	/** Version */
	private static String version       = "TRUNK-SNAPSHOT";

	@Override
	public String getVersion() {
		return version;
	}


	/** Company */
	private static String company       = "Example Software GmbH.";

	@Override
	public String getCompany() {
		return company;
	}


	/** Build host as 'hostName ipAddress' */
	private static String buildHost     = "build-host.example 203.0.113.10";

	@Override
	public String getBuildHost() {
		return buildHost;
	}


	/** Build No.  */
	private static String buildNumber   = "7343";

	@Override
	public String getBuildNumber() {
		return buildNumber;
	}


	/** home URL  */
	private static String home       = "http://www.example-software.example";

	@Override
	public String getHome() {
		return home;
	}


	/**
	 * Shows the release info.
	 *
	 * @param args command line arguments: if the first is "-t", the info is shown as text, else in the viewer
	 */
	public static void main (String[] args) throws Exception
	{
		// The length check must come first so args[0] is never read from an empty array. The match
		// is exact and case-sensitive, and any further arguments are ignored.
		if ((args.length !=0) && (args[0].equals("-t"))) {
			// The viewer receives the class itself rather than an instance.
			JReleaseInfoViewer view = new JReleaseInfoViewer (AppReleaseInfo.class);
			view.showText();
		} else {
			JReleaseInfoViewer view = new JReleaseInfoViewer (AppReleaseInfo.class);
			view.showInfo();
		}
	}
}
