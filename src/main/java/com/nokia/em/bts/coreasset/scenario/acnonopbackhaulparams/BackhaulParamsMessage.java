/*
 * Wraps a BackhaulParams set into a BTS message body: the constructor hands the scenario id to
 * BtsMessage and keeps the params, and buildBody places the text from BackhaulParams.toXmlFragment
 * between two strings rebuilt once in the static initializer.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Message for sending a backhaul parameter set to the BTS.
 *
 */
public class BackhaulParamsMessage extends BtsMessage {

	private BackhaulParams params;
	private static final String[] strings;
	
	static {
		String[] decoded = new String[2];
		int index = 0;
		int state = -1;
		String chunk = "";
char[] data;
int length;
// Each pass XORs the current chunk with a key that repeats every five characters, interns it,
// stores it at index and loads the next chunk; the default case stores the last chunk and
// publishes the array.
trycatch: while (true) {
  int dex = state;
  data = chunk.toCharArray();
  length = data.length;
  int position = 0;
  boolean flag = length > 0;
  while (flag) {
    int x = (position % 5);
    char c = data[position];
    int key;
    switch (x) {
    case 0:  key = 'F'; break;
    case 1:  key = 'Y'; break;
    case 2:  key = 'S'; break;
    case 3:  key = '\006'; break;
    default: key = '2'; break;
    }
    data[position] = (char) (c ^ key);
    position += 1;
    flag = length != position;
  }
  chunk = new String(data).intern();
  switch (dex) {
  case -1: decoded[index] = chunk; index = 1; chunk = "5.8-$`/\0100\0047g0,\023$"; state = 0; continue trycatch;
  default: decoded[index] = chunk; strings = decoded; break trycatch;
  }
}
}
	
	public BackhaulParamsMessage(int scenarioId, BackhaulParams params) {
		super(scenarioId);
		this.params = params;
	}
	
	@Override
	protected String buildBody() {
		StringBuilder sb = new StringBuilder();
		sb.append(strings[1]); 
		// params must be non-null by the time the body is built, because it is dereferenced here
		// rather than in the constructor.
		sb.append(params.toXmlFragment());
		sb.append(strings[0]); 
        return sb.toString();
    }
}
