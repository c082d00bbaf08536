/*
 * Holds one record as a list of integer coordinates, either random in [0, 100000) per dimension or
 * truncated from given doubles. It converts to a double array or to a bracketed, comma-separated
 * string.
 */
package evtafen;

import java.util.LinkedList;
import java.util.Random;

public class QueryRecord {

    private LinkedList<Integer> record_values;
    private int dimensions;

    public QueryRecord() {
        dimensions = 2;
        init(new Random());
    }

    public QueryRecord(int dimensions, Random r) {
        // A non-positive dimension count falls back to 4.
        if (dimensions <= 0) {
            this.dimensions = 4;
        } else {
            this.dimensions = dimensions;
        }
        init(r);
    }
    
    public QueryRecord(double[] values) {
        this.dimensions = values.length;
        record_values = new LinkedList<>();
        // The cast truncates toward zero, so 3.9 becomes 3 and -2.7 becomes -2.
        for(double d : values) record_values.add((int)d);
    }    

    protected void init(Random r) {
        record_values = new LinkedList<Integer>();

        for (int i = 0; i < dimensions; i++) {
            int val = r.nextInt(100000);
            record_values.add(val);
        }
    }

    public double[] toTable() {
        double[] result = new double[record_values.size()];
        for (int i = 0; i < result.length; i++) {
            int x = record_values.get(i);
            result[i] = x;
        }

        return result;

    }

    @Override
    public String toString() {
        String t = "[";
        for (int s : record_values) {
            t += s + ",";
        }
        // Drops the trailing comma; with no values it drops the "[" instead, and the result is
        // "]".
        t = t.substring(0, t.length() - 1);
        t += "]";
        return t;
    }
    
    
    
}
