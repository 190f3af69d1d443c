/*
 * Holds one scanned sticker as three strings set once in the constructor and never changed. The
 * folder answers both the pack id and the pack name, and the source path answers both the
 * conversion getter and the preview getter.
 */
package apps.a08.stickerpacks.observers;

/**
 * One sticker found by StickerScanTask: the image folder it came from, which names its pack, the
 * WebP file name it is served under, and the source image.
 */
public class PackObserver {
    private String folder;
    private String fileName;
    private String sourcePath;

    public PackObserver(String folder, String fileName, String sourcePath) {
        this.folder = folder;
        this.fileName = fileName;
        this.sourcePath = sourcePath;
    }

    /**
     * Every sticker scanned from the same folder returns the same id here, so they belong to the
     * same pack.
     */
    public String getPackId() {
        return folder;
    }

    /**
     * A custom pack is shown under its folder name, which is also its id.
     */
    public String getPackName() {
        return folder;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The source image that StickerFileWriter converts.
     */
    public String getImagePath() {
        return sourcePath;
    }

    /**
     * The file that previews load: the source image, which exists before any WebP is written.
     */
    public String getFilePath() {
        return sourcePath;
    }
}
