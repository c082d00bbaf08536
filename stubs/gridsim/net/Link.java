/*
 * Stand-in for the GridSim toolkit's Link, written from this project's calls alone: a link with
 * a baud rate in bits/s, a delay in ms and an MTU.
 */
package gridsim.net;

public abstract class Link
{
    private final double baudRate;
    private final double delay;

    /**
     * The MTU is dropped here, unlike GridSim's Link, which keeps it.
     */
    protected Link(String name, double baudRate, double delay, int MTU)
    {
        this.baudRate = baudRate;
        this.delay = delay;
    }

    /** Simulated seconds that byteSize bytes take over this link. */
    double time(long byteSize)
    {
        return delay / 1000 + byteSize * 8 / baudRate;
    }
}
