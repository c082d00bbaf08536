/*
 * Stand-in for the GridSim toolkit's DataGIS, written from this project's calls alone: the
 * project only makes it and hands it to GridSim.setGIS, so it holds nothing.
 */
package gridsim.datagrid.index;

public class DataGIS
{
}
