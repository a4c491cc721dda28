/*
 * An intro slide that asks for permissions, with phone state as needed and fine and coarse
 * location as optional. Both lists are set in onCreateView; askForPermissions requests every
 * ungranted entry of both in one system dialog, while the two has-to-grant checks let the slide
 * tell needed from optional permissions still missing.
 */
package com.dorrevik.trainai.activities;

import agency.tango.materialintroscreen.SlideFragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrevik.trainai.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IntroPermissionSlide extends SlideFragment
{
    /**
     * Request code passed with the permission request; the result goes to the host activity.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 15621;

    /**
     * Set in onCreateView; before that it is null and the null checks below treat it as empty.
     */
    private String[] neededPermissions;
    /**
     * Optional permissions, asked for alongside the needed ones but not part of
     * hasNeededPermissionsToGrant.
     */
    private String[] possiblePermissions;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_permission_slide, container, false);
        this.neededPermissions = new String[]{ Manifest.permission.READ_PHONE_STATE };
        this.possiblePermissions = new String[]{ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        return view;
    }

    @Override
    public String cantMoveFurtherErrorMessage()
    {
        return getString(R.string.error_message);
    }

    @Override
    public boolean hasAnyPermissionsToGrant()
    {
        boolean hasNeeded = this.hasPermissionsToGrant(this.neededPermissions);
        // True when any needed permission is missing; otherwise the answer rests on the optional
        // ones.
        return hasNeeded ? hasNeeded : this.hasPermissionsToGrant(this.possiblePermissions);
    }

    @Override
    public boolean hasNeededPermissionsToGrant()
    {
        return this.hasPermissionsToGrant(this.neededPermissions);
    }

    @Override
    public void askForPermissions()
    {
        ArrayList<String> permissionList = new ArrayList<>();
        if (this.neededPermissions != null)
        {
            for (String permission : this.neededPermissions)
            {
                // Keeps only entries that are non-empty and not yet granted.
                if (isNotNullOrEmpty(permission) && ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED)
                {
                    permissionList.add(permission);
                }
            }
        }
        if (this.possiblePermissions != null)
        {
            for (String permission : this.possiblePermissions)
            {
                if (isNotNullOrEmpty(permission) && ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED)
                {
                    permissionList.add(permission);
                }
            }
        }
        String[] permissions = this.removeNullStrings(permissionList);
        // Requested through the host activity, so its onRequestPermissionsResult gets the answer
        // under PERMISSIONS_REQUEST_CODE.
        ActivityCompat.requestPermissions(getActivity(), permissions, PERMISSIONS_REQUEST_CODE);
    }

    /**
     * Returns true at the first non-empty permission not yet granted; a null or empty array gives
     * false.
     */
    private boolean hasPermissionsToGrant(String[] permissions)
    {
        if (permissions != null)
        {
            for (String permission : permissions)
            {
                if (isNotNullOrEmpty(permission) && ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED)
                {
                    return true;
                }
            }
        }
        return false;
    }

    private String[] removeNullStrings(ArrayList<String> stringList)
    {
        // Copies the list, then removes every null entry.
        List<String> nonNullStrings = new ArrayList<>(stringList);
        nonNullStrings.removeAll(Collections.singleton(null));
        return nonNullStrings.toArray(new String[nonNullStrings.size()]);
    }

    @Override
    public int backgroundColor()
    {
        // Returns a color resource ID, not a color value.
        return R.color.colorPrimary;
    }

    @Override
    public int buttonsColor()
    {
        return R.color.custom_slide_buttons;
    }
}
