package com.garlevio.dsapi.v1;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

interface DsApiNetwork {

  /**
   * Executes given DS API HTTP request.
   *
   * @param request Description of the HTTP request.
   * @param <T>     DS API type this wrapper should expect as a result of success.
   * @return The wrapper of the result or error (if exists).
   */
  <T> DsApiResponse<T> execute(Request<T> request);

  /**
   * Describes one HTTP call. It is Parcelable so it can be carried in a Bundle or an Intent.
   */
  class Request<T> implements Parcelable {

    private Class<T> responseClass;
    private String path;        // the API path
    private String httpMethod;  // the HTTP method, e.g. "GET"
    private Map<String, Object> params;

    private byte[] bodyBytes;
    private String contentType;

    private boolean needsAuth;

    public Request(Class<T> responseClass, String path, String httpMethod) {
      this.responseClass = responseClass;
      this.path = path;
      this.httpMethod = httpMethod;
      // Every request built with this constructor needs authentication.
      this.needsAuth = true;
    }

    // Setting the parameters clears any previously set body.
    public Request<T> setParams(Map<String, Object> params) {
      // The map is stored as a reference, not a copy, so later changes to it show up in this
      // request.
      this.params = params;
      this.bodyBytes = null;
      this.contentType = null;
      return this;
    }

    // Setting a raw body clears any previously set parameters. contentType carries the body's
    // content type, which is how DsApiNetworkDefault sends it.
    public Request<T> setBody(byte[] bodyBytes, String contentType) {
      this.params = null;
      this.bodyBytes = bodyBytes;
      this.contentType = contentType;
      return this;
    }


    public Class<T> getResponseClass() {
      return responseClass;
    }

    public String getPath() {
      return path;
    }

    public String getHttpMethod() {
      return httpMethod;
    }

    public Map<String, Object> getParams() {
      return params;
    }

    public byte[] getBodyBytes() {
      return bodyBytes;
    }

    public String getContentType() {
      return contentType;
    }

    public boolean isNeedsAuth() {
      return needsAuth;
    }

    // -- Parcelable implementation --
    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // Field order here must match the Parcel constructor exactly. A Parcel has no field names,
      // so reordering one side corrupts every read after it.
      dest.writeSerializable(this.responseClass);
      dest.writeString(this.path);
      dest.writeString(this.httpMethod);
      dest.writeByteArray(this.bodyBytes);
      dest.writeString(this.contentType);
      dest.writeByte(this.needsAuth ? (byte) 1 : (byte) 0);
      dest.writeMap(this.params);
    }

    protected Request(Parcel in) {
      this.responseClass = (Class<T>) in.readSerializable();
      this.path = in.readString();
      this.httpMethod = in.readString();
      this.bodyBytes = in.createByteArray();
      this.contentType = in.readString();
      this.needsAuth = in.readByte() != 0;
      // Values in params must be types the system class loader can resolve, such as strings and
      // boxed primitives. Anything else will not unparcel.
      this.params = in.readHashMap(ClassLoader.getSystemClassLoader());
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
      @Override
      public Request createFromParcel(Parcel source) {
        return new Request(source);
      }

      @Override
      public Request[] newArray(int size) {
        return new Request[size];
      }
    };

    @Override
    public String toString() {
      // Only the path and method are shown. Params and body are left out.
      return "DsApiNetwork.Request{" + path + " " + httpMethod + "}";
    }
  }
}
