/*
 * Routes users' point, range, insertion and deletion requests to slave resources, and keeps a
 * per-slave index built from the cube updates the slaves send. body() counts the entities named
 * Slave_0, Slave_1 and so on, and sizes two parallel arrays. processCubeUpdate then fills them
 * slot by slot, with nxt_index counting the filled slots. Until every slot is filled, a query goes
 * to every slave; after that, point lookups test each slave's bloom filter and range lookups call
 * covers(). Each query handler sends the requester the number of chosen slaves (tag 710) and then
 * forwards the request to each of them, using the host time spent choosing as the simulated delay.
 */
package evtafen;

import BRTree.HyperBoundingBox;

import eduni.simjava.Sim_event;

import gridsim.GridSim;
import gridsim.IO_data;
import gridsim.ResourceCalendar;
import gridsim.ResourceCharacteristics;
import gridsim.datagrid.ReplicaManager;
import gridsim.net.Link;

import java.util.LinkedList;

public class QueryMasterGridResource extends EvtaFenResource
{

    /**
     * Index reported by each slave; slot i belongs to the entity id in local_ids_of_slaves[i], and
     * only slots below nxt_index are filled.
     */
    private QueryUpdate[] global_index;
    private int[] local_ids_of_slaves;
    /**
     * Count of filled slots; once it equals number_of_slaves, the lookups switch from broadcasting
     * to testing the index.
     */
    private int nxt_index;
    /**
     * Stays -1 until body() counts the slaves.
     */
    private int number_of_slaves = -1;

    public QueryMasterGridResource(String name, Link link, ResourceCharacteristics resource, ResourceCalendar calendar, ReplicaManager replicaManager) throws Exception
    {
        super(name, link, resource, calendar, replicaManager, true);
        init();
    }

    /**
     * Stores nothing and always returns 0.
     */
    @Override
    public int addFile(QueryFile file)
    {
        return 0;
    }

    protected void init()
    {
    }

    @Override
    public void body()
    {
        // Sized before delegating to super.body(); if no Slave_0 entity exists, both arrays are
        // empty.
        number_of_slaves = howManySlaves();
        nxt_index = 0;
        global_index = new QueryUpdate[number_of_slaves];
        local_ids_of_slaves = new int[number_of_slaves];
        super.body();
    }

    @Override
    protected void processOtherEvent(Sim_event ev)
    {
        switch (ev.get_tag())
        {

            // The tag is kept and forwarded unchanged, so slaves still tell a 701 from a 704.
            case 701:
            case 704:
                processQueryPoint(ev);
                break;
            case 702:
                processRangeQuery(ev);
                break;
            case 703:
                processInsertion(ev);
                break;
            case 720:
                processCubeUpdate(ev);
                break;

            default:
                super.processOtherEvent(ev);

                break;
        }
    }

    /**
     * Payload is [QueryUpdate, Integer sender id]. If it cannot be read, the exception is logged
     * and the lookup below runs with slaveId -1 and a null node.
     */
    protected void processCubeUpdate(Sim_event ev)
    {
        out(get_name() + " Master processCubeUpdate");

        int slaveId = -1;
        QueryUpdate new_node = null;


        try
        {
            // if the sender is a Slave resource, then update the slave node index
            Object[] data = (Object[]) ev.get_data();
            new_node = (QueryUpdate) data[0];
            Integer senderID = (Integer) data[1];
            slaveId = senderID.intValue();
        }
        catch (Exception e)
        {
            System.out.println(super.get_name() + ".getUpdateFromSlave(): Exception.");
        }

        // look up the slot already assigned to this slave
        int j = 0;
        // Example: with ids {12, 15} and nxt_index 2, sender 15 stops at j = 1, and sender 20 runs
        // on to j = 2.
        for (j = 0; j < nxt_index && local_ids_of_slaves[j] != slaveId; j++)
        {
        }

        // A slave's first update takes the next free slot; a later one replaces only its own.
        if (j == nxt_index && nxt_index < number_of_slaves)
        {
            global_index[nxt_index] = new_node;
            local_ids_of_slaves[nxt_index] = slaveId;
            out("Added " + local_ids_of_slaves[nxt_index]);
            nxt_index++;
        } else
        {
            if (j < nxt_index)
            {
                global_index[j] = new_node;
                out("Added " + local_ids_of_slaves[j]);
            } else
            {
                // Reached when an unknown sender arrives after every slot is taken.
                out("Error updating slave info");
            }
        }
    }

