/*
 * Stand-in for the SimJava event class of the GridSim toolkit, written from this project's calls
 * alone: an event's tag and the data it carries.
 */
package eduni.simjava;

public class Sim_event
{
    private int tag;
    private Object data;

    public Sim_event()
    {
    }

    /** Fills this event in place; the stand-in engine uses it to hand an event to an entity. */
    public void set(int tag, Object data)
    {
        this.tag = tag;
        this.data = data;
    }

    public int get_tag()
    {
        return tag;
    }

    public Object get_data()
    {
        return data;
    }
}
