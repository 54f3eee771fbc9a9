/*
 * Robolectric tests for the course-list adapters and the video player wrapper. The list tests
 * build MultiItemAdapter with the Xuanke delegates, wrap it in EmptyWrapper or bind holders
 * directly, and check four things: which view type each CourseInfo row gets from its otherType,
 * what an empty list shows, what the delete button reports, and that rebinding a holder hides
 * views the previous row turned on. The player test drives SelfStandardGSYVideoPlayer through
 * GSYGSYVideoUtils with a shadowed MediaPlayer, clicks the start button to pause and resume, and
 * checks the listener events and the watch and stay times.
 */
package com.torronex.chinaphysics.compound.jobs;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alnora.gsvvideoplayer.definterface.VideoPlayStateListener;
import com.alnora.gsvvideoplayer.model.VideoBean;
import com.alnora.gsvvideoplayer.utils.GSYGSYVideoUtils;
import com.alnora.gsvvideoplayer.view.SelfStandardGSYVideoPlayer;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.TestSupport;
import com.torronex.chinaphysics.compound.polyv.adapter.MultiItemAdapter;
import com.torronex.chinaphysics.compound.ui.adapter.ZTAdapter;
import com.torronex.chinaphysics.compound.ui.detegate.XuankeKCDeletage;
import com.torronex.chinaphysics.compound.ui.detegate.XuankeTitleDelegate;
import com.torronex.chinaphysics.compound.ui.detegate.XuankeZTDeletage;
import com.torronex.common_ui.adapter.wrapper.EmptyWrapper;
import com.torronex.http.entity.course.CourseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Issue 3: the rules of the building blocks that the list screens and the players rest on. */
@RunWith(RobolectricTestRunner.class)
public class UiBlocksTest {

    /**
     * Sets only otherType and name; the tests rely on otherType to choose the row's view type and
     * check name as the shown title.
     */
    private static CourseInfo row(String otherType, String name) {
        CourseInfo c = new CourseInfo();
        c.setOtherType(otherType);
        c.setName(name);
        return c;
    }

    @Test
    public void listRowsPickDelegateByOtherTypeAndEmptyListShowsEmptyView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        List<CourseInfo> rows = new ArrayList<>();
        // Lambdas can only capture effectively final locals, so the KC delegate's listener reports
        // the clicked item and view through this array's two slots.
        Object[] clicked = new Object[2];
        MultiItemAdapter adapter = new MultiItemAdapter(activity, rows);
        adapter.addItemViewDelegate(new XuankeTitleDelegate((item, view) -> { }));
        adapter.addItemViewDelegate(new XuankeZTDeletage(activity, (item, view) -> { }));
        adapter.addItemViewDelegate(new XuankeKCDeletage(activity, (item, view) -> {
            clicked[0] = item;
            clicked[1] = view;
        }));
        // While the adapter has no rows the wrapper shows the empty_load_error layout instead,
        // which is why the empty list still counts one item.
        EmptyWrapper wrapper = new EmptyWrapper(adapter);
        wrapper.setEmptyView(R.layout.empty_load_error);
        list.setAdapter(wrapper);
        TestSupport.idle();
        assertEquals(1, wrapper.getItemCount());

