/*
 * Holds the code, message and details of one buffered error so that BufferedEventSink can replay
 * it later, and rejects a null value for any of the three.
 */
package videoplayer;

import checks.Preconditions;

public final class ErrorEvent {
   public final String errorCode;
   public final String errorMessage;
   public final Object errorDetails;

   public ErrorEvent(String errorCode, String errorMessage, Object errorDetails) {
      Preconditions.checkParameterNotNull(errorCode, "code");
      Preconditions.checkParameterNotNull(errorMessage, "message");
      Preconditions.checkParameterNotNull(errorDetails, "details");
      this.errorCode = errorCode;
      this.errorMessage = errorMessage;
      this.errorDetails = errorDetails;
   }
}
