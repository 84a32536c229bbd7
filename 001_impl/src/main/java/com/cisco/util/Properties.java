package com.cisco.util;

/**
 * The properties of a configuration or of the container.
 */
public class Properties extends java.util.Properties {
}
