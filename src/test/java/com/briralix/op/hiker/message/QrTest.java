/*
 * Walks the flow for editing a log on a PC under Robolectric. It goes from the signed-in user's
 * log wall through the tips screen to QRScanActivity, whose camera is then fed synthetic preview
 * frames. frame reads the open Camera from CameraManager's private field and passes it an NV21
 * buffer with a QR code drawn in the middle. The test checks that a code of another kind only
 * raises a toast. It also checks that the PC's code posts a scan event and starts the confirmation
 * screen, whose edit button posts an edit event and returns to the dashboard.
 */
package com.briralix.op.hiker.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.lib.scannning.camera.CameraManager;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.qrcode.QRScanActivity;
import com.briralix.op.hiker.ui.qrcode.QRScanSuccessActivity;
import com.briralix.op.hiker.ui.qrcode.SweepTipActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Editing a log on a PC: the wall's PC button, the tips, the scan of the PC's code, the confirmation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QrTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void scannedCodeOfThePcOpensTheLogThere() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "香山的秋天");
        ListView mine = (ListView) dashboard.findViewById(R.id.profile_listview);
        // The log's row is found by its shown title, so the test does not depend on where the log
        // sits in the profile list.
        app.clickRow(mine, row(mine, "香山的秋天"));
        Activity wall = app.next(dashboard);
        app.click(wall, R.id.travelog_bottom_layout_computer_edit);
        Activity tips = app.next(wall);
        assertTrue(tips instanceof SweepTipActivity);
        app.click(tips, R.id.sweeptip_text4);
        Activity scan = app.next(tips);
        assertTrue(scan instanceof QRScanActivity);

        // The device makes the preview surface; the scanner opens the camera on it.
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.common_qrcode_preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder does not create the surface by itself. Calling surfaceCreated on each
        // registered callback is what makes the scanner open the camera that frame reads.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        app.settle();

        // A code of another kind: the scanner says so and goes on reading.
        frame("https://example.org/hello");
        // Decoding happens off the main thread, so the toast is polled for up to 30 rounds of 100
        // ms.
        for (int i = 0; i < 30 && !"无效的二维码".equals(app.toast()); i++) {
            Thread.sleep(100);
            app.settle();
        }
        assertEquals("无效的二维码", app.toast());
        // An empty pc_events table shows the rejected code was not reported to the server.
        assertTrue(app.server.table("pc_events").isEmpty());
        // Moves the main looper's clock on by 1600 ms, so delayed main-thread work left by the
        // rejection runs before the next frame is given.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

        // The PC's code: the scan is told on its channel, and the confirmation follows.
        frame("tubu-pc-5a1c");
        Intent started = null;
        for (int i = 0; i < 30 && started == null; i++) {
            Thread.sleep(100);
            app.settle();
            started = app.started(scan);
        }
        assertNotNull("the scan is confirmed", started);
        assertTrue(scan.isFinishing());
        List<JsonObject> events = app.server.table("pc_events");
        // Exactly one event, sent on the channel named by the scanned code, by user 1.
        assertEquals(1, events.size());
        assertEquals("tubu-pc-5a1c", events.get(0).get("channel_name").getAsString());
        assertEquals("tubu-scan", events.get(0).get("event_name").getAsString());
        assertEquals(1, events.get(0).get("user_id").getAsLong());

        Activity success = app.open(started);
        assertTrue(success instanceof QRScanSuccessActivity);
        app.show(success, "scan confirmed");
        app.click(success, R.id.qrscan_success_activity_textview_edit);
        // The same list is checked again; the test expects the edit event to appear in it as the
        // second entry.
        assertEquals(2, events.size());
        assertEquals("tubu-log-edit", events.get(1).get("event_name").getAsString());
        assertEquals(1, events.get(1).get("log_id").getAsLong());
        Intent home = app.started(success);
        assertEquals(DashboardActivity.class.getName(), home.getComponent().getClassName());
        // The dashboard receives type 5 through this extra.
        assertEquals(5, home.getIntExtra("com.briralix.op.hiker.should.show.type", 0));
    }

    /** The camera hands the scanner a preview frame (NV21) showing the code, centred on white. */
    private void frame(String code) throws Exception {
        // CameraManager keeps its Camera in the private mCamera field, which reflection reads from
        // the CameraManager.get() instance. A null there means surfaceCreated did not open the
        // camera.
        Field field = CameraManager.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        assertNotNull("the camera is open", camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        // NV21 is a luma plane of w*h bytes followed by interleaved chroma of w*h/2 bytes, hence
        // the 3/2; for a 640×480 preview that is 460800 bytes. Luma 255 with chroma 128 makes the
        // frame plain white.
        byte[] data = new byte[w * h * 3 / 2];
        Arrays.fill(data, 0, w * h, (byte) 255);
        Arrays.fill(data, w * h, data.length, (byte) 128);
        // The code takes half the shorter side and is centred. For 640×480, side is 240, left is
        // 200 and top is 120. Only the luma of dark modules is set to 0, drawing black on white.
        int side = Math.min(w, h) / 2;
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    data[(top + y) * w + left + x] = 0;
                }
            }
        }
        // Robolectric's camera shadow hands the buffer to the registered preview callback as if
        // the camera had produced it.
        shadowOf(camera).invokePreviewCallback(data);
    }

    /**
     * Renders each row through the adapter's getView and returns the first whose text contains the
     * string; no match fails the test.
     */
    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Driver.text(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
