// Stand-in for TakePhoto's TImage: a serializable holder of a picked image's path.
package com.jph.takephoto.model;

import java.io.Serializable;

/**
 * A taken or picked image, passed between activities as an extra.
 */
public class TImage implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * TakePhoto's TImage also holds a compressed path and more; this stub keeps only this one.
     */
    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    /**
     * The image file's absolute path.
     */
    public String getOriginalPath() {
        return originalPath;
    }
}
