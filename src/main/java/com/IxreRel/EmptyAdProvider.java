package com.ixrerel;

/**
 * The ad provider in use when the app brings none of its own.
 */
public class EmptyAdProvider implements AdProvider {
}
