/*
 * Stand-in for the GridSim toolkit's Machine, written from this project's calls alone: the project
 * only makes it and hands it on, so it holds nothing.
 */
package gridsim;

public class Machine
{
    /**
     * Ignores its arguments, unlike GridSim, which builds numPE processing elements.
     */
    public Machine(int id, int numPE, int ratingPE)
    {
    }
}
