package com.pribevo.android.data;

import org.json.JSONObject;

public final class ResponseValidator {

  /**
   * Checks for an error returned by the back end, and throws an ApiException
   * if one was found.
   * @param jsonObject
   * @throws ApiException
   */
  public static void checkForError(JSONObject jsonObject) throws ApiException {
    // Either key being present and non-null counts as an error. A blank or missing type becomes
    // server, so DialogHelper never shows that message as is.
    if (!jsonObject.isNull("error-message") || !jsonObject.isNull("type")) {
      String errorMessage = jsonObject.optString("error-message");
      String errorType    = jsonObject.optString("type");
      if (StringUtils.isBlank(errorType)) {
        errorType = "server";
      }
      
      // It is possible to have an error of type "user" but no error-message.
      
      throw new ApiException(errorType, errorMessage);
    }
  }
  
}
