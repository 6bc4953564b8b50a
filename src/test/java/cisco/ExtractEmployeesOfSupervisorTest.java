package cisco;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;

/**
 * One file per listed supervisor with the employees that have it at any level of the hierarchy
 * file (at the path the program names, relative to the working folder here).
 */
public class ExtractEmployeesOfSupervisorTest {

	@After
	public void tearDown() throws Exception {
		FileUtils.deleteDirectory(new File("C:"));
		// Removes the supervisor files written by the run.
		FileUtils.deleteDirectory(new File(ExtractEmployeesOfSupervisor.OUTPUT_FOLDER));
	}

	private List<String> lines(String supervisor) throws Exception {
		// OUTPUT_FOLDER is joined without a separator, so it must end with one.
		List<String> lines = Files.readAllLines(new File(ExtractEmployeesOfSupervisor.OUTPUT_FOLDER + supervisor + ".txt").toPath());
		// Sorted, so the order in the output file does not affect the check.
		Collections.sort(lines);
		return lines;
	}

	@Test
	public void employeesListedUnderEachSupervisor() throws Exception {
		File hierarchy = CiscoMailConverterTest.HIERARCHY;
		hierarchy.getParentFile().mkdirs();
		// emp2 names e0a4ae67ea twice but must appear once in its file. The final two-field line
		// has no supervisor columns and must be passed over.
		Files.write(hierarchy.toPath(), (CiscoMailConverterTest.hierarchyLine("emp1", "e0a4ae67ea")
				+ CiscoMailConverterTest.hierarchyLine("emp2", "cdf2b00f43", "e0a4ae67ea", "e0a4ae67ea")
				+ CiscoMailConverterTest.hierarchyLine("emp3", "cdf2b00f43") + "short\tline\n").getBytes("UTF-8"));
		ExtractEmployeesOfSupervisor.main(new String[0]);
		assertEquals(Arrays.asList("emp1", "emp2"), lines("e0a4ae67ea"));
		assertEquals(Arrays.asList("emp2", "emp3"), lines("cdf2b00f43"));
		// A listed supervisor that no employee has still gets a file, and it is empty.
		assertEquals(Collections.emptyList(), lines("43b26ecdae"));
	}
}
