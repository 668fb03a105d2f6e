/*
 * Optional upload settings: extra string parameters, a MIME type, and a CRC32 mode with its value.
 */
package com.briralix.op.hiker.lib.qiniu.io;

import java.util.HashMap;

public class PutExtra {
    public HashMap<String, String> params = new HashMap<String, String>();

    public String mimeType; // 资源的mime-type, 可选
    /**
     * Takes one of the three constants below and defaults to UNUSE_CRC32.
     */
    public int checkCrc = UNUSE_CRC32; // 是否自动校验CRC32, 可选
    public long crc32; // 如果指定校验，则指定资源CRC32值

    public final static int UNUSE_CRC32 = 0;
    public final static int AUTO_CRC32 = 1;
    public final static int SPECIFY_CRC32 = 2;
}
