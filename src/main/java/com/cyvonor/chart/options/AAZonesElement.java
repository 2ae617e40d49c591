/*
 * A chart zone entry whose setters store one field each and return the same object, so calls can
 * be chained.
 */
package com.cyvonor.chart.options;

public class AAZonesElement {
    /**
     * Both color fields are typed Object, so the setters accept values of any type.
     */
    public Object color,fillColor;
    public Number value;
    public String dashStyle;

    public AAZonesElement color(Object value) {
        this.color = value;
        return this;
    }

    public AAZonesElement dashStyle(String value) {
        this.dashStyle = value;
        return this;
    }

    public AAZonesElement fillColor(Object value) {
        this.fillColor = value;
        return this;
    }

    public AAZonesElement value(Number value) {
        this.value = value;
        return this;
    }
}
