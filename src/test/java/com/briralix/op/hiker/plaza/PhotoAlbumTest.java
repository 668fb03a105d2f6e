/*
 * Opens the album screens directly by Intent and checks them against the Driver's fake server. A
 * local photo uploaded into album 7 must be served back byte for byte, and an album photo opened
 * from a server URL must load and close on a tap. Photo comments must be listed and sent, skipping
 * an empty one, and a picture's description must be saved. The gallery is built from files written
 * by PhotoPickTest.picture and the Gallery provider registered under the MediaStore authority.
 * Server state is read through app.server.tables, whose rows are Gson objects.
 */
package com.briralix.op.hiker.plaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.Gallery;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.ui.album.ImageViewActivity;
import com.briralix.op.hiker.ui.album.ImageZoomActivity;
import com.briralix.op.hiker.ui.album.LocalAlbumActivity;
import com.briralix.op.hiker.ui.album.LocalAlbumGridActivity;
import com.briralix.op.hiker.ui.album.PhotoCommentActivity;
import com.briralix.op.hiker.ui.album.PictureEditActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** The old album screens, opened directly as nothing in the app starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoAlbumTest {

    /**
     * Each test drives screens and reads server tables through this rule.
     */
    @Rule
    public final Driver app = new Driver();

    @Test
    public void localPhotoIsUploadedToTheAlbumAndZoomedFromTheServer() throws Exception {
        // Two PNGs of different sizes and colours go into the camera folder, so the grid must list
        // exactly two pictures.
        PhotoPickTest.picture("a.png", 80, 60, Color.RED);
        PhotoPickTest.picture("b.png", 30, 50, Color.BLUE);
        // Gallery is registered under MediaStore.AUTHORITY so media queries answer from the files
        // above, and storage is reported mounted before any screen starts.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalAlbumActivity.class);
        // The album id goes in as the string "7", and the uploaded row's album_id must come back
        // as that same string.
        intent.putExtra(LocalAlbumGridActivity.ALBUM_ID, "7");
        Activity albums = app.open(intent);
        // await returns the screen's text once "Camera", the folder holding both files, has
        // appeared.
        String text = app.await(albums, "Camera");
        app.show(albums, "local albums");
        assertTrue(text, text.contains("Camera"));
        // A tap on the first album row opens its grid, which next(albums) returns.
        app.clickRow((ListView) albums.findViewById(R.id.local_image_listview), 0);

        Activity grid = app.next(albums);
        assertTrue(grid instanceof LocalAlbumGridActivity);
        GridView photos = (GridView) grid.findViewById(R.id.file_explorer_grid);
        assertEquals(2, photos.getAdapter().getCount());
        // The first grid item is selected before the upload menu item is clicked, so one picture
        // is sent.
        app.click(photos.getChildAt(0));
        shadowOf(grid).clickMenuItem(R.id.album_upload_picture);
        app.settle();

        List<JsonObject> rows = app.server.tables.get("photos");
        // The seed holds two photos, so the upload makes three rows and the new one sits at index
        // 2.
        assertEquals(3, rows.size());
        JsonObject uploaded = rows.get(2);
        assertEquals("7", uploaded.get("album_id").getAsString());
        // path_n is relative, so it is joined to the server's URL and fetched over HTTP to compare
        // bytes.
        String url = app.server.url() + "/" + uploaded.get("path_n").getAsString();
        byte[] served;
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        // Which file the first grid cell shows is not fixed, so the served bytes may match either
        // camera file.
        File[] files = Gallery.camera().listFiles();
        assertTrue(java.util.Arrays.asList(Files.readAllBytes(files[0].toPath()), Files.readAllBytes(files[1].toPath()))
                .stream().anyMatch(b -> java.util.Arrays.equals(b, served)));

        // An album photo, zoomed: loaded from the server; a tap closes it.
        Intent zoom = new Intent(RuntimeEnvironment.getApplication(), ImageZoomActivity.class);
        // The zoom screen gets a full URL built from the first seeded photo's path_n.
        zoom.putExtra(ImageZoomActivity.SHOW_DETAIL_VIEW, app.server.url() + "/" + rows.get(0).get("path_n").getAsString());
        Activity zoomed = app.open(zoom);
        ImageView view = (ImageView) zoomed.findViewById(R.id.detail_view);
        // The image loads asynchronously, so the loop runs settle up to ten times until the view
        // has a drawable.
        for (int i = 0; i < 10 && view.getDrawable() == null; i++) {
            app.settle();
        }
        assertNotNull(view.getDrawable());
        // A DOWN and an UP 50 ms later at the same point make a tap, after which the zoom screen
        // must be finishing.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(zoomed.isFinishing());
    }

    @Test
    public void photoCommentsAreListedAndSent() throws Exception {
        app.signIn("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoCommentActivity.class);
        // Photo 21 and the travelog and trail ids go in as long extras; the awaited comment text
        // must then come from the server's rows for that photo.
        intent.putExtra(PhotoCommentActivity.PHOTO, 21L);
        intent.putExtra(PhotoCommentActivity.PHOTO_TRAVELOG_ID, 2L);
        intent.putExtra(PhotoCommentActivity.PHOTO_TRAIL_ID, 2L);
        Activity comments = app.open(intent);
        String text = app.await(comments, "这张光线真好");
        app.show(comments, "photo comments");
        assertTrue(text, text.contains("九溪的清晨"));

        EditText edit = (EditText) comments.findViewById(R.id.photo_comment_edit);
        // rows is the server's live list, so its size after each send shows whether a comment was
        // posted.
        List<JsonObject> rows = app.server.tables.get("comments");
        int before = rows.size();
        // An empty comment is not sent.
        edit.setText("");
        // With empty text the send must leave the row count unchanged.
        app.click(comments, R.id.photo_comment_send);
        assertEquals(before, rows.size());
        edit.setText("想去看看");
        app.click(comments, R.id.photo_comment_send);
        // The new comment is appended at index before, with its text and picture_id 21.
        assertEquals(before + 1, rows.size());
        assertEquals("想去看看", rows.get(before).get("content").getAsString());
        assertEquals(21, rows.get(before).get("picture_id").getAsLong());
        assertTrue(app.await(comments, "想去看看").contains("想去看看"));

        // Its photo, fetched by id, opens full screen.
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.photo_comment_listview)).getRefreshableView();
        // The header image lives inside the pull-to-refresh list, so it is found through the
        // refreshable view; the next screen must be ImageViewActivity.
        app.click(list.findViewById(R.id.trial_log_imageview_header_image));
        Activity photo = app.next(comments);
        assertTrue(photo instanceof ImageViewActivity);
        text = app.show(photo, "photo full screen");
        assertTrue(text, text.contains("九溪"));
    }

    @Test
    public void pictureDescriptionIsSaved() throws Exception {
        // Launch without sign-in, then open the edit screen with a photo built by hand.
        app.launch();
        Photo photo = new Photo();
        // Id 1 lets find read the saved description from server row 1; the cast picks putExtra's
        // Serializable overload.
        photo.id = 1L;
        photo.setPathN("img/album-1.png");
        photo.setDescription("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureEditActivity.class);
        intent.putExtra(PictureEditActivity.PHOTO, (java.io.Serializable) photo);
        Activity edit = app.open(intent);

        // Committing while the description is empty must only show the toast.
        app.click(edit, R.id.commit_operation);
        assertEquals("您还没添加内容呢", PlazaLiveTest.toast());
        ((EditText) edit.findViewById(R.id.image_description)).setText("营地的早晨，云海翻涌");
        app.click(edit, R.id.commit_operation);
        // find throws an AssertionError if the photos table has no row with id 1.
        assertEquals("营地的早晨，云海翻涌", PlazaLiveTest.find(app, "photos", 1).get("description").getAsString());

        // Its picture comes from the server's image host.
        ImageView image = (ImageView) edit.findViewById(R.id.image);
        // The image comes from img/album-1.png, loaded asynchronously, so up to ten settle passes
        // are allowed before the drawable must be set.
        for (int i = 0; i < 10 && image.getDrawable() == null; i++) {
            app.settle();
        }
        assertNotNull(image.getDrawable());
    }
}