    /**
     * Payload is [String point, Integer requester id]; the point is sent to exactly one slave.
     */
    protected void processInsertion(Sim_event ev)
    {
        out(get_name() + " Master Insertion");

        if (ev == null)
        {
            return;
        }

        int eventTag = 703;

        String[] point = new String[1];
        int requesterID = -1;

        //read the user ids
        try
        {
            Object[] data = (Object[]) ev.get_data();
            point[0] = (String) data[0];
            Integer senderID = (Integer) data[1];
            requesterID = senderID.intValue();
        }
        catch (Exception e)
        {
            System.out.println(super.get_name() + ".getPoint(): Exception.");
        }
        //select the slaves that have this point		

        long t1 = System.currentTimeMillis();
        LinkedList<Integer> nodeSet = getPointRelativeNodes(convertStringToArray(point[0]));

        // No filter matched, so addNewNodes on the empty list adds the id of Slave_0, if it
        // exists.
        if (nodeSet.size() < 1)
        {
            addNewNodes(nodeSet);
        }

        // insert into a single slave only
        while (nodeSet.size() > 1)
        {
            // Keeps only the last element; [5, 7, 9] becomes [9].
            nodeSet.removeFirst();
        }

        // Host milliseconds spent choosing slaves, used both as processing time and as the send
        // delay.
        double delay = System.currentTimeMillis() - t1;

        out("USE THIS SET for insertion: " + nodeSet);

        // Size given to the 710 count message.
        int size = 8;
        sim_process(delay);
        // send to all resources
        if (requesterID != -1)
        {
            //send the number of results to the user
            super.send(super.output, delay, 710, new IO_data(nodeSet.size(), size, requesterID));

            // Uses the String[] overload, so the packet is [point, requester] with no master id.
            for (int s : nodeSet)
            {
                sendEvent(eventTag, point, requesterID, s, delay);
            }
        }
    }

    /**
     * Handles both 701 and 704; the payload is [String point, Integer requester id].
     */
    protected void processQueryPoint(Sim_event ev)
    {
        out(get_name() + " Master QUERYPOINT");

        if (ev == null)
        {
            return;
        }

        // A deletion (704) is routed as a point query is.
        int eventTag = ev.get_tag();
        String point = "";
        int requesterID = -1;

        //read the user ids
        try
        {
            Object[] data = (Object[]) ev.get_data();
            point = (String) data[0];
            Integer senderID = (Integer) data[1];
            requesterID = senderID.intValue();
        }
        catch (Exception e)
        {
            System.out.println(super.get_name() + ".getPoint(): Exception.");
        }
        //select the slaves that could have this point

        long t1 = System.currentTimeMillis();
        LinkedList<Integer> nodeSet = getPointRelativeNodes(convertStringToArray(point));

        double delay = System.currentTimeMillis() - t1;

        out("USE THIS SET for point query: " + nodeSet);

        int size = 8;
        sim_process(delay);

        // send to all resources
        if (requesterID != -1)
        {
            //send the number of results to the user
            super.send(super.output, delay, 710, new IO_data(nodeSet.size(), size, requesterID));

            for (int s : nodeSet)
            {
                // Uses the String overload, whose packet also carries this master's id as the
                // third element.
                sendEvent(eventTag, point, requesterID, s, delay);
            }
        }


    }

    /**
     * Payload is [first corner, second corner, Integer requester id], with each corner as a
     * string.
     */
    protected void processRangeQuery(Sim_event ev)
    {
        out(get_name() + " QUERYRANGE");

        if (ev == null)
        {
            return;
        }

        int eventTag = 702;

        String[] points = new String[2];
        int requesterID = -1;

        //read the user ids
        try
        {
            Object[] data = (Object[]) ev.get_data();
            points[0] = (String) data[0];
            points[1] = (String) data[1];
            Integer senderID = (Integer) data[2];
            requesterID = senderID.intValue();
        }
        catch (Exception e)
        {
            System.out.println(super.get_name() + ".getRange(): Exception.");
        }
        //select the slaves that could have this range

        long t1 = System.currentTimeMillis();
        LinkedList<Integer> nodeSet = getRangeRelativeNodes(convertStringToArray(points[0]), convertStringToArray(points[1]));


        double delay = System.currentTimeMillis() - t1;

        out("USE THIS SET for range query: " + nodeSet + " delay = " + delay);
        int size = 8;
        sim_process(delay);
        // send to all resources
        if (requesterID != -1)
        {
            //send the number of results to the user
            super.send(super.output, delay, 710, new IO_data(nodeSet.size(), size, requesterID));

            for (int s : nodeSet)
            {
                // Packet is [first corner, second corner, requester].
                sendEvent(eventTag, points, requesterID, s, delay);
            }
        }



    }

