/*
 * Runs a grid-simulation slave that keeps two-dimensional points in a local BRTree_2 index and
 * answers point queries, range queries, insertions and deletions arriving as tagged events.
 * processOtherEvent routes each tag to a handler, which times the tree work on the wall clock,
 * advances simulated time by that amount and replies to the requester with the request tag plus
 * ten. sendUpdate stays false from init until body() starts, so records loaded earlier send
 * nothing. body() then sends a summary to every entity named Master_0, Master_1 and so on, and
 * later insertions may send it again.
 */
package evtafen;

import BRTree.BRTree_2;
import BRTree.HyperBoundingBox;
import BRTree.Node;

import eduni.simjava.Sim_event;

import gridsim.GridSim;
import gridsim.IO_data;
import gridsim.ResourceCalendar;
import gridsim.ResourceCharacteristics;
import gridsim.datagrid.ReplicaManager;
import gridsim.net.Link;

import java.util.LinkedList;

public class QuerySlaveGridResource extends EvtaFenResource{
	/**
	 * Index read and changed by every handler; it stays null if its construction throws in init.
	 */
	private BRTree_2 local_data;
	
	/**
	 * Tree root recorded at the end of the last send, compared with the current root in
	 * hasRootChanged.
	 */
	private Node last_sent_root;//to detect changes
	/**
	 * Summary last built by sendUpdateToMasters; sendUpdate sends it as the payload, so it must be
	 * built before the per-master loop.
	 */
	private QueryUpdate last_sent;
	/**
	 * Shared by all slaves, so increments lock on the class; the totals are printed once, by
	 * "Slave_0", after the simulation loop ends.
	 */
	private static Integer useless_point_queries = new Integer(0);
	private static Integer useless_range_queries = new Integer(0);
	
	private int dimension = 0;
	/**
	 * Entity ids of the masters, looked up on the first send.
	 */
	private LinkedList<Integer> mastersList;
	/**
	 * Gate for every update send, so bulk loading through addFile before body() starts stays
	 * silent.
	 */
	private boolean sendUpdate;
	public QuerySlaveGridResource(String name, Link link,
			ResourceCharacteristics resource, ResourceCalendar calendar,
			ReplicaManager replicaManager) throws Exception {
		super(name, link, resource, calendar, replicaManager, false);
		init();
	}
	
	protected void init(){
		sendUpdate = false;
		dimension = 2;
		try{
			local_data = new BRTree_2(dimension, 75, 400000);
		}catch(Exception e){
			System.out.println("init exception " + e);
		}
		last_sent_root = null;
		last_sent = null;
		mastersList = null;
	}
	
	public void body(){
		sendUpdate = true;
		// Holds this entity for 15 simulated time units before the first summary, then runs the
		// parent's loop; the counters print after that loop returns.
		super.sim_process(15);
		sendUpdateToMasters();
		super.body();
		
		if(super.get_name().equals("Slave_0")){
			System.out.println("Point Queries without result : "+QuerySlaveGridResource.useless_point_queries);
			System.out.println("Range Queries without result : "+QuerySlaveGridResource.useless_range_queries);
		}
	}
	
	/**
	 * Tags 701, 702, 703 and 704 are point query, range query, insertion and deletion; everything
	 * else goes to the parent class.
	 */
	protected void processOtherEvent(Sim_event ev){
		switch(ev.get_tag()){
		case 701:
			processQueryPoint(ev);
			break;
		case 702:
			processRangeQuery(ev);
			break;
		case 703:
		case 704:
			processInsertion(ev);
			break;
		default:
			super.processOtherEvent(ev);
			 break;
		}
		
	}
	
	/**
	 * Inserts (703) or deletes (704) the record of a point and answers 713 or 714.
	 */
	protected void processInsertion(Sim_event ev){
		boolean insertion = ev.get_tag() == 703;
		String point = null;
		int requesterID = -1;
		
		try{
			Object[] obj=(Object[]) ev.get_data();
   	  	
			// A null payload is dropped without a reply.
			if(obj == null)
					return;
			point = (String) obj[0];
			Integer senderID = (Integer) obj[1];
			// The payload is laid out as point string then sender id.
			requesterID = senderID;
		}catch(Exception e){
			System.out.println("Slave e "+e);
			return;
		}
		long t1 = System.currentTimeMillis();
		
		double[] p1 = convertStringToArray(point );
		boolean result = true;
		// Only two-coordinate points are accepted; any other length answers false without touching
		// the tree.
		if(p1.length != 2){
			result = false;
		}else{
			// Deletion searches with a degenerate box whose corners are both the point.
			result = insertion ? addRecord(new QueryRecord(p1)) : local_data.delete(new HyperBoundingBox(p1, p1, true));
		}
		// The wall-clock milliseconds become both simulated processing time and the send delay: a
		// 3 ms insert holds this entity 3 units and delays the reply 3 more.
		double delay = System.currentTimeMillis() - t1;
		sim_process(delay);
		out(super.get_name()+" " +super.get_id()+(insertion ? " insertion " : " deletion ")+result);
		if(requesterID != -1)
			send(super.output, delay, insertion ? 713 : 714, new IO_data(result, 8L, requesterID));
	}
	
