/*
 * Abstract base that ties a presenter type to the screen interface it drives.
 */
package com.dravetix.position.data.mvp;

public abstract class BasePresenter<V extends BaseView> {
}
