// Stand-in for Qiyu's ConsultSource (com.qiyukf.unicorn, not on Maven Central): the page a service chat is started from.
package com.qiyukf.unicorn.api;

public class ConsultSource {

    public final String sourceUri;
    public final String sourceTitle;
    public final String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.sourceUri = uri;
        this.sourceTitle = title;
        this.custom = custom;
    }
}
