// Stand-in for the UMeng update SDK (com.umeng.update.UpdateResponse): what an update check found.
package com.umeng.update;

public class UpdateResponse {
}
