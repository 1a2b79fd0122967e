/*
 * Handles the one permission request for external storage read and write plus audio recording. If
 * all three are already held, it calls the activity's requestPermission at once; otherwise it asks
 * the system. When the reply for request code 0 arrives, it calls requestPermission if every
 * permission was granted and refulseGetPermission if any was denied.
 */
package com.ralbero.xygangchen.act_fra.delivery;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class VoiceInquiryActivityPermissionsDispatcher {

  /**
   * Only this request code is handled in onRequestPermissionsResult; results with any other code
   * are ignored.
   */
  private static final int REQUEST_REQUESTPERMISSION = 0;

  private static final String[] PERMISSION_REQUESTPERMISSION = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};

  private VoiceInquiryActivityPermissionsDispatcher() {
  }

  static void requestPermissionWithPermissionCheck(VoiceInquiryActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTPERMISSION)) {
      target.requestPermission();
    } else {
        ActivityCompat.requestPermissions(target, PERMISSION_REQUESTPERMISSION, REQUEST_REQUESTPERMISSION);
    }
  }

  static void onRequestPermissionsResult(VoiceInquiryActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTPERMISSION:
        // verifyPermissions needs every entry in grantResults to be a grant, so a single denial
        // takes the refusal path.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestPermission();
        } else {
            target.refulseGetPermission();
        }
        break;
    }
  }
}
