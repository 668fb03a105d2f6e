// Stand-in for the UMeng update SDK (com.umeng.update.UmengUpdateListener).
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
