package com.briralix.op.hiker.trail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.trail.TrailCrowdHelpActivity;
import com.briralix.op.hiker.ui.travelog.TrailScoreActivity;
import com.briralix.op.hiker.ui.travelog.TrailScoreListActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A trail's scores, writing my own, and the crowd tags' help. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrailScoreTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void myScoreIsStoredAndShownAsMineAndInTheList() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "山野行者");
        Activity detail = TrailDetailTest.openFirstTrailOfBeijing(app, dashboard);
        app.clickRow((ListView) detail.findViewById(R.id.traildetail_score_layout_listview), 0);
        Activity list = app.next(detail);
        assertTrue(list instanceof TrailScoreListActivity);
        String text = app.await(list, "红叶正好，周末人有点多。");
        app.show(list, "trail scores");
        assertTrue(text, text.contains("爬升不大，一天走完很舒服。") && text.contains("我来评分"));

        // Four stars on my rating opens the score form with them.
        tap(list.findViewById(R.id.trail_score_score_widget), 3);
        Activity form = app.next(list);
        assertTrue(form instanceof TrailScoreActivity);
        text = app.show(form, "score form");
        assertTrue(text, text.contains("新手") && text.contains("老驴"));
        ViewGroup crowds = (ViewGroup) form.findViewById(R.id.trail_score_people_layout);
        app.click(crowds.getChildAt(2));

        // Sent without a word: the code's message, nothing stored.
        app.click(form, R.id.trail_score_submit_btn);
        assertEquals("请写几句评价", app.toast());
        assertEquals(3, app.server.tables.get("trail_scores").size());

        ((EditText) form.findViewById(R.id.message_score_content)).setText("晚上走也很安全。");
        app.click(form, R.id.trail_score_submit_btn);
        assertTrue(app.toast(), app.toast().startsWith("评分成功"));
        assertTrue(form.isFinishing());
        List<JsonObject> scores = app.server.tables.get("trail_scores");
        JsonObject mine = scores.get(scores.size() - 1);
        assertEquals(4, mine.get("id").getAsLong());
        assertEquals(1, mine.get("user_id").getAsLong());
        assertEquals(4f, mine.get("score").getAsFloat(), 0);
        assertEquals("[3]", mine.get("crowds").toString());

        // The list again: mine comes first and the rating is mine.
        app.clickRow((ListView) detail.findViewById(R.id.traildetail_score_layout_listview), 0);
        list = app.next(detail);
        text = app.await(list, "晚上走也很安全。");
        app.show(list, "scores with mine");
        assertTrue(text, text.contains("我的评分") && text.indexOf("晚上走也很安全。") < text.indexOf("爬升不大"));

        // Marking the trail visited asks for my score, which the server now has.
        app.click(detail, R.id.trail_tab_layout_visit_layout);
        assertEquals("添加去过成功", app.toast());
    }

    @Test
    public void visitWithoutMyScoreAndCrowdHelp() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "山野行者");
        Activity detail = TrailDetailTest.openFirstTrailOfBeijing(app, dashboard);
        // No score of mine yet: the server answers not found, and no "added" toast is shown.
        app.click(detail, R.id.trail_tab_layout_visit_layout);
        assertFalse("添加去过成功".equals(app.toast()));

        // The crowd tags open their help: the trail's tags only, with their descriptions.
        app.click(detail, R.id.traildetail_suitablepeople_content_layout);
        Activity help = app.next(detail);
        assertTrue(help instanceof TrailCrowdHelpActivity);
        String text = app.show(help, "crowd help");
        assertTrue(text, text.contains("体力一般、第一次徒步也能走完。") && text.contains("路况平缓，适合带孩子同行。"));
        assertFalse(text, text.contains("老驴"));
    }

    /** Taps the rating bar on its star at the index. */
    private void tap(View bar, int star) throws Exception {
        View s = ((ViewGroup) bar).getChildAt(star);
        float x = s.getLeft() + s.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        app.settle();
    }
}
