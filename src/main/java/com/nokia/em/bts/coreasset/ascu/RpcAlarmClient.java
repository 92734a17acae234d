/*
 * Talks to a remote XML-RPC server. Each public operation packs its arguments into Vectors and
 * Hashtables, calls the shared XmlRpcClient under a method name taken by index from the static
 * strings table, and turns the reply or failure into a return value, listener callbacks, or both.
 * A local list of ConnectionSettings items mirrors the monitored values: rebuildItems replaces it
 * from server lists, while applyUpdates, getValue, setValue and getValuesFor patch matching
 * entries. The client field starts null and must be supplied through setClient before remote calls
 * can succeed. startListening also opens a local WebServer with this object as its handler so the
 * server can call back, and most loops over listeners or items end after the current element
 * whenever AlarmItem.loopFlag is nonzero.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import com.nokia.em.bts.rp.master.alarm.Alarm;
import com.nokia.em.bts.rp.master.alarm.AlarmAttributes;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.WebServer;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

/**
 * Every remote call goes through the single client field, and every method name, table key and log
 * text comes from the strings table by a fixed index, so changing an index changes which remote
 * method or key is used. The listener loops in this class call each listener directly on the
 * calling thread, in the order the listeners were added.
 */
public class RpcAlarmClient implements AlarmClient {

	// Public constants
	public final static int UNKNOWN_CODE = -1;
	/**
	 * Starting result of getErrorCode and getValue. It is kept when the remote call fails with an
	 * XML-RPC fault or with any error other than a number parse failure. getValue uses it as a
	 * float, -2.0f.
	 */
	public final static int NOT_FOUND_CODE = -2;

	/**
	 * Float returned by getValue when the reply is not integer text, and by setValue on a
	 * NumberFormatException; it is also written into the matching local items.
	 */
	public final static float UNKNOWN_VALUE = -1;
	/**
	 * Starting result of setValue. It is kept, and stored into the matching local items, when
	 * queueing the asynchronous call throws anything other than NumberFormatException.
	 */
	public final static float INVALID_VALUE = -2;

	/**
	 * Passes an empty host and port, so both keep their field initial values; the path argument is
	 * not null, so endpoint is still assigned.
	 */
	public RpcAlarmClient() { this("", "", ""); }

    public RpcAlarmClient(String host, String port)
    {
        // Uses table entry 90 as the path, so this form behaves like the three-argument
        // constructor with that fixed path.
        this(host, port, strings[90]);
    }

    /**
     * An empty host or port leaves that field at its initial value, and a null path leaves
     * endpoint unchanged; a null host or port throws NullPointerException from equals.
     */
    public RpcAlarmClient(String host, String port, String path)
	{
        if (!host.equals("")) this.host = host;
        if (!port.equals("")) this.port = port;
        if (path != null) this.endpoint = path;
	}

	// Public methods
	public String getHost() { return host; }
	/**
	 * Unlike setHostIfIdle, this replaces the host even while running is true; the new host is
	 * used the next time localHostAddress opens its probe socket.
	 */
	public void setHost(String host) { this.host = host; }
	public String getName() { return name; }
    /**
     * Ignored while running is true, so the host cannot change mid-connection; once stopWorker
     * clears running, the call works again.
     */
    public void setHostIfIdle(String host) { if (!running) this.host = host; }

	public String getPort() { return port; }
    /**
     * Same rule as setHostIfIdle. The port must be decimal text because localHostAddress parses it
     * with Integer.parseInt; bad text only sends that method to its fallback.
     */
    public void setPortIfIdle(String port) { if (!running) this.port = port; }

    /**
     * Package-private way to inject the client. The field starts null, so each remote call made by
     * this class fails, and is logged or reported, until a client is set here.
     */
    void setClient(XmlRpcClient client) { this.client = client; }

