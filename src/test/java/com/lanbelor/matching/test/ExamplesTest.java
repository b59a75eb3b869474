/*
 * Runs the example mains in a child JVM and checks lines of their output. It also runs the
 * release-info mains in this JVM with System.out captured, and checks that a random generated
 * patient draws its values from the list resources.
 */
package com.lanbelor.matching.test;

import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.ws.interfaces.Address;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * The example programs as the README runs them: from samples/run, on the shipped files.
 */
public class ExamplesTest {

	/**
	 * Starts this JVM's own java binary with the same class path, so the child sees the same
	 * classes, and merges stderr into the output. The output is read to its end before waitFor,
	 * because a child that writes to a full, unread pipe can block.
	 */
	private static String run(String mainClass) throws Exception {
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), mainClass)
				.directory(new File("samples/run")).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		process.waitFor();
		return output;
	}

	@Test
	public void matchingExample_prints_the_score_of_the_two_patients() throws Exception {
		String output = run(MatchingExample.class.getName());
		Assert.assertTrue(output, output.contains("id[0].extension:P-2"));
		Assert.assertTrue(output, output.contains("LEVENSHTEIN[name.family](rossi,rosi)=6.0"));
		Assert.assertTrue(output, output.contains("DETAILEDDATE[birthTime](19800304,19800314)=5.0"));
		Assert.assertTrue(output, output.contains("Final Distance: 89.0"));
	}

	@Test
	public void convertMessageToBlobs_prints_a_small_blob_per_address() throws Exception {
		String output = run(ConvertMessageToBlobs.class.getName());
		// Each field is a two-digit length followed by its value, as in 05rossi. The two blobs
		// differ only in the five-character field, 00186 against 00041.
		Assert.assertTrue(output, output.contains("SMALL:04null05rossi05mario01m0819800304050018604anna04roma"));
		Assert.assertTrue(output, output.contains("SMALL:04null05rossi05mario01m0819800304050004104anna04roma"));
	}

	private static String releaseText(Class<?> releaseInfo) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text));
		try {
			// The cast passes the array as the single argument of main instead of spreading it as
			// varargs.
			releaseInfo.getMethod("main", String[].class).invoke(null, (Object) new String[] { "-t" });
		} finally {
			// Restoring the stream in finally keeps later tests from printing into the buffer when
			// main throws.
			System.setOut(out);
		}
		return text.toString();
	}

	@Test
	public void release_text_names_project_and_version() throws Exception {
		String text = releaseText(com.lanbelor.releaseinfo.hl7v3matching.AppReleaseInfo.class);
		Assert.assertTrue(text, text.contains("Project: HL7V3Matching") && text.contains("Version: TRUNK-SNAPSHOT"));
		text = releaseText(syrivan.AppReleaseInfo.class);
		Assert.assertTrue(text, text.contains("Project: SpiritHL7Matching") && text.contains("Version: TS-3.2.0"));
	}

	private static List<String> list(String name) throws Exception {
		try (InputStream in = ExamplesTest.class.getResourceAsStream("/files/" + name + ".properties")) {
			// Each line of the resource is one entry. A missing resource leaves in null, so
			// readAllBytes throws.
			return Arrays.asList(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).split("\n"));
		}
	}

	@Test
	public void generated_patient_takes_names_and_places_from_the_lists() throws Exception {
		// The patient is random, so the assertions check membership in the lists rather than exact
		// values.
		Patient patient = PatientGenerator.getRandom();
		String given = PatientExtractor.extractPatientName(patient, 0).getGiven().get(0).getValue();
		Address address = PatientExtractor.extractPatientAddress(patient, 0);

		Assert.assertTrue(list("DE_family_names").contains(PatientExtractor.extractPatientName(patient, 0).getFamily().get(0).getValue()));
		// The gender code picks the list: M gives NamesMale, any other code NamesFemale.
		Assert.assertTrue(list(PatientExtractor.extractAdministrativeGenderCode(patient).equals("M") ? "NamesMale" : "NamesFemale").contains(given));
		Assert.assertTrue(list("Cities").contains(address.getCity()));
		// The trailing space and house number are stripped first, so a line ending in " 12" is
		// looked up without them.
		Assert.assertTrue(list("Streets").contains(address.getStreetAddressLine().replaceAll(" \\d+$", "")));
	}
}
