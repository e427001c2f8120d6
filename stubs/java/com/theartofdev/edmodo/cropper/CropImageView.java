// Stand-in for the Android-Image-Cropper library's CropImageView: only the crop shape the app names.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    public enum CropShape { RECTANGLE }

    private CropImageView() {
    }
}
