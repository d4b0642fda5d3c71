package com.garlevio.dsapi.v1;

/**
 * The outcome of one DS API call. On success, result holds the parsed reply. On failure, error
 * holds the server's DsApiError, exception the exception that ended the call, or both.
 *
 * @param <T> Type of result.
 */
public class DsApiResponse<T> {
  public T result;
  public DsApiError error;
  public Exception exception;
  // True when the call returned a reply. The result may still be null, which isSuccessful rejects.
  public boolean success;

  public DsApiResponse(T result) {
    this.result = result;
    this.success = true;
  }

  public DsApiResponse(DsApiError error) {
    this.error = error;
  }

  public DsApiResponse(Exception exception) {
    this.exception = exception;
  }

  public DsApiResponse(DsApiError error, Exception exception) {
    this.error = error;
    this.exception = exception;
  }
}
