/*
 * Holds one course record as a plain data object with no parsing, validation or derived values.
 * Most values are kept as raw strings, and a few are int, double or boolean. Each value is read
 * through a matching getter, and every field except endtime also has a setter. Unset strings stay
 * null and unset numbers stay 0 or false, so callers must handle both. MyZTGet's inner data class
 * carries lists of these records, and fields declared anywhere in the class body are in scope for
 * every accessor.
 */
package com.torronex.http.entity.course;

import com.torronex.http.entity.BaseModel;

/**
 * 课程记录实体类（专题）
 */

public class CourseInfo extends BaseModel {
    /**
     * classid and id are separate fields with their own accessors, so setting one never changes
     * the other.
     */
    private String classid; // 课程ID
    /**
     * Kept as text, as are ratio, playpercentage and finishprogress; nothing here converts them,
     * so a caller doing arithmetic must parse them itself and handle null or non-numeric text.
     */
    private String progress; // 当前学习进度

    private String category;
    private String ratio;
    /**
     * minutes and hours are independent strings; no combined duration is computed from them, and
     * duration and realduration are not updated when they change.
     */
    private String minutes;
    /**
     * Distinct from NAME: Java names are case-sensitive, so getName and getNAME read two different
     * fields that can hold different values.
     */
    private String name;
    /**
     * An int that defaults to 0 until set, while similar flags such as isappraised and
     * ifcollectedcourse are Strings, so each flag must be compared using its own type.
     */
    private int ifenablecomment;//(是否允许发表评论)
    private String signnumber;
    private String comment;

    private String id;

    private String lasttime;
    private String description;
    private String hours;
    private String appmainstatus;
    private String playpercentage;
    private String finishprogress;
    private String teachersname; // 讲师 姓名
    private String teachtime;
    private String ction;
    private String isplaycompletion;
    private String otherType;

    /**
     * A double that defaults to 0.0, so a value that was never set cannot be told apart from an
     * explicit zero.
     */
    private double classtotalstudytime;

    /**
     * The only boolean field, defaulting to false. Its accessors are isPlaying() and setPlaying(),
     * so under the JavaBeans naming rule the property is named "playing", not "isPlaying".
     */
    private boolean isPlaying; // 播放状态

    private String isappraised;//(是否评课)

    private String clickrate;//(点击率)
    private String suitejson;

    /**
     * A String total, separate from the double classtotalstudytime; writing one leaves the other
     * unchanged.
     */
    private String totalstudytime;// 班级课程学时
    private String requirecount;//（必修课程数）
    /**
     * Underscore field names carry through to the accessors, giving getAudio_name and
     * getImage_servername.
     */
    private String audio_name;
    private double electivefinishedstudytime;
    private double schedulecomp;
    /**
     * Stored as a double and set through a double setter, unlike electivenumber, whose setter
     * takes an int.
     */
    private double compulsorynumber;
    /**
     * No setter is declared for this field, so no method of this class assigns it. Objects filled
     * only through these setters return null from getEndtime.
     */
    private String endtime;// 结束时间
    private String realduration;
    /**
     * Stored as a double, but setElectivenumber accepts only an int: passing 5 stores 5.0, and a
     * fractional value cannot be set through it.
     */
    private double electivenumber;
    private String suitesort;
    private String position;
    private String isrequire;//(必选课)
    private String coursetype;// 类型
    /**
     * An int defaulting to 0; as with graduatestatus, 0 is indistinguishable from never set.
     */
    private int ifwaitcourse;//(是否待开课)
    /**
     * An int, while realduration is a String; the two are kept separately and never compared or
     * synced here.
     */
    private int duration;
    private String coursewareid;
    private String coursewarename;
    private double requiredstudytime;
    private String ifcollectedcourse;
    private String isclasscourse;
    private String gradecount;

    private String source;
    private String teachervideo;
    private String electivecount;
    private double requiredfinishedstudytime;
    private String isfinished;
    private String outline;
     private String videotype;
     private String pptvideo;

    private String imagephoto;
    /**
     * Separate from name; see getNAME and setNAME.
     */
    private String NAME;

    private double electivestudytime;//(选修总学时)
    private int graduatestatus;//(毕业状态)
    private String score;
    private String fileType;

    /**
     * Stored as a double, with two setter overloads writing it. setIfmustclass(1) picks the int
     * overload and stores 1.0, while setIfmustclass(0.5) picks the double overload and stores 0.5.
     */
    private double ifmustclass;
    /**
     * Stored as a double, but its only setter takes an int, so setUserstudytime(2) stores 2.0 and
     * a call with 1.5 does not compile.
     */
    private double userstudytime;

    private String grade;

    private String rate;

