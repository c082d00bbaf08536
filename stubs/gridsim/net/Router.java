/*
 * Stand-in for the GridSim toolkit's Router, written from this project's calls alone: a router
 * joined to others by links, with the entities attached to it.
 */
package gridsim.net;

import gridsim.GridSim;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * GridSim's Router is an abstract simulation entity that forwards packets; this one only records
 * links and hosts.
 */
public class Router
{
    private static final Map<GridSim, Router> hostRouters = new HashMap<>();

    private final String name;
    private final Map<Router, Link> neighbours = new HashMap<>();

    public Router(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /** Joins this router and the other one by the link, both ways. */
    public void connect(Router other, Link link)
    {
        neighbours.put(other, link);
        other.neighbours.put(this, link);
    }

    /**
     * The scheduler is ignored here.
     */
    public void attachHost(GridSim entity, FIFOScheduler scheduler)
    {
        hostRouters.put(entity, this);
    }

    /**
     * Simulated seconds that byteSize bytes take from one entity to another: the sender's link,
     * the router-to-router links on the fewest-hops path between their routers, and the
     * receiver's link.
     */
    public static double networkTime(GridSim from, Link fromLink, GridSim to, Link toLink, long byteSize)
    {
        double time = fromLink.time(byteSize) + toLink.time(byteSize);
        Router start = hostRouters.get(from);
        Router end = hostRouters.get(to);
        if (start == null || end == null)
        {
            return time;
        }
        // breadth-first search from start, remembering the router each one was reached from
        Map<Router, Router> reachedFrom = new HashMap<>();
        reachedFrom.put(start, start);
        LinkedList<Router> queue = new LinkedList<>();
        queue.add(start);
        while (!queue.isEmpty() && !reachedFrom.containsKey(end))
        {
            Router r = queue.removeFirst();
            for (Router n : r.neighbours.keySet())
            {
                if (reachedFrom.putIfAbsent(n, r) == null)
                {
                    queue.add(n);
                }
            }
        }
        if (!reachedFrom.containsKey(end))
        {
            return time;
        }
        for (Router r = end; r != start; r = reachedFrom.get(r))
        {
            time += reachedFrom.get(r).neighbours.get(r).time(byteSize);
        }
        return time;
    }
}
