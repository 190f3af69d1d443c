/*
 * Callback that StickerScanTask calls once its media scan has finished.
 */
package apps.a08.stickerpacks.observers;

public interface ScanListener {
    void onComplete();
}
