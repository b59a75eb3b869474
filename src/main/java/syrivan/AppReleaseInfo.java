/*
 * Supplies fixed build metadata through the ReleaseInfo getters, each of which returns a private
 * static field set once when the class loads, so every instance reports the same values. Running
 * the class as a program passes the class itself to a JReleaseInfoViewer, which prints the data as
 * text when the first argument is "-t" and calls showInfo otherwise.
 */
package syrivan;

import com.lanbelor.releaseinfo.ReleaseInfo;
import com.lanbelor.releaseinfo.hl7v3matching.JReleaseInfoViewer;

import java.util.Date;

public class AppReleaseInfo extends ReleaseInfo {

    /**
     * Build time in milliseconds since the epoch; getBuildDate hands out this same mutable Date,
     * so a caller that changes it changes what later calls see.
     */
    private static Date buildDate = new Date (1469397336054L);

    @Override
    public Date getBuildDate() {
        return buildDate;
    }

    private static String project = "SpiritHL7Matching";

    @Override
    public String getProject() {
        return project;
    }

    /**
     * Kept as its own string; nothing in the class derives it from buildDate or checks that the
     * two agree.
     */
    private static String buildTimeStamp = "20160724-2355";

    @Override
    public String getBuildTimeStamp() {
        return buildTimeStamp;
    }

    private static String copyright = "Example Vendor GmbH.";

    @Override
    public String getCopyright() {
        return copyright;
    }

    private static String mail = "office@vendor.example";

    @Override
    public String getMail() {
        return mail;
    }

    private static String version = "TS-3.2.0";

    @Override
    public String getVersion() {
        return version;
    }

    private static String buildRevision = "0";

    @Override
    public String getBuildRevision() {
        return buildRevision;
    }

    private static String company = "Example Vendor GmbH.";

    @Override
    public String getCompany() {
        return company;
    }

    private static String buildHost = "jenkins 10.10.8.68";

    @Override
    public String getBuildHost() {
        return buildHost;
    }

    private static String buildNumber = "112";

    @Override
    public String getBuildNumber() {
        return buildNumber;
    }

    private static String home = "http://www.vendor.example";

    @Override
    public String getHome() {
        return home;
    }

    public static void main(String[] args) throws Exception {
        // The length test comes first so that an empty array short-circuits before args[0] is
        // read, which avoids an index error; with {"-t"} both tests pass and showText runs.
        if ((args.length != 0) && (args[0].equals("-t"))) {
            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showText();
        } else {
            // Reached with no arguments or with any other first argument, such as "-x".
            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showInfo();
        }
    }
}