    private String audio_url;
    private String image_servername;
    /**
     * Returns endtime as is, which stays null for objects built only through this class's setters.
     */
    public String getEndtime() {
        return endtime;
    }

    public String getAppmainstatus() {
        return appmainstatus;
    }

    public void setAppmainstatus(String appmainstatus) {
        this.appmainstatus = appmainstatus;
    }

    /**
     * Reads ishows, which is declared below these accessors; field order does not affect scope in
     * Java.
     */
    public String getIshows() {
        return ishows;
    }

    public void setIshows(String ishows) {
        this.ishows = ishows;
    }

    /**
     * Declared after the methods that use it. Moving it has no effect on behaviour.
     */
    private String ishows;
    public int getIfenablecomment() {
        return ifenablecomment;
    }

    public void setIfenablecomment(int ifenablecomment) {
        this.ifenablecomment = ifenablecomment;
    }

    public String getSignnumber() {
        return signnumber;
    }

    public void setSignnumber(String signnumber) {
        this.signnumber = signnumber;
    }

    public String getIsrequire() {
        return isrequire;
    }

    /**
     * Boolean getter paired with setPlaying rather than setIsPlaying.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this prefix; renaming
     * the parameter to isPlaying would make the line assign the parameter to itself.
     */
    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOtherType() {
        return otherType;
    }

