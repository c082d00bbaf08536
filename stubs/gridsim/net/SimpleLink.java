/*
 * Stand-in for the GridSim toolkit's SimpleLink, written from this project's calls alone.
 */
package gridsim.net;

public class SimpleLink extends Link
{
    public SimpleLink(String name, double baudRate, double delay, int MTU)
    {
        super(name, baudRate, delay, MTU);
    }
}
