package evtafen.example;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.LinkedList;
import java.util.StringTokenizer;

import evtafen.QueryFile;

/**
 * A class that creates a {@link gridsim.datagrid.File} from a file
 * 
 * @see gridsim.datagrid.FilesList
 */
public class FilesReader {
	/**
	 * Static and never reset, so file IDs keep rising across every call to read and are unique for
	 * the whole run.
	 */
	public static int filesCounter = 0;
	
	/**
	 * Creates a list of {@link gridsim.datagrid.File} based on the
	 * contents of <tt>filename</tt> file.
	 * @param filename	file to create {@link gridsim.datagrid.File}
	 * @return LinkedList<QueryFile> list of {@link evtafen.QueryFile}
	 * @pre filename != null
	 * @post $none
	 */
	public static LinkedList<QueryFile> read(String filename) {
		LinkedList list = null;
		try (BufferedReader b = new BufferedReader(new FileReader(filename))) {
			list = createFiles(b);
		}
		catch (Exception e) {
			// Any failure is reported as a missing file, including a bad size, and the program
			// then exits.
			System.out.println("FilesReader:-File not found");
			System.exit(-1);
		}
		return list;
	}
	
	private static LinkedList<QueryFile> createFiles(BufferedReader buf) throws Exception 
	{
		String line;
		LinkedList<QueryFile> list=new LinkedList<QueryFile>();
		
		while( (line=buf.readLine()) !=null) {
			StringTokenizer str=new StringTokenizer(line);
			// A blank line has no token and is skipped.
			if (!str.hasMoreTokens())
				continue;
			String filename=str.nextToken();
			if (!filename.startsWith("#")) {
				String fileSize=str.nextToken();
				// Each file gets the next shared ID and the global records-per-slave count.
				list.add(new QueryFile(filename, Integer.parseInt(fileSize),filesCounter, ParameterReader.recordsPerSlave));
				filesCounter++;
			}
		}
		return list;
	}	
}