    public void setOtherType(String otherType) {
        this.otherType = otherType;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    /**
     * Reads ifsignup, declared further down beside studytime.
     */
    public String getIfsignup() {
        return ifsignup;
    }

    public void setIfsignup(String ifsignup) {
        this.ifsignup = ifsignup;
    }

    public int getGraduatestatus() {
        return graduatestatus;
    }

    public void setGraduatestatus(int graduatestatus) {
        this.graduatestatus = graduatestatus;
    }

    public String getElectivecount() {
        return electivecount;
    }

    public void setElectivecount(String electivecount) {
        this.electivecount = electivecount;
    }

    public String getRequirecount() {
        return requirecount;
    }

    public void setRequirecount(String requirecount) {
        this.requirecount = requirecount;
    }

    /**
     * Like ishows, these two fields are declared after accessors that already refer to them.
     */
    private String ifsignup;//课程是否可以报名
    private String studytime;//(课程（学时）)


    /**
     * Returns the String total; classtotalstudytime has its own double getter.
     */
    public String getTotalstudytime() {
        return totalstudytime;
    }

    public void setTotalstudytime(String totalstudytime) {
        this.totalstudytime = totalstudytime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public String getCoursewareid() {
        return coursewareid;
    }

    public void setCoursewareid(String coursewareid) {
        this.coursewareid = coursewareid;
    }

    public String getCoursewarename() {
        return coursewarename;
    }

    public void setCoursewarename(String coursewarename) {
        this.coursewarename = coursewarename;
    }

    public String getIsplaycompletion() {
        return isplaycompletion;
    }

    public void setIsplaycompletion(String isplaycompletion) {
        this.isplaycompletion = isplaycompletion;
    }

    public String getIsfinished() {
        return isfinished;
    }

    public void setIsfinished(String isfinished) {
        this.isfinished = isfinished;
    }

    public String getCtion() {
        return ction;
    }

    public void setCtion(String ction) {
        this.ction = ction;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSuitesort() {
        return suitesort;
    }

    public void setSuitesort(String suitesort) {
        this.suitesort = suitesort;
    }

    public String getTeachersname() {
        return teachersname;
    }

    public void setTeachersname(String teachersname) {
        this.teachersname = teachersname;
    }

    public String getTeachtime() {
        return teachtime;
    }

    public void setTeachtime(String teachtime) {
        this.teachtime = teachtime;
    }

    public String getRealduration() {
        return realduration;
    }

    public void setRealduration(String realduration) {
        this.realduration = realduration;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTeachervideo() {
        return teachervideo;
    }

    public void setTeachervideo(String teachervideo) {
        this.teachervideo = teachervideo;
    }

    public String getVideotype() {
        return videotype;
    }

    public void setVideotype(String videotype) {
        this.videotype = videotype;
    }

    public String getPptvideo() {
        return pptvideo;
    }

    public void setPptvideo(String pptvideo) {
        this.pptvideo = pptvideo;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getImagephoto() {
        return imagephoto;
    }

    public void setImagephoto(String imagephoto) {
        this.imagephoto = imagephoto;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * A String, independent of the double study-time fields such as userstudytime and
     * requiredstudytime; none of them is derived from another.
     */
    public String getStudytime() {
        return studytime;
    }

    public void setStudytime(String studytime) {
        this.studytime = studytime;
    }

    public String getCoursetype() {
        return coursetype;
    }

    public void setCoursetype(String coursetype) {
        this.coursetype = coursetype;
    }

    public String getIsclasscourse() {
        return isclasscourse;
    }

    public void setIsclasscourse(String isclasscourse) {
        this.isclasscourse = isclasscourse;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGradecount() {
        return gradecount;
    }

    public void setGradecount(String gradecount) {
        this.gradecount = gradecount;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public String getSuitejson() {
        return suitejson;
    }

    public void setSuitejson(String suitejson) {
        this.suitejson = suitejson;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getAudio_name() {
        return audio_name;
    }

    public void setAudio_name(String audio_name) {
        this.audio_name = audio_name;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getClickrate() {
        return clickrate;
    }

    public void setClickrate(String clickrate) {
        this.clickrate = clickrate;
    }

    public String getIfcollectedcourse() {
        return ifcollectedcourse;
    }

    public void setIfcollectedcourse(String ifcollectedcourse) {
        this.ifcollectedcourse = ifcollectedcourse;
    }

    public int getIfwaitcourse() {
        return ifwaitcourse;
    }

    public void setIfwaitcourse(int ifwaitcourse) {
        this.ifwaitcourse = ifwaitcourse;
    }

    public String getPlaypercentage() {
        return playpercentage;
    }

    public void setPlaypercentage(String playpercentage) {
        this.playpercentage = playpercentage;
    }

    public String getIsappraised() {
        return isappraised;
    }

    public void setIsappraised(String isappraised) {
        this.isappraised = isappraised;
    }

    public String getFinishprogress() {
        return finishprogress;
    }

    public void setFinishprogress(String finishprogress) {
        this.finishprogress = finishprogress;
    }

    /**
     * A double defaulting to 0.0, returned without rounding or range checks.
     */
    public double getSchedulecomp() {
        return schedulecomp;
    }

    public void setSchedulecomp(double schedulecomp) {
        this.schedulecomp = schedulecomp;
    }

    public String getImage_servername() {
        return image_servername;
    }

    public void setImage_servername(String image_servername) {
        this.image_servername = image_servername;
    }

    public double getCompulsorynumber() {
        return compulsorynumber;
    }

    public void setCompulsorynumber(double compulsorynumber) {
        this.compulsorynumber = compulsorynumber;
    }

    public double getElectivenumber() {
        return electivenumber;
    }

    /**
     * Takes an int and widens it to the double field, so getElectivenumber always returns a whole
     * number for values set here.
     */
    public void setElectivenumber(int electivenumber) {
        this.electivenumber = electivenumber;
    }

    public double getClasstotalstudytime() {
        return classtotalstudytime;
    }

    public void setClasstotalstudytime(double classtotalstudytime) {
        this.classtotalstudytime = classtotalstudytime;
    }

    public double getUserstudytime() {
        return userstudytime;
    }

    /**
     * The int argument is widened to double on assignment, so 3 becomes 3.0.
     */
    public void setUserstudytime(int userstudytime) {
        this.userstudytime = userstudytime;
    }

    public double getIfmustclass() {
        return ifmustclass;
    }

    /**
     * Chosen by the compiler for int arguments; the double overload below writes the same field.
     */
    public void setIfmustclass(int ifmustclass) {
        this.ifmustclass = ifmustclass;
    }

    public double getRequiredstudytime() {
        return requiredstudytime;
    }

    public void setRequiredstudytime(double requiredstudytime) {
        this.requiredstudytime = requiredstudytime;
    }

    public double getElectivestudytime() {
        return electivestudytime;
    }

    public void setElectivestudytime(double electivestudytime) {
        this.electivestudytime = electivestudytime;
    }

    public double getRequiredfinishedstudytime() {
        return requiredfinishedstudytime;
    }

    public void setRequiredfinishedstudytime(double requiredfinishedstudytime) {
        this.requiredfinishedstudytime = requiredfinishedstudytime;
    }

    public double getElectivefinishedstudytime() {
        return electivefinishedstudytime;
    }

    public void setElectivefinishedstudytime(double electivefinishedstudytime) {
        this.electivefinishedstudytime = electivefinishedstudytime;
    }

    /**
     * Chosen for double arguments, so a fractional value such as 0.5 is stored unchanged.
     */
    public void setIfmustclass(double ifmustclass) {
        this.ifmustclass = ifmustclass;
    }

    /**
     * Setter for isrequire, placed apart from its getter; both use the same String field.
     */
    public void setIsrequire(String isrequire) {
        this.isrequire = isrequire;
    }

    /**
     * Reads the upper-case NAME field, not name.
     */
    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    /**
     * Score kept as text; no numeric conversion or range check happens here.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
