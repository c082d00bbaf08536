/*
 * Stand-in for the GridSim toolkit's FIFOScheduler, written from this project's calls alone: the
 * project only makes it and hands it to Router.attachHost, so it holds nothing.
 */
package gridsim.net;

public class FIFOScheduler
{
    public FIFOScheduler(String name)
    {
    }
}
