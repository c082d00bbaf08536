/*
 * Stand-in for the GridSim toolkit's SimpleReplicaManager, written from this project's calls
 * alone: the project only makes it and hands it on, so it holds nothing.
 */
package gridsim.datagrid;

public class SimpleReplicaManager extends ReplicaManager
{
    public SimpleReplicaManager(String name, String resourceName)
    {
    }
}
