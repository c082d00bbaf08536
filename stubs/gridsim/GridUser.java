/*
 * Stand-in for the GridSim toolkit's GridUser, written from this project's calls alone: an entity
 * that counts towards the users given to GridSim.init.
 */
package gridsim;

import gridsim.net.Link;

public class GridUser extends GridSim
{
    public GridUser(String name, Link link)
    {
        super(name, link);
    }
}
