/*
 * Stand-in for the GridSim toolkit's MachineList, written from this project's calls alone: a list
 * of machines.
 */
package gridsim;

import java.util.LinkedList;

public class MachineList extends LinkedList<Machine>
{
}
