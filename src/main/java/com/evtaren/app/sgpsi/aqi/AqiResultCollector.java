/*
 * Filters parsed cells down to the three ids in keys and gathers their values into one map.
 */
package com.evtaren.app.sgpsi.aqi;

import java.util.HashMap;
import java.util.HashSet;

public class AqiResultCollector {
  public String[] keys = new String[]{"cur_psi", "cur_pm10", "cur_pm25"};
  public HashSet<String> wanted;
  public HashMap<String, Integer> results;
  public boolean done;

  public AqiResultCollector() {
    wanted = new HashSet<String>();
    results = new HashMap<String, Integer>();

    for (String k : keys) {
      wanted.add(k);
    }
  }

  /**
   * Returns false and stores nothing for any other id; a repeated id overwrites the earlier value.
   */
  public boolean add(String key, int value) {
    if (wanted.contains(key)) {
      results.put(key, value);
      if (AqiParser.testMode) {
        System.out.println("  id: " + key + "; value: " + value);
      }
      return true;
    }
    return false;
  }

  /**
   * Returns the live map, not a copy.
   */
  public HashMap<String, Integer> getResult() {
    return results;
  }

  public boolean isDone() {
    return done;
  }

}
