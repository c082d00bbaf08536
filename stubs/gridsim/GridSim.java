/*
 * Stand-in for the GridSim toolkit's GridSim class and its SimJava engine, written from this
 * project's calls alone. It keeps a discrete-event clock; every entity runs its body() in a
 * thread of its own, and only one entity runs at a time. The engine hands control to an entity
 * until it blocks in sim_get_next, sim_process or gridSimHold, or its body() returns; it then
 * takes the earliest pending event (equal times in the order sent), moves the clock to it and
 * delivers it.
 */
package gridsim;

import eduni.simjava.Sim_event;
import eduni.simjava.Sim_type_p;

import gridsim.datagrid.DataGridResource;
import gridsim.datagrid.index.DataGIS;
import gridsim.net.Link;
import gridsim.net.Router;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.Semaphore;

public class GridSim
{
    /** Tag of the signal that ends a resource's body(). */
    protected static final int END_OF_SIMULATION = -1;

    /** A pending event; data == null marks the end of an entity's hold. */
    private static class Pending
    {
        final double time;
        final long order;
        final GridSim dest;
        final Sim_event data;

        Pending(double time, GridSim dest, Sim_event data)
        {
            this.time = time;
            this.order = sent++;
            this.dest = dest;
            this.data = data;
        }
    }

    private static final List<GridSim> entities = new ArrayList<>();
    private static final PriorityQueue<Pending> future = new PriorityQueue<>((a, b) ->
            a.time != b.time ? Double.compare(a.time, b.time) : Long.compare(a.order, b.order));
    private static final Semaphore engine = new Semaphore(0);
    private static double clock = 0;
    private static long sent = 0;
    private static int numUser = 0;
    private static int usersShutDown = 0;

    /** The entity's own link: what it sends out on. */
    protected final Link output;
    private final String name;
    private final int id;
    private final Semaphore turn = new Semaphore(0);
    private final LinkedList<Sim_event> queued = new LinkedList<>();
    private Sim_type_p waitingFor;
    private boolean waiting;
    private boolean finished;
    private Sim_event delivered;

    protected GridSim(String name, Link link)
    {
        this.name = name;
        this.output = link;
        this.id = entities.size();
        entities.add(this);
    }

    /**
     * Only numUser is kept here; GridSim's own init also uses the calendar and flags and creates
     * its shutdown and information-service entities.
     */
    public static void init(int numUser, Calendar calendar, boolean traceFlag, boolean gisFlag)
    {
        GridSim.numUser = numUser;
    }

    /**
     * Empty here; GridSim registers the given DataGIS as the information service.
     */
    public static void setGIS(DataGIS gis)
    {
    }

    public static double clock()
    {
        return clock;
    }

    /** The id of the entity of that name, or -1 when there is none. */
    public static int getEntityId(String name)
    {
        for (GridSim e : entities)
        {
            if (e.name.equals(name))
            {
                return e.id;
            }
        }
        return -1;
    }

    /** Runs the simulation until no event is left. */
    public static void startGridSimulation()
    {
        for (GridSim e : entities)
        {
            Thread t = new Thread(e::run, e.name);
            t.setDaemon(true);
            t.start();
        }
        for (GridSim e : entities)
        {
            e.resume();
        }
        while (!future.isEmpty())
        {
            Pending p = future.poll();
            clock = p.time;
            GridSim e = p.dest;
            if (e.finished)
            {
                continue;
            }
            if (p.data == null)
            {
                e.resume();
            }
            else if (e.waiting && (e.waitingFor == null || e.waitingFor.match(p.data)))
            {
                e.waiting = false;
                e.delivered = p.data;
                e.resume();
            }
            else
            {
                e.queued.add(p.data);
            }
        }
        int left = 0;
        for (GridSim e : entities)
        {
            left += e.finished ? 0 : 1;
        }
        if (left > 0)
        {
            System.out.println("GridSim: simulation ended with " + left + " entities still waiting");
        }
    }

    public String get_name()
    {
        return name;
    }

    public int get_id()
    {
        return id;
    }

    public void body()
    {
    }

    /** Sends data's object with the tag to data's entity, after the delay and the network time. */
    protected void send(Link output, double delay, int tag, IO_data data)
    {
        if (data.destId < 0 || data.destId >= entities.size())
        {
            System.out.println(name + ".send(): no entity with id " + data.destId + ", event " + tag + " dropped");
            return;
        }
        GridSim dest = entities.get(data.destId);
        Sim_event ev = new Sim_event();
        ev.set(tag, data.data);
        double time = clock + delay + Router.networkTime(this, output, dest, dest.output, data.byteSize);
        future.add(new Pending(time, dest, ev));
    }

    /** Fills ev with the first waiting event of that tag, blocking until one arrives. */
    protected void sim_get_next(Sim_type_p p, Sim_event ev)
    {
        Sim_event found = null;
        for (Iterator<Sim_event> it = queued.iterator(); found == null && it.hasNext(); )
        {
            Sim_event q = it.next();
            if (p == null || p.match(q))
            {
                found = q;
                it.remove();
            }
        }
        if (found == null)
        {
            waitingFor = p;
            waiting = true;
            pause();
            found = delivered;
        }
        ev.set(found.get_tag(), found.get_data());
    }

    protected void sim_get_next(Sim_event ev)
    {
        sim_get_next(null, ev);
    }

    /** Lets t of simulated time pass; events that arrive meanwhile wait in the queue. */
    protected void sim_process(double t)
    {
        future.add(new Pending(clock + t, this, null));
        pause();
    }

    protected void gridSimHold(double t)
    {
        sim_process(t);
    }

    /** Once every user has called this, each resource gets the end-of-simulation signal. */
    protected void shutdownUserEntity()
    {
        if (++usersShutDown == numUser)
        {
            for (GridSim e : entities)
            {
                if (e instanceof DataGridResource)
                {
                    Sim_event ev = new Sim_event();
                    ev.set(END_OF_SIMULATION, null);
                    future.add(new Pending(clock, e, ev));
                }
            }
        }
    }

    /** The stand-in has no I/O entities to end. */
    protected void terminateIOEntities()
    {
    }

    private void run()
    {
        turn.acquireUninterruptibly();
        try
        {
            body();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        finished = true;
        engine.release();
    }

    /** Hands control back to the engine until it resumes this entity. */
    private void pause()
    {
        engine.release();
        turn.acquireUninterruptibly();
    }

    /** Hands control to this entity until it blocks or its body() returns. */
    private void resume()
    {
        turn.release();
        engine.acquireUninterruptibly();
    }
}