    protected boolean isRunning() { return running; }
	/**
	 * Calls onStarted on each listener in insertion order on the calling thread; this method does
	 * not change running, so that state is tracked separately.
	 */
	protected void notifyStarted()
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			AlarmListener listener = (AlarmListener) listeners.elementAt(i);
			listener.onStarted();
            // When AlarmItem.loopFlag is nonzero the loop ends after the current listener, so only
            // the first listener is notified; the same check ends most loops in this class.
            if (AlarmItem.loopFlag != 0) break;
		}
	}

	/**
	 * Same as notifyStarted but calls onStopped, with the same ordering and the same early exit on
	 * AlarmItem.loopFlag.
	 */
	protected void notifyStopped()
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			AlarmListener listener = (AlarmListener) listeners.elementAt(i);
			listener.onStopped();
            if (AlarmItem.loopFlag != 0) break;
		}
	}

	public void setEnabled(boolean enabled) { }

	/**
	 * Two-stage update. It first asks queryState and then verifyStatus whether the server already
	 * agrees, and only when one of them answers no does it send the summary and items together
	 * through entry 25. Whatever happens, the finally block gives the listeners one outcome:
	 * onUpdateSent on success, otherwise onUpdateFailed with UNKNOWN_CODE and a message that shows
	 * how far the attempt got.
	 */
	private void pushAlarmState(Hashtable summaryTable, Vector itemTables)
	{
		// Both tables are logged at info level before any remote call is made.
		log.info(strings[21] + summaryTable);
		log.info(strings[28] + itemTables);

		boolean success = false;
		// Message reported to listeners depends on where the failure happened
		String failure = strings[24];
		try  {
			log.info(strings[27]);

			// Short-circuit: verifyStatus runs only after queryState succeeds. The return still
			// passes through finally, so this path notifies onUpdateSent without making the
			// combined call.
			if (queryState(itemTables) && verifyStatus(summaryTable)) { success = true; return; }
			log.warn(strings[32]);

			Vector params = new Vector();

			params.addElement(summaryTable);
			params.addElement(itemTables);

			// Rebuild and update local items
			rebuildItems(itemTables);

			log.info(strings[33] + params);
			// The reply must match entry 26 exactly, case included, whereas queryState and
			// verifyStatus compare ignoring case. A null reply makes toString throw, which lands
			// in the general catch and reports entry 31.
			Object result = client.execute(strings[25], params);
			log.info(strings[20] + result);

			if (result.toString().equals(strings[26])) success = true;
			// Set only after a normal reply, so a reply that does not match entry 26 is reported
			// with entry 23 rather than the initial message.
			failure = strings[23];
		}
		catch (XmlRpcException e1)
		{
			success = false;
			// The fault code from e1.code goes only into the log; listeners still receive
			// UNKNOWN_CODE.
			log.error(strings[30] + Integer.toString(e1.code) + strings[29], e1);
			failure = strings[22];
		}
		catch (Exception e2)
		{
			success = false;
			log.error(e2);
			failure = strings[31];
		}
		finally
		{
			// Notify listeners of failure or success
			if (success)
			{
				for (int i = 0; i < listeners.size(); i++)
				{
					AlarmListener listener = (AlarmListener) listeners.elementAt(i);
					listener.onUpdateSent();
                    if (AlarmItem.loopFlag != 0) break;
				}
			}
			else
			{
				for (int i = 0; i < listeners.size(); i++)
				{
					AlarmListener listener = (AlarmListener) listeners.elementAt(i);
					listener.onUpdateFailed(UNKNOWN_CODE, failure);
                    if (AlarmItem.loopFlag != 0) break;
				}
			}
		}
	}

    /**
     * Sends the item list alone through entry 38 and returns true only when the reply equals entry
     * 44, ignoring case. The local items are rebuilt from the same list before the call, so they
     * change even when the call fails; any exception yields false.
     */
    private boolean queryState(Vector items)
    {
        boolean rc = false;

        log.info(strings[45]);

        Vector args = new Vector(); // sent to server
        // The whole list is wrapped as one parameter, so the server receives a single array
        // argument.
        args.addElement(items);

        // Rebuild and update local items
        rebuildItems(items);

        try {
            log.info(strings[39] + args);
            Object result = client.execute(strings[38], args);
            log.info(strings[41] + result);
            // If result was success, set rc to true
            rc = result.toString().equalsIgnoreCase(strings[44]);
            if (!rc) log.error(strings[42]);
        }
        catch (XmlRpcException e1)
        {
            rc = false;
            log.error(strings[40] + Integer.toString(e1.code) + strings[43], e1);
        }
        catch (Exception e2)
        {
            log.error(e2);
        }

        return rc;
    }

	// Sends the summary to the server and checks its answer
    private boolean verifyStatus(Hashtable summaryTable)
    {
        // rc stays false on every failure path, exceptions included, which makes pushAlarmState go
        // on to the combined call.
        boolean rc = false;
        Vector args = new Vector(10);
        args.addElement(summaryTable);
        log.info(strings[164]);
        try {
            log.info(strings[166] + args);
            Object result = client.execute(strings[161], args);
            log.info(strings[159] + result);
            // A table reply counts as agreement only when it lacks the key that isSuccess tests
            // for; a reply of any other type is compared as text with entry 163, ignoring case.
            if (result instanceof Hashtable) rc = !isSuccess((Hashtable)result);
            else
            {
                rc = result.toString().equalsIgnoreCase(strings[163]);
                if (!rc) log.error(strings[165]);
            }
        }
        catch (XmlRpcException e1)
        {
            log.error(strings[162] + Integer.toString(e1.code) + strings[160], e1);
        }
        catch (Exception e2)
        {
            log.error(e2);
        }
        return rc;
    }

	@SuppressWarnings("unchecked")
    private void pushAsync(Hashtable alarmHashtable, Hashtable alarmStatus, Vector alarmChecks)
	{
		Vector params = new Vector(10);
		try {
            // Add the local address
            String localHost = localHostAddress();
            // Writes into the caller's table, so the Hashtable built by sendReport keeps this
            // extra key under entry 114 afterwards. If localHostAddress throws, nothing is queued
            // and the catch reports the failure.
            alarmHashtable.put(strings[114], localHost);
            params.addElement(alarmHashtable);
            params.addElement(alarmStatus);
            params.addElement(alarmChecks);

            // Send the report to server
            client.executeAsync(strings[113], params, new StatusCallback(listeners));
        }
		catch (Exception e) {
			log.error(e);
			for (int i = 0; i < listeners.size(); i++)
			{
				AlarmListener listener = (AlarmListener) listeners.elementAt(i);
				listener.onReportFailed(UNKNOWN_CODE, e.toString());
                if (AlarmItem.loopFlag != 0) break;
			}
		}
	}

    /**
     * Learns which local address the operating system uses to reach the server by opening a TCP
     * connection to host and port and reading the socket's local end. If that fails for any
     * reason, such as a non-numeric port or a refused connection, it falls back to
     * InetAddress.getLocalHost. The UnknownHostException from that fallback is the only failure
     * passed to the caller.
     */
    private String localHostAddress  () throws UnknownHostException
    {
        InetAddress inetAddress;
        try {
            // The connection is opened without an explicit timeout, so an unreachable host keeps
            // this call waiting until the platform gives up.
            Socket socket = new Socket(host, Integer.parseInt
                                                        (port));
            inetAddress = socket.getLocalAddress();
            socket.close();
        }
        catch (Exception e) {
            log.error(e);
            inetAddress = InetAddress.getLocalHost();
        }

        // getHostAddress gives the address in textual numeric form, not a host name.
        return inetAddress.getHostAddress();
    }

    /**
     * True when the table has the key at entry 11, whatever its value. verifyStatus and refreshAll
     * both reject a table that has this key.
     */
    private boolean isSuccess(final Hashtable out)
    {
        return out.containsKey(strings[11]);
    }

	@SuppressWarnings("unchecked")
    private void applyUpdates(Vector items)
	{
		try {
            // match update values with item values
            for (Enumeration e = items.elements(); e.hasMoreElements();)
            {
                Hashtable update = (Hashtable) e.nextElement();
                String uniqueID = (String)update.get(strings[50]);
                String value = (String)update.get(strings[51]);
                for (int i = 0; i < this.items.size(); i++)
                {
                    ConnectionSettings item = (ConnectionSettings) this.items.get(i);
                    // A local item whose getUniqueId is null throws here and stops the whole pass.
                    if (item.getUniqueId().equalsIgnoreCase(uniqueID)) item.setValueText(value);
                    // The inner break skips the later local items; the outer break below then
                    // skips the later updates as well.
                    if (AlarmItem.loopFlag != 0) break;
	      }
                if (AlarmItem.loopFlag != 0) break;
      }
        }
        catch (Exception e) { log.error(e); }
	}

    /**
     * Replaces the local items with one ConnectionSettings per element of the server list. Name,
     * id, last value and unit are read as Strings, minimum and maximum as Integers, and a missing
     * key gives null for that field.
     */
    private void rebuildItems(Vector output)
    {
        String name = "";
        String id = "";
        String unit = "";
        String lastVal = "";
        // The list is cleared before the try, so an element of the wrong shape or type leaves only
        // the items built before it, and the error is only logged.
        items.clear();
        try {
            for (int i = 0; i < output.size(); i++)
            {
                name = (String)((Hashtable)(output.elementAt(i))).get(strings[86]);
                id = (String)((Hashtable)(output.elementAt(i))).get(strings[84]);
                lastVal = (String)((Hashtable)(output.elementAt(i))).get(strings[83]);
                // The bounds must arrive as Integer objects; any other type throws
                // ClassCastException and ends the rebuild.
                Integer minVal = (Integer)((Hashtable)(output.elementAt(i))).get(strings[82]);
                Integer maxVal = (Integer)((Hashtable)(output.elementAt(i))).get(strings[81]);
                unit = (String)((Hashtable)(output.elementAt(i))).get(strings[85]);
                items.addElement(new ConnectionSettings(name, id, lastVal, minVal, maxVal, unit));
                if (AlarmItem.loopFlag != 0) break;
            }
        }
            catch (Exception e) { log.error(e); }

    }

	@Override
	public void sendUpdate(AlarmUpdate summary, AlarmState alarmList)
	{
		if (summary != null && alarmList != null)
		{
			Hashtable summaryTable = new Hashtable();
			Vector itemTables = new Vector();
			try {
				summaryTable.put(strings[103], summary.getId());
				summaryTable.put(strings[95], summary.getName());
				summaryTable.put(strings[97], summary.getType());
				summaryTable.put(strings[105], summary.getState());
				summaryTable.put(strings[101], summary.getTime());
				summaryTable.put(strings[107], summary.getDescription());

				for (int i = 0; i < alarmList.size(); i++)
				{
					AlarmItem details = alarmList.itemAt(i);

					Hashtable itemTable = new Hashtable();
					itemTable.put(strings[96], details.getName());
					itemTable.put(strings[106], details.getId());
					itemTable.put(strings[100], details.getState());
					// Limits are sent as integer tenths, truncated toward zero: 2.57 becomes 25.7
					// and then 25, and -1.25 becomes -12.5 and then -12, so any precision below
					// 0.1 is lost.
					itemTable.put(strings[99], (int) (details.getLowLimit()*10));
					itemTable.put(strings[102], (int)(details.getHighLimit()*10));
					itemTable.put(strings[104], details.getUnit());

					itemTables.addElement(itemTable);
                    // With AlarmItem.loopFlag set, only the first item is flattened and the server
                    // receives a one-element list.
                    if (AlarmItem.loopFlag != 0) break;
      }

				pushAlarmState(summaryTable, itemTables);
			} catch (Exception e) {
				for (int i = 0; i < listeners.size(); i++)
				{
					AlarmListener listener = (AlarmListener) listeners.elementAt(i);
					listener.onUpdateFailed(UNKNOWN_CODE, e.toString());
                    if (AlarmItem.loopFlag != 0) break;
      }
			}
		}
		else
			for (int i = 0; i < listeners.size(); i++)
			{
				AlarmListener listener = (AlarmListener) listeners.elementAt(i);
				listener.onUpdateFailed(UNKNOWN_CODE, strings[98]);
                if (AlarmItem.loopFlag != 0) break;
      }
	}

	@Override
	@SuppressWarnings("unchecked")
    public Vector getAlarmList(String alarmId)
	{
		Vector output = new Vector();
		Vector input = new Vector();
		input.addElement(alarmId);

		try {
			output = (Vector) client.execute(strings[153], input);
    }
		catch (XmlRpcException e1) {
			log.error(strings[151] + Integer.toString(e1.code) + strings[152], e1);
    }
		catch (Exception e2) { log.error(e2); }

		return output;
}

	@Override
	@SuppressWarnings("unchecked")
    public Vector getAllAlarms()
    {
        Vector output = new Vector();
        Vector input = new Vector();
        input.addElement("");

        try {
            output = (Vector) client.execute(strings[149], input);
    }
        catch (XmlRpcException e1) {
            log.error(strings[148] + Integer.toString(e1.code) + strings[150], e1);
}
        catch (Exception e2) { log.error(e2); }

        return output;
    }

    // Registers the listener and starts a local XML-RPC server for callbacks
    @Override
    public String startListening(int cport, AlarmListener listener) {
	    // The listener stays registered even if the rest of this call fails, so it will still
	    // receive later notifications.
	    if (!listeners.contains(listener)) listeners.addElement(listener);

	    Hashtable params = new Hashtable();
	    // Tells the server which local port to call back on, under key entry 78 inside a single
	    // table parameter.
	    params.put(strings[78], cport);

	    Vector input = new Vector();
	    input.addElement(params);

	    String result = "";
	    try
	    {
	        // The WebServer is created and started only on the first call. Later calls reuse it on
	        // its original port even if cport differs, yet still announce the new cport to the
	        // server.
	        if (server == null)
	        {
	            server = new WebServer(cport);
	            // Register this object as handler
	            server.addHandler(strings[77], this);
	            server.start();
	        }
	        // Returns the reply as text. On failure the exception text is returned instead, so
	        // callers must inspect the string to tell success from error.
	        result = client.execute(strings[76], input).toString();
        } catch (XmlRpcException e) {
            log.error(strings[79] + Integer.toString(e.code) + strings[80], e);
	        result = e.toString();
	    } catch (Exception e) {
	        log.error(e);
	        result = e.toString();
	    }
	    return result;
	}

	@Override
	public String getServerName()
	{
		String serverName = "";
		Vector dummy = new Vector();

		try {
			serverName = client.execute(strings[87], dummy).toString();
		}
		catch(XmlRpcException e1)
		{
			log.error(strings[88] + Integer.toString(e1.code) + strings[89], e1);
		}
		catch(Exception e2)  { log.error(e2); }

		return serverName;
}

	@Override
	public void sendReport(AlarmReport fullCondition, AlarmStatus alarms)
	{
		if (fullCondition != null && alarms!= null)
		{
			Hashtable reportTable;
			Hashtable statusTable = new Hashtable();
			Vector entryTables = new Vector();
			try {
				statusTable.put(strings[61], alarms.getCondition());
				statusTable.put(strings[62], alarms.getCode());
				reportTable = new Hashtable();
				reportTable.put(strings[56], fullCondition.getId());
				reportTable.put(strings[58], fullCondition.getName());
				reportTable.put(strings[54], fullCondition.getType());
				reportTable.put(strings[60], fullCondition.getState());

				for (int i = 0; i < alarms.size(); i++)
				{
					AlarmEntry details = alarms.entryAt(i);

					Hashtable entryTable = new Hashtable();
					entryTable.put(strings[63], details.getId());
					entryTable.put(strings[65], details.getName());
					entryTable.put(strings[55], details.getType());
					entryTable.put(strings[64], details.getState());
					entryTable.put(strings[53], details.getText());
					entryTable.put(strings[59], details.getTime());

					entryTables.addElement(entryTable);
                    // With AlarmItem.loopFlag set, only the first entry is included in the report.
                    if (AlarmItem.loopFlag != 0) break;
		}

				pushAsync(reportTable, statusTable, entryTables);
			} catch (Exception e) {
				for (int i = 0; i < listeners.size(); i++)
				{
					AlarmListener listener = (AlarmListener) listeners.elementAt(i);
					listener.onReportFailed(UNKNOWN_CODE, e.toString());
                    if (AlarmItem.loopFlag != 0) break;
		}
	}

		}
		else
			for (int i = 0; i < listeners.size(); i++)
			{
				AlarmListener listener = (AlarmListener) listeners.elementAt(i);
				listener.onReportFailed(UNKNOWN_CODE, strings[57]);
                if (AlarmItem.loopFlag != 0) break;
	}
}

	@Override
	@SuppressWarnings("unchecked")
    public Vector fetchItems()
	{
		Vector output = new Vector();
		Vector input = new Vector();

		try  {
			output = (Vector)client.execute(strings[118], input);
	}
		catch (XmlRpcException e1) {
			log.error(strings[116] + Integer.toString(e1.code) + strings[117], e1);
	}
		catch (Exception e2) { log.error(e2); }

		log.debug(strings[115] + output);

		return output;
}

	@Override
	@SuppressWarnings("unchecked")
    public void requestAsync(final String key)
	{
		Vector input = new Vector();
		input.addElement(key);

		try  {
			client.executeAsync(strings[52], input, new XmlRpcResultHandler(key, listeners, client));
	}
		catch (Exception e)
		{
			log.error(e);
	}
}

	@Override
	@SuppressWarnings("unchecked")
    public String queryString(final String key)
	{
		Vector dataVector = new Vector();
		dataVector.addElement(key);
		String output = "";

		try  {
			output = client.execute(strings[176], dataVector).toString();
	}
		catch (XmlRpcException e1) {
			log.error(strings[175] + Integer.toString(e1.code) + strings[177], e1);
			for (int i = 0; i < listeners.size(); i++)
	{
				AlarmListener listener = (AlarmListener) listeners.elementAt(i);
				listener.onRequestError(e1.code, e1.toString());
	  if (AlarmItem.loopFlag != 0) break;
	}
	}
		catch (Exception e) { log.error(e); }

		return output;
}

	@Override
	@SuppressWarnings("unchecked")
    public String getVersion()
	{
		String output = "";

		try  {
			output = client.execute(strings[2], new Vector()).toString();
	}
		catch (XmlRpcException e1) {
			log.error(strings[1] + Integer.toString(e1.code) + strings[0], e1);
	}
		catch (Exception e2) { log.error(e2); }

		return output;
}

	@Override
	@SuppressWarnings("unchecked")
    public String getStatus()
	{
		String output = "";

		try  {
			log.info(strings[37]);
			output = client.execute(strings[36], new Vector()).toString();
			log.debug(strings[35] + output);
	}
		catch (XmlRpcException e)
		{
			log.error(strings[34] + Integer.toString(e.code), e);
	}
		catch (Exception e) { log.error(e); }

		return output;
	}

	@Override
	@SuppressWarnings("unchecked")
    public int getErrorCode()
	{
		int output = NOT_FOUND_CODE;

		try  {
			output = Integer.parseInt(client.execute(strings[70], new Vector()).toString());
		}
		catch (XmlRpcException e1) {
			log.error(strings[66] + Integer.toString(e1.code) + strings[69], e1);
	}
		catch (NumberFormatException e2) {
			log.error(strings[68], e2);
			output = UNKNOWN_CODE;
	}
		catch (Exception e3)
		{
			log.error(strings[67], e3);
	}
		return output;
}

	@Override
	@SuppressWarnings("unchecked")
    public float getValue(String mo)
	{
		Vector input = new Vector();
		input.addElement(mo);
		// An XML-RPC fault keeps this start value, NOT_FOUND_CODE as the float -2.0f.
		float returnValue = NOT_FOUND_CODE;

		try
		{
			// The reply must be integer text: "257" becomes 25.7f, while "25.7" throws
			// NumberFormatException and yields UNKNOWN_VALUE.
			String value = client.execute(strings[171], input).toString();
			// Save as float
			returnValue = Integer.parseInt(value)/10.0f;
	}
		catch (XmlRpcException e1) {
			log.error(strings[172] + Integer.toString(e1.code) + strings[174], e1);
	}
		catch (NumberFormatException e2) {
			log.error(strings[173]);
			returnValue = UNKNOWN_VALUE;
	}
		catch (Exception e3)
		{
			log.error(e3);
			returnValue = NOT_FOUND_CODE;
	}
		finally
		{
			// Runs even after a failure. Each local item must be a ConnectionSettings; otherwise
			// the cast throws out of finally and that exception replaces the return.
			for (int i = 0; i < items.size(); i++)
			{
				Item item = (Item) items.elementAt(i);

				if (item.getId().equalsIgnoreCase(mo))
					((ConnectionSettings) items.elementAt(i)).setNumericValue(returnValue);

				if (AlarmItem.loopFlag != 0) break;
	}
	}
		return returnValue;
}

	@Override
	@SuppressWarnings("unchecked")
    public float setValue(String mo, float value)
	{
        // The value is sent multiplied by 10 as an integer; getValue() divides by 10 again
		Hashtable valueTable = new Hashtable();
		valueTable.put(strings[5], mo);
		// Truncates toward zero: 25.73 becomes 257.3 and then 257, so a later getValue reads back
		// 25.7.
		valueTable.put(strings[6], (int)(value*10));
		Vector params = new Vector();
		params.addElement(valueTable);
		// The return value only shows that the call was queued. Once executeAsync returns, the
		// requested value is returned and stored locally before the server has answered, and
		// ValueCallback handles the real outcome.
		float returnValue = INVALID_VALUE;

        try  {
            client.executeAsync(strings[4], params, new ValueCallback(mo, listeners, client));
            returnValue = value;
	}
		catch (NumberFormatException e1) {
			log.error(strings[3], e1);
			returnValue = UNKNOWN_VALUE;
	}
		catch (Exception e2) { log.error(e2); }
		finally
		{
			// The local items get the returned value in every case, including INVALID_VALUE after
			// a queueing failure.
			for (int i = 0; i < items.size(); i++)
			{
				Item item = (Item) items.elementAt(i);

				if (item.getId().equalsIgnoreCase(mo))
					((ConnectionSettings) items.elementAt(i)).setNumericValue(returnValue);

				if (AlarmItem.loopFlag != 0) break;
	}
	}
		return returnValue;
}

	@Override
	public Date getServerTime()
	{
		Date returnTime = new Date(0);
		Vector params = new Vector();

        try  {
            Object time = client.execute(strings[119], params);
            log.info(strings[122] + time.toString());
            returnTime = (Date) time;
        }
        catch (XmlRpcException e1) {
            log.error(strings[121] + Integer.toString(e1.code) + strings[120], e1);
            for (int i = 0; i < listeners.size(); i++)
	{
                AlarmListener listener = (AlarmListener) listeners.elementAt(i);
                listener.onRequestError(e1.code, e1.toString());
                if (AlarmItem.loopFlag != 0) break;
	}
	}
        catch (Exception e2) { log.error(e2); }

		return returnTime;
}

	@Override
	public String formatTime(Date dateTime)
	{
		Vector dataVector = new Vector();
		dataVector.addElement(dateTime);
		String output = "";

		try  {
			Object result = client.execute(strings[169], dataVector);
			log.error(strings[170] + result.toString());
			output = result.toString();
	}
		catch (XmlRpcException e1) {
			log.error(strings[167] + Integer.toString(e1.code) + strings[168], e1);
	}
		catch (Exception e2) { log.error(e2); }

		return output;
}

	@Override
	public Vector getEvents()
	{
		Vector returnVector = new Vector();
		Vector params = new Vector();
		try  {
			Object result = client.execute(strings[110], params);
			log.error(strings[111] + result.toString());
			returnVector = (Vector) result;
	}
		catch (XmlRpcException e1) {
			log.error(strings[109] + Integer.toString(e1.code) + strings[112], e1);
	}
		catch (Exception e2) { log.error(e2); }

		return returnVector;
}

	@Override
	public Vector getHistory(String mo)
	{
		Vector params = new Vector();
		params.addElement(mo);
		Vector returnVector = new Vector();

		try  {
			Object result = client.execute(strings[13], params);
			log.error(strings[15] + result.toString());
			returnVector = (Vector) result;
	}
		catch (XmlRpcException e1) {
			log.error(strings[14] + Integer.toString(e1.code) + strings[12], e1);
			for (int i = 0; i < listeners.size(); i++)
	{
				AlarmListener listener = (AlarmListener) listeners.elementAt(i);
				listener.onHistoryError(e1.code, e1.toString());
	  if (AlarmItem.loopFlag != 0) break;
	}
	}
		catch (Exception e2) { log.error(e2); }

		return returnVector;
	}

	@Override
	@SuppressWarnings("unchecked")
    public void refreshData()
	{
		Integer error = UNKNOWN_CODE;
		// Entry 143 is reported only if an Error, which neither catch handles, leaves the try.
		String message = strings[143];

		Hashtable output = new Hashtable ();
		Vector summary = new Vector ();
		boolean success = false;

		try  {
			Object result = client.execute(strings[147], new Vector ());
			log.debug(strings[146] + result.toString());
			output = (Hashtable) result;

			Object summaryResult = client.execute(strings[144], new Vector ());
			log.debug(strings[141] + result.toString());
			summary = (Vector) summaryResult;

			// applyUpdates catches and logs its own exceptions, so a malformed update list still
			// counts as success here.
			applyUpdates(summary);

			success = true;
    }
		catch (XmlRpcException e1) {
			message = e1.toString();
			error = e1.code;

			success = false;
			log.error(strings[145] + Integer.toString(e1.code) + strings[142], e1);
    }
		catch (Exception e2) {
			message = e2.toString();
			error = UNKNOWN_CODE;

			success = false;
			log.error(e2);
    } finally {
			if (success)
			{
				for (int i = 0; i < listeners.size(); i++)
        {
					AlarmListener listener = (AlarmListener) listeners.elementAt(i);
					listener.onDataReceived(new AlarmBatch (output, summary));
                    if (AlarmItem.loopFlag != 0) break;
        }
    }
			else
			{
				for (int i = 0; i < listeners.size(); i++)
        {
					AlarmListener listener = (AlarmListener) listeners.elementAt(i);
					listener.onDataFailed(error, message);
                    if (AlarmItem.loopFlag != 0) break;
        }
    }
    }
}

	@Override
	@SuppressWarnings("unchecked")
    public void refreshStatus()
	{
		Integer error = UNKNOWN_CODE;
		// Reported only if an Error, which neither catch handles, leaves the try.
		String message = strings[19];

		Hashtable output = new Hashtable();
		boolean success = false;

		try  {
			Object result = client.execute(strings[17], new Vector());
			log.error(strings[16] + result.toString());
			output = (Hashtable) result;

			success = true;
    }
		catch (XmlRpcException e1) {
			message = e1.toString();
			error = e1.code;

			success = false;
			log.error(strings[18] + Integer.toString(e1.code) + " ", e1);
    }
		catch (Exception e2) {
			message = e2.toString();
			error = UNKNOWN_CODE;

			success = false;
			log.error(e2);
    } finally {
			if (success)
			{
				for (int i = 0; i < listeners.size(); i++)
        {
					AlarmListener listener = (AlarmListener) listeners.elementAt(i);
					listener.onStatusReceived(new AlarmStatus (output));
                    if (AlarmItem.loopFlag != 0) break;
        }
    }
			else
			{
				for (int i = 0; i < listeners.size(); i++)
        {
					AlarmListener listener = (AlarmListener) listeners.elementAt(i);
					listener.onStatusFailed(error, message);
                    if (AlarmItem.loopFlag != 0) break;
        }
    }
    }
}

	@Override
	@SuppressWarnings("unchecked")
    public String getRole()
	{
		String output = "";

		try  {
			Object result = client.execute(strings[48], new Vector());
			log.error(strings[46] + result.toString());
			output = result.toString();
	}
		catch (XmlRpcException e1) {
			log.error(strings[49] + Integer.toString(e1.code) + strings[47], e1);
	}
		catch (Exception e3) { log.error(e3); }

		return output;
}

	@Override
	public void startPoller(String pollerId)
	{
        if (poller != null) poller.stopPolling();
        poller = new Poller(pollerId, listeners, client);
        poller.start();
    }

    @Override
    public void stopPoller()
    {
        // The poller reference is kept, so calling this again calls stopPolling again on the same
        // poller, and startPoller stops it once more before replacing it.
        if (poller != null) poller.stopPolling();
    }

	@Override
	@SuppressWarnings("unchecked")
    public Vector getValuesFor(String mo)
	{
		Vector params = new Vector();
		params.addElement(mo);
		Vector returnVector = new Vector();

		try  {
			Object result = client.execute(strings[91], params);
			log.error(strings[93] + result.toString());
			returnVector = (Vector) result;
	}
		catch (XmlRpcException e1) {
			log.error(strings[92] + Integer.toString(e1.code) + strings[94], e1);
			for (int i = 0; i < listeners.size(); i++)
	{
				AlarmListener listener = (AlarmListener) listeners.elementAt(i);
				// Faults here are reported through onHistoryError as well, not onRequestError.
				listener.onHistoryError(e1.code, e1.toString());
	  if (AlarmItem.loopFlag != 0) break;
	}
	}
		catch (Exception e2) { log.error(e2); }
		finally
		{
			for (int i = 0; i < items.size(); i++)
			{
				Item item = (Item) items.elementAt(i);

				if (item.getId().equalsIgnoreCase(mo))
					((ConnectionSettings) items.elementAt(i)).setValues(returnVector);

				if (AlarmItem.loopFlag != 0) break;
	}
	}
		return returnVector;
	}

	@Override
	@SuppressWarnings("unchecked")
    public void refreshAll() {
		Integer error = UNKNOWN_CODE;
		// Sent with UNKNOWN_CODE to the failed callback of a stage that did not count without
		// throwing. Example: summary accepted but fetchVector returned an empty list gives
		// onSummaryReceived plus onDetailsFailed with this message.
		String message = strings[181];

		AlarmUpdate summary = null;
		AlarmState details = null;

		boolean hashSuccess = false;
		boolean vectorSuccess = false;

		try {
            Hashtable updateHash = fetchHashtable();
            if (!isSuccess(updateHash)) { summary = new AlarmUpdate(updateHash); hashSuccess = true; }

            Vector statusVector = fetchVector();
            if (!statusVector.isEmpty()) { rebuildItems(statusVector); details = new AlarmState(statusVector); vectorSuccess = true; }

            // Reached only when both stages failed; if just one failed, it is reported as failed
            // without a retry.
            if (!vectorSuccess && !hashSuccess)
            {
                Object result = client.execute(strings[182], new Vector());
                log.error(strings[178] + result.toString());
                // The combined reply must be a Vector whose element 0 is the summary table and
                // element 1 the item list. A shorter reply or wrong types throw, and both
                // callbacks then report failure.
                rebuildItems((Vector) ((Vector) result).elementAt(1));
                summary = new AlarmUpdate((Hashtable) ((Vector) result).elementAt(0));
                details = new AlarmState((Vector) ((Vector) result).elementAt(1));
                hashSuccess = vectorSuccess = true;
            }
    }
		catch (XmlRpcException e1) {
			message = e1.toString();
			error = e1.code;

			// Both flags are cleared, so an exception thrown after one stage had counted, for
			// example from the AlarmState constructor, still turns both callbacks into failures.
			hashSuccess = vectorSuccess = false;
			log.error(strings[179] + Integer.toString(e1.code) + strings[180], e1);
    }
		catch (Exception e2)
		{
			message = e2.toString();
			error = UNKNOWN_CODE;

			hashSuccess = vectorSuccess = false;
			log.error(e2);
    } finally {

			for (int i = 0; i < listeners.size(); i++)
      {
				AlarmListener listener = (AlarmListener) listeners.elementAt(i);
				// Summary and details are reported separately, so one listener can receive one of
				// them and a failure for the other.
				if (hashSuccess) listener.onSummaryReceived(summary); else listener.onSummaryFailed(error, message);
				if (vectorSuccess) listener.onDetailsReceived(details); else listener.onDetailsFailed(error, message);
                if (AlarmItem.loopFlag != 0) break;
      }
    }
	}

	/**
	 * Fetches the summary table from entry 158. On an XML-RPC fault each listener gets
	 * onRequestError, and the returned table, otherwise empty, gets key entry 154 with value 0.
	 * Any other failure returns an empty table and is logged as text.
	 */
	private Hashtable fetchHashtable()
    {
        Hashtable output = new Hashtable();
        try  {
            Object result = client.execute(strings[158], new Vector());
            log.error(strings[157] + result.toString());
            output = (Hashtable) result;
    }
        catch (XmlRpcException e1) {
            log.error(strings[156] + Integer.toString(e1.code) + strings[155], e1);
            for (int i = 0; i < listeners.size(); i++)
    {
                AlarmListener listener = (AlarmListener) listeners.elementAt(i);
                listener.onRequestError(e1.code, e1.toString());
                if (AlarmItem.loopFlag != 0) break;
    }
            output.put(strings[154], 0);
    }
        catch (Exception e) { log.error(e.toString()); }

        return output;
    }

	@SuppressWarnings("unchecked")
    private Vector fetchVector()
    {
        Vector output = new Vector();
        try  {
            Object result = client.execute(strings[7], new Vector());
            log.error(strings[9] + result.toString());
            output = (Vector) result;
    }
        catch (XmlRpcException e1) {
            log.error(strings[8] + Integer.toString(e1.code) + strings[10], e1);
            for (int i = 0; i < listeners.size(); i++)
    {
                AlarmListener listener = (AlarmListener) listeners.elementAt(i);
                listener.onRequestError(e1.code, e1.toString());
                if (AlarmItem.loopFlag != 0) break;
    }
    }
        catch (Exception e2) { log.error(e2); }

        return output;
    }

	@Override
	public Vector listNames ()
	{
		Vector output = new Vector();

		for (Enumeration e = items.elements(); e.hasMoreElements();) {
			output.addElement(((ConnectionSettings) e.nextElement()).toHashtable());
            if (AlarmItem.loopFlag != 0) break;
}

		return output;
	}

	/**
	 * Keeps the caller's Vector itself, so rebuildItems later clears and refills that same object
	 * and the caller sees every change.
	 */
	public void setItems(Vector items)
{
		this.items = items;
	}

	public void setName(String name) { this.name = name; }

	@Override
	public Item findItem(String id) {
		Item item = null;
		Enumeration e = items.elements();
		while (e.hasMoreElements()) {
			Item alarmItem = (Item) e.nextElement();
			if (id.equals(alarmItem.getId()))
				return alarmItem;
		}
		return item;
	}

	@Override
	public void addListener(AlarmListener listener)
{
		// Duplicates, judged by equals, are ignored, so one listener is notified once per event.
		if (!listeners.contains(listener)) listeners.addElement(listener);
	}

	@Override
	public void removeListener(AlarmListener listener)
{
		// Removes the first equal entry; an unknown listener is ignored.
		if (listeners.contains(listener)) listeners.remove(listener);
	}

	@Override
	public Vector getItems() { return items; }

	@Override
	public void startWorker() { (new ConnectTask(this)).start(); }

	@Override
	public void stopWorker() {
		if (running) {
			try {
				worker.disconnect();

				running = false;

				for (int i = 0; i < listeners.size(); i++) {
					AlarmListener listener = (AlarmListener) listeners.elementAt(i);
					listener.onDisconnected();
                    if (AlarmItem.loopFlag != 0) break;
				}
			} catch (Exception e1) {
				log.error(e1);
				for (int i = 0; i < listeners.size(); i++) {
					AlarmListener listener = (AlarmListener) listeners.elementAt(i);
					listener.onDisconnectFailed(UNKNOWN_CODE, e1.toString());
                    if (AlarmItem.loopFlag != 0) break;
				}
			}
		}
	}

	@Override
	public synchronized void startService(int port) {
		try {
            if (worker == null) worker = new Worker(this, client, port);
            worker.connect(port);
	} catch (Exception e) {
			log.error(e);
		}
	}

	// Utility methods
	@Override
	public String formatAlarm(Hashtable params)
	{
		String output = strings[133];
		try {
			log.error(strings[132] + params.toString());
			SimpleDateFormat formatter = new SimpleDateFormat(strings[123]);

			int severity = -1;
			String severityText = (String) params.get(strings[140]);
			// Four severity texts map to 16, 17, 18 and 19, and any other text leaves -1; a
			// missing severity key throws NullPointerException and ends the whole call.
			if (severityText.equalsIgnoreCase(strings[128]))
				severity = 18;
			else if (severityText.equalsIgnoreCase(strings[130]))
				severity = 17;
			else if (severityText.equalsIgnoreCase(strings[127]))
				severity = 16;
			else if (severityText.equalsIgnoreCase(strings[131]))
				severity = 19;

			// The type arrives as text and must parse as an integer: "7" gives 7, while "x" throws
			// NumberFormatException, whose text becomes the return value.
			int type = Integer.parseInt((String) params.get(strings[138]));

			int priority = -1;
			String priorityText = (String) params.get(strings[129]);
			if (priorityText.equalsIgnoreCase(strings[124]))
				priority = 1;
			else if (priorityText.equalsIgnoreCase(strings[139]))
				priority = 2;

			// This third priority text is tested by its own if after the chain, so it is checked
			// even when 1 or 2 already matched; text matching none of the three leaves -1.
			if (priorityText.equalsIgnoreCase(strings[135]))
				priority = 3;

			String summary = (String) params.get(strings[134]);
			// The creation time must be a Date; it is formatted with the SimpleDateFormat pattern
			// from entry 123.
			String creationTime = formatter.format((Date) params.get(strings[126]));
			String alarmId = (String) params.get(strings[125]);

			// Fields the table does not supply are filled with -1, new empty maps, an empty list,
			// a new AlarmAttributes and the two fixed texts from entries 136 and 137.
			Alarm sessionAlarm = new Alarm(severity,
					type,
					priority,
					-1,
					-1,
					summary,
					new AlarmAttributes(),
					creationTime,
					new HashMap(),
					new HashMap(),
					alarmId,
					-1,
					-1,
					-1,
					-1,
					-1,
					-1,
					strings[136],
					-1,
					strings[137],
					-1,
					new ArrayList(),
					-1);

			for (Enumeration e = listeners.elements(); e.hasMoreElements();)
      {
				AlarmListener listener = (AlarmListener) e.nextElement();
				listener.onAlarm(sessionAlarm);
				if (AlarmItem.loopFlag != 0) break;
      }

			output = strings[133];
    }
    catch (Exception e)
    {
			output = e.toString();
    }

		return output;
}

	/**
	 * Sends the integer id to entry 72. The reply is only logged, and failures are logged without
	 * telling the listeners or the caller.
	 */
	public void acknowledge(int id)
    {
        try
        {
            Vector input = new Vector();
            input.addElement(id);
            Object result = client.execute(strings[72], input);
            log.error(strings[73] + result.toString());
        }
        catch (XmlRpcException e1) {
            log.error(strings[74] + Integer.toString(e1.code) + strings[71], e1);
        }
        catch (Exception e2) { log.error(e2); }
    }

	/**
	 * Logs logMsg at debug level, after the prefix from entry 108.
	 */
	public void logDebug(String logMsg) { log.debug(strings[108] + logMsg); }

	/**
	 * Default name from entry 75, changed by setName and read by getName.
	 */
	String name = strings[75];

	String host = "";
	/**
	 * Kept as text; only localHostAddress parses it into a number.
	 */
	String port = "";

	/**
	 * Passed by reference to StatusCallback, XmlRpcResultHandler, ValueCallback and Poller, so
	 * adding or removing a listener here changes the list they see as well.
	 */
	Vector listeners = new Vector(); // Listeners

	/**
	 * Handed to Worker, Poller and the asynchronous callbacks as it is when each of them is
	 * created.
	 */
	XmlRpcClient client = null; // JavaXMLRPC client

	/**
	 * Read by the IfIdle setters, isRunning and stopWorker; stopWorker is the only method here
	 * that changes it.
	 */
	boolean running = false; // Connection running?

	/**
	 * Created lazily by startService and reused afterwards.
	 */
	Worker worker = null; // Main worker

	/**
	 * Set by the constructors from their path argument.
	 */
	String endpoint = "";

	Logger log = Logger.getLogger(this.getClass());

	// Private constants
	private static final int TIMEOUT_MS = 15000;

	// Private variables
	private Vector items = new Vector(); // Monitored items

	/**
	 * Created once by startListening and never replaced.
	 */
	private WebServer server = null; // Local XML-RPC server for callbacks

	/**
	 * Most recent poller from startPoller, still held after stopPoller.
	 */
	private Poller poller = null;

