/*
 * Contract for list item elements exposing settable integer precision and scale.
 */
package com.welrivel.nana.domain.form;

/**
 * 清單項目元素的精度與小數位數設定
 */
public interface IListItemElement {

    public int getPrecision();

    public void setPrecision(int pPrecision);

    public int getScale();

    public void setScale(int pScale);
}
