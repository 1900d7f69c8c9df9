package com.zentatec.blitzerlkgoettingen.blitzer.details.comments;

import org.ocpsoft.prettytime.PrettyTime;

import java.util.Date;

public class CommentItem {

    private String text;
    private Date time;

    public String getText() {
        return text;
    }

    public Date getTime() {
        return time;
    }

    /** The row text of the comment list: the comment and its relative time. */
    @Override
    public String toString() {
        return text + "\n" + new PrettyTime().format(time);
    }
}
