package com.torronex.chinaphysics.compound.polyv.model;

/**
 * A lesson row of the Polyv lists. Only used as a type argument (EmptyWrapper&lt;LessonData&gt; in FrgStudyClass and
 * FrgHomeTabList); no member is read.
 */
public class LessonData {
}
