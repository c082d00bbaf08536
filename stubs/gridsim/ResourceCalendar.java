/*
 * Stand-in for the GridSim toolkit's ResourceCalendar, written from this project's calls alone: the project
 * only makes it and hands it on, so it holds nothing.
 */
package gridsim;

import java.util.LinkedList;

public class ResourceCalendar
{
    public ResourceCalendar(double timeZone, double peakLoad, double offPeakLoad, double holidayLoad, LinkedList weekends, LinkedList holidays, long seed)
    {
    }
}
