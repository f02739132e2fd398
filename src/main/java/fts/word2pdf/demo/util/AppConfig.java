/*
 * Holds app-wide static settings and state: busy flags, retry and paging limits, the upload
 * address, the output directory, product and request codes, and the subscription and test SKU
 * lists, which are filled once when the class is first loaded.
 */
package fts.word2pdf.demo.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConfig {
  
  public static boolean isScanning = false;
  public static boolean isDatabaseWorkerRunning = false;
  public static boolean isConversionWorkerRunning = false;
  /**
   * ConversionUtils keeps retrying while this value exceeds the job's attempt counter, so a
   * counter that starts at 0 allows one first try and three retries.
   */
  public static int maxRetries = 3;
  /** Where convertToJpg uploads a document to the online conversion service. */
  public static String uploadUrl = "http://www.online-convert.com/fileupload";
  /**
   * Resolved once, when the class loads, from the external storage root.
   */
  public static final String outputDir = Environment.getExternalStorageDirectory() + File.separator + "W2P";
  public static final Map<String, String> lookupTable = new HashMap<>();
  public static final List<String> subscriptionSkus = new ArrayList<>();
  public static final List<String> testSkus = new ArrayList<>();
  public static final Integer typeInApp = 1;
  public static final Integer typeSubscription = 2;
  public static final Integer productIdNoAds = 10001;
  public static String testString = "test";
  public static final Integer pageLimit = 12;

  public static final Long connectTimeout = 7000L;
  public static final Integer maxConcurrent = 6;
  
  public static final Integer adRequestCode = 20001;
  public static final Integer permissionRequestCode = 20002;

  static {
    AppConfig.subscriptionSkus.add("1_year");
    AppConfig.subscriptionSkus.add("3_year");
    AppConfig.subscriptionSkus.add("5_year");
    AppConfig.testSkus.add("test_sub_01");
  }
}