    /**
     * Appends Slave_i ids in order, skipping any already present, until the list holds one id or a
     * name is not registered. With the empty list it is given, it adds Slave_0's id; if no slave
     * exists, the list stays empty.
     */
    private void addNewNodes(LinkedList<Integer> nodes)
    {
        String temp = "Slave_";

        for (int i = 0; i < 100000; i++)
        {
            if (nodes.size() == 1)
            {
                break;
            }
            int id = GridSim.getEntityId(temp + i);
            if (id == -1)
            {
                break; // EntityNotFound
            }

            if (!nodes.contains(new Integer(id)))
            {
                nodes.add(new Integer(id));
            }
        }

    }

    /**
     * Returns the ids of slaves that may hold the point. In broadcast mode it lists every
     * registered slave; otherwise it keeps those whose bloom filter accepts the point's key and
     * logs the rest.
     */
    private LinkedList<Integer> getPointRelativeNodes(double point1[])
    {
        // find all GridResource IDs
        String temp = "Slave_";
        LinkedList<Integer> nodes = new LinkedList();

        // until every slave has reported its index, use all slaves
        if (number_of_slaves != nxt_index)
        {
            for (int i = 0; i < 100000; i++)
            {
                int id = GridSim.getEntityId(temp + i);
                if (id == -1)
                {
                    break; // EntityNotFound

                }
                nodes.add(new Integer(id));
            }
            // Recounts slaves from the registry; the index lookup starts only when this count
            // matches nxt_index.
            number_of_slaves = nodes.size();
            return nodes;
        }

        // Both corners are the same point, so the box encloses a single location.
        HyperBoundingBox hbb = new HyperBoundingBox(point1, point1, true);

        // All number_of_slaves slots are filled here, because this branch needs number_of_slaves
        // == nxt_index.
        for (int i = 0; i < number_of_slaves; i++)
        {
            if (global_index[i].bf.membershipTest(hbb.getKey()))
            {
                nodes.add(new Integer(local_ids_of_slaves[i]));
            } else
            {
                out(local_ids_of_slaves[i] + " doesn't have " + hbb + " because of bloom filter");
            }
        }

        return nodes;
    }

    /**
     * Same broadcast rule as the point lookup; once indexed, it keeps slaves whose reported index
     * covers the query box.
     */
    private LinkedList<Integer> getRangeRelativeNodes(double point1[], double point2[])
    {
        // find all GridResource IDs
        String temp = "Slave_";
        LinkedList<Integer> nodes = new LinkedList();


        // until every slave has reported its index, use all slaves
        if (number_of_slaves != nxt_index)
        {
            for (int i = 0; i < 100000; i++)
            {
                int id = GridSim.getEntityId(temp + i);
                if (id == -1)
                {
                    break; // EntityNotFound

                }
                nodes.add(new Integer(id));
            }
            number_of_slaves = nodes.size();
            return nodes;
        }

        HyperBoundingBox hbb = new HyperBoundingBox(point1, point2);

        for (int i = 0; i < number_of_slaves; i++)
        {
            if (global_index[i].covers(hbb))
            {
                nodes.add(new Integer(local_ids_of_slaves[i]));
            }
        }

        return nodes;
    }

    /**
     * Size is 8 per character plus 8; for example, "1,2" gives 3 * 8 + 8 = 32.
     */
    private void sendEvent(int eventTag, String lfn, int requesterID, int resID, double delay)
    {
        int size = lfn.length() * 8 + 8;

        Object[] packet = new Object[3];
        packet[0] = lfn;
        packet[1] = requesterID;
        packet[2] = super.get_id();
        super.send(super.output, delay, eventTag, new IO_data(packet, size, resID));
    }

    /**
     * Size adds 8 per character of each string plus 8 for the requester; for example, "1,2" and
     * "3,4" give 24 + 24 + 8 = 56.
     */
    private void sendEvent(int eventTag, String[] points, int requesterID, int resID, double delay)
    {
        int size = 0;
        Object[] packet = new Object[points.length + 1];

        int i;
        for (i = 0; i < points.length; i++)
        {
            packet[i] = points[i];
            size += points[i].length() * 8;
        }

        // After the loop, i equals points.length, the last slot of the packet.
        packet[i] = requesterID;
        size += 8;
        super.send(super.output, delay, eventTag, new IO_data(packet, size, resID));
    }

    /**
     * Counts consecutive names from Slave_0 and stops at the first one not registered, so with
     * Slave_0, Slave_1 and Slave_3 the result is 2.
     */
    private int howManySlaves()
    {

        int sum = 0;

        String temp = "Slave_";
        for (int i = 0; i < 100000; i++)
        {
            int id = GridSim.getEntityId(temp + i);
            if (id == -1)
            {
                break; // EntityNotFound

            }
            sum++;
        }

        return sum;
    }
}
