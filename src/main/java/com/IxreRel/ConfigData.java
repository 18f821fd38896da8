package com.ixrerel;

/**
 * The request fields events share: who asks, and the device, network and app description.
 */
public class ConfigData {
    public String adGroupId;
    public String viewId;
    public ClientInfo deviceProfile;
    public AdRequestParams networkInfo;
    public AppConfig appConfig;
}
