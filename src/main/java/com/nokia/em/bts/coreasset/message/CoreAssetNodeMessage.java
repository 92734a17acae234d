/*
 * Carries a DOM node under a message id; the reference is stored as given, not copied.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;

public class CoreAssetNodeMessage extends BaseMessage{
	
	private Node node;
	
	public CoreAssetNodeMessage( int id, Node node ){

	super(id);
	this.node=node;
		
	}
	
	public Node getNode(){
		return this.node;
	}

}
