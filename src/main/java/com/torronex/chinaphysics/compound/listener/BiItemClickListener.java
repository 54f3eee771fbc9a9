package com.torronex.chinaphysics.compound.listener;

/**
 * 列表项点击回调（目录列表使用），与 com.torronex.common.listener.BiItemClickListener 同形：
 * itemClick(Object item, View view)
 */
public interface BiItemClickListener extends com.torronex.common.listener.BiItemClickListener {
}
