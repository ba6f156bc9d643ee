/*
 * Pulls the current PSI, PM10 and PM2.5 readings out of a page's HTML. parse finds each table with
 * class aqigraphtable and matches its cells whose class is tdcur, tdmax or tdmin. It turns each
 * cell's inner markup into an int with extractValue and hands the id and value to an
 * AqiResultCollector, which keeps only the wanted ids. parseInBackground runs parse through an
 * AbstractAsyncTask and passes the resulting map to the request callback.
 */
package com.evtaren.app.sgpsi.aqi;

import android.util.Log;

import com.evtaren.app.commons.AbstractAsyncTask;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AqiParser {
  public static final Pattern TABLE_PATTERN = Pattern.compile(
      "<table.*?class=['|\"]aqigraphtable['|\"].*?>(.*?)</table>",
      Pattern.DOTALL);
  public static final Pattern CELL_PATTERN = Pattern.compile(
      "<td .*?id=['|\"](.*?)['|\"].*?class=['|\"](tdcur|tdmax|tdmin)['|\"].*?>(.*?)</td>");
  /**
   * When true, log writes nothing, and AqiResultCollector prints each accepted value to standard
   * output instead.
   */
  public static boolean testMode;

  public static void log(String msg) {
    if (!testMode) {
      Log.d("AqiParser", msg);
    }
  }

  /**
   * Returns -1 when no integer is found. With no '<' the whole trimmed fragment is parsed;
   * otherwise the text between the last '>' and the last '<' is parsed, so "<b>57</b>" gives 57.
   */
  public static int extractValue(String fragment) {
    int open = fragment.lastIndexOf('<');
    if (open == -1) {
      try {
        return Integer.parseInt(fragment.trim());
      } catch (Exception e) {
        e.printStackTrace();
      }
      return -1;
    }

    String frag2 = fragment.substring(0, open);
    int close = frag2.lastIndexOf('>');
    if (close != -1) {
      try {
        return Integer.parseInt(frag2.substring(close + 1).trim());
      } catch (Exception e) {
        return -1;
      }
    }

    return -1;
  }

  public static HashMap<String, Integer> parse(String html) {
    long ini = System.currentTimeMillis();
    Matcher m = TABLE_PATTERN.matcher(html);
    AqiResultCollector collector = new AqiResultCollector();

    while (m.find()) {
      // CELL_PATTERN has no DOTALL, so '.' stops at a line break; putting one before each <td
      // keeps a single match from running across cells.
      String sc = m.group(1).replaceAll("<td", "\n<td");
      Matcher m2 = CELL_PATTERN.matcher(sc);
      while (m2.find()) {
        String id = m2.group(1);
        String val = m2.group(3).trim();

        int value = extractValue(val);
        collector.add(id, value);

        if (collector.isDone()) {
          break;
        }
      }
    }

    log("111 done parsing. time taken: " + (System.currentTimeMillis() - ini));
    return collector.getResult();
  }

  public static void parseInBackground(SgRegion region,
      AqiRequest.AqiRequestCallback callback, String data) {
    AbstractAsyncTask<String, Void, HashMap<String, Integer>> task =
        new AbstractAsyncTask<String, Void, HashMap<String, Integer>>() {
          @Override
          public HashMap<String, Integer> doInBackground(String... args) {
            return parse(args[0]);
          }

          @Override
          public void onPostExecute(HashMap<String, Integer> result) {
            // Called with the map even when no cell matched, in which case it is empty.
            callback.onRequestSuccess(region, result);
          }
        };
    task.execute(data);
  }
}
