package com.zenrivan.guniaoteacher.vo;

/**
 * A saved doodle: the drawing as json.
 */
public class Tuya {
    private Long id;
    private String drwaingjson;

    public Long getId() {
        return id;
    }

    public String getDrwaingjson() {
        return drwaingjson;
    }
}
