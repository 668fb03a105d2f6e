/*
 * Tests the new-post form that opens from a category's add button: its validation messages, photos
 * picked from a device gallery, one photo removed in the preview, and the rest uploaded and
 * published. devicePhotos writes three solid-colour JPEGs of widths 320, 400 and 480 into
 * Gallery.camera() and registers Gallery under MediaStore.AUTHORITY, so the picker lists them. The
 * test opens the picker and the preview itself from their started intents, so each result is
 * handed back to the form by hand with receiveResult. After that, app.server's bbs table and files
 * map show what was stored.
 */
package com.briralix.op.hiker.forum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.Gallery;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.trail.BBSImageSelectActivity;
import com.briralix.op.hiker.ui.trail.TrailAddBBSActivity;
import com.briralix.op.hiker.ui.trail.TrailAddBBSImageDetailActivity;
import com.briralix.op.hiker.ui.trail.TrailBBSDetailActivity;
import com.briralix.op.hiker.ui.trail.TrailBBSListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ForumNewPostTest {

    @Rule
    public final Driver app = new Driver();

    /**
     * openForm saves the list activity here so that the first test can reopen the list with the
     * same intent after posting.
     */
    private Activity posts;

    /** The device's gallery: three camera photos that its media store lists. */
    private File[] devicePhotos() throws Exception {
        File dir = Gallery.camera();
        // mkdirs creates the camera folder in case it does not exist yet, before the JPEGs are
        // written into it.
        dir.mkdirs();
        final File[] photos = {new File(dir, "IMG_0001.jpg"), new File(dir, "IMG_0002.jpg"), new File(dir, "IMG_0003.jpg")};
        for (int i = 0; i < photos.length; i++) {
            // Widths run 320, 400 and 480 (320 + 80·i) at a height of 240. The server's picture
            // records later report these widths.
            BufferedImage image = new BufferedImage(320 + 80 * i, 240, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    // Each file gets its own colour and size, so their bytes differ and the byte
                    // comparison can tell which photo was uploaded.
                    image.setRGB(x, y, new Color[] {Color.ORANGE, Color.GREEN, Color.BLUE}[i].getRGB());
                }
            }
            ImageIO.write(image, "jpg", photos[i]);
        }
        // Content queries against the MediaStore authority now go to Gallery, which lists the
        // three files.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        return photos;
    }

    /** The new-post form, from the add button of trail 1's first category, as the trail detail leads there. */
    private Activity openForm() throws Exception {
        posts = app.open(new Intent(RuntimeEnvironment.getApplication(), TrailBBSListActivity.class)
                .putExtra(TrailBBSListActivity.TITLE, "路况交流")
                .putExtra(TrailBBSListActivity.TRAILID, 1L)
                .putExtra(TrailBBSListActivity.BBSCATID, 1L));
        app.click(posts, R.id.trail_bbs_listview_submit_btn);
        Activity add = app.next(posts);
        assertTrue(add instanceof TrailAddBBSActivity);
        return add;
    }

    /** Picks all three gallery photos from the form's add button and hands them back to the form. */
    private void pickAllPhotos(Activity add) throws Exception {
        app.click(add, R.id.add_bbs_add_image_imageview);
        // app.started returns the intent the form launched. The test opens that intent itself and
        // keeps it so the result can be matched to the request later.
        Intent pick = app.started(add);
        Activity select = app.open(pick);
        assertTrue(select instanceof BBSImageSelectActivity);
        GridView grid = ((PullToRefreshGridView) select.findViewById(R.id.travelog_image_select_gridview)).getRefreshableView();
        // The picker fills its grid after a load. Up to ten settle passes wait for the adapter
        // before the count check, which would otherwise fail on null.
        for (int i = 0; i < 10 && grid.getAdapter() == null; i++) {
            app.settle();
        }
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // Each cell is built through the adapter so that its selector can be clicked. Picking
            // order here is IMG_0001, IMG_0002, IMG_0003.
            app.click(grid.getAdapter().getView(i, null, grid).findViewById(R.id.photo_item_selector));
        }
        assertTrue(app.text(select), app.text(select).contains("已选择3张"));
        // The menu item that shows the selected count also confirms the selection. The picker then
        // finishes with its result.
        shadowOf(select).clickMenuItem(R.id.travelog_selected_count);
        for (int i = 0; i < 10 && !select.isFinishing(); i++) {
            app.settle();
        }
        assertTrue(select.isFinishing());
        // Delivers the picker's result code and data to the form as the answer to the saved pick
        // intent.
        shadowOf(add).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        app.settle();
    }

    private String toast() {
        // Reads the latest toast's text and trims the surrounding whitespace before comparing it.
        return Driver.text(ShadowToast.getLatestToast().getView()).trim();
    }

    /**
     * Title, text and three photos from the gallery, one deleted in the preview: the two upload, the post
     * stands first in its category with them.
     */
    @Test
    public void newPostWithTwoPhotos() throws Exception {
        File[] photos = devicePhotos();
        app.signIn("1001");
        Activity add = openForm();
        ((EditText) add.findViewById(R.id.add_bbs_edittext_title)).setText("北线结冰照片");
        ((EditText) add.findViewById(R.id.add_bbs_edittext_content)).setText("今早拍的，台阶上全是冰。");

        pickAllPhotos(add);
        // All three picks show, so the third thumbnail slot is visible.
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_bbs_third_imageview).getVisibility());

        // The first photo, full screen, deleted.
        app.click(add, R.id.add_bbs_first_imageview);
        Intent show = app.started(add);
        Activity preview = app.open(show);
        assertTrue(preview instanceof TrailAddBBSImageDetailActivity);
        // The preview opens at the first photo of three (1/3). After the delete it reads 1/2.
        assertTrue(app.text(preview), app.text(preview).contains("1/3"));
        app.click(preview, R.id.bbs_image_detail_title_delete);
        app.clickDialog("删除");
        assertTrue(app.text(preview), app.text(preview).contains("1/2"));
        app.click(preview, R.id.bbs_image_detail_title_back);
        // Passes the preview's result back to the form, so the form learns that one photo was
        // removed.
        shadowOf(add).receiveResult(show, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        app.settle();
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_bbs_second_imageview).getVisibility());
        // With two photos left, the second thumbnail shows and the third is hidden.
        assertEquals(View.GONE, add.findViewById(R.id.add_bbs_third_imageview).getVisibility());

        shadowOf(add).clickMenuItem(R.id.trail_bbs_add_menu_submit);
        // Uploading and posting take several passes. Up to twenty settle passes wait for the form
        // to finish.
        for (int i = 0; i < 20 && !add.isFinishing(); i++) {
            app.settle();
        }
        List<JsonObject> bbs = app.server.tables.get("bbs");
        JsonObject created = bbs.get(bbs.size() - 1);
        // The new post has a larger id than every other post, so taking the last table entry picks
        // the right one.
        assertTrue(bbs.stream().allMatch(p -> p == created || p.get("id").getAsLong() < created.get("id").getAsLong()));
        assertEquals("北线结冰照片", created.get("title").getAsString());
        assertEquals(1, created.get("created_by").getAsLong());
        // bbs_catid 1 is the category id passed to the list, which the form carries into the post.
        assertEquals(1, created.get("bbs_catid").getAsLong());
        JsonArray pictures = created.getAsJsonArray("pictures");
        assertEquals(2, pictures.size());
        // In the order picked, the first deleted: IMG_0002, then IMG_0003.
        for (int i = 0; i < 2; i++) {
            JsonObject picture = pictures.get(i).getAsJsonObject();
            String path = new java.net.URL(picture.get("picture").getAsString()).getPath();
            // The server path taken from each picture URL maps to the exact bytes of photos[1] and
            // then photos[2].
            assertArrayEquals(path, Files.readAllBytes(photos[1 + i].toPath()), app.server.files.get(path));
            // The widths are 400 and 480 (320 + 80·2 and 320 + 80·3), which confirms the order.
            assertEquals(320 + 80 * (1 + i), picture.get("width").getAsLong());
        }
        // Only two files reached the server: the deleted photo was never uploaded.
        assertEquals(2, app.server.files.size());
        Activity post = app.next(add);
        assertTrue(post instanceof TrailBBSDetailActivity);
        String text = app.await(post, "今早拍的");
        // The new post's detail opens with a 0条 count.
        assertTrue(text, text.contains("北线结冰照片") && text.contains("0条"));

        // Reopens the list with the same intent as before, to check that the new post now heads
        // the category.
        Activity again = app.open(new Intent(posts.getIntent()));
        ListView list = ((PullToRefreshListView) again.findViewById(R.id.trail_bbs_listview)).getRefreshableView();
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        text = Driver.text(first);
        app.show(again, "forum new post");
        assertTrue(text, text.contains("北线结冰照片") && text.contains("今早拍的，台阶上全是冰。"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.trail_bbs_item_second_imageview).getVisibility());
        // A row with two photos shows the second image and hides the third as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.trail_bbs_item_third_imageview).getVisibility());
    }

    /** A photo upload that fails (the server unreachable) ends the sending with a message; nothing is posted. */
    @Test
    public void failedPhotoUploadEndsWithAMessage() throws Exception {
        // The photos must exist for the picker, but this test ignores the returned files.
        devicePhotos();
        app.signIn("1001");
        Activity add = openForm();
        int before = app.server.tables.get("bbs").size();
        ((EditText) add.findViewById(R.id.add_bbs_edittext_title)).setText("北线结冰照片");
        ((EditText) add.findViewById(R.id.add_bbs_edittext_content)).setText("今早拍的，台阶上全是冰。");
        pickAllPhotos(add);

        // Stopping the server makes the first photo upload fail.
        app.server.stop();
        shadowOf(add).clickMenuItem(R.id.trail_bbs_add_menu_submit);
        // Waits, for up to twenty passes, until the sending dialog closes.
        for (int i = 0; i < 20 && !app.dialog().isEmpty(); i++) {
            app.settle();
        }
        assertEquals("", app.dialog());
        assertEquals("上传照片失败，请重试", app.toast());
        assertEquals(before, app.server.tables.get("bbs").size());
        // The form stays open with its input, so the user can retry.
        assertTrue(!add.isFinishing());
    }

    /** Empty text and a title over 30 characters get the form's own messages, and nothing is posted. */
    @Test
    public void emptyTextAndLongTitle() throws Exception {
        app.signIn("1001");
        Activity add = openForm();
        int before = app.server.tables.get("bbs").size();
        ((EditText) add.findViewById(R.id.add_bbs_edittext_title)).setText("只有标题");
        // With a title but no content, sending stops with the content message.
        shadowOf(add).clickMenuItem(R.id.trail_bbs_add_menu_submit);
        assertEquals("请输入内容", toast());

        ((EditText) add.findViewById(R.id.add_bbs_edittext_title)).setText("这是一个非常非常长的标题，超过了三十个字符的限制，应该不能发出去吧");
        ((EditText) add.findViewById(R.id.add_bbs_edittext_content)).setText("内容");
        shadowOf(add).clickMenuItem(R.id.trail_bbs_add_menu_submit);
        assertEquals("标题太长了", toast());
        // Neither attempt added a post to the server.
        assertEquals(before, app.server.tables.get("bbs").size());
        assertTrue(!add.isFinishing());
    }
}
