/*
 * Adapts Dexter's multi-permission callbacks to a screen that implements PermissionCallbacks.
 * ActivityPermissionListener turns a finished report into one call per permission and hands the
 * rationale token on. PermissionResponseHandler only writes request errors to the log.
 */
package com.ixrovel.music.hamburger;

import android.util.Log;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * The screen's side of a Dexter permission request: the listener that reports each permission to
 * the screen, and the error listener.
 */
public class PermissionHelper {

    public interface PermissionCallbacks {
        void showPermissionGranted(String permission);

        void showPermissionRequired(String name, boolean permanentlyDenied);

        void onPermissionRationale(PermissionToken token);
    }

    /**
     * Tells the screen of every granted and every denied permission of the report.
     */
    public static class ActivityPermissionListener implements MultiplePermissionsListener {
        private final PermissionCallbacks callbacks;

        public ActivityPermissionListener(PermissionCallbacks callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {
            // Every granted permission is reported before any denied one. A denied one also
            // carries whether it was permanently denied, so the screen can tell that the system
            // will not ask again.
            for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
                callbacks.showPermissionGranted(response.getPermissionName());
            }
            for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                callbacks.showPermissionRequired(response.getPermissionName(), response.isPermanentlyDenied());
            }
        }

        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
            // Only the token goes on and the list of permissions is dropped; the screen must use
            // the token to continue or cancel the request.
            callbacks.onPermissionRationale(token);
        }
    }

    /**
     * Logs what went wrong with a request.
     */
    public static class PermissionResponseHandler implements PermissionRequestErrorListener {
        @Override
        public void onError(DexterError error) {
            // Logged under the tag Dexter; the screen is not told.
            Log.e("Dexter", "There was an error: " + error.toString());
        }
    }
}
