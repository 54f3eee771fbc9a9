/*
 * Shows a course's text introduction in a scroll view. setContent adds four tab characters before
 * the text and makes the scroll view visible, and it only works after initViews has set the views.
 */
package com.torronex.chinaphysics.compound.ui.fragment.playDetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torronex.chinaphysics.compound.R;
import com.torronex.common.base.fragment.BaseFragment;
import com.torronex.common.utils.util.StringUtils;

public class FrgLessonIntroduce extends BaseFragment {

    private TextView text_content;
    private ImageView imageView;
    private ScrollView scrollview;

    @Override
    public View initViews() {
        View view = View.inflate(getActivity(), R.layout.frg_lesson_introduce, null);
        text_content = (TextView) view.findViewById(R.id.text_content);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        scrollview = (ScrollView) view.findViewById(R.id.scrollview);
        return view;
    }

    /**
     * A null or empty content changes nothing, so whatever text and visibility were there before
     * are kept.
     */
    public void setContent(String content){
        if(!StringUtils.isEmpty(content)){
            text_content.setText("\t\t\t\t" + content);
            scrollview.setVisibility(View.VISIBLE);
        }
    }

}
