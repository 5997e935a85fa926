package com.zenrivan.guniaoteacher.vo;

/**
 * One olympiad math exercise: its text, an attached picture (a path under the server host) and
 * the teacher's drawing as json.
 */
public class Exercise {
    private Long id;
    private String title;
    private String content;
    private String attachment;
    private String drwaingjson;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getDrwaingjson() {
        return drwaingjson;
    }
}
