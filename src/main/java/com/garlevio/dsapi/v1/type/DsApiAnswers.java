/*
 * Wraps a list of DsApiAnswer entries under the answers field.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiAnswers {
    public ArrayList<DsApiAnswer> answers;
}
