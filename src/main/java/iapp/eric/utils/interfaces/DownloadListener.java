/*
 * Callback with a single method that is handed a long value named percent.
 */
package iapp.eric.utils.interfaces;

public interface DownloadListener {
    void onDownloadSize( final long percent ) ;
}
