/*
 * Holds a set of time series grouped by metric name and answers lookups by name and by date. Every
 * method that touches the set is synchronized on the store, so additions and searches share one
 * lock. addValue appends to an existing series or creates a new one, while addSeries inserts a
 * ready-made series as it is. Each lookup walks all series one by one.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * The data structure that stores metric results.
 * Actual metric data is stored as time series. Each time series represents a
 * sequence of metric values over time for a single metric.
 */
class MetricStore {

     /**
      * addValue needs every entry to be a SimpleTimeSeries, because findSeries casts each entry;
      * an entry of another TimeSeries type makes that cast throw ClassCastException.
      */
     private Set entries = new HashSet();
     private Comparator dateComparator = new ChronologicalOrder();

     protected MetricStore(){}

     protected synchronized TimeSeries findByName(String metricName) {
          Iterator iterator = entries.iterator();
          while ( iterator.hasNext() ) {
               TimeSeries series= (TimeSeries) iterator.next();
               if (series.getName().equals(metricName)) {
                    return series;
               }
          }
          // When no series has the name, a new empty series is returned but not stored, so writing
          // to it does not change the store.
          return new SimpleTimeSeries(metricName);
     }

     /**
      * Finds all metrics that have data for the given date.
      * @param date
      * @return  set of time series
      */
     protected synchronized Set findByDate(Date date) {
          Iterator seriesIter= entries.iterator();
          Set result = new HashSet();
          while ( seriesIter.hasNext() ) {
               TimeSeries series = (TimeSeries) seriesIter.next();
               // The break adds a series only once, even if several of its points share the date.
               for (int i = 0; i < series.getSize(); i++) {
                    if (series.getDate(i).equals(date)) {
                         result.add(series);
                         break;
                    }
               }
          }
          return result;
     }

     protected synchronized Set getNames() {
          Set result = new HashSet();
          Iterator iterator = entries.iterator();
          while ( iterator.hasNext() ) {
               TimeSeries series = (TimeSeries) iterator.next();
               String key = series.getName();
               if (result.contains(key)) {
                    continue;
               }
               result.add(key);
          }
          return result;
     }

     /**
      * Returns all dates on which data was collected.
      */
     protected synchronized Set getDates() {
          // Sorted by ChronologicalOrder. The TreeSet treats dates that the comparator calls equal
          // as duplicates and keeps only one of them.
          Set result = new TreeSet(this.dateComparator);
          Iterator seriesIter = entries.iterator();
          while ( seriesIter.hasNext() ) {
               TimeSeries metric = (TimeSeries) seriesIter.next();
               for (int i = 0; i < metric.getSize(); i++) {
                    Date date = metric.getDate(i);
                    if (!result.contains(date)) {
                         result.add(date);
                    }
               }
          }
          return result;
     }

     protected synchronized void addSeries(TimeSeries series) {
          entries.add(series);
     }

     protected synchronized void addValue(String metricName, Date date, Number value) {
          SimpleTimeSeries series = findSeries(metricName);
          // A missing name creates a series that holds this first value and adds it to the set;
          // otherwise the value goes to the series that was found.
          if (null==series) {
               series = new SimpleTimeSeries(metricName);
               series.addValue(date,value);
               entries.add(series);
               return;
          }
          series.addValue(date, value);
     }

     private SimpleTimeSeries findSeries(String name) {
          Iterator entryIter = entries.iterator();
          while (entryIter.hasNext()) {
               SimpleTimeSeries series = (SimpleTimeSeries) entryIter.next();
               if (series.getName().equals(name)) {
                    return series;
               }
          }
          return null;
     }
}
