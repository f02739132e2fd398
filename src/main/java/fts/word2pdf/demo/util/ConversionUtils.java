/*
 * Static helpers for the conversion flow, plus ads, permissions and network checks. convertToJpg
 * uploads the file named by the job's key, and submitConversionForm reposts it using the action,
 * token and redirect fields of a saved HTML page. Both save the answer, directly or after one 302
 * hop, to a timestamped .tmp file in AppConfig.outputDir, and both retry while the job's attempt
 * counter is below maxRetries. scrapeDownloadLink reads a link from such a page, and downloadFile
 * fetches the result, names it by content type, unzips archives and posts progress and completion
 * to ConversionQueue.
 */
package fts.word2pdf.demo.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import fts.pdf2image.demo.R;
import fts.word2pdf.demo.database.InAppItemDao;
import fts.word2pdf.demo.model.ConversionJob;
import fts.word2pdf.demo.queue.ConversionQueue;
import fts.word2pdf.demo.status.ConversionStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ConversionUtils {
  
  /**
   * Divides by 1024 until the value is under 1024 or the unit reaches GB, then rounds to two
   * decimals: 1536 gives "1.5 KB" and 5,000,000 gives "4.77 MB". A terabyte or more stays in GB,
   * and negative input stays in bytes.
   */
  public static String formatBytes(double d) {
    double dbl = 0.0;
    String unit = "bytes";
    if(d < 1024) {
      dbl = d;
    } else {
      d = d / 1024;
      unit = "KB";
      if (d < 1024) {
        dbl = d;
      } else {
        d = d / 1024;
        unit = "MB";
        if (d < 1024) {
          dbl = d;
        } else {
          d = d / 1024;
          unit = "GB";
          dbl = d;
        }
      }
    }
    dbl = Math.round(dbl * 100.0) / 100.0;
    return dbl + " " + unit;
  }
  
  /**
   * Uses long division, so fractions are dropped and the text always ends in .0: 500 gives "500.0
   * milli secs", 1999 gives "1.0 secs", and 125000 gives 125 secs, which is at least 60, so "2.0
   * mins". Minutes are the largest unit.
   */
  public static String formatDuration(long t) {
    double dbl = 0.0;
    String unit = "milli secs";
    if(t < 1000) {
      dbl = t;
    } else {
      t = t / 1000;
      dbl = t;
      unit = "secs";
      if (dbl < 60) {
      } else {
        t = t / 60;
        dbl = t;
        unit = "mins";
      }
    }
    dbl = Math.round(dbl * 100.0) / 100.0;
    return dbl + " " + unit;
  }
  
  public static String convertToJpg(ConversionJob jobToProcess) {
    String filePath = null;
    String temp = null;
    try {
      File inputFile = new File(jobToProcess.getKey());
      // The state is set before the upload so that every progress copy cloned from this job during
      // the upload carries CONVERSION_STEP1.
      jobToProcess.setState(ConversionStatus.CONVERSION_STEP1);
      String url = AppConfig.uploadUrl;
      // The entity holds the job, so bytes written during execute are reported to ConversionQueue
      // as upload progress.
      ProgressMultipartEntity mpEntity = new ProgressMultipartEntity(
                      HttpMultipartMode.BROWSER_COMPATIBLE, jobToProcess);
      String contentType = "application/octet-stream";
      ContentBody cbFile = new FileBody(inputFile, contentType);
      mpEntity.addPart("file", cbFile);
      mpEntity.addPart("string_method", new StringBody("convert-to-jpg"));
      mpEntity.addPart("target", new StringBody("jpg"));
      mpEntity.addPart("category", new StringBody("image"));
      HttpPost httppost = new HttpPost(url);
      httppost.setEntity(mpEntity);
      BasicHttpParams params = new BasicHttpParams();
      // The 60 second limit covers only connecting for this POST; the client that follows a
      // redirect is built without these params.
      HttpConnectionParams.setConnectionTimeout(params, 60000);
      DefaultHttpClient httpClient = new DefaultHttpClient(params);
      HttpResponse response = httpClient.execute(httppost);
      int statusCode = response.getStatusLine().getStatusCode();
      // Built for every answer but used only when a body is saved. It is named by the current
      // milliseconds, so each call writes a new file.
      temp = (AppConfig.outputDir + File.separator + (new Date()).getTime() + ".tmp");
      if(statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
        Header resHeader = response.getFirstHeader("Location");
        // Header.toString() renders "Location: <url>", so the second space-separated token is the
        // target address. A missing header throws here and falls into the retry in the catch.
        String resBody = resHeader.toString() + " ";
        String redirectUrl = resBody.split(" ")[1];
        HttpGet httpGet = new HttpGet(redirectUrl);
        HttpClient httpClientGet = new DefaultHttpClient();
        HttpResponse responseGet = httpClientGet.execute(httpGet);
        HttpEntity httpEntityGet = responseGet.getEntity();
        FileOutputStream fos = null;
        // With no entity, filePath stays null.
        if (httpEntityGet != null) {
          InputStream is = httpEntityGet.getContent();
          filePath = temp;
          File output = new File(filePath);
          fos = new FileOutputStream(output);
          int length = 0;
          byte[] buffer = new byte[1024];
          // Copies in 1 KB chunks until read reports no more bytes.
          while((length = is.read(buffer, 0, buffer.length)) > 0) {
            fos.write(buffer, 0, length);
          }
          is.close();
          fos.flush();
          fos.close();
        }
      }
      if(statusCode == HttpStatus.SC_OK) {
        HttpEntity httpEntity = response.getEntity();
        FileOutputStream fos = null;
        if (httpEntity != null) {
          InputStream is = httpEntity.getContent();
          filePath = temp;
          File output = new File(filePath);
          fos = new FileOutputStream(output);
          int length = 0;
          byte[] buffer = new byte[1024];
          while((length = is.read(buffer, 0, buffer.length)) > 0) {
            fos.write(buffer, 0, length);
          }
          is.close();
          fos.flush();
          fos.close();
        }
      }
      // A 404 retries the whole upload, and the recursive result replaces filePath. Status codes
      // other than 200, 302 and 404 return null without a retry.
      if(statusCode == HttpStatus.SC_NOT_FOUND) {
        if(AppConfig.maxRetries > jobToProcess.getAttempts()) {
          jobToProcess.setAttempts(jobToProcess.getAttempts() + 1);
          filePath = convertToJpg(jobToProcess);
        }
      }
    } catch (Exception e) {
      // Any failure, including a missing Location header, also retries. Once the counter reaches
      // maxRetries, this returns whatever filePath holds, which is null unless saving had already
      // started.
      if(AppConfig.maxRetries > jobToProcess.getAttempts()) {
        jobToProcess.setAttempts(jobToProcess.getAttempts() + 1);
        filePath = convertToJpg(jobToProcess);
      }
    }
    return filePath;
  }
  
  /**
   * Expects filePath to be a saved HTML page with a form#forms-input holding input#token and
   * input#redirect_to. The answer is handled as in convertToJpg.
   */
  public static String submitConversionForm(ConversionJob jobToProcess, String filePath) {
    String temp = filePath;
    try {
      // A missing form or input throws a NullPointerException, which the catch turns into a retry
      // that parses the same page again.
      Document doc = Jsoup.parse(new File(filePath), "utf-8");
      Element forms = doc.select("form#forms-input").first();
      String action = forms.attr("action");
      String token = forms.select("input#token").first().attr("value");
      String redirect = forms.select("input#redirect_to").first().attr("value");
      File inputFile = new File(jobToProcess.getKey());
      jobToProcess.setState(ConversionStatus.CONVERSION_STEP1);
      ProgressMultipartEntity mpEntity = new ProgressMultipartEntity(
              HttpMultipartMode.BROWSER_COMPATIBLE, jobToProcess);
      ContentBody cbFile = new FileBody(inputFile, "application/doc");
      mpEntity.addPart("file", cbFile);
      mpEntity.addPart("oc-token", new StringBody(token));
      mpEntity.addPart("redirect_to", new StringBody(redirect));
      // Posts to the form's action attribute as it stands, sending the token as oc-token.
      HttpPost httppost = new HttpPost(action);
      httppost.setEntity(mpEntity);
      BasicHttpParams params = new BasicHttpParams();
      HttpConnectionParams.setConnectionTimeout(params, 60000);
      DefaultHttpClient httpClient = new DefaultHttpClient(params);
      HttpResponse response = httpClient.execute(httppost);
      int statusCode = response.getStatusLine().getStatusCode();
      temp = (AppConfig.outputDir + File.separator + (new Date()).getTime() + ".tmp");
      if(statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
        Header resHeader = response.getFirstHeader("Location");
        String resBody = resHeader.toString() + " ";
        String redirectUrl = resBody.split(" ")[1];
        HttpGet httpGet = new HttpGet(redirectUrl);
        HttpClient httpClientGet = new DefaultHttpClient();
        HttpResponse responseGet = httpClientGet.execute(httpGet);
        HttpEntity httpEntityGet = responseGet.getEntity();
        FileOutputStream fos = null;
        if (httpEntityGet != null) {
          InputStream is = httpEntityGet.getContent();
          filePath = temp;
          File output = new File(filePath);
          fos = new FileOutputStream(output);
          int length = 0;
          byte[] buffer = new byte[1024];
          while((length = is.read(buffer, 0, buffer.length)) > 0) {
            fos.write(buffer, 0, length);
          }
          is.close();
          fos.flush();
          fos.close();
        }
      }
      if(statusCode == HttpStatus.SC_OK) {
        HttpEntity httpEntity = response.getEntity();
        FileOutputStream fos = null;
        if (httpEntity != null) {
          InputStream is = httpEntity.getContent();
          filePath = temp;
          File output = new File(filePath);
          fos = new FileOutputStream(output);
          int length = 0;
          byte[] buffer = new byte[1024];
          while((length = is.read(buffer, 0, buffer.length)) > 0) {
            fos.write(buffer, 0, length);
          }
          is.close();
          fos.flush();
          fos.close();
        }
      }
      // Retries here and in the catch use the same attempts counter as convertToJpg, so tries
      // spent by one leave fewer for the other on the same job.
      if(statusCode == HttpStatus.SC_NOT_FOUND) {
        if(AppConfig.maxRetries > jobToProcess.getAttempts()) {
          jobToProcess.setAttempts(jobToProcess.getAttempts() + 1);
          filePath = submitConversionForm(jobToProcess, filePath);
        }
      }
    } catch (Exception e) {
      if(AppConfig.maxRetries > jobToProcess.getAttempts()) {
        jobToProcess.setAttempts(jobToProcess.getAttempts() + 1);
        filePath = submitConversionForm(jobToProcess, filePath);
      }
    }
    // Unlike convertToJpg, this returns the input page path, not null, when no answer was saved.
    return filePath;
  }
  
  /**
   * Takes the first link in the second list item of the ordered list inside div#post_options.
   * Fewer than two items throw before the file is deleted.
   */
  public static String scrapeDownloadLink(String filePath) throws IOException {
    File file = new File(filePath);
    Document doc = Jsoup.parse(file, "utf-8");
    Element postOptions = doc.select("div#post_options").select("ol").select("li").get(1).select("a[href]").first();
    // The page is deleted before the href is read, so a missing anchor throws with the file
    // already gone.
    file.delete();
    return postOptions.attr("href");
  }
  
  /**
   * Shared by the ad helpers below and created on first use by initInterstitial.
   */
  public static InterstitialAd interstitialAd;

  public static void requestPermissions(Activity activity) {
    int locationPermission = android.support.v4.b.a_2.a(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    int networkStatePermission = android.support.v4.b.a_2.a(activity, Manifest.permission.ACCESS_NETWORK_STATE);
    int internetPermission = android.support.v4.b.a_2.a(activity, Manifest.permission.INTERNET);
    // Each missing permission gets its own request, and all three use
    // AppConfig.permissionRequestCode, so results are told apart only by the permission names.
    if (locationPermission != PackageManager.PERMISSION_GRANTED) {
      android.support.v4.app.ActivityCompat.requestPermissions(
        activity,
        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
        AppConfig.permissionRequestCode
      );
    }
    if (networkStatePermission != PackageManager.PERMISSION_GRANTED) {
      android.support.v4.app.ActivityCompat.requestPermissions(
        activity,
        new String[]{Manifest.permission.ACCESS_NETWORK_STATE},
        AppConfig.permissionRequestCode
      );
    }
    if (internetPermission != PackageManager.PERMISSION_GRANTED) {
      android.support.v4.app.ActivityCompat.requestPermissions(
        activity,
        new String[]{Manifest.permission.INTERNET},
        AppConfig.permissionRequestCode
      );
    }
  }
  
  /**
   * Creates the ad only once, so the context captured by the listener is the one passed to the
   * first call.
   */
  private static void initInterstitial(final Context context) {
    if(interstitialAd == null) {
      interstitialAd = new InterstitialAd(context);
      interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_ad_unit_id));
      // The overridden callback calls loadInterstitial again with the captured context.
      interstitialAd.setAdListener(new AdListener() {
        @Override
        public void c() {
          loadInterstitial(context);
        }
      });
    }
  }
  
  public static void loadInterstitial(Context context) {
    initInterstitial(context);
    // A new request is made only when both calls return false.
    if (! interstitialAd.b() && !interstitialAd.a()) {
      AdRequest adRequest = new AdRequest.Builder().a();
      interstitialAd.loadAd(adRequest);
    }
  }
  
  public static void loadBannerAd(View layout, Context context) {
    if(isNetworkAvailable(context)) {
      // Banners are set up only when the network is up and the DAO reports no purchased items.
      int  ppn = InAppItemDao.getInstance(context).getPurchasedItems().size();
      if(ppn <= 0) {
        AdView adView = (AdView) layout.findViewById(R.id.adView);
        setupBannerAd(adView);
      }
    }
  }
  
  public static void setupBannerAd(final AdView adView) {
    AdRequest adRequest = new AdRequest.Builder().a();
    if(adView != null) {
      adView.loadAd(adRequest);
      // The listener is attached after loadAd is called; its overridden callback makes the view
      // VISIBLE.
      adView.setAdListener(new AdListener() {
        @Override
        public void a() {
          super.a();
          adView.setVisibility(AdView.VISIBLE);
        }
      });
    }
  }
  
  /**
   * start is passed unchanged through retries, so the reported duration includes every wait. Any
   * failure, including a non-200 answer or a failed unzip, retries the whole download.
   */
  public static void downloadFile(String url, ConversionJob jobToProcess, long start, long sleepTime) throws IOException, InterruptedException {
	  try {
		HttpGet httpGet = new HttpGet(url);
	    HttpClient httpClientGet = new DefaultHttpClient();
	    HttpResponse responseGet = httpClientGet.execute(httpGet);
	    // The wait comes after the request is sent and before the status is read. It grows by 10
	    // seconds on each retry.
	    Thread.sleep(sleepTime);
	    HttpEntity httpEntityGet = responseGet.getEntity();
	    int statusCode = responseGet.getStatusLine().getStatusCode();
	    if(statusCode == HttpStatus.SC_OK) {
		    FileOutputStream fos = null;
		    if (httpEntityGet != null) {
		      // A chunked answer has no Content-Length, and an answer may lack a Content-Type
		      Header lengthHeader = responseGet.getFirstHeader("Content-Length");
		      Header typeHeader = responseGet.getFirstHeader("Content-Type");
		      String contentLength = lengthHeader != null ? lengthHeader.toString() : "";
		      String contentType = typeHeader != null ? typeHeader.toString() : "";
		      // "Content-Length: 2048" yields "2048". A missing header gives "0", so the size, the
		      // display name and the final byte count all become 0.
		      contentLength = contentLength.split(":").length > 1 ? contentLength.split(":")[1].trim() : "0";
		      contentType = contentType.split(":").length > 1 ? contentType.split(":")[1].trim() : contentType;
		      long size = Long.parseLong(contentLength);
		      boolean isZip = false;
		      // The display name is the human-readable size, for example "2.0 KB" for 2048 bytes.
		      jobToProcess.setDisplayName(formatBytes(size));
		      jobToProcess.setSize(size);
		      jobToProcess.setState(ConversionStatus.CONVERSION_STEP2);
		      InputStream is = httpEntityGet.getContent();
		      String outputPath = jobToProcess.getOutputPath();
		      String outputName = jobToProcess.getOutputName();
		      // Only zip, JPEG and PNG get an extension. Any other type keeps the job's output
		      // path and name as they are.
		      if("application/zip".equalsIgnoreCase(contentType)) {
		        outputPath += ".zip";
		        outputName += ".zip";
		        isZip = true;
		      } else if("image/jpeg".equalsIgnoreCase(contentType)) {
		        outputPath += ".jpg";
		        outputName += ".jpg";
		      } else if("image/png".equalsIgnoreCase(contentType)) {
		        outputPath += ".png";
		        outputName += ".png";
		      }
		      jobToProcess.setOutputPath(outputPath);
		      jobToProcess.setOutputName(outputName);
		      File output = new File(jobToProcess.getOutputPath());
		      fos = new FileOutputStream(output);
		      long byteCount = 0;
		      int length = 0;
		      byte[] buffer = new byte[1024];
		      ConversionQueue taskQueue = ConversionQueue.getInstance();
		      while((length = is.read(buffer, 0, buffer.length)) > 0) {
			    byteCount += length;
		        fos.write(buffer, 0, length);
		        try {
				  // Each chunk enqueues a clone that carries the running byte count, so the job
				  // itself is not changed per chunk and every queued update is a snapshot.
				  ConversionJob jobToUpdate = (ConversionJob)jobToProcess.clone();
				  jobToUpdate.setDownloadedBytes(byteCount);
				  // Waiters on the queue are woken only when it goes from empty to non-empty;
				  // later chunks land while it already holds items.
				  boolean qWasEmpty = taskQueue.isEmpty();
				  taskQueue.enqueue(jobToUpdate);
				  if(qWasEmpty) {
					synchronized(taskQueue) {
				      taskQueue.notifyAll();
					}
				  }
				} catch (CloneNotSupportedException e) {
				  e.printStackTrace();
				}
		      }
		      if(isZip) {
		        // ".../W2P/doc.zip" unpacks into ".../W2P/doc/".
		        String unzipLocation = jobToProcess.getOutputPath().substring(0, jobToProcess.getOutputPath().lastIndexOf("."));
		        unzipLocation = unzipLocation + File.separator;
		        if (! unzip(jobToProcess.getOutputPath(), unzipLocation)) {
		          throw new IOException("Could not extract " + jobToProcess.getOutputPath());
		        }
		      }
		      long end = System.currentTimeMillis();
		      long diff = end - start;
		      // The file has just been written, so the TimeAgo part is normally "less than a
		      // minute ago".
		      jobToProcess.setMessage(TimeAgo.formatTimeAgo(output.lastModified()) + ", took " + formatDuration(diff));
		      jobToProcess.setTimeToConvert(diff);
	          // The finished job itself, not a clone, is enqueued, and waiters are woken whether
	          // or not the queue was empty.
	          jobToProcess.setDownloadedBytes(jobToProcess.getSize());
	          jobToProcess.setState(ConversionStatus.COMPLETE);
	          taskQueue.enqueue(jobToProcess);
	          synchronized(taskQueue) {
	        	  taskQueue.notifyAll();
	          }
		      is.close();
		      fos.flush();
		      fos.close();
		    }
	    } else {
	      // Not ready yet: the catch below retries with a longer wait, up to maxRetries times
	      throw new IOException("Download answered " + statusCode);
	    }
	  } catch(Exception e) {
		  // With sleepTime 0 and a counter starting at 0, four requests are made, waiting 0, 10,
		  // 20 and 30 seconds.
		  if(AppConfig.maxRetries > jobToProcess.getDownloadAttempts()) {
			  jobToProcess.setDownloadAttempts(jobToProcess.getDownloadAttempts() + 1);
			  downloadFile(url, jobToProcess, start, sleepTime + 10000);
		  } else {
			  // This rethrow happens inside a catch block, so it is not caught again and passes
			  // out through every recursive call to the first caller.
			  throw e;
		  }
	  }
  }
  
  public static boolean isNonZero(Long num) {
    // A null counts the same as zero.
    return num != null && num != 0;
  }
  
  /**
   * Returns false on any IOException. Files extracted before the failure are left in place.
   */
  public static boolean unzip(String zipFile, String location)
  {
    try
    {
      if(location == null) {
        // A null location means the folder that holds the zip.
        location = zipFile.substring(0, zipFile.lastIndexOf("/"));
      }
      File f = new File(location);
      if (! f.exists()) {
        // mkdir creates only the last folder level.
        f.mkdir();
      }
      // The trailing separator keeps the prefix check from matching a sibling folder, so
      // "/a/out2/x" does not pass for base "/a/out/".
      String basePath = f.getCanonicalPath();
      if (! basePath.endsWith(File.separator)) {
        basePath = basePath + File.separator;
      }
      int size;
      byte[] buffer = new byte[1024];
      ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
      ZipEntry ze = null;
      while ((ze = zin.getNextEntry()) != null)
      {
        String path = location + File.separator + ze.getName();
        File unzipFile = new File(path);
        // An entry such as "../x" resolves outside the base folder and ends the whole extraction
        // with false.
        if (! unzipFile.getCanonicalPath().startsWith(basePath)) {
          throw new IOException("Zip entry is outside of the target directory: " + ze.getName());
        }
        // Parent folders are created first, so entries nested deeper than any listed folder entry
        // still extract.
        new File(unzipFile.getParent()).mkdirs();
        if (ze.isDirectory()) {
          unzipFile.mkdirs();
          continue;
        }
        FileOutputStream out = new FileOutputStream(unzipFile);
        while ((size = zin.read(buffer)) > 0)
        {
          out.write(buffer, 0, size);
        }
        out.close();
      }
      zin.closeEntry();
      zin.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return false;
    }
    return true;
  }
  
  /**
   * Returns the absolute paths of the direct children only, or an empty list when the folder is
   * missing.
   */
  public static ArrayList<String> listFiles(String parentPath) {
    ArrayList<String> files = new ArrayList<>();
    File parentDir = new File(parentPath);
    if (parentDir.exists()) {
      for (File src : parentDir.listFiles()) {
        files.add(src.getAbsolutePath());
      }
    }
    return files;
  }
  
  public static void maybeShowAd(final Context mContext) {
	try {
	  InAppItemDao iiiDao = InAppItemDao.getInstance(mContext);
	  // Stops here when hasNoPurchasedItems returns false. An exception from the DAO is swallowed,
	  // and the ad code runs as if there were no purchases.
	  boolean isPremium = iiiDao.hasNoPurchasedItems();
	  if(! isPremium) {
	    return;
	  }
	} catch(Exception e) {
	  
	}
	// Makes sure the shared ad exists before it is used below.
	if(interstitialAd == null) {
      loadInterstitial(mContext);
    }
    if (interstitialAd.a()) {
      interstitialAd.c();
      loadInterstitial(mContext);
    }
    if (! interstitialAd.b()) {
      loadInterstitial(mContext);
    }
  }
  
  public static boolean isNetworkAvailable(Context context) {
	if(context != null) {
	  ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	  if (connectivity != null) {
	    NetworkInfo[] info = connectivity.getAllNetworkInfo();
	    if (info != null) {
	      for (int i = 0; i < info.length; i++) {
	        // Returns true as soon as any network reports CONNECTED. A null context, manager or
	        // list gives false.
	        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
	        	return true;
	        }
	      }
	    }
	  }
	}
    return false;
  }
  
}
