// Stand-in for the host program's adapter for connection state events.
package com.nokia.em.bts.rp.master.connection;

public class ConnectionInfoAdapter {
}
