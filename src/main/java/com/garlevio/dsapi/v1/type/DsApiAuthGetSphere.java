package com.garlevio.dsapi.v1.type;

/**
 * A sphere (community) as the directory returns it. hostName is the API host that the session
 * switches to.
 */
public class DsApiAuthGetSphere
{
  public long id;
  public String name;
  public String hostName;
  public boolean ssoEnabled;
}
