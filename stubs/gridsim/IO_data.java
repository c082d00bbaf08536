/*
 * Stand-in for the GridSim toolkit's IO_data, written from this project's calls alone: the data
 * an entity sends, its size in bytes and the id of the entity it goes to.
 */
package gridsim;

public class IO_data
{
    final Object data;
    final long byteSize;
    final int destId;

    public IO_data(Object data, long byteSize, int destId)
    {
        this.data = data;
        this.byteSize = byteSize;
        this.destId = destId;
    }
}
