/*
 * Loads simulation settings from a text file into public static fields that other classes read
 * directly; for example, the resources' out method checks supressOutput before printing. read goes
 * line by line. Blank lines and lines whose first token starts with # are skipped. The first token
 * picks a field and the second gives its value; any further tokens are ignored.
 */
package evtafen.example;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;

/**
 * Reads the parameter file: one "name value" pair a line, named after the fields below. Lines
 * starting with # are comments.
 */
public class ParameterReader {

	/**
	 * Shared by the whole run: a field keeps its default, or a value set by an earlier read or by
	 * a test, until a line names it again.
	 */
	public static int numUsers = 0;
	public static String networkFilename;
	public static String resourceFilename;
	public static String usersFilename;
	public static int recordsPerSlave = 0;
	public static int pointQueriesPerUser = 0;
	public static int rangeQueriesPerUser = 0;
	public static boolean supressOutput = false;

	public static void read(String filename) throws Exception {
		BufferedReader in = new BufferedReader(new FileReader(filename));
		String line;
		while ((line = in.readLine()) != null) {
			StringTokenizer st = new StringTokenizer(line);
			if (!st.hasMoreTokens()) {
				continue;
			}
			String name = st.nextToken();
			if (name.startsWith("#")) {
				continue;
			}
			// A line with a name but no value throws NoSuchElementException here.
			String value = st.nextToken();
			switch (name) {
			case "numUsers":
				numUsers = Integer.parseInt(value);
				break;
			case "networkFilename":
				networkFilename = value;
				break;
			case "resourceFilename":
				resourceFilename = value;
				break;
			case "usersFilename":
				usersFilename = value;
				break;
			case "recordsPerSlave":
				recordsPerSlave = Integer.parseInt(value);
				break;
			case "pointQueriesPerUser":
				pointQueriesPerUser = Integer.parseInt(value);
				break;
			case "rangeQueriesPerUser":
				rangeQueriesPerUser = Integer.parseInt(value);
				break;
			// Boolean.parseBoolean gives true only for "true" in any letter case; any other word
			// leaves output on.
			case "supressOutput":
				supressOutput = Boolean.parseBoolean(value);
				break;
			default:
				throw new Exception("Unknown parameter " + name + " in " + filename);
			}
		}
		in.close();
	}
}
