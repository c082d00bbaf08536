/*
 * Stand-in for the GridSim toolkit's ResourceCharacteristics, written from this project's calls alone: the project
 * only makes it and hands it on, so it holds nothing.
 */
package gridsim;

public class ResourceCharacteristics
{
    /**
     * Ignores its arguments, unlike GridSim, which keeps them for queries.
     */
    public ResourceCharacteristics(String architecture, String os, MachineList machines, int allocationPolicy, double timeZone, double costPerSec)
    {
    }
}
