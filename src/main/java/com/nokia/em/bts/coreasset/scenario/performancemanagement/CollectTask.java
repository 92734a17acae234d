/*
 * Runs a performance job's collect step as a background task and tidies up after it. construct
 * calls collect on the job, and the value it returns becomes the task result. finished then tells
 * the job the task ended, checks that result, and clears the job's busy flag.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class CollectTask extends BackgroundTask {

     final PerformanceJob performanceJob;
     /**
      * Text logged when finishing the task throws.
      */
     private final static String errorMessage;
     static {
          char[] _buff = "".toCharArray();
          for (int i = 0; i < _buff.length; i++) {
               switch (i % 5) {
                    case 0:
                         _buff[i] ^= 0x65;
                         break;
                    case 1:
                         _buff[i] ^= 0x48;
                         break;
                    case 2:
                         _buff[i] ^= 0x7d;
                         break;
                    case 3:
                         _buff[i] ^= 0x65;
                         break;
                    default:
                         _buff[i] ^= 0x16;
               }
          }
          errorMessage = new String(_buff).intern();
     }

     CollectTask(PerformanceJob performanceJob) {
          this.performanceJob=performanceJob;
     }

     protected Object construct() {
          return performanceJob.collect();
     }

     @Override
     protected void finished() {
          // taskFinished runs before get, so the job hears that the task ended even if get throws;
          // an exception from either is logged and sets listener status 5.
          try {
               performanceJob.taskFinished();
               get();
          }
          catch (Exception ex) {
               performanceJob.logger.error(errorMessage);
               performanceJob.listener.setStatus(5);
          }
          // Sits outside the try, so the busy flag is cleared whether or not an exception was
          // caught.
          performanceJob.setBusy(false);
     }


}
