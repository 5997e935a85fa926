package com.zenrivan.guniaoteacher.vo;

/**
 * A drawn answer to one exercise, with the drawing as json.
 */
public class ExerUAnswer {
    private Long id;
    private String drwaingjson;

    public Long getId() {
        return id;
    }

    public String getDrwaingjson() {
        return drwaingjson;
    }
}
