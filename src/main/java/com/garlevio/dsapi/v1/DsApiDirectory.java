package com.garlevio.dsapi.v1;

import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;

public class DsApiDirectory {

  /*
   * GET director/getbyemaildomain/<domain>
   * Get the organization info by supplied email domain. The domain should not include the
   * username, or the '@' symbol.
   * */
  public static DsApiResponse<DsApiAuthGetSphere> getByEmailDomain(String emailDomain) {
    // The domain is inserted as is, so it must be path-safe. For example, "a.com/x" would add an
    // extra path segment.
    String APIRequest = String.format("director/getbyemaildomain/%s", emailDomain);
    // A null params argument means the request sends no parameters. The call is made without
    // authentication.
    return new DsApiAuthRequest<>(DsApiAuthGetSphere.class).request(APIRequest, "GET", null);
  }


  /*
   * GET director/getbyid/<id>
   * Get the organization by supplied organization id.
   * */
  public static DsApiResponse<DsApiAuthGetSphere> getById(long id) {
    // %d formats the id in decimal, so 42 becomes "director/getbyid/42".
    String APIRequest = String.format("director/getbyid/%d", id);
    return new DsApiAuthRequest<>(DsApiAuthGetSphere.class).request(APIRequest, "GET", null);
  }


  /*
   * GET director/match/<organization_url>
   * Get the organization matching the supplied organization url.
   * */
  public static DsApiResponse<DsApiAuthGetSphere> getByMatch(String organization_url) {
    // The url is inserted unescaped. Any '/' in it becomes a further path segment.
    String APIRequest = String.format("director/match/%s", organization_url);
    return new DsApiAuthRequest<>(DsApiAuthGetSphere.class).request(APIRequest, "GET", null);
  }
}
