/*
 * Holds one answer with its question and option ids, order, free-form flag and text.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiAnswer {
    public long questionId;
    public long displayOrder;
    public long optionId;
    public boolean isFreeForm;
    public String text;
}
