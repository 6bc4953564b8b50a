/*
 * For each listed supervisor id, collects the first-column ids of all hierarchy-file lines that
 * contain that supervisor in any of the 13 supervisor-level fields. Each set is written to its own
 * text file named after the supervisor. The output folder is deleted and recreated first, and the
 * hierarchy file is reread once per supervisor.
 */
package cisco;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import org.apache.commons.io.FileUtils;

public class ExtractEmployeesOfSupervisor {
    public static final String OUTPUT_FOLDER = "cisco_supervisor_output/";
    private static final String HIERARCHY_FILE = "C:/Users/user/Dropbox/CiscoNoEMail/employee.dat";

    /**
     * Ids listed more than once are processed again, and their file is rewritten with the same
     * content.
     */
    private static final String[] SUPERVISORS = new String[]{"e0a4ae67ea", "cdf2b00f43",
            "e1a3857f21", "508e099886", "f4a0b7e870", "1bc392b568", "e1a3857f21", "508e099886", "f4a0b7e870", "1bc392b568",
            "70f6580584", "43b26ecdae", "9bec438db6", "d8d7fe8b59", "508e099886", "eef032790c", "1b0a4b69bd", "5676656a49", "134ba32be5", "22850b013b", "8d60f48808", "674fa082e5", "a622a5cbe0", "e8edae1bfa", "fd8201c7f6", "9cded82b53", "5676656a49", "22850b013b", "674fa082e5", "e8edae1bfa", "bb195fb24f", "5676656a49", "22850b013b", "674fa082e5", "e8edae1bfa", "f810038701", "5676656a49", "22850b013b", "674fa082e5", "e8edae1bfa", "9cded82b53", "5676656a49", "22850b013b", "674fa082e5", "e8edae1bfa", "9cded82b53", "70f6580584", "22850b013b", "8d60f48808", "9cded82b53", "70f6580584", "70f6580584", "9cded82b53", "bb195fb24f", "9bec438db6", "f810038701", "43b26ecdae"

    };

    private void extractToFiles() {
        checkPreconditions();
        recreateOutputFolder();

        for (String supervisor : SUPERVISORS) {
            Set<String> employees = extractEmployeesFor(supervisor);
            System.out.println(String.format("Found %d employees for supervisor %s", employees.size(), supervisor));
            writeResultToFile(supervisor, employees);
        }

    }

    private void writeResultToFile(String supervisor, Set<String> employees) {
        try {
            // Writes one id per line. Because the set is a HashSet, the line order is not
            // specified, and an empty set produces an empty file.
            FileUtils.writeLines(new File(OUTPUT_FOLDER + supervisor + ".txt"), employees);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Set<String> extractEmployeesFor(String supervisor) {
        Set<String> resultSet = new HashSet<String>();

        try {
            Scanner scanner = new Scanner(new File(HIERARCHY_FILE));

            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                String[] parts = line.split("\\t"); // split line-entries by tab
                // As in the converter, trailing empty fields are dropped by split, so such lines
                // are skipped.
                if (parts.length != 19) { // 19 tabulator seperated entries are expected per line
                    System.err.println("Given line has invalid number of split-entries: " + parts.length);
                    System.err.println(line);
                    continue;
                }

                String actorId = parts[0].trim();

                for (int i = 6; i <= 18; i++) { // entries from 6 to 18 are the supervisor levels
                    // Both sides are trimmed, so surrounding spaces in the file do not prevent a
                    // match.
                    if (parts[i].trim().equals(supervisor.trim())) {
                        resultSet.add(actorId);
                        // Stops at the first matching level. A line is counted once even if the
                        // supervisor appears at several levels.
                        break;
                    }
                }
            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The missing file is rethrown as an unchecked exception, which stops the whole run
            // instead of writing empty results.
            throw new IllegalStateException("File not found.");
        }

        return resultSet;
    }

    private void checkPreconditions() {
        if (!new File(HIERARCHY_FILE).canRead()) {
            throw new RuntimeException("Can not read hierarchyfile from: " + HIERARCHY_FILE);
        }
    }

    private void recreateOutputFolder() {
        try {
            // A failed delete is only printed. mkdirs then leaves an existing folder in place, and
            // any old files not overwritten remain.
            FileUtils.deleteDirectory(new File(OUTPUT_FOLDER));
        } catch (IOException e) {
            e.printStackTrace();
        }

        new File(OUTPUT_FOLDER).mkdirs();
    }

    public static void main(String[] args) {
        new ExtractEmployeesOfSupervisor().extractToFiles();
    }
}
