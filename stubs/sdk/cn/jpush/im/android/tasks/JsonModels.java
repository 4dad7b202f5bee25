// Stand-in for the JMessage SDK's tasks.JsonModels (not on Maven Central).
package cn.jpush.im.android.tasks;

public class JsonModels {

    /** One contact of a contact sync: the note name and note text set for a user. */
    public static class ContactInfoEntity {
        public String memo_name;
        public String memo_others;
    }
}
