/*
 * Plain data holder that carries a single token string.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiLoginVerifier
{
  public String token;
}
