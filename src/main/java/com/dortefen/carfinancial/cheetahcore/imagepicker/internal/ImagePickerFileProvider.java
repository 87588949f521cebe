package com.dortefen.carfinancial.cheetahcore.imagepicker.internal;

import android.support.v4.content.FileProvider;

/**
 * The picker's own FileProvider, through which the camera app writes a photo. A subclass so it
 * can be declared beside the app's other FileProvider.
 */
public class ImagePickerFileProvider extends FileProvider {
}
