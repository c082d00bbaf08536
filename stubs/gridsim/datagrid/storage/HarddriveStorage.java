/*
 * Stand-in for the GridSim toolkit's HarddriveStorage, written from this project's calls alone:
 * the project only makes it, so it holds nothing.
 */
package gridsim.datagrid.storage;

public class HarddriveStorage
{
    public HarddriveStorage(String name, double capacity)
    {
    }
}
