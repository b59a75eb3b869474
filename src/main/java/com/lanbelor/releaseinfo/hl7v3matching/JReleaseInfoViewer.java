/*
 * Builds a text report of the eleven fields of a ReleaseInfo instance and either prints it or
 * shows it in a dialog. The instance is made once in the constructor, so both outputs read the
 * same object.
 */
package com.lanbelor.releaseinfo.hl7v3matching;

import com.lanbelor.releaseinfo.ReleaseInfo;

import javax.swing.JOptionPane;

/**
 * Shows the values of a ReleaseInfo class, as text or in a window.
 */
public class JReleaseInfoViewer {

	private ReleaseInfo info;

	public JReleaseInfoViewer(Class<? extends ReleaseInfo> releaseInfoClass) throws Exception {
		// Reflection needs an accessible no-argument constructor; otherwise the exception
		// propagates to the caller.
		info = releaseInfoClass.getDeclaredConstructor().newInstance();
	}

	private String text() {
		// Lines are joined with the platform separator, and the last line has none after it.
		String newline = System.getProperty("line.separator");
		return "Project: " + info.getProject() + newline
				+ "Version: " + info.getVersion() + newline
				+ "Build number: " + info.getBuildNumber() + newline
				+ "Build revision: " + info.getBuildRevision() + newline
				+ "Build date: " + info.getBuildDate() + newline
				+ "Build time stamp: " + info.getBuildTimeStamp() + newline
				+ "Build host: " + info.getBuildHost() + newline
				+ "Company: " + info.getCompany() + newline
				+ "Copyright: " + info.getCopyright() + newline
				+ "Mail: " + info.getMail() + newline
				+ "Home: " + info.getHome();
	}

	public void showText() {
		System.out.println(text());
	}

	public void showInfo() {
		// A null parent centres the modal dialog on the screen; in a headless JVM, Swing throws
		// HeadlessException instead.
		JOptionPane.showMessageDialog(null, text(), info.getProject() + " " + info.getVersion(), JOptionPane.INFORMATION_MESSAGE);
	}
}
