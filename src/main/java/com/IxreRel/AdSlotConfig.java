package com.ixrerel;

import java.util.List;

/**
 * One banner request: the slot's size, banner type and count, who asks, the device, network and
 * app description, and the ids of banners not to send.
 */
public final class AdSlotConfig {
    public int width;
    public int height;
    public ServiceAction type;
    public int count;
    public String userId;
    public String sessionId;
    public boolean pp;
    public ClientInfo info;
    public AdRequestParams dynamicInfo;
    public AppConfig client;
    public List<Integer> blackListIds;
}
