package evtafen;

import eduni.simjava.Sim_event;
import eduni.simjava.Sim_type_p;

import gridsim.GridSim;
import gridsim.GridUser;
import gridsim.IO_data;
import gridsim.net.Link;

import java.util.LinkedList;

/**
 * Grid user entity. It sends point and range queries, inserts and deletes
 * to a master entity, collects the answers and keeps per-operation query
 * counts and latencies. When the last active user terminates, the average
 * latencies are printed.
 */
public class EvtaFenUser extends GridUser {

    public static final int QUERY_POINT     = 0;
    public static final int QUERY_RANGE     = 1;
    public static final int INSERT          = 2;
    public static final int DELETE          = 3;
    private static final int size           = 4;

    private int[] queries_counter           = new int[size];
    private double[] latency                = new double[size];

    private static int global_queries_counter[]
                        = new int[size];
    private static double global_latency[]  = new double[size];
    private static Integer active = new Integer(0);

    private String master_name;

    static{
        for (int i=0;i<size ;i++ ){
            global_queries_counter[i]     = 0;
            global_latency[i]             = 0.0;
        }
    }


    /**
     * Constructor for a query user entity
     * @param name Name of the user entity
     * @param link Link connection
     * @param master_n Name of the master entity the queries are sent to
     * @throws Exception
     */
    public EvtaFenUser(
        String name,
        Link link,
        String master_n)
        throws Exception
    {
        super(name, link);

        for (int i=0;i<size ;i++ ){
            queries_counter[i]     = 0;
            latency[i]             = 0.0;
        }

        // The master is looked up by name on every send, so it only needs to exist by the time a
        // query is issued.
        this.master_name = master_n;

        // Integer is immutable and active++ rebinds the field, so the count locks on the class.
        synchronized(EvtaFenUser.class){
            active++;
        }
    }

    protected void terminate() {
        // The totals and the count are shared by all users, so they are updated under the class lock.
        synchronized(EvtaFenUser.class){
            for (int i=0;i<size ;i++ ){
                global_queries_counter[i]  += queries_counter[i];
                global_latency[i]          += latency[i];
            }



            active--;

            // Only the user whose decrement brings the count to zero prints the report, after adding
            // its own totals.
            if( active.intValue() == 0){
                // With no point queries the count is zero and the division yields NaN or Infinity
                // rather than throwing, since it is floating point; e.g. 12.0 latency over 4 queries
                // prints 3.0.
                double query_point_latency = global_latency[QUERY_POINT]
                                                / global_queries_counter[QUERY_POINT];
                double query_range_latency = global_latency[QUERY_RANGE]
                                                / global_queries_counter[QUERY_RANGE];
                // The total average covers only point and range queries; insert and delete latencies
                // are not included.
                double latency =
                    ( global_latency[QUERY_POINT] + global_latency[QUERY_RANGE] )
                        / ( global_queries_counter[QUERY_POINT] + global_queries_counter[QUERY_RANGE] );
                System.out.println("\nTotal Average Latency:\t" + latency
                + "\nQuery points ("+global_queries_counter[QUERY_POINT]+"):\t"
                + query_point_latency
                + "\nQuery ranges ("+ global_queries_counter[QUERY_RANGE] +"):\t"
                + query_range_latency + "\n");
            }
        }
    }

    private int getMasterId(){
        return GridSim.getEntityId(master_name);
    }

    public int getNumberOfQueries( int i ){
        return queries_counter[i];
    }

    public double getTotalLatency( int i ){
        return latency[i];
    }

    public LinkedList<String> rangeQuery( String point1, String point2 ) {
        /* Query for range */
        int eventTag		= 702;

        /* Send the points to the master */
        String[] points = new String[2];
        points[0] = point1;
        points[1] = point2;
        // The query is counted before sending, so a failed send still counts toward the average.
        queries_counter[QUERY_RANGE]++;
        
        /* Get the current time */
        double temp	= GridSim.clock();
        int wait_from = this.sendEvent(eventTag, points, this.getMasterId());
        
        /* Get results */
        LinkedList<String> results
            = (wait_from==-1)?null : getResults(712, wait_from);
        
        /* Get the total latency for this query */
        temp = GridSim.clock() - temp;
        // Latency is simulated time from before the send until every answer has arrived.
        latency[QUERY_RANGE] += temp;

        return results;
    }

