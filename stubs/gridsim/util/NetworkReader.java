/*
 * Stand-in for the GridSim toolkit's NetworkReader, written from this project's calls alone. It
 * reads a topology file: lines starting with # are comments; the first other line is the number
 * of routers, then one router name a line, then one link a line:
 * router1 router2 baud_rate(bits/s) delay(ms) MTU
 */
package gridsim.util;

import gridsim.net.Router;
import gridsim.net.SimpleLink;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class NetworkReader
{
    public static LinkedList createFIFO(String filename) throws IOException
    {
        LinkedList<Router> routers = new LinkedList<>();
        int count = -1;
        try (BufferedReader in = new BufferedReader(new FileReader(filename)))
        {
            String line;
            while ((line = in.readLine()) != null)
            {
                StringTokenizer st = new StringTokenizer(line);
                if (!st.hasMoreTokens() || line.trim().startsWith("#"))
                {
                    continue;
                }
                if (count < 0)
                {
                    count = Integer.parseInt(st.nextToken());
                }
                else if (routers.size() < count)
                {
                    routers.add(new Router(st.nextToken()));
                }
                else
                {
                    String name1 = st.nextToken();
                    String name2 = st.nextToken();
                    double baudRate = Double.parseDouble(st.nextToken());
                    double delay = Double.parseDouble(st.nextToken());
                    int mtu = Integer.parseInt(st.nextToken());
                    getRouter(name1, routers).connect(getRouter(name2, routers),
                            new SimpleLink(name1 + "_" + name2, baudRate, delay, mtu));
                }
            }
        }
        return routers;
    }

    public static Router getRouter(String name, LinkedList routers)
    {
        for (Object r : routers)
        {
            if (((Router) r).getName().equals(name))
            {
                return (Router) r;
            }
        }
        return null;
    }
}
