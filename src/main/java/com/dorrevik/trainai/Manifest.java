/*
 * Holds the app's custom cloud-to-device messaging permission name as a constant.
 */
package com.dorrevik.trainai;

public final class Manifest 
{
    public static final class permission 
	{
        public static final String C2D_MESSAGE="com.dorrevik.trainai.permission.C2D_MESSAGE";
    }
}
