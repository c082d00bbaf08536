package evtafen.example;

import gridsim.Machine;
import gridsim.MachineList;
import gridsim.ResourceCalendar;
import gridsim.ResourceCharacteristics;
import gridsim.datagrid.SimpleReplicaManager;
import gridsim.datagrid.storage.HarddriveStorage;
import gridsim.net.FIFOScheduler;
import gridsim.net.Router;
import gridsim.net.SimpleLink;
import gridsim.util.NetworkReader;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.StringTokenizer;

import evtafen.QueryFile;
import evtafen.EvtaFenResource;
import evtafen.QueryMasterGridResource;
import evtafen.QuerySlaveGridResource;

/**
 * A class that creates {@link gridsim.datagrid.DataGridResource}
 *
 */
public class ResourceReader {
	/**
	 * Static totals that grow with every resource created and are never reset, so repeated reads
	 * add to them.
	 */
	public static int numberOfSlaveNodes=0;
	public static int numberOfMasterNodes=0;
	/**
	 * Creates a list of {@link gridsim.datagrid.DataGridResource} based on 
	 * the contents of <tt>filename</tt> file.
	 * The file parameter is given in the following order:<br>
	 * 1. resource name<br>
	 * 2. storage size (GB)<br>
	 * 3. bandwidth<br>
	 * 4. router connected to<br>
	 * 5. "master" or "slave"<br>
	 * 6. number of resources (optional)
	 * @param filename	file to create {@link gridsim.datagrid.DataGridResource}
	 * @param routerList list of {@link gridsim.net.Router}
	 * @return list of {@link gridsim.datagrid.DataGridResource}
	 * @pre filename != null
	 * @pre routerList != null
	 * @post $none
	 */
	public static LinkedList read(String filename, LinkedList routerList) throws Exception {
		LinkedList resourceList = null;
		try (BufferedReader b = new BufferedReader(new FileReader(filename))) {
			resourceList = createResources(b, routerList);
		}
		catch (IOException exp) {
			System.out.println("File not found");
			throw exp;
		}
		return resourceList;
	}

