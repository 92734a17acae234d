/*
 * Loads stored performance results for a job in the background and hands them to the job's
 * listener. construct first checks that a folder under the application location exists. It then
 * builds a ResultLoader from the job's result directory, time range and counter filter, and stores
 * it on the job. Batch-capable listeners get a collection through addBatch, and other listeners
 * get a MetricRecord array through setResults. An empty load or a missing folder sets status 1.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import java.io.File;
import java.util.Collection;

class FileLoadTask extends BackgroundTask {

    final PerformanceJob performanceJob;

    /**
     * Folder name placed between separators under the application path.
     */
    private static final String fileSuffix;

    static {
        char[] _buff = "".toCharArray();
        for (int i = 0; i < _buff.length; i++) {
            switch (i % 5) {
                case 0:
                    _buff[i] ^= 0x78;
                    break;
                case 1:
                    _buff[i] ^= 0x4b;
                    break;
                case 2:
                    _buff[i] ^= 0x73;
                    break;
                case 3:
                    _buff[i] ^= 0x2a;
                    break;
                default:
                    _buff[i] ^= 0x78;
            }
        }
        fileSuffix = new String(_buff).intern();
    }


    FileLoadTask(PerformanceJob performanceJob) {
        this.performanceJob = performanceJob;
    }

    protected Object construct() {
        String assetPath = CoreAssetUtil.getApplicationUrl().getFile();
        // The path is the application folder, a separator, fileSuffix and a separator. Only its
        // existence is checked; the loader itself reads from the job's resultDirectory.
        String fileName = assetPath + CoreAssetUtil.FILE_SEPARATOR + fileSuffix + CoreAssetUtil.FILE_SEPARATOR;
        File resultFile = new File(fileName);

        if (!resultFile.exists()) {
            performanceJob.listener.setStatus(1);
            return Boolean.FALSE;
        }
        // Assigned to the job, so the loader stays reachable from it after this task ends.
        performanceJob.resultLoader = new ResultLoader(
                performanceJob.resultDirectory,
                null,
                performanceJob.startTime,
                performanceJob.endTime,
                performanceJob.counterFilter,
                performanceJob.listener,
                "");
        if ( performanceJob.listener instanceof BatchCollector ) {
            Collection batch = performanceJob.resultLoader.loadBatch();
            if (batch.size()>0) {
                ((BatchCollector)performanceJob.listener).addBatch(batch);
            }
            else {
                performanceJob.listener.setStatus(1);
            }
        }
        else {
            MetricRecord[] results = performanceJob.resultLoader.loadRecords();
            if (results.length>0) {
                performanceJob.listener.setResults(results);
            }
            else {
                performanceJob.listener.setStatus(1);
            }
        }
        // TRUE only means the folder existed. It is returned even when nothing was loaded and
        // status 1 was set.
        return Boolean.TRUE;
    }

    @Override
    protected void finished() {
        super.finished();
        // Runs after the base class finishes, so the job is notified last.
        performanceJob.taskFinished();
    }
}
