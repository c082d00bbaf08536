/*
 * Stand-in for the GridSim toolkit's DataGridResource, written from this project's calls alone:
 * a resource entity whose body() hands each event to processOtherEvent until the
 * end-of-simulation signal arrives.
 */
package gridsim.datagrid;

import eduni.simjava.Sim_event;

import gridsim.GridSim;
import gridsim.ResourceCalendar;
import gridsim.ResourceCharacteristics;
import gridsim.net.Link;

public class DataGridResource extends GridSim
{
    /**
     * Ignores resource, calendar and replicaManager, unlike GridSim, which runs the resource with
     * them.
     */
    public DataGridResource(String name, Link link, ResourceCharacteristics resource,
            ResourceCalendar calendar, ReplicaManager replicaManager)
    {
        super(name, link);
    }

    @Override
    public void body()
    {
        Sim_event ev = new Sim_event();
        sim_get_next(ev);
        while (ev.get_tag() != END_OF_SIMULATION)
        {
            processOtherEvent(ev);
            sim_get_next(ev);
        }
    }

    protected void processOtherEvent(Sim_event ev)
    {
        System.out.println(get_name() + ".processOtherEvent(): Warning - unknown tag = " + ev.get_tag());
    }
}
