package com.ixrerel;

/**
 * The ad provider ProviderRegistry loads.
 */
public interface AdProvider {
}
