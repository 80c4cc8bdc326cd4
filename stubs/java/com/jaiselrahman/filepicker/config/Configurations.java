// Stand-in for the FilePicker library (com.jaiselrahman.filepicker, not served by any registry):
// the picker's settings, built with Configurations.Builder and passed in the Intent under
// FilePickerActivity.CONFIGS. The stand-in picker acts on the suffixes, the maximum selection,
// hidden/zero-size/.nomedia skipping and the permission check; the media-type switches and camera
// capture are kept but not offered.
package com.jaiselrahman.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

public class Configurations implements Parcelable {

    private final boolean checkPermission;
    private final boolean imageCapture;
    private final boolean videoCapture;
    private final boolean showImages;
    private final boolean showVideos;
    private final boolean showAudios;
    private final boolean showFiles;
    private final boolean ignoreNoMedia;
    private final boolean ignoreHiddenFile;
    private final boolean skipZeroSizeFiles;
    private final String[] suffixes;
    private final int maxSelection;

    private Configurations(Builder builder) {
        checkPermission = builder.checkPermission;
        imageCapture = builder.imageCapture;
        videoCapture = builder.videoCapture;
        showImages = builder.showImages;
        showVideos = builder.showVideos;
        showAudios = builder.showAudios;
        showFiles = builder.showFiles;
        ignoreNoMedia = builder.ignoreNoMedia;
        ignoreHiddenFile = builder.ignoreHiddenFile;
        skipZeroSizeFiles = builder.skipZeroSizeFiles;
        suffixes = builder.suffixes;
        maxSelection = builder.maxSelection;
    }

    protected Configurations(Parcel in) {
        boolean[] flags = new boolean[10];
        in.readBooleanArray(flags);
        checkPermission = flags[0];
        imageCapture = flags[1];
        videoCapture = flags[2];
        showImages = flags[3];
        showVideos = flags[4];
        showAudios = flags[5];
        showFiles = flags[6];
        ignoreNoMedia = flags[7];
        ignoreHiddenFile = flags[8];
        skipZeroSizeFiles = flags[9];
        suffixes = in.createStringArray();
        maxSelection = in.readInt();
    }

    public boolean isCheckPermission() {
        return checkPermission;
    }

    public boolean isIgnoreNoMediaDir() {
        return ignoreNoMedia;
    }

    public boolean isIgnoreHiddenFile() {
        return ignoreHiddenFile;
    }

    public boolean isSkipZeroSizeFiles() {
        return skipZeroSizeFiles;
    }

    /** File name endings to list; an empty array lists every file. */
    public String[] getSuffixes() {
        return suffixes;
    }

    /** The most files the user may pick; -1 means no limit. */
    public int getMaxSelection() {
        return maxSelection;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(new boolean[]{checkPermission, imageCapture, videoCapture, showImages,
                showVideos, showAudios, showFiles, ignoreNoMedia, ignoreHiddenFile, skipZeroSizeFiles});
        dest.writeStringArray(suffixes);
        dest.writeInt(maxSelection);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) {
            return new Configurations(in);
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };

    public static class Builder {
        private boolean checkPermission;
        private boolean imageCapture;
        private boolean videoCapture;
        private boolean showImages = true;
        private boolean showVideos = true;
        private boolean showAudios;
        private boolean showFiles;
        private boolean ignoreNoMedia = true;
        private boolean ignoreHiddenFile = true;
        private boolean skipZeroSizeFiles;
        private String[] suffixes = new String[0];
        private int maxSelection = -1;

        public Builder setCheckPermission(boolean checkPermission) {
            this.checkPermission = checkPermission;
            return this;
        }

        public Builder enableImageCapture(boolean imageCapture) {
            this.imageCapture = imageCapture;
            return this;
        }

        public Builder enableVideoCapture(boolean videoCapture) {
            this.videoCapture = videoCapture;
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            this.showImages = showImages;
            return this;
        }

        public Builder setShowVideos(boolean showVideos) {
            this.showVideos = showVideos;
            return this;
        }

        public Builder setShowAudios(boolean showAudios) {
            this.showAudios = showAudios;
            return this;
        }

        public Builder setShowFiles(boolean showFiles) {
            this.showFiles = showFiles;
            return this;
        }

        public Builder setIgnoreNoMedia(boolean ignoreNoMedia) {
            this.ignoreNoMedia = ignoreNoMedia;
            return this;
        }

        public Builder setIgnoreHiddenFile(boolean ignoreHiddenFile) {
            this.ignoreHiddenFile = ignoreHiddenFile;
            return this;
        }

        public Builder setSkipZeroSizeFiles(boolean skipZeroSizeFiles) {
            this.skipZeroSizeFiles = skipZeroSizeFiles;
            return this;
        }

        public Builder setSuffixes(String... suffixes) {
            this.suffixes = suffixes == null ? new String[0] : suffixes.clone();
            return this;
        }

        public Builder setMaxSelection(int maxSelection) {
            this.maxSelection = maxSelection;
            return this;
        }

        public Configurations build() {
            return new Configurations(this);
        }
    }
}
