// Stand-in for the platform's thread base class.
package com.nokia.em.poseidon.util.concurrency;

public class ThreadBase extends Thread {
}
