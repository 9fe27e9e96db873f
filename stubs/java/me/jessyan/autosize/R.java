// Stand-in for AndroidAutoSize's library R class as an app build merges it: its app_name is the app's own
// string (com.youji.TianTianTeacher.R.string.app_name).
package me.jessyan.autosize;

public final class R {
    public static final class string {
        public static final int app_name = com.youji.TianTianTeacher.R.string.app_name;
    }
}
