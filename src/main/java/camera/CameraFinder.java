package camera;

import android.hardware.Camera;

import logging.Logger;

public final class CameraFinder {
    @SuppressWarnings("deprecation")
    public static int findCamera(int idx) {
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras == 0) {
            Logger.error("e7.a", "No cameras!");
            return -1;
        }

        boolean specific_camera = idx >= 0;

        // Without a requested index, search for the first back facing camera
        if (!specific_camera) {
            for (idx = 0; idx < numberOfCameras; idx++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(idx, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    break;
                }
            }
        }

        // If no back facing camera exists, the search leaves idx equal to numberOfCameras. For
        // example, two front cameras give idx 2.
        if (idx < numberOfCameras) {
            return idx;
        }
        // A requested index out of range fails; otherwise fall back to the first camera
        if (specific_camera) {
            return -1;
        }
        return 0;
    }
}
