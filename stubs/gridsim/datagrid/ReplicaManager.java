/*
 * Stand-in for the GridSim toolkit's ReplicaManager, written from this project's calls alone: the
 * project only makes one and hands it on, so it holds nothing.
 */
package gridsim.datagrid;

public abstract class ReplicaManager
{
}
