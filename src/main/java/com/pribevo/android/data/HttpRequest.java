package com.pribevo.android.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Executes HTTP requests and returns the result as a string.
 * The parameters, if any, are posted form encoded.
 */
public final class HttpRequest {
  
  private Map<String, String> params;
  public static String userAgent;

  
  public HttpRequest() {
    // Insertion order is kept, so the body lists parameters in the order addParam was called.
    params = new LinkedHashMap<String, String>();
  }
  
  
  /**
   * Gets a string formatted using correct form encoding, from the key/value pairs
   * stored by this object.
   */
  private String encodeParams() {
    // Example: session "a b" and skin-id "7" encode to session=a+b&skin-id=7.
    StringBuilder sb = new StringBuilder();
    boolean firstParam = true;
    
    for (Map.Entry<String, String> entry : params.entrySet()) {
      if (!firstParam) {
        sb.append("&");
      }
      try {
        // UTF-8 is always supported by Java, so the unencoded fallback is not reached.
        sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
      } catch (UnsupportedEncodingException uee) {
        // Just append the param if encoding was not supported.
        sb.append(entry.getKey());
      }
      sb.append("=");
      try {
        sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
      } catch (UnsupportedEncodingException uee) {
        // Just append the param if encoding was not supported.
        sb.append(entry.getValue());
      }
      firstParam = false;
    }
    
    return sb.toString();
  }
  
  
  /**
   * Sends a request to a url.
   * @param urls Url to request; only the first one is used.
   * @return the string value of a Response
   * @throws IOException
   */
  public final String execute(String... urls) throws IOException {
    // Only the first argument is used. A call with no arguments throws
    // ArrayIndexOutOfBoundsException.
    final URL url = new URL(urls[0]);
    
    final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
    try {
      urlConnection.setRequestProperty("User-Agent", userAgent);
      urlConnection.setUseCaches(false);
      
      // A body is sent only when parameters exist, which makes the request a POST. Otherwise it
      // stays a GET.
      if (this.params.size() > 0) {
        final String encodedParams = this.encodeParams();
        urlConnection.setDoOutput(true);
        // URL-encoded text is plain ASCII, so this byte count matches what the writer sends.
        urlConnection.setFixedLengthStreamingMode(encodedParams.getBytes().length);
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        final OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
        try {
          out.write(encodedParams);
          out.flush();
        } finally {
          out.close();
        }
      }
      
      // HTTP error status codes make getInputStream throw IOException.
      final BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
      final StringBuilder response = new StringBuilder();
      try {
        String line;
        // readLine drops line breaks, so a multi-line response is joined without separators.
        while ((line = rd.readLine()) != null) {
          response.append(line);
        }
      } finally {
        rd.close();
      }
      
      return response.toString();
    } finally {
      // Runs on every path, including failures.
      urlConnection.disconnect();
    }
  }
  
  
  /**
   * Stores a request parameter value. Duplicates and blank keys are thrown out.
   * @param key
   * @param value
   */
  public final void addParam(String key, String value) {
    // Blank keys are dropped, and the first value for a key wins. A null value is stored.
    if (key == null || key.length() == 0) {
      return;
    }
    if (!params.containsKey(key)) {
      params.put(key, value);
    }
  }
  
}
