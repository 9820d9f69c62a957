// Stand-in for Album's picked file.
package com.yanzhenjie.album;

import java.io.Serializable;

/**
 * Keeps only the path and the checked flag, unlike Album's fuller AlbumFile.
 */
public class AlbumFile implements Serializable {
    private String path;
    private boolean checked;

    public AlbumFile() {
    }

    public AlbumFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
