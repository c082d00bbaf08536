package evtafen.example;

import gridsim.GridSim;
import gridsim.datagrid.index.DataGIS;
import gridsim.util.NetworkReader;

import java.util.Calendar;
import java.util.LinkedList;

public class EvtaFenSim {	
	public static void main(String[] args){
		System.out.println("Starting query grid simulation ...");
		try{

			if( args.length != 1 ){
				System.out.println("Usage: java EvtaFenSim parameter_file");
				return;
			}
			// Must run first, because the user count and every file name below come from the
			// parameter file.
			ParameterReader.read(args[0]);

			// First step: Initialize the GridSim package. It should be called
			// before creating any entities. 
			int num_user = ParameterReader.numUsers;   // number of grid users
			Calendar calendar = Calendar.getInstance();
			boolean trace_flag = false;  // mean trace GridSim events

			// Initialize the GridSim package without any statistics
			System.out.println("Initializing GridSim package");
			GridSim.init(num_user, calendar, trace_flag, false);

			// Create an entity which will respond to location queries
			DataGIS gis = new DataGIS();
			GridSim.setGIS(gis);

			// Create the network and the routers
			System.out.println("Reading network topology...");

			// Read the network file
			LinkedList routerList = NetworkReader.createFIFO(ParameterReader.networkFilename);

			System.out.println("Creating resources...");
			// Routers must exist before resources, and resources before users, since each reader
			// attaches to the lists built before it.
			LinkedList resList = ResourceReader.read(ParameterReader.resourceFilename, routerList);

			System.out.println("Creating users...");
			// creates the users
			LinkedList users = UserReader.read(ParameterReader.usersFilename, routerList, resList);

			System.out.println("\nStarting query grid simulation ...");
			// Blocks until the simulation ends, so the summary below sees the final counts.
			GridSim.startGridSimulation();
			System.out.println("\nFinish query grid simulation ...");
			// Fixed text, not computed from the data.
			System.out.println("Data dimension: 2\t"+"Data range: 0 : 100000");
			System.out.println("Dataset size per (slave) node: "+ParameterReader.recordsPerSlave);
			System.out.println("#Users: "+users.size());
			System.out.println("#Nodes: "+resList.size()+
								"	#Masters: "+ResourceReader.numberOfMasterNodes+
								"	#Slaves: "+ResourceReader.numberOfSlaveNodes);
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("Unwanted errors happen");
		}
	}
}
