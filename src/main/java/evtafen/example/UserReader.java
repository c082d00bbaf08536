/*
 * Builds the simulated users from a text file, one user per line, and wires each one into the
 * network. Each line gives a name, a router name, a master name and a baud rate, followed by any
 * number of task keywords. createUsers looks up the router by name, attaches a new SimUser to it
 * with its own FIFO scheduler, and passes the remaining tokens to parseTask. parseTask turns them
 * into Object arrays whose first element is a task code. randomPoint and randomRange supply
 * coordinates for the random and default tasks.
 */
package evtafen.example;

import gridsim.net.FIFOScheduler;
import gridsim.net.Router;
import gridsim.util.NetworkReader;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;
import java.util.StringTokenizer;

public class UserReader {

    /**
     * Returns the SimUser objects in file order; routers is searched by name for each user.
     */
    public static LinkedList read(String filename, 
                                LinkedList routers, 
                                LinkedList resources) throws Exception {

        LinkedList userList = null;

        try (BufferedReader in = new BufferedReader(new FileReader(filename))) {
          // Only a missing file lands in this catch; a parse error reaches the caller as it is.
          userList = createUsers(in,routers);
         } catch (FileNotFoundException e) {
               System.out.println("User file not found");
               throw e;
         }

         return userList;
    }


    /**
     * Reads lines until end of input. Each line that is neither blank nor a comment yields exactly
     * one user, whose task list is set before the user is added.
     */
    private static LinkedList createUsers(BufferedReader in, LinkedList routers) throws Exception {
        String str = "";
	    StringTokenizer st;
        LinkedList users = new LinkedList();
	    while ((str = in.readLine()) != null) {
            st = new StringTokenizer(str);
            // A blank line has no tokens and is skipped.
            if (!st.hasMoreTokens()) {
                continue;
            }
            String name = st.nextToken();
            // Only the first token is checked, so a comment line needs '#' at the start of its
            // first word; leading spaces are allowed because the tokenizer skips them.
            if (name.startsWith("#")) {
                continue;
            }
            // A non-comment line with fewer than four tokens makes nextToken throw
            // NoSuchElementException.
            String routerName = st.nextToken();
            String masterName = st.nextToken();
            String baudRate = st.nextToken();
            Router router = NetworkReader.getRouter(routerName, routers);
            if(router == null) {
                System.out.println("Problem with ROUTER " + routerName);
            }
         
            // The baud rate in the file is scaled by one million, so "1.5" becomes 1,500,000.
            SimUser user = new SimUser(name, Double.parseDouble(baudRate)*1000000, 10.0, 1500, masterName);
            // A router name that is not found leaves router null and this throws
            // NullPointerException, which reaches read()'s caller.
            router.attachHost(user,new FIFOScheduler(name + "_scheduler"));
            ArrayList tasks = new ArrayList();
            // Each pass consumes one keyword plus its arguments. An unrecognised keyword yields
            // null and is dropped, and its arguments are then read as keywords.
            while(st.hasMoreTokens()){
                Object[] tempTask = parseTask(st,tasks);
                if (tempTask != null) tasks.add(tempTask);
            }
            user.setTasks(tasks);
            users.add(user);
        }
        return users;
    }
    
    // Task codes: 4 = point query, 5 = range query, 6 = add point, 7 = delete point.
    // Tasks generated in bulk are added to the list directly and null is returned.
    private static Object[] parseTask(StringTokenizer st, ArrayList tasks) {
        Object[] task = null;
        String token = st.nextToken();
        // Adds ParameterReader.pointQueriesPerUser random point queries, then rangeQueriesPerUser
        // random range queries, in that order.
        if (token.equals("default")) {
            int count = ParameterReader.pointQueriesPerUser;
            for (int i = 0; i < count; i++) {
                task = new Object[2];
                task[0] = new Integer(4);
                task[1] = randomPoint();
                tasks.add(task);
                task = null;
            }
            count = ParameterReader.rangeQueriesPerUser;
            for (int i = 0; i < count; i++) {
                task = new Object[3];
                task[0] = new Integer(5);
                String[] range = randomRange();
                task[1] = range[0];
                task[2] = range[1];
                tasks.add(task);
                task = null;
            }
        } else if (token.equals("query_point")) {
            task = new Object[2];
            task[0] = new Integer(4);
            task[1] = st.nextToken();
        } else if (token.equals("query_range")) {
            task = new Object[3];
            task[0] = new Integer(5);
            task[1] = st.nextToken();
            task[2] = st.nextToken();
        } else if (token.equals("add_point")) {
            task = new Object[2];
            task[0] = new Integer(6);
            task[1] = st.nextToken();
        } else if (token.equals("del_point")) {
            task = new Object[2];
            task[0] = new Integer(7);
            task[1] = st.nextToken();
        } else if (token.equals("random_q_p")) {
            task = new Object[2];
            task[0] = new Integer(4);
            task[1] = randomPoint();
        } else if (token.equals("random_q_r")) {
            task = new Object[3];
            task[0] = new Integer(5);
            String[] range = randomRange();
            task[1] = range[0];
            task[2] = range[1];
        } else if (token.equals("random_p")) {
            // The count must be an integer, or NumberFormatException is thrown; a count of zero or
            // less adds nothing.
            int count = Integer.parseInt(st.nextToken());
            for (int i = 0; i < count; i++) {
                task = new Object[2];
                task[0] = new Integer(4);
                task[1] = randomPoint();
                tasks.add(task);
                task = null;
            }
        } else if (token.equals("random_r")) {
            int count = Integer.parseInt(st.nextToken());
            for (int i = 0; i < count; i++) {
                task = new Object[3];
                task[0] = new Integer(5);
                String[] range = randomRange();
                task[1] = range[0];
                task[2] = range[1];
                tasks.add(task);
                task = null;
            }
        }
        return task;
    }
    
    /**
     * Builds a two-coordinate point with each value from 0 to 99999, for example "[512,73000]". A
     * fresh Random is made on every call.
     */
    private static String randomPoint() {
        Random gen = new Random();
        int num;
        String str = "[";
        for (int i = 0; i < 2; i++) {
            num = gen.nextInt(100000);
            str += num + ",";
        }
        // Drops the trailing comma left by the loop before the bracket is closed.
        str = str.substring(0, str.length() - 1);
        str += "]";
        
        return str;
    }
    
    /**
     * Returns the lower and upper corners of a box, with one start and end pair per dimension. For
     * example, it might return "[10,500]" and "[60,590]", where each side spans between 0 and 100.
     */
    private static String[] randomRange() {
        Random gen = new Random();
        int num, start, end;
        String[] array = new String[2];
        array[0] = "[";
        array[1] = "[";
        for (int i = 0; i < 2; i++) {
            start = gen.nextInt(100000);
            end = gen.nextInt(100000);
            // redraw until start <= end and the range is at most 100 wide
            while (end < start || end - start > 100) {
                start = gen.nextInt(100000);
                end = gen.nextInt(100000);
            }
            array[0] += start + ",";
            array[1] += end + ",";
        }
        // Each corner string loses its trailing comma and gets its closing bracket, turning
        // "[10,500," into "[10,500]".
        array[0] = array[0].substring(0, array[0].length() - 1);
        array[0] += "]";
        array[1] = array[1].substring(0, array[1].length() - 1);
        array[1] += "]";
        
        return array;
    }

}
