/*
 * Demo screen that sets up a top bar titled "VideoTest", whose back button closes the screen. It
 * then hands a three-item playlist to the base activity's player setup: two video entries and one
 * audio entry, each with a cover image. The public next, current and seek methods each take a View
 * and forward to the base class. They skip to the next item, log the current position, or set a
 * start position from the number typed in the text field.
 */
package com.torronex.chinaphysics.compound.gsyvideo.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.gsyvideo.base.GSYVideoPlayBaseActivity;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;
import com.alnora.gsvvideoplayer.model.VideoBean;
import com.alnora.gsvvideoplayer.view.SelfStandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放示例
 */
public class GSYVideoPlayDemoActivity extends GSYVideoPlayBaseActivity {

    @Bind(R.id.view_top_bar)
    NavigationTopBarNormal viewTopBar;
    @Bind(R.id.view_player)
    SelfStandardGSYVideoPlayer viewPlayer;
    @Bind(R.id.tv_seek_to)
    EditText tvSeekTo;

    /**
     * The first two sources go into video entries and the third into the audio entry.
     */
    private String url1 = "http://9890.vod.myqcloud.com/9890_4e292f9a3dd011e6b4078980237cc3d3.f20.mp4";
    private String url2 = "https://res.exexm.com/cw_145225549855002";
    private String url3 = "http://other.web.ri01.sycdn.kuwo.cn/resource/n2/45/48/517108651.mp3";

    private String converUrl1 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1542804443459&di=a70aaaf33d38daf6f61065b85de22e33&imgtype=0&src=http%3A%2F%2Fimg.kutoo8.com%2Fupload%2Fthumb%2F748540%2Fab82869799b4b09b39599c85d579eeba_960x540.jpg";
    private String converUrl2 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1542809591161&di=f53e282f5b62a68111a41ac02c529169&imgtype=0&src=http%3A%2F%2Fbpic.wotucdn.com%2F18%2F73%2F85%2F18738558-36cecc1b7a5084b3024e669a5b17988c-0.jpg";
    /**
     * The audio entry reuses the first cover image.
     */
    private String converUrl3 = converUrl1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gsyvideo_play_demo);
        ButterKnife.bind(this);

        viewTopBar.setTitleName("VideoTest");
        viewTopBar.setNavigationTopListener(new NavigationTopBarNormal.NavigationTopNormalListener() {
            @Override
            public void backClick() {
                finish();
            }

            @Override
            public void rightClick(View right) {

            }
        });


        // The first argument is 0 for the two video entries, which carry their source in the
        // second slot, and 1 for the audio entry, which carries it in the third slot.
        VideoBean videoBean1 = new VideoBean(0, url1, null, "测试1", converUrl1);
        VideoBean videoBean2 = new VideoBean(0, url2, null, "测试2", converUrl2);
        VideoBean videoBean3 = new VideoBean(1, null, url3, "音频", converUrl3);
        List<VideoBean> list = new ArrayList<>();
        list.add(videoBean1);
        list.add(videoBean2);
        list.add(videoBean3);

        // The list overload leaves the base class's single-bean field unset, so the base onResume
        // and onPause do not forward to the player for this screen.
        initVideoPlayer(viewPlayer, list, false);

    }

    public void next(View view) {
        playNext();
    }

    public void current(View view) {
        // The base class returns 0 here until initVideoPlayer has created its helper.
        Log.i("-PlayDemoActivity", "current: " + getCurrentPosition());
    }

    public void seek(View view) {
        // The int is widened to long.
        try {
            // This goes through seekToStart, which calls the helper's seekOnStart rather than
            // seekTo, and does nothing before the helper exists.
            seekToStart(Integer.parseInt(tvSeekTo.getText().toString()));
        } catch (NumberFormatException e) {
            // The field is empty or not a whole number: there is no position to seek to.
        }
    }
}