	protected void processQueryPoint(Sim_event ev){
		if(ev == null){
			return;
		}
		int requesterID = -1;
		int size = 0;
        LinkedList<String> record = new LinkedList<String>();
        double delay = 0;
        String point = "";
        
		try{
       	  	Object[] obj=(Object[]) ev.get_data();
	       	  	
	       	 if(obj == null)
				return;
					
			point = (String)obj[0];
			Integer senderID = (Integer) obj[1];
			requesterID = senderID;
			long t1 = System.currentTimeMillis();
			double[] point1 = convertStringToArray(point );
			HyperBoundingBox hbb = new HyperBoundingBox(point1, point1, true);
			Object[] res = null;
			try{
				res = local_data.find(hbb );
			}catch(Exception e){System.out.println("Exception searching "+e);}

			// A hit returns the queried string, not the stored record, sized 8 per character, so a
			// 7-character point gives 56. If find threw, res is null, this line throws, and the
			// outer handler replies with a null list of size 8.
			if(res.length > 0){
					record.add(point);
					size += point.length()*8;
			}else{
				synchronized(QuerySlaveGridResource.class){
					QuerySlaveGridResource.useless_point_queries++;
				}
			}
			delay = System.currentTimeMillis() - t1;
   	  	}catch(Exception e){
   	  		System.out.println(super.get_name()+" "+e);
   	  		record = null;
   	  		size=8;
   	  	}
			sim_process(delay);
		out(super.get_name()+" id "+super.get_id()+" QUERYPOINT for "+point+" res = "+record);
		if(requesterID != -1)
			send(super.output, delay, 711, new IO_data(record, size, requesterID));
	}
	
	protected void processRangeQuery(Sim_event ev){
		if(ev == null){
			return;
		}
		int requesterID = -1;
		int size = 0;
        LinkedList<String> record = new LinkedList<String>();
        //computing cost
        double delay = 0;
        String[] points = new String[2];
		try{
       	  	Object[] obj=(Object[]) ev.get_data();
       	  	
       	  	if(obj == null)
				return;
       	  	
			points[0] = (String) obj[0];
			points[1] = (String) obj[1];
			//extract requester and set the HBB
			Integer  senderID = (Integer) obj[2];
			requesterID = senderID;
			HyperBoundingBox hbb = new HyperBoundingBox(convertStringToArray(points[0]), convertStringToArray(points[1]), false);
			long t1 = System.currentTimeMillis();
			Object[] res = null;
			try{
				res = local_data.intersects(hbb );
			}catch(Exception e){System.out.println("Exception searching "+e);}
			boolean had_result = false;
			//Convert results into strings
			for(Object s: res){
				// Each result string adds 8 per character to the reply size.
				if(!record.contains(s)){
					String r = s.toString();
					record.add(r);
					size += r.length()*8;
					had_result = true;
				}
			}
			delay = System.currentTimeMillis() - t1;
			if(!had_result){
				synchronized(QuerySlaveGridResource.class){
					QuerySlaveGridResource.useless_range_queries++;
				}
			}
   	  	}catch(Exception e){
   	  		System.out.println("Slave e "+e);
   	  		record = null;
   	  		size=8;
   	  	}
		// Added in both outcomes, so a failed query reports 16 and an empty result 8.
		size += 8;//extra size of the object
			sim_process(delay);
		out(super.get_name()+" id "+super.get_id()+" QUERYRANGE for "+points[0]+" - "+points[1]+" res size = "+(record == null ? 0 : record.size()));
		if(requesterID != -1)
			send(super.output, delay, 712, new IO_data(record, size, requesterID));
	}
	
	/**
	 * Loads each record through addRecord, ignoring per-record failures, and returns 520
	 * regardless.
	 */
	public int addFile(QueryFile file){
		for(QueryRecord re: file.getRecords()){
			addRecord(re);
		}
		return 520;
	}
	
	private boolean hasRootChanged(){
		Node temp = local_data.getRoot();
		// True when the current root equals the root recorded at the last send.
		return temp.equals(last_sent_root);
	}
	
	private boolean addRecord(QueryRecord r){
		try{
			double[] values = r.toTable();
			HyperBoundingBox hbb = new HyperBoundingBox(values, values, true);
			try{
				local_data.insert(r.toString(), hbb);
			}catch(Exception e){
				System.out.println("Insert exception: "+e);
				e.printStackTrace();
				return false;
			}
			// Skipped until body() sets sendUpdate, so only insertions after the simulation starts
			// can trigger a resend.
			boolean notify = sendUpdate?hasRootChanged():false;
			if(notify)//Send update if root of the tree has changed!
				sendUpdateToMasters();
			
			return true;
		}catch(Exception e){
			System.err.println(e);
		}
		return false;
	}
	
	private void sendUpdateToMasters(){
		if(!sendUpdate)
			return;
		if(mastersList == null)
			updateMasterList();
		// The summary is built anew on each send, so it carries the current boxes.
		last_sent = new QueryUpdate(local_data.getRoot().bf, local_data.getIndexBoundingBoxes(1000, 10));
		
		for(Integer s:mastersList){
			out(super.get_name()+" Send update To Master "+s);
			sendUpdate(s);
		}
		
		last_sent_root = local_data.getRoot();
	}
	
	private void sendUpdate(int masterid){
		int eventTag = 720;
		// With dimension 2 this is 2*2*8 + 8 + 50000 = 50040 bytes per update.
		int size = dimension * 2 * 8 + 8+ 50000;
		// The packet holds the summary then this slave's id, letting a master tell senders apart.
		Object[] packet = new Object[2];
		packet[0] = last_sent;
		packet[1] = super.get_id();
			
		super.send(super.output, 0.0, eventTag, new IO_data(packet, size, masterid));
	}
	
	private void updateMasterList(){
		String temp = "Master_";
		if(mastersList == null)
			mastersList = new LinkedList<Integer>();
		else
			mastersList.clear();
		int id;
		// Probes Master_0, Master_1 and so on, stopping at the first name GridSim cannot resolve,
		// so masters found must be numbered without gaps.
		for(int i=0; i < 100000; i++){
			id = GridSim.getEntityId(temp+i);
			if(id == -1)
				break;
			mastersList.add(new Integer(id));
		}
	}
}
