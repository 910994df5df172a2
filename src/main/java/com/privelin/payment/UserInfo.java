/*
 * Process-wide holder for one signed-in user's access token, id and name. The setters overwrite
 * the fields without synchronization and nothing here clears them, so values last until replaced.
 */
package com.privelin.payment;

/**
 * The user signed in through the 360 SDK, kept for the pay requests.
 */
public class UserInfo {
  /**
   * Built at class load; the private constructor keeps it the only instance.
   */
  private static final UserInfo instance = new UserInfo();

  private String accessToken;
  private String id;
  private String name;

  private UserInfo() {
  }

  public static UserInfo getInstance() {
    return instance;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
