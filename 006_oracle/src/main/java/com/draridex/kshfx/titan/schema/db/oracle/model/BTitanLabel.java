/*
 * A plain bean with one property, labelName, which a column-name row mapper fills from LABEL_NAME.
 */
package com.draridex.kshfx.titan.schema.db.oracle.model;

/**
 * One label row of B_TITAN_LABEL.
 */
public class BTitanLabel {
    private String labelName;

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
