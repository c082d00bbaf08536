package evtafen;

import java.util.LinkedList;
import java.util.Random;

/**
 * A file of random two-dimensional records that a slave loads into its index.
 */
public class QueryFile
{

    private LinkedList<QueryRecord> records = new LinkedList<QueryRecord>();

    public QueryFile(String name, int size, int id, int records)
    {
        // Unseeded, so the records differ between runs; tests check only counts and sizes.
        Random r = new Random();
        for (int i = 0; i < records; i++)
        {
            this.records.add(new QueryRecord(2, r));
        }
    }

    public LinkedList<QueryRecord> getRecords()
    {
        return records;
    }
}
