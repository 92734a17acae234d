/*
 * Adds nothing to XmlRpcResultHandler: it passes the managed object name, the listeners and the
 * client straight to it.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.List;

import org.apache.xmlrpc.XmlRpcClient;

/**
 * The result handler of a value written to the unit
 */
class ValueCallback extends XmlRpcResultHandler {

	ValueCallback(String mo, List listeners, XmlRpcClient client) {super(mo, listeners, client);}
}
