/*
 * Callback receiving the permission names that a request granted or denied.
 */
package com.bratavio.rabbit.common.permission;

public interface PermissionListener {
    void permissionGranted(String[] permission);

    void permissionDenied(String[] permission);
}
