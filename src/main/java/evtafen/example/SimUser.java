package evtafen.example;

import gridsim.GridSim;
import gridsim.net.SimpleLink;

import java.util.ArrayList;
import java.util.Iterator;

import evtafen.EvtaFenUser;

/**
 * Just a demo.
 */
class SimUser extends EvtaFenUser
{
	private String name_;
	/**
	 * Each entry is an Object[] whose first element is an Integer task code, followed by String
	 * points.
	 */
	private ArrayList tasks; // Tasks[] = { task_type, point, second_point }

	/**
	 * Creates a database query user.
	 * @param name			name of this user
	 * @param baud_rate
	 * @param delay
	 * @param MTU  Maximum Transmission Unit
	 * @param master_name	name of the master node
	 * @throws Exception this entity will not be created.
	 */
	SimUser(String name, double baud_rate, double delay, int MTU, String master_name)
	 throws Exception
	{
		super(name, new SimpleLink(name + "_link", baud_rate, delay, MTU), master_name);

		name_ = name;
		tasks = new ArrayList();
		if( !ParameterReader.supressOutput){
			System.out.println("Creating a grid user entity with name = " + name);
		}
	}

	/**
	 * This method overrides a super class method
	 */
	@Override
	public void body()
	{
		// wait for sometimes: Let's resource entities are registered.
		// It's a good practice to wait to get the list of resource IDs
		// Alternatively, you could provide the list of resource IDs
		// from the Example class to the GridUser. Therefore, you won't
		// need to wait until the resource information has been registered.
		super.gridSimHold(100.0);

		// Executes the tasks one-by-one
		Iterator it = tasks.iterator();
		// Tasks run strictly in list order.
		while (it.hasNext()) {
			Object[] task = (Object[]) it.next();
			executeTask(task);
		}

		// shutdown all the entities, including GridUser and IO
		shutdownUserEntity();
		terminateIOEntities();

		if( !ParameterReader.supressOutput){
			int point_queries = getNumberOfQueries(QUERY_POINT);
			int range_queries = getNumberOfQueries(QUERY_RANGE);
			double total_points_latency = getTotalLatency(QUERY_POINT);
			double total_range_latency = getTotalLatency(QUERY_RANGE);
			// A double divided by an int count of zero gives NaN or Infinity, not an exception.
			double query_point_latency = total_points_latency/point_queries;
			double query_range_latency = total_range_latency/range_queries;
			// Weighted by count: 2 point queries totalling 4 and 1 range totalling 5 give 9/3 = 3.
			double latency = (total_points_latency+total_range_latency)/(point_queries+range_queries);
			System.out.println(name_ + ":%%%% Exiting body() at time " + GridSim.clock()+"\t"+"Average Latency: "+latency+"\n"+"Query points ("+point_queries+"): "+query_point_latency+"	Query ranges("+range_queries+"): "+query_range_latency+"\n" );
		}
		terminate();
	} // end body()

	/**
	 * Executes a single task.
	 * @param task	the list of up to 3 elements:
	 * 0. task type
	 * 1. point
	 * 2. second point (range queries only)
	 */
	private void executeTask(Object[] task)
	{

		// Must be an Integer, or the cast throws. Codes 4 to 7 are handled; any other code only
		// prints a message.
		int taskID = ((Integer) task[0]).intValue();

		switch(taskID){
		case 4: // point query
			pointQuery((String) task[1]);
			break;
		case 5: // range query
			String point1 = ((String) task[1]);
			// A range query needs all three elements.
			String point2 = ((String) task[2]);
			rangeQuery(point1, point2);
			break;
		case 6: // add point record
			addPointRecord((String) task[1]);
			break;
		case 7: // delete point record
			deletePointRecord((String) task[1]);
			break;	
		default:
			System.out.println("Not a valid task for the user");
		}
	}

	/**
	 * Replaces the whole list. body reads it only when it begins iterating.
	 */
	public void setTasks(ArrayList l)
	{
		tasks = l;
	}

}