    public LinkedList<String> pointQuery( String point ) {
        /* Query for point */
        int eventTag		= 701;

        /* Send the point to the master */
        String[] points = new String[1];
        points[0] = point;
        queries_counter[QUERY_POINT]++;

        /* Get the current time */
        double temp	= GridSim.clock();
        int wait_from = this.sendEvent(eventTag,points,this.getMasterId());
        
        /* Get results */
        LinkedList<String> results 
            = (wait_from==-1)? null : this.getResults(711, wait_from);
        
        /* Get the total latency for this query */
        temp = GridSim.clock() - temp;
        latency[QUERY_POINT]        += temp;

        return results;
    }

    public boolean addPointRecord(String point){
        String[] points = new String[1];
        points[0] = point;
        queries_counter[INSERT]++;
        return editRecord(points,703,
                713, INSERT);
    }

    public boolean deletePointRecord(String point){
        String[] points = new String[1];
        points[0] = point;
        queries_counter[DELETE]++;
        return editRecord(points,704,
                714, DELETE);
    }

    private boolean editRecord(String[] points
            , int eventTag, int expected_eventTag,
            int to_update_latency)
    {
        boolean result = false;

        /* Get the start time */
        double temp	= GridSim.clock();
        int wait_from = this.sendEvent(eventTag, points, this.getMasterId());

        // A result of -1 from sendEvent makes this loop run zero times, so the operation reports
        // false without waiting for confirmations.
        for (int i = 0; i < wait_from; i++) {
            // Waits for each confirmation
            Sim_type_p e_tag = new Sim_type_p(expected_eventTag);
            Sim_event e_ev = new Sim_event();
            super.sim_get_next(e_tag, e_ev);
            boolean temp_res = true;
            try {
                // A missing or non-Boolean payload counts as a failed confirmation instead of
                // ending the wait.
                temp_res = ((Boolean) e_ev.get_data()).booleanValue();
            } catch (Exception e) {
                temp_res = false;
                System.out.println(super.get_name()
                    + ".editRecord(): Exception");
            }

            // The edit counts as successful if any one of the answering entities confirms it.
            result = result || temp_res;
        }

        /* Get the total latency for this operation */
        temp = GridSim.clock() - temp;
        latency[to_update_latency] += temp;

        return result;
    }

    private LinkedList<String> getResults( int tag, int wait_from ){
        // Waits for the query results and merges them
        LinkedList<String> result_records
            = new LinkedList<String>();

        for (int i = 0; i < wait_from; i++) {
            Sim_type_p e_tag = new Sim_type_p(tag);
            Sim_event e_ev = new Sim_event();
            // Waits only for events with this tag; events with other tags are left queued.
            super.sim_get_next(e_tag, e_ev);
            LinkedList<String> temp_res = null;
            try {
                // The cast is unchecked, so list contents are not verified here.
                temp_res = (LinkedList<String>) e_ev.get_data();
            } catch (Exception e) {
                temp_res = null;
                System.out.println(super.get_name()
                    + ".getResults(): Exception");
            }
            // A null or unreadable answer is skipped while the others are still merged.
            if ( temp_res != null )
                result_records.addAll( temp_res );
        }
        return result_records;
    }

    /**
     * Sends the points with the given tag to the specified entity and waits
     * for the number of answers to expect.
     * @param eventTag tag of the event to send
     * @param points points sent with the event
     * @param resID id of the destination entity
     * @return number of awaited answers, or -1 on error
     */
    private int sendEvent( int eventTag,String[] points, int resID ) {
        int size		= 0;
        Object[] packet;
        packet			= new Object[points.length + 1];

        int i;
        for( i = 0; i < points.length; i++) {
            packet[i]	= points[i];
            // The transfer size is estimated at 8 per character of each point, e.g. "abc" adds 24.
            size		+= points[i].length()*8;
        }

        // The sender id goes in the last slot so the receiver knows where to send answers.
        packet[i]     = super.get_id();
        // The id adds a fixed 8 to the size.
        size         += 8;

        // Data transfer event
        super.send(super.output, 0.0,
                eventTag,new IO_data(packet, size, resID));

        // Waits the answer that says the number
        // of the awaited results
        Sim_type_p tag = new Sim_type_p( 710 );
        Sim_event ev = new Sim_event();
        // Blocks until the reply with tag 710, which carries how many result events will follow.
        super.sim_get_next( tag , ev);

        int wait_from = 0;
        try{
            wait_from = ((Integer) ev.get_data()).intValue();
        }catch(Exception e){
            System.out.println(super.get_name() + 
            ".sendEvent(): Exception (check parameters files for correct users number)");
            // A payload that is not an Integer gives -1, which callers treat as "do not wait for
            // results".
            wait_from = -1;
        }
        
        return wait_from;
    }
}
