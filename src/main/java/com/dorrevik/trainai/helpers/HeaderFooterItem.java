package com.dorrevik.trainai.helpers;

/**
 * Type of the route lists' unused header and footer fields.
 */
public class HeaderFooterItem {
}
