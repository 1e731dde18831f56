/*
 * Wraps the platform DownloadManager. getInstance creates one shared instance bound to the
 * application context, and addTask turns a TaskInfo into a DownloadManager request and queues it.
 * Files go to the app's external files directory under Downloads, and the notification stays shown
 * once the download completes.
 */
package app.cache.work;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/** Downloads files through the system's download manager, one task per file. */
public class WorkCacheManager {
    private static WorkCacheManager instance;
    /**
     * Application context, so the long-lived singleton holds no activity.
     */
    private final Context context;

    /** One download: its address, the title it shows while loading and the name it is saved under. */
    public static class TaskInfo {
        private final String url;
        private String title;
        private String fileName;

        public TaskInfo(String url) {
            this.url = url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }

    private WorkCacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static synchronized WorkCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new WorkCacheManager(context);
        }
        return instance;
    }

    /** Queues the download and returns its id in the download manager. */
    public long addTask(TaskInfo task) {
        // Each call queues a new download, even for a url already queued; the returned id is the
        // one DownloadManager uses to query or remove it.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(task.url))
                .setTitle(task.title)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, task.fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }
}