/**
 * Remote method names, table keys, log prefixes and messages, filled once by the static block
 * below and addressed by fixed indices 0 to 182 throughout the class.
 */
private static final String [] strings;
    static {
        // Fills the slots one at a time. Each pass transforms currentString and stores it at
        // currentIndex, and the switch then moves index and key on by one until key 182 falls
        // through to default.
        String [] decoded = new String [183];
        String currentString = "";
        int currentKey = 0;
        int currentIndex = 0;
        char[] currentChars;
        for(;;) {
            currentChars = currentString.toCharArray();
            int decodedLength = currentChars.length;
            int len = currentChars.length;
            // Empty text is left as it is; otherwise each character is replaced in place.
            if (1 <= decodedLength) {
                int i = 0;
                for(;;) {
                    if (len <= i) break;
                    char c = currentChars[i];
                    // The XOR mask cycles through five values by character position, so positions
                    // 0, 5 and 10 share one mask; applying the same mask twice restores the
                    // character.
                    switch (i % 5) {
                    case 0: c ^= 0x56; break;
                    case 1: c ^= 0x06; break;
                    case 2: c ^= 0x66; break;
                    case 3: c ^= 0x1D; break;
                    default: c ^= 0x23; break;
                    }
                    currentChars[i] = c;
                    i += 1;
                }
                // Interning makes equal texts share one String instance.
                currentString = new String(currentChars).intern();
            }
            switch (currentKey) {
            // Each case stores the current text, moves to the next slot and key, and resets
            // currentString before the next pass.
            case 0: decoded[currentIndex] = currentString; currentIndex = 1; currentKey = 1; currentString = ""; continue;
            case 1: decoded[currentIndex] = currentString; currentIndex = 2; currentKey = 2; currentString = ""; continue;
            case 2: decoded[currentIndex] = currentString; currentIndex = 3; currentKey = 3; currentString = ""; continue;
            case 3: decoded[currentIndex] = currentString; currentIndex = 4; currentKey = 4; currentString = ""; continue;
            case 4: decoded[currentIndex] = currentString; currentIndex = 5; currentKey = 5; currentString = ""; continue;
            case 5: decoded[currentIndex] = currentString; currentIndex = 6; currentKey = 6; currentString = ""; continue;
            case 6: decoded[currentIndex] = currentString; currentIndex = 7; currentKey = 7; currentString = ""; continue;
            case 7: decoded[currentIndex] = currentString; currentIndex = 8; currentKey = 8; currentString = ""; continue;
            case 8: decoded[currentIndex] = currentString; currentIndex = 9; currentKey = 9; currentString = ""; continue;
            case 9: decoded[currentIndex] = currentString; currentIndex = 10; currentKey = 10; currentString = ""; continue;
            case 10: decoded[currentIndex] = currentString; currentIndex = 11; currentKey = 11; currentString = ""; continue;
            case 11: decoded[currentIndex] = currentString; currentIndex = 12; currentKey = 12; currentString = ""; continue;
            case 12: decoded[currentIndex] = currentString; currentIndex = 13; currentKey = 13; currentString = ""; continue;
            case 13: decoded[currentIndex] = currentString; currentIndex = 14; currentKey = 14; currentString = ""; continue;
            case 14: decoded[currentIndex] = currentString; currentIndex = 15; currentKey = 15; currentString = ""; continue;
            case 15: decoded[currentIndex] = currentString; currentIndex = 16; currentKey = 16; currentString = ""; continue;
            case 16: decoded[currentIndex] = currentString; currentIndex = 17; currentKey = 17; currentString = ""; continue;
            case 17: decoded[currentIndex] = currentString; currentIndex = 18; currentKey = 18; currentString = ""; continue;
            case 18: decoded[currentIndex] = currentString; currentIndex = 19; currentKey = 19; currentString = ""; continue;
            case 19: decoded[currentIndex] = currentString; currentIndex = 20; currentKey = 20; currentString = ""; continue;
            case 20: decoded[currentIndex] = currentString; currentIndex = 21; currentKey = 21; currentString = ""; continue;
            case 21: decoded[currentIndex] = currentString; currentIndex = 22; currentKey = 22; currentString = ""; continue;
            case 22: decoded[currentIndex] = currentString; currentIndex = 23; currentKey = 23; currentString = ""; continue;
            case 23: decoded[currentIndex] = currentString; currentIndex = 24; currentKey = 24; currentString = ""; continue;
            case 24: decoded[currentIndex] = currentString; currentIndex = 25; currentKey = 25; currentString = ""; continue;
            case 25: decoded[currentIndex] = currentString; currentIndex = 26; currentKey = 26; currentString = ""; continue;
            case 26: decoded[currentIndex] = currentString; currentIndex = 27; currentKey = 27; currentString = ""; continue;
            case 27: decoded[currentIndex] = currentString; currentIndex = 28; currentKey = 28; currentString = ""; continue;
            case 28: decoded[currentIndex] = currentString; currentIndex = 29; currentKey = 29; currentString = ""; continue;
            case 29: decoded[currentIndex] = currentString; currentIndex = 30; currentKey = 30; currentString = ""; continue;
            case 30: decoded[currentIndex] = currentString; currentIndex = 31; currentKey = 31; currentString = ""; continue;
            case 31: decoded[currentIndex] = currentString; currentIndex = 32; currentKey = 32; currentString = ""; continue;
            case 32: decoded[currentIndex] = currentString; currentIndex = 33; currentKey = 33; currentString = ""; continue;
            case 33: decoded[currentIndex] = currentString; currentIndex = 34; currentKey = 34; currentString = ""; continue;
            case 34: decoded[currentIndex] = currentString; currentIndex = 35; currentKey = 35; currentString = ""; continue;
            case 35: decoded[currentIndex] = currentString; currentIndex = 36; currentKey = 36; currentString = ""; continue;
            case 36: decoded[currentIndex] = currentString; currentIndex = 37; currentKey = 37; currentString = ""; continue;
            case 37: decoded[currentIndex] = currentString; currentIndex = 38; currentKey = 38; currentString = ""; continue;
            case 38: decoded[currentIndex] = currentString; currentIndex = 39; currentKey = 39; currentString = ""; continue;
            case 39: decoded[currentIndex] = currentString; currentIndex = 40; currentKey = 40; currentString = ""; continue;
            case 40: decoded[currentIndex] = currentString; currentIndex = 41; currentKey = 41; currentString = ""; continue;
            case 41: decoded[currentIndex] = currentString; currentIndex = 42; currentKey = 42; currentString = ""; continue;
            case 42: decoded[currentIndex] = currentString; currentIndex = 43; currentKey = 43; currentString = ""; continue;
            case 43: decoded[currentIndex] = currentString; currentIndex = 44; currentKey = 44; currentString = ""; continue;
            case 44: decoded[currentIndex] = currentString; currentIndex = 45; currentKey = 45; currentString = ""; continue;
            case 45: decoded[currentIndex] = currentString; currentIndex = 46; currentKey = 46; currentString = ""; continue;
            case 46: decoded[currentIndex] = currentString; currentIndex = 47; currentKey = 47; currentString = ""; continue;
            case 47: decoded[currentIndex] = currentString; currentIndex = 48; currentKey = 48; currentString = ""; continue;
            case 48: decoded[currentIndex] = currentString; currentIndex = 49; currentKey = 49; currentString = ""; continue;
            case 49: decoded[currentIndex] = currentString; currentIndex = 50; currentKey = 50; currentString = ""; continue;
            case 50: decoded[currentIndex] = currentString; currentIndex = 51; currentKey = 51; currentString = ""; continue;
            case 51: decoded[currentIndex] = currentString; currentIndex = 52; currentKey = 52; currentString = ""; continue;
            case 52: decoded[currentIndex] = currentString; currentIndex = 53; currentKey = 53; currentString = ""; continue;
            case 53: decoded[currentIndex] = currentString; currentIndex = 54; currentKey = 54; currentString = ""; continue;
            case 54: decoded[currentIndex] = currentString; currentIndex = 55; currentKey = 55; currentString = ""; continue;
            case 55: decoded[currentIndex] = currentString; currentIndex = 56; currentKey = 56; currentString = ""; continue;
            case 56: decoded[currentIndex] = currentString; currentIndex = 57; currentKey = 57; currentString = ""; continue;
            case 57: decoded[currentIndex] = currentString; currentIndex = 58; currentKey = 58; currentString = ""; continue;
            case 58: decoded[currentIndex] = currentString; currentIndex = 59; currentKey = 59; currentString = ""; continue;
            case 59: decoded[currentIndex] = currentString; currentIndex = 60; currentKey = 60; currentString = ""; continue;
            case 60: decoded[currentIndex] = currentString; currentIndex = 61; currentKey = 61; currentString = ""; continue;
            case 61: decoded[currentIndex] = currentString; currentIndex = 62; currentKey = 62; currentString = ""; continue;
            case 62: decoded[currentIndex] = currentString; currentIndex = 63; currentKey = 63; currentString = ""; continue;
            case 63: decoded[currentIndex] = currentString; currentIndex = 64; currentKey = 64; currentString = ""; continue;
            case 64: decoded[currentIndex] = currentString; currentIndex = 65; currentKey = 65; currentString = ""; continue;
            case 65: decoded[currentIndex] = currentString; currentIndex = 66; currentKey = 66; currentString = ""; continue;
            case 66: decoded[currentIndex] = currentString; currentIndex = 67; currentKey = 67; currentString = ""; continue;
            case 67: decoded[currentIndex] = currentString; currentIndex = 68; currentKey = 68; currentString = ""; continue;
            case 68: decoded[currentIndex] = currentString; currentIndex = 69; currentKey = 69; currentString = ""; continue;
            case 69: decoded[currentIndex] = currentString; currentIndex = 70; currentKey = 70; currentString = ""; continue;
            case 70: decoded[currentIndex] = currentString; currentIndex = 71; currentKey = 71; currentString = ""; continue;
            case 71: decoded[currentIndex] = currentString; currentIndex = 72; currentKey = 72; currentString = ""; continue;
            case 72: decoded[currentIndex] = currentString; currentIndex = 73; currentKey = 73; currentString = ""; continue;
            case 73: decoded[currentIndex] = currentString; currentIndex = 74; currentKey = 74; currentString = ""; continue;
            case 74: decoded[currentIndex] = currentString; currentIndex = 75; currentKey = 75; currentString = ""; continue;
            case 75: decoded[currentIndex] = currentString; currentIndex = 76; currentKey = 76; currentString = ""; continue;
            case 76: decoded[currentIndex] = currentString; currentIndex = 77; currentKey = 77; currentString = ""; continue;
            case 77: decoded[currentIndex] = currentString; currentIndex = 78; currentKey = 78; currentString = ""; continue;
            case 78: decoded[currentIndex] = currentString; currentIndex = 79; currentKey = 79; currentString = ""; continue;
            case 79: decoded[currentIndex] = currentString; currentIndex = 80; currentKey = 80; currentString = ""; continue;
            case 80: decoded[currentIndex] = currentString; currentIndex = 81; currentKey = 81; currentString = ""; continue;
            case 81: decoded[currentIndex] = currentString; currentIndex = 82; currentKey = 82; currentString = ""; continue;
            case 82: decoded[currentIndex] = currentString; currentIndex = 83; currentKey = 83; currentString = ""; continue;
            case 83: decoded[currentIndex] = currentString; currentIndex = 84; currentKey = 84; currentString = ""; continue;
            case 84: decoded[currentIndex] = currentString; currentIndex = 85; currentKey = 85; currentString = ""; continue;
            case 85: decoded[currentIndex] = currentString; currentIndex = 86; currentKey = 86; currentString = ""; continue;
            case 86: decoded[currentIndex] = currentString; currentIndex = 87; currentKey = 87; currentString = ""; continue;
            case 87: decoded[currentIndex] = currentString; currentIndex = 88; currentKey = 88; currentString = ""; continue;
            case 88: decoded[currentIndex] = currentString; currentIndex = 89; currentKey = 89; currentString = ""; continue;
            case 89: decoded[currentIndex] = currentString; currentIndex = 90; currentKey = 90; currentString = ""; continue;
            case 90: decoded[currentIndex] = currentString; currentIndex = 91; currentKey = 91; currentString = ""; continue;
            case 91: decoded[currentIndex] = currentString; currentIndex = 92; currentKey = 92; currentString = ""; continue;
            case 92: decoded[currentIndex] = currentString; currentIndex = 93; currentKey = 93; currentString = ""; continue;
            case 93: decoded[currentIndex] = currentString; currentIndex = 94; currentKey = 94; currentString = ""; continue;
            case 94: decoded[currentIndex] = currentString; currentIndex = 95; currentKey = 95; currentString = ""; continue;
            case 95: decoded[currentIndex] = currentString; currentIndex = 96; currentKey = 96; currentString = ""; continue;
            case 96: decoded[currentIndex] = currentString; currentIndex = 97; currentKey = 97; currentString = ""; continue;
            case 97: decoded[currentIndex] = currentString; currentIndex = 98; currentKey = 98; currentString = ""; continue;
            case 98: decoded[currentIndex] = currentString; currentIndex = 99; currentKey = 99; currentString = ""; continue;
            case 99: decoded[currentIndex] = currentString; currentIndex = 100; currentKey = 100; currentString = ""; continue;
            case 100: decoded[currentIndex] = currentString; currentIndex = 101; currentKey = 101; currentString = ""; continue;
            case 101: decoded[currentIndex] = currentString; currentIndex = 102; currentKey = 102; currentString = ""; continue;
            case 102: decoded[currentIndex] = currentString; currentIndex = 103; currentKey = 103; currentString = ""; continue;
            case 103: decoded[currentIndex] = currentString; currentIndex = 104; currentKey = 104; currentString = ""; continue;
            case 104: decoded[currentIndex] = currentString; currentIndex = 105; currentKey = 105; currentString = ""; continue;
            case 105: decoded[currentIndex] = currentString; currentIndex = 106; currentKey = 106; currentString = ""; continue;
            case 106: decoded[currentIndex] = currentString; currentIndex = 107; currentKey = 107; currentString = ""; continue;
            case 107: decoded[currentIndex] = currentString; currentIndex = 108; currentKey = 108; currentString = ""; continue;
            case 108: decoded[currentIndex] = currentString; currentIndex = 109; currentKey = 109; currentString = ""; continue;
            case 109: decoded[currentIndex] = currentString; currentIndex = 110; currentKey = 110; currentString = ""; continue;
            case 110: decoded[currentIndex] = currentString; currentIndex = 111; currentKey = 111; currentString = ""; continue;
            case 111: decoded[currentIndex] = currentString; currentIndex = 112; currentKey = 112; currentString = ""; continue;
            case 112: decoded[currentIndex] = currentString; currentIndex = 113; currentKey = 113; currentString = ""; continue;
            case 113: decoded[currentIndex] = currentString; currentIndex = 114; currentKey = 114; currentString = ""; continue;
            case 114: decoded[currentIndex] = currentString; currentIndex = 115; currentKey = 115; currentString = ""; continue;
            case 115: decoded[currentIndex] = currentString; currentIndex = 116; currentKey = 116; currentString = ""; continue;
            case 116: decoded[currentIndex] = currentString; currentIndex = 117; currentKey = 117; currentString = ""; continue;
            case 117: decoded[currentIndex] = currentString; currentIndex = 118; currentKey = 118; currentString = ""; continue;
            case 118: decoded[currentIndex] = currentString; currentIndex = 119; currentKey = 119; currentString = ""; continue;
            case 119: decoded[currentIndex] = currentString; currentIndex = 120; currentKey = 120; currentString = ""; continue;
            case 120: decoded[currentIndex] = currentString; currentIndex = 121; currentKey = 121; currentString = ""; continue;
            case 121: decoded[currentIndex] = currentString; currentIndex = 122; currentKey = 122; currentString = ""; continue;
            case 122: decoded[currentIndex] = currentString; currentIndex = 123; currentKey = 123; currentString = ""; continue;
            case 123: decoded[currentIndex] = currentString; currentIndex = 124; currentKey = 124; currentString = ""; continue;
            case 124: decoded[currentIndex] = currentString; currentIndex = 125; currentKey = 125; currentString = ""; continue;
            case 125: decoded[currentIndex] = currentString; currentIndex = 126; currentKey = 126; currentString = ""; continue;
            case 126: decoded[currentIndex] = currentString; currentIndex = 127; currentKey = 127; currentString = ""; continue;
            case 127: decoded[currentIndex] = currentString; currentIndex = 128; currentKey = 128; currentString = ""; continue;
            case 128: decoded[currentIndex] = currentString; currentIndex = 129; currentKey = 129; currentString = ""; continue;
            case 129: decoded[currentIndex] = currentString; currentIndex = 130; currentKey = 130; currentString = ""; continue;
            case 130: decoded[currentIndex] = currentString; currentIndex = 131; currentKey = 131; currentString = ""; continue;
            case 131: decoded[currentIndex] = currentString; currentIndex = 132; currentKey = 132; currentString = ""; continue;
            case 132: decoded[currentIndex] = currentString; currentIndex = 133; currentKey = 133; currentString = ""; continue;
            case 133: decoded[currentIndex] = currentString; currentIndex = 134; currentKey = 134; currentString = ""; continue;
            case 134: decoded[currentIndex] = currentString; currentIndex = 135; currentKey = 135; currentString = ""; continue;
            case 135: decoded[currentIndex] = currentString; currentIndex = 136; currentKey = 136; currentString = ""; continue;
            case 136: decoded[currentIndex] = currentString; currentIndex = 137; currentKey = 137; currentString = ""; continue;
            case 137: decoded[currentIndex] = currentString; currentIndex = 138; currentKey = 138; currentString = ""; continue;
            case 138: decoded[currentIndex] = currentString; currentIndex = 139; currentKey = 139; currentString = ""; continue;
            case 139: decoded[currentIndex] = currentString; currentIndex = 140; currentKey = 140; currentString = ""; continue;
            case 140: decoded[currentIndex] = currentString; currentIndex = 141; currentKey = 141; currentString = ""; continue;
            case 141: decoded[currentIndex] = currentString; currentIndex = 142; currentKey = 142; currentString = ""; continue;
            case 142: decoded[currentIndex] = currentString; currentIndex = 143; currentKey = 143; currentString = ""; continue;
            case 143: decoded[currentIndex] = currentString; currentIndex = 144; currentKey = 144; currentString = ""; continue;
            case 144: decoded[currentIndex] = currentString; currentIndex = 145; currentKey = 145; currentString = ""; continue;
            case 145: decoded[currentIndex] = currentString; currentIndex = 146; currentKey = 146; currentString = ""; continue;
            case 146: decoded[currentIndex] = currentString; currentIndex = 147; currentKey = 147; currentString = ""; continue;
            case 147: decoded[currentIndex] = currentString; currentIndex = 148; currentKey = 148; currentString = ""; continue;
            case 148: decoded[currentIndex] = currentString; currentIndex = 149; currentKey = 149; currentString = ""; continue;
            case 149: decoded[currentIndex] = currentString; currentIndex = 150; currentKey = 150; currentString = ""; continue;
            case 150: decoded[currentIndex] = currentString; currentIndex = 151; currentKey = 151; currentString = ""; continue;
            case 151: decoded[currentIndex] = currentString; currentIndex = 152; currentKey = 152; currentString = ""; continue;
            case 152: decoded[currentIndex] = currentString; currentIndex = 153; currentKey = 153; currentString = ""; continue;
            case 153: decoded[currentIndex] = currentString; currentIndex = 154; currentKey = 154; currentString = ""; continue;
            case 154: decoded[currentIndex] = currentString; currentIndex = 155; currentKey = 155; currentString = ""; continue;
            case 155: decoded[currentIndex] = currentString; currentIndex = 156; currentKey = 156; currentString = ""; continue;
            case 156: decoded[currentIndex] = currentString; currentIndex = 157; currentKey = 157; currentString = ""; continue;
            case 157: decoded[currentIndex] = currentString; currentIndex = 158; currentKey = 158; currentString = ""; continue;
            case 158: decoded[currentIndex] = currentString; currentIndex = 159; currentKey = 159; currentString = ""; continue;
            case 159: decoded[currentIndex] = currentString; currentIndex = 160; currentKey = 160; currentString = ""; continue;
            case 160: decoded[currentIndex] = currentString; currentIndex = 161; currentKey = 161; currentString = ""; continue;
            case 161: decoded[currentIndex] = currentString; currentIndex = 162; currentKey = 162; currentString = ""; continue;
            case 162: decoded[currentIndex] = currentString; currentIndex = 163; currentKey = 163; currentString = ""; continue;
            case 163: decoded[currentIndex] = currentString; currentIndex = 164; currentKey = 164; currentString = ""; continue;
            case 164: decoded[currentIndex] = currentString; currentIndex = 165; currentKey = 165; currentString = ""; continue;
            case 165: decoded[currentIndex] = currentString; currentIndex = 166; currentKey = 166; currentString = ""; continue;
            case 166: decoded[currentIndex] = currentString; currentIndex = 167; currentKey = 167; currentString = ""; continue;
            case 167: decoded[currentIndex] = currentString; currentIndex = 168; currentKey = 168; currentString = ""; continue;
            case 168: decoded[currentIndex] = currentString; currentIndex = 169; currentKey = 169; currentString = ""; continue;
            case 169: decoded[currentIndex] = currentString; currentIndex = 170; currentKey = 170; currentString = ""; continue;
            case 170: decoded[currentIndex] = currentString; currentIndex = 171; currentKey = 171; currentString = ""; continue;
            case 171: decoded[currentIndex] = currentString; currentIndex = 172; currentKey = 172; currentString = ""; continue;
            case 172: decoded[currentIndex] = currentString; currentIndex = 173; currentKey = 173; currentString = ""; continue;
            case 173: decoded[currentIndex] = currentString; currentIndex = 174; currentKey = 174; currentString = ""; continue;
            case 174: decoded[currentIndex] = currentString; currentIndex = 175; currentKey = 175; currentString = ""; continue;
            case 175: decoded[currentIndex] = currentString; currentIndex = 176; currentKey = 176; currentString = ""; continue;
            case 176: decoded[currentIndex] = currentString; currentIndex = 177; currentKey = 177; currentString = ""; continue;
            case 177: decoded[currentIndex] = currentString; currentIndex = 178; currentKey = 178; currentString = ""; continue;
            case 178: decoded[currentIndex] = currentString; currentIndex = 179; currentKey = 179; currentString = ""; continue;
            case 179: decoded[currentIndex] = currentString; currentIndex = 180; currentKey = 180; currentString = ""; continue;
            case 180: decoded[currentIndex] = currentString; currentIndex = 181; currentKey = 181; currentString = ""; continue;
            case 181: decoded[currentIndex] = currentString; currentIndex = 182; currentKey = 182; currentString = ""; continue;
            default: break;
            }
            // Reached only from the default case, when currentKey is 182.
            break;
        }
        // Final store for slot 182, which none of the cases handles.
        decoded[currentIndex] = currentString;
        strings = decoded;
    }
}
