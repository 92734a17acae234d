// Stand-in for the host program's listener of messages the BTS pushes without a request.
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public interface BtsNotificationListener {

  void btsNotificationReceived(BtsMessage message);
}
