/*
 * Task contract: addTask takes a URL, a target path and a thread count and returns a String; tasks
 * are deleted or resumed by URL or by cache name.
 */
package iapp.eric.utils.interfaces;

import java.net.URL;

public interface Downloader {
    public String addTask(URL url, String path, int threadNum);

    public void deleteTask(URL url);

    public void deleteTask(String cacheName);

    public void resumeTask(String cacheName);

    public void resumeTask(URL url);

    public boolean isFull();
}
