/*
 * Writes a captured picture's raw bytes to a fixed output file and returns that file, or null when
 * there is nothing to write or the write fails.
 */
package com.webank.mbank.wecamera.picture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileTransform implements TakePictureResult.PictureTransform<File> {
    private File outFile;

    public FileTransform(File outFile) {
        this.outFile = outFile;
    }

    @Override
    public File transform(PictureResult input) {
        if(input==null|| input.data()==null){
            return null;
        }
        byte[] data = input.data();
        // This check comes after the null-data case, so a null file is not reported when there are
        // no bytes to write.
        if (outFile == null) {
            throw new IllegalArgumentException("outFile must not be null.");
        }
        // On IOException the trace is printed and null is returned to the caller.
        try (FileOutputStream outputStream = new FileOutputStream(outFile)) {
            outputStream.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return outFile;
    }
}
