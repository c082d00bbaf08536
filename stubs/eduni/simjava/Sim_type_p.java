/*
 * Stand-in for the SimJava tag predicate of the GridSim toolkit, written from this project's
 * calls alone: it selects the events that carry one tag.
 */
package eduni.simjava;

public class Sim_type_p
{
    private final int tag;

    public Sim_type_p(int tag)
    {
        this.tag = tag;
    }

    public boolean match(Sim_event ev)
    {
        return ev.get_tag() == tag;
    }
}