	/**
	 * Creates single / group of grid resource(s) based on file contents.
	 * @param buf		file to be parsed
	 * @param routerList	list of {@link Router}
	 * @return list of {@link gridsim.datagrid.DataGridResource}
	 */
	private static LinkedList createResources(BufferedReader buf,
                                              LinkedList routerList) throws Exception
	{
		EvtaFenResource r1;
		
		String line, resourceName;
		StringTokenizer str;
		double storage_size, bandwidth;
		boolean ismaster;
		LinkedList resourceList = new LinkedList();
		// Shared across all lines and advanced only inside groups. It sets both the name suffix
		// and the slave file ID. For example, "R 10 1 r1 slave 3" gives R0, R1 and R2 with file
		// IDs 0 to 2, and a later single slave then gets file ID 3.
		int index=0;
		while( (line=buf.readLine()) !=null) {
			str = new StringTokenizer(line);
			// A blank line has no token and is skipped; lines starting with # are comments.
			if( !str.hasMoreTokens() ){
				continue;
			}
			resourceName = str.nextToken();
			if( resourceName.startsWith("#") ){
				continue;
			}
			storage_size =Double.parseDouble(str.nextToken()); // GB
			bandwidth = Double.parseDouble(str.nextToken());
			String routerName = str.nextToken();
			// Any word other than "master", in any case, makes a slave.
			ismaster = (str.nextToken()).equalsIgnoreCase("master");
			// Defaults to one resource. The do-while still creates one when the count is 0 or
			// negative.
			int how_many = 1;
			int counter = 0;
			if (str.hasMoreTokens()) {
				how_many = Integer.parseInt(str.nextToken());
			}
			String newResourceName=resourceName;
			do {
				// A single resource keeps the name as written; only a group gets the index
				// appended.
				if (how_many > 1)
					newResourceName = resourceName + index;					
				r1 = createStandardResource(newResourceName, storage_size, bandwidth, ismaster);
				if(ismaster) {
					numberOfMasterNodes++;
				}
				else {
					if(!ParameterReader.supressOutput) {
						System.out.println("Adding a file whith "+ParameterReader.recordsPerSlave+" records");
					}
					// Each slave starts with one file of size 10 holding the configured number of
					// records.
					r1.addFile(new QueryFile(newResourceName+"_file_"+index,10,index,ParameterReader.recordsPerSlave));
					numberOfSlaveNodes++;
				}
				
				// If the router is not found, the resource is not attached but is still added to
				// the list.
				Router tempRouter = NetworkReader.getRouter(routerName, routerList);
				if (tempRouter != null) {
					tempRouter.attachHost(r1,
							new FIFOScheduler(r1.get_name() + "_scheduler"));
				}
				else
					System.out.println("ERROR - Resource reader- non existing router");
				resourceList.add(r1);
				counter++;
				// grouped resources get the running index appended to their name
				if (how_many > 1)
					index++;
			}
			while (counter < how_many);
		}//end while
		return resourceList;
	}
	/**
	 * Creates a single grid resource based on the rating (mips)
	 * of each PE located inside this resource.
	 * @param name			name of the grid resource
	 * @param storage_size	size of storage this data grid resource has
	 * @param bandwidth		bandwidth of the default {@link gridsim.net.Link}
	 * @param ismaster		is this resource a master node ? 
	 * @return new grid resource
	 * @pre storage_size >= 0
	 * @pre bandwidth >= 0
	 * @pre name != null
	 * @post $none
	 */
	private static EvtaFenResource createStandardResource(String name,
                                                            double storage_size,
                                                            double bandwidth,
                                                            boolean ismaster)
	{
		// creates a list of machines inside a Grid Resource
		int rating_mips = 200; // MIPS rating of each PE
		// 3 machines of 2 PEs at 200 MIPS each, so 6 PEs in total.
		MachineList mList = new MachineList();

		// create a 2 PEs for each machines and use Time shared scheduling
		mList.add(new Machine(0, 2, rating_mips));
		mList.add(new Machine(1, 2, rating_mips));
		mList.add(new Machine(2, 2, rating_mips));


		// create the characteristics of a resource
		String arch = "Sun Ultra";
		String os = "Solaris";
		double time_zone = 9.0;
		double cost = 3.0;
		ResourceCharacteristics resConfig = new ResourceCharacteristics(arch, os, mList,
				0, time_zone, cost);

		// create the resource calendar for a resource
		long seed = 1062348;  // seed to generate random number
		double peakLoad = 0.0; 		// the resource load during peak hour
		double offPeakLoad = 0.0;		// the resource load during off-peak hour
		double holidayLoad = 0.0;   	// the resource load during holiday

		// Weekends
		LinkedList Weekends = new LinkedList();
		Weekends.add(new Integer(Calendar.SATURDAY));
		Weekends.add(new Integer(Calendar.SUNDAY));

		// Holidays
		LinkedList Holidays = new LinkedList();

		EvtaFenResource gridRes = null;
		try {
			SimpleReplicaManager rm = new SimpleReplicaManager ("RM_"+name,name);
			ResourceCalendar cal = new ResourceCalendar(	time_zone,
					peakLoad, offPeakLoad, holidayLoad, Weekends, Holidays, seed);	

			// create a storage for a resource
			new HarddriveStorage("storage", storage_size*1000);

			// create a Grid Data Resource

			if (ismaster)
				gridRes = new QueryMasterGridResource (name,
						new SimpleLink(name + "_link", bandwidth*1e9, 10, 1500),
						resConfig, cal, rm);
			else gridRes = new QuerySlaveGridResource (name,
					new SimpleLink(name + "_link", bandwidth*1e9, 10, 1500),
					resConfig, cal, rm);							
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		if( !ParameterReader.supressOutput){
			System.out.println("Created one Grid resource (name: " + name +
					" - id: " + gridRes.get_id() + ")");
		}
		return gridRes;

	}
}
