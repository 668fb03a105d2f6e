/*
 * Reacts to DownloadManager completion broadcasts and opens the package installer for the
 * downloaded update. Only the download whose ID is stored in the updating preferences counts; that
 * ID is cleared, the download's status and local file are read back from DownloadManager, and a
 * successful file is handed to an ACTION_VIEW intent as an APK.
 */
package com.briralix.op.hiker.ui.login.recever;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public class UpdateRecever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // Example: stored ID 42 and broadcast ID 42 proceed; broadcast ID 7, or a stored -1
            // meaning no update pending, are ignored.
            long idIntent = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            SharedPreferences sp = context.getSharedPreferences("com.briralix.op.hiker.updating.name", 0);
            long idLocal = sp.getLong("com.briralix.op.hiker.last.updating.id", -1);
            if (idLocal != -1 && idLocal == idIntent) {
                // Resetting to -1 before anything else makes a repeated broadcast for the same ID
                // a no-op.
                sp.edit().putLong("com.briralix.op.hiker.last.updating.id", -1).commit();

                String loaclFile = null;
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(idIntent);
                Cursor c = downloadManager.query(query);
                // The cursor holds at most the one row filtered by ID; an empty cursor or a status
                // other than successful leaves loaclFile null.
                if (c.moveToFirst()) {
                    int columnStatus = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int columLoaclFile = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnStatus)) {
                        loaclFile = c.getString(columLoaclFile);
                    }
                }
                c.close();

                // Download did not succeed, nothing to install
                if (loaclFile == null) {
                    return;
                }

                Intent openIntent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because a receiver's context is not an activity.
                openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openIntent.setDataAndType(Uri.fromFile(new File(loaclFile)),
                        "application/vnd.android.package-archive");
                context.startActivity(openIntent);
            }

        }
    }

}
