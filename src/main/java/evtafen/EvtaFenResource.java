package evtafen;

import evtafen.example.ParameterReader;

import gridsim.ResourceCalendar;
import gridsim.ResourceCharacteristics;
import gridsim.datagrid.DataGridResource;
import gridsim.datagrid.ReplicaManager;
import gridsim.net.Link;

/**
 * Base of the master and slave resources: the files they are given, their trace and the parsing
 * of the points that users send.
 */
public abstract class EvtaFenResource extends DataGridResource
{

    /**
     * @param isMaster true for a master, false for a slave
     */
    public EvtaFenResource(String name, Link link, ResourceCharacteristics resource, ResourceCalendar calendar, ReplicaManager replicaManager, boolean isMaster) throws Exception
    {
        super(name, link, resource, calendar, replicaManager);
    }

    public abstract int addFile(QueryFile file);

    /**
     * Prints the resources' trace, unless the parameters suppress output.
     */
    protected void out(String s)
    {
        // Read on every call, so setting the flag later still takes effect.
        if (!ParameterReader.supressOutput)
        {
            System.out.println(s);
        }
    }

    /**
     * Turns a point as the users write it, such as "[512,99873]", into its coordinates.
     */
    protected double[] convertStringToArray(String point)
    {
        // The first and last characters are dropped whatever they are: "[512,99873]" gives 512.0
        // and 99873.0. "[]" throws NumberFormatException.
        String[] values = point.substring(1, point.length() - 1).split(",");
        double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++)
        {
            // trim lets "[1, 2]" parse too.
            result[i] = Double.parseDouble(values[i].trim());
        }
        return result;
    }
}