        rows.addAll(Arrays.asList(row("1", "最新课程"), row("14", "专题班"), row("16", "待学课程")));
        // RecyclerView observes only the wrapper it was given, so the wrapper must be notified too
        // for the rows to replace the empty view.
        adapter.notifyDataSetChanged();
        wrapper.notifyDataSetChanged();
        // An exact 1080 by 4000 measure and layout lets all three rows fit and be laid out at
        // once, so getChildAt(0..2) map to rows 0..2.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals(3, wrapper.getItemCount());
        // The test expects each of the otherType values 1, 14 and 16 to map to its own view type.
        assertNotEquals(wrapper.getItemViewType(0), wrapper.getItemViewType(1));
        assertNotEquals(wrapper.getItemViewType(1), wrapper.getItemViewType(2));
        assertEquals("最新课程", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        View delete = list.getChildAt(2).findViewById(R.id.btn_delete);
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.rowBG).getVisibility());
        delete.performClick();
        // Checked by identity: the listener must get the very row object from the list and the
        // button view itself.
        assertSame(rows.get(2), clicked[0]);
        assertSame(delete, clicked[1]);
    }

    @Test
    public void aRecycledRowLosesTheGraduatedLabelAndDeleteOfTheRowBefore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        CourseInfo graduated = row("13", "已结业专题班");
        graduated.setGraduatestatus(1);
        List<CourseInfo> rows = Arrays.asList(graduated, row("14", "专题班"), row("16", "待学课程"), row("6", "最新课程"));
        MultiItemAdapter adapter = new MultiItemAdapter(activity, rows);
        adapter.addItemViewDelegate(new XuankeZTDeletage(activity, (item, view) -> { }));
        adapter.addItemViewDelegate(new XuankeKCDeletage(activity, (item, view) -> { }));
        // The graduated row (graduatestatus 1) shows tv_yijieye; the type 14 row never sets
        // graduatestatus and must hide it again.
        reuse(adapter, list, 0, 1, R.id.tv_yijieye);   // graduated type 13, then type 14
        // The type 16 row shows rowBG; the type 6 row bound into the same holder must hide it.
        reuse(adapter, list, 2, 3, R.id.rowBG);        // type 16 with its delete button, then type 6
        reuse(new ZTAdapter(activity, rows), list, 0, 1, R.id.tv_yijieye);
    }

    /** Binds row from into a new holder (view id shown), then row to into the same holder (view id gone). */
    @SuppressWarnings("unchecked")
    private static void reuse(RecyclerView.Adapter a, RecyclerView list, int from, int to, int id) {
        // RecyclerView recycles a holder only within its view type; the holder is made for from's
        // type, so to must use the same layout for the checked view to exist.
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(from));
        a.bindViewHolder(h, from);
        assertEquals(View.VISIBLE, h.itemView.findViewById(id).getVisibility());
        a.bindViewHolder(h, to);
        // A bind that set visibility only when its condition held would leave the view VISIBLE
        // from the previous row.
        assertEquals(View.GONE, h.itemView.findViewById(id).getVisibility());
    }

    @Test
    public void playerCallbacksDrivePlayStateAndWatchTime() throws InterruptedException {
        // Every data source the shadow MediaPlayer sees reports a 60000 ms duration and prepares
        // with no delay, so the URL is never fetched.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelfStandardGSYVideoPlayer player = new SelfStandardGSYVideoPlayer(activity);
        activity.setContentView(player);
        List<String> events = new ArrayList<>();
        GSYGSYVideoUtils utils = new GSYGSYVideoUtils();
        utils.setStateListener(new VideoPlayStateListener() {
            public void onPlayStart() { events.add("start"); }
            public void onPlayPause() { events.add("pause"); }
            public void onPlayResume() { events.add("resume"); }
            public void onPlayComplete() { events.add("complete"); }
        });
        // With the last argument true the test expects playback to start on its own: after one
        // second of looper time only "start" is reported.
        utils.init(activity, player, new VideoBean(0, "http://127.0.0.1/v.mp4", "", "课程", ""), true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("start"), events);
        // Real time, not looper time: the test expects watch time to follow the wall clock and
        // count these 2.3 s as at least 2.
        Thread.sleep(2300);
        player.findViewById(R.id.gsy_start).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("start", "pause"), events);
        int watched = utils.getWatchTimeDuration();
        assertTrue("watched " + watched, watched >= 2);
        // While paused, 1.5 s more pass: watch time must stay put, while stay time keeps counting
        // and so exceeds it.
        Thread.sleep(1500);
        assertEquals(watched, utils.getWatchTimeDuration());
        assertTrue(utils.getStayTimeDuration() > watched);

        // The second click resumes; 61 s of looper time runs past the 60000 ms duration, so
        // playback completes with the position equal to the duration.
        player.findViewById(R.id.gsy_start).performClick();
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("start", "pause", "resume", "complete"), events);
        assertEquals(utils.getDuration(), utils.getCurrentPosition());
    }
}
